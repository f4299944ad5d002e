/*
 * Shows a list of tweets in a RecyclerView, loaded in pages of ten through BMTweetCacheManager and
 * extended as the user scrolls to the end. When opened from home it first shows the cached list
 * and then fetches a fresh first page once; other instances fetch on creation. Taps from the
 * adapter open edit, comment, profile or details screens, and changes come back through
 * BMTweetUpdateManager, BMCommentUpdateManager and two local broadcasts, which patch mTweetList in
 * place and refresh the adapter. The flags mIsFirstTime, mHasCachedData and mNotLoading are shared
 * by the loading methods and decide which progress view shows, whether the list is replaced, and
 * whether another page may be requested.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMAddUpdateTweetActivity;
import com.telbetec.buzzmobile.activities.BMBuzzitDetailsActivity;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.adapters.BMTweetsRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTweetListClickListener;
import com.telbetec.buzzmobile.interfaces.BMTweetUpdateListner;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMTweetUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTweetCacheManager;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.io.Serializable;
import java.util.ArrayList;

public class BMTweetListingFragment extends BMBaseFragment implements BMTweetListClickListener, BMCommentUpdateListener, BMTweetUpdateListner {

    /**
     * Number of tweets asked for in each call to invokeTweetApi.
     */
    private static final int PAGE_SIZE = 10 ;

    private View mView ;

    private RecyclerView mRecyclerView ;

    private BMTweetsRecyclerViewAdapter mAdapter ;

    private ArrayList<BMTweetDetailsModel> mTweetList ;

    /**
     * One of "All_tweets", "my_tweets", "following_tweets" or "tweet_by_user";
     * setValuesByTweetType replaces any other value with "All_tweets".
     */
    private String mTweetType ;

    private String mUserId = "" ;

    /**
     * Paging token from the last response, sent with the next request; an empty token means start
     * from the first page, and an empty token in a response ends paging.
     */
    private String mPagingInfo = "" ;

    /**
     * Gates loadMoreTweets; cleared when a response has no paging token, and always after the
     * first home fetch.
     */
    private boolean mHasMoreData = true ;

    /**
     * False while a scroll-triggered or reset request is in flight, so the scroll listener cannot
     * start a second one; updateFlags sets it back on success or failure.
     */
    private boolean mNotLoading = true ;

    private View mAddTweet ;

    /**
     * True for a request that replaces the list from page one; it picks the progress view, clears
     * the list on response and allows the error dialog.
     */
    private boolean mIsFirstTime = true ;

    /**
     * Set by resetTweetValues so the next non-empty response clears the list before appending.
     */
    private boolean mIsNewTweetAdded = false;

    /**
     * Set by newContentAdded so setTweetList builds a new adapter instead of only notifying the
     * old one.
     */
    private boolean mIsTweetsCleared = false ;

    private boolean mIsSelf = false ;

    private boolean mIsTweetByUser = false;

    /**
     * Blocks a second edit, comment or profile screen from opening on quick repeated taps;
     * onResume clears it.
     */
    private boolean mIsItemSelected = false ;

    /**
     * Row whose edit or comment screen is open; tweetEdited and commentUpdated act on this index
     * when those screens report back.
     */
    private int mSelectedPos ;

    /**
     * True once a non-empty list is shown before fetching, so the first fetch uses the smaller
     * cacheUpdateProgress view instead of the full progress view.
     */
    private boolean mHasCachedData = false ;

    private ItemUpdateListener listener ;

    /**
     * Message from tweetAdded, shown and cleared on the next onResume.
     */
    private String mUserMessage ;

    private boolean mIsFromHome ;

    /**
     * Set after the first home fetch finishes, so a recreated view with a non-empty list does not
     * fetch again.
     */
    private boolean mHasLatestContent = false ;

    /**
     * Last values read by the like broadcast receiver.
     */
    private boolean isLike;
    private int likeCount=0;
    private int commentcount;
    private int position=0;

    /**
     * Applies a comment count sent by another screen; the position and count are read from extras
     * keyed by string resources, and a missing extra or out-of-range position is caught and
     * logged.
     */
    private BroadcastReceiver buzzitUpdateBroadcastcommon = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                int pos = intent.getExtras().getInt(getString(R.string.scroll_position));
                commentcount = intent.getExtras().getInt(getString(R.string.comment));
                mTweetList.get(pos).setCommentCount(commentcount);
                mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies a like state and count sent under "isLike", "likeCount" and "pos"; a bad position is
     * caught and logged.
     */
    private BroadcastReceiver buzzitUpdateBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                isLike = intent.getExtras().getBoolean("isLike");
                likeCount = intent.getExtras().getInt("likeCount");
                position = intent.getExtras().getInt("pos");
                mTweetList.get(position).setLikeCount(likeCount);
                mTweetList.get(position).setHasCurrentUserLiked(isLike);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // interface to update data when tweet get updated
    public interface ItemUpdateListener {
        /**
         * The fragment calls this with an empty model and isNewTweet true after a reset, with the
         * tweet and all flags false after like or comment changes, and with isDelete and its
         * opposite as isUpdateOperation after an edit.
         */
        void onTweetUpdate(BMTweetDetailsModel tweetDetailsModel, boolean isDelete, boolean isUpdateOperation, boolean isNewTweet);
    }

    /**
     * The three arguments are read back by getExtras when the view is created.
     */
    public static final BMTweetListingFragment newInstance(String tweetType, String userId, boolean isFromHome)
    {
        BMTweetListingFragment f = new BMTweetListingFragment();
        Bundle bdl = new Bundle();
        bdl.putString("tweet_type", tweetType);
        bdl.putString("user_id", userId);
        bdl.putBoolean("fragment_from_home", isFromHome);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Steps run in a fixed order: initViews finds mAddTweet and the list, getExtras must set
        // mTweetType before setUPViews switches on it, and the listeners need the views found
        // first.
        mView = inflater.inflate(R.layout.fragment_tweet_list, container, false);
        // Hides the home screen's add button; when the host is not BMHomeActivity the cast fails
        // and the exception is ignored.
        try{
            ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        }catch(Exception e){

        }

        // initiate UI Components
        initViews();

        // get extras
        getExtras();

        // set up views
        setUPViews();

        // set Click listener
        setOnClickListeners();

        // set up Scroll Listener
        setOnScrollListeners();

        return mView;
    }

    private void initViews() {

        try {

            // On home the add button belongs to the activity and stays hidden unless the type is
            // "my_tweets"; on a profile screen the fragment's own button is shown.
            if(getContext() instanceof BMHomeActivity) {

                mAddTweet = ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton);
            } else if(getContext() instanceof BMUserProfileActivity){
                mAddTweet = mView.findViewById(R.id.addTweetButtons);
                mAddTweet.setVisibility(View.VISIBLE);
            } else {
                mAddTweet = mView.findViewById(R.id.addTweetButtons);
            }

            mRecyclerView = (RecyclerView) mView.findViewById(R.id.tweetList);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setHasFixedSize(true);

            // The list stays hidden until a non-empty list is set on it.
            mRecyclerView.setVisibility(View.GONE);
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void getExtras() {
        try {

            if(getArguments() != null) {

                mTweetType = getArguments().getString("tweet_type");
                mUserId = getArguments().getString("user_id");
                mIsFromHome = getArguments().getBoolean("fragment_from_home");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private void setUPViews() {

        try {

            // Only the home instance reads the cache, and only while mTweetList is null, so a
            // recreated view reuses the list already held; home lists do not page.
            if(mIsFromHome && mTweetList == null) {

                // get cache data
                mTweetList = BMTweetCacheManager.getInstance().getTweetList();
                mHasMoreData = false ;
            }

            // set view values based on tweet type
            setValuesByTweetType();

            /** if cached tweets available, then show from that */
            if(mTweetList != null && !mTweetList.isEmpty()) {

                // A kept adapter is attached again because the RecyclerView is new each time the
                // view is created.
                if (mAdapter == null) {
                    mAdapter = new BMTweetsRecyclerViewAdapter(getActivity(), mTweetList, mIsSelf, mIsTweetByUser, this,"");
                }
                if(mRecyclerView.getVisibility() == View.GONE) {

                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                mRecyclerView.setAdapter(mAdapter);
                mHasCachedData = true ;
            }

            /** fetch latest tweets if home has no fresh content yet or no tweets are available */
            if((!mHasLatestContent && mIsFromHome) || (mTweetList == null || mTweetList.isEmpty())) {

                    mIsFirstTime = true ;
                    getTweetList();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setValuesByTweetType() {

        // "my_tweets" shows the add button; "tweet_by_user" sets both adapter flags.
        switch (mTweetType) {

            case "All_tweets":

                mIsSelf = false ;
                break;

            case "my_tweets":

                mIsSelf = true ;
                mAddTweet.setVisibility(View.VISIBLE);
                break;

            case "following_tweets":

                mIsSelf = false;
                break;

            case "tweet_by_user":

                mIsTweetByUser = true ;
                mIsSelf = true ;
                break;

            default:

                mTweetType = "All_tweets" ;
                mIsSelf = false ;
                break;
        }

    }



    /** method to get tweets in a paging manner(lazy loading) */
    private void getTweetList() {

        try {

            // show progress
            if(mIsFirstTime && !mHasCachedData) {

                mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);

            } else if(mIsFirstTime) {

                mView.findViewById(R.id.cacheUpdateProgress).setVisibility(View.VISIBLE);
            }
            else {

                mView.findViewById(R.id.progressLoadMore).setVisibility(View.VISIBLE);
            }

            // get cache manager instance and invoke api
            BMTweetCacheManager.getInstance().invokeTweetApi(PAGE_SIZE, mPagingInfo, mTweetType, mUserId, new BMCacheApiProgressListener<BMTweetsResponseBean>() {
                @Override
                public void failed(String message) {

                    // hide progress
                    hideProgress();

                    // show error message
                    showErrorMessage(message);

                    // set flag value
                    updateFlags();
                }

                @Override
                public void completed(BMTweetsResponseBean object) {

                    // hide progress
                    hideProgress();

                    // update tweet list
                    updateTweetList(object);

                    // set flag values
                    updateFlags();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void hideProgress() {

        try {

            if(mIsFirstTime && !mHasCachedData) {

                mView.findViewById(R.id.progress).setVisibility(View.GONE);
            } else if(mIsFirstTime) {

                mView.findViewById(R.id.cacheUpdateProgress).setVisibility(View.GONE);
            }
            else {

                mView.findViewById(R.id.progressLoadMore).setVisibility(View.GONE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void showErrorMessage(String message) {

        // The dialog shows only for first-page loads on an attached fragment outside home, so
        // failed extra pages and home refreshes stay silent.
        if(mIsFirstTime && isAdded() && !mIsFromHome) {

            BMUtility.showDialogOk(getResources().getString(R.string.error), message, getActivity(), false);
        }
    }

    private void updateFlags() {

        try {

            // A home instance stops paging and marks its content fresh after its first fetch,
            // success or failure.
            if(mIsFirstTime) {

                if(mIsFromHome) {
                    mHasMoreData = false ;
                    mHasLatestContent = true ;
                }

                mIsFirstTime = false ;
            }

            mNotLoading = true ;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void updateTweetList(BMTweetsResponseBean object) {

        try {

            // clear list if it is first data
            if(mIsFirstTime && mTweetList != null) {

                mTweetList.clear();
                if(mAdapter != null) {

                    mAdapter.notifyDataSetChanged();
                }
            }

            ArrayList<BMTweetDetailsModel> tweets = object.getData().getTList();

            // An empty response leaves any cleared list empty and only shows a message, which
            // appears only under the showErrorMessage conditions.
            if(tweets.isEmpty()) {

                if(isAdded()) {

                    showErrorMessage(getActivity().getString(R.string.no_buzzits_found));
                }
            } else {

                if(mTweetList == null) {

                    mTweetList = new ArrayList<>();
                }

                if(mIsNewTweetAdded) {

                    mTweetList.clear();
                    mIsNewTweetAdded = false ;
                }

                mTweetList.addAll(tweets);

                mPagingInfo = object.getData().getPagingInfo();

                // Example: a response with token "" sets mHasMoreData false, so scrolling to the
                // end no longer requests pages.
                if(mPagingInfo.equalsIgnoreCase("")) {

                    mHasMoreData = false ;
                }

                // set tweet list
                if(isAdded()) {

                    setTweetList();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setTweetList() {

        try {

            // A new adapter is made on the first data or after newContentAdded; otherwise the
            // existing one is notified of appended rows.
            if(mAdapter == null || mIsTweetsCleared) {

                mAdapter = new BMTweetsRecyclerViewAdapter(getActivity(), mTweetList, mIsSelf, mIsTweetByUser, this,"");
                if(mRecyclerView.getVisibility() == View.GONE) {

                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                mRecyclerView.setAdapter(mAdapter);
                mIsTweetsCleared = false ;
            } else {

                mAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setOnClickListeners() {

        // Opens the add screen, which reports back through tweetAdded.
        mAddTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startAddTweetActivity();
            }
        });
    }

    private void startAddTweetActivity() {

        try {

            Intent intent = new Intent(getActivity(), BMAddUpdateTweetActivity.class);
            intent.putExtra(getString(R.string.tweet_successful),getString(R.string.tweets));
            // Registers for tweetAdded or tweetEdited just before the screen opens; onResume
            // unregisters when this fragment returns.
            BMTweetUpdateManager.getInstance().register(this);
            startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setOnScrollListeners() {

        try {

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Example: 3 rows visible, first visible index 7, 10 rows in total gives 3 + 7
                    // >= 10, so the next page is requested.
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (mNotLoading) {

                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {

                            loadMoreTweets();
                        }
                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void loadMoreTweets() {

        // mNotLoading is cleared before the request so further scroll events skip loading until
        // updateFlags runs.
        if(mHasMoreData) {

            mNotLoading = false ;

            getTweetList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Returning here means any opened screen has closed, so taps are allowed again and the
            // update managers are dropped.
            mIsItemSelected = false ;

            // unregister listeners
            BMCommentUpdateManager.getInstance().unRegister(this);
            BMTweetUpdateManager.getInstance().unRegister(this);

            // show any pending user message
            if(mUserMessage != null) {

                BMBadgeNotificationManager.getInstance().showUserMessage(mUserMessage,getActivity());
                mUserMessage = null ;
            }

            // Each receiver is unregistered before registering so repeated resumes do not register
            // it twice.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(buzzitUpdateBroadcast);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(buzzitUpdateBroadcastcommon);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    buzzitUpdateBroadcast, new IntentFilter("BUZZIT_UPDATE_BROAD_CAST")
            );

            // updating comment count values in the broad cast
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    buzzitUpdateBroadcastcommon, new IntentFilter("BUZZIT_UPDATE_BROAD_CAST_COMMON")
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers stay registered between onResume and onDestroy, so broadcasts sent while
        // another screen is in front still update the list.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(buzzitUpdateBroadcast);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(buzzitUpdateBroadcastcommon);
    }

    /**
     * Reloads from page one after an add or edit; the listener gets an empty model flagged as new,
     * and mIsNewTweetAdded makes the response replace the list.
     */
    private void resetTweetValues() {

        try {

            // notify listener
            if(listener != null) {

                listener.onTweetUpdate(new BMTweetDetailsModel(),false,false,true);
            }

            mPagingInfo = "" ;

            mHasMoreData = true;

            // Blocks scroll loading until this reload finishes and updateFlags runs.
            mNotLoading = false ;

            mIsFirstTime = true ;

            mIsNewTweetAdded = true ;

            getTweetList();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Clears the list and paging state without fetching; the next setTweetList builds a new
     * adapter because mIsTweetsCleared is set.
     */
    public void newContentAdded() {

        try {

            mPagingInfo = "" ;

            mHasMoreData = true;

            mNotLoading = true ;

            mIsFirstTime = true ;

            if(mTweetList != null && !mTweetList.isEmpty()) {

                mTweetList.clear();
            }

            mIsTweetsCleared = true ;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void setItemUpdateListener(ItemUpdateListener listener) {

        this.listener = listener ;
    }

    /**
     * Finds the tweet with contains and indexOf, so matching follows BMTweetDetailsModel's equals;
     * the stored element gets the passed values and the passed object is not inserted.
     */
    public void updateItems(BMTweetDetailsModel tweetDetails, boolean isDelete, boolean isUpdate) {

        try {

            if(mTweetList != null && !mTweetList.isEmpty() && mTweetList.contains(tweetDetails)) {

                int pos ;
                // Delete removes the row, update copies only the subject, and anything else copies
                // likes, liked state and comment count.
                if(isDelete) {

                    pos = mTweetList.indexOf(tweetDetails);
                    mTweetList.remove(pos);

                } else if(isUpdate) {

                    pos = mTweetList.indexOf(tweetDetails);
                    mTweetList.get(pos).setSubject(tweetDetails.getSubject());
                } else {

                    pos = mTweetList.indexOf(tweetDetails);
                    mTweetList.get(pos).setLikeCount(tweetDetails.getLikeCount());
                    mTweetList.get(pos).setHasCurrentUserLiked(tweetDetails.isHasCurrentUserLiked());
                    mTweetList.get(pos).setCommentCount(tweetDetails.getCommentCount());
                }

                if(isAdded()) {

                    mAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Click listener methods
     */
    @Override
    public void editTweet(int position) {

        try {

            // Opens the edit screen with the tweet's id, text and attachments; the reply comes to
            // tweetEdited, which uses the stored position.
            if(!mIsItemSelected) {

                mIsItemSelected = true ;

                setSelectedItemPosition(position);

                Intent intent = new Intent(getActivity(), BMAddUpdateTweetActivity.class);
                intent.putExtra("tweet_id",mTweetList.get(position).getId());
                intent.putExtra("tweet_message", mTweetList.get(position).getSubject());
                intent.putExtra("tweet_attachments", (Serializable) mTweetList.get(position).getAttachmentDetails());
                BMTweetUpdateManager.getInstance().register(this);
                startActivity(intent);
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void likeTweet(int position) {

        // Only forwards the tweet to the listener; the list itself is not changed here.
        updateLikeCount(position);
    }

    @Override
    public void commentTweet(int position) {

        try {

            // The id is parsed to an int for content_id, so a non-numeric id throws and is caught
            // before the screen opens.
            if(!mIsItemSelected) {

                mIsItemSelected = true ;

                Intent intent = new Intent(getActivity(),BMCommentActivity.class);
                intent.putExtra("comment_title", mTweetList.get(position).getSubject());
                intent.putExtra("content_type", "Pings");
                intent.putExtra("content_id", Integer.parseInt(mTweetList.get(position).getId()));
                intent.putExtra("position", position);
                intent.putExtra(getString(R.string.isAnonymous), false);
                setSelectedItemPosition(position);
                // Registers for commentUpdated just before opening; onResume unregisters when this
                // fragment returns.
                BMCommentUpdateManager.getInstance().register(this);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onProfileClick(int position) {

        try {

            // Sets no selected position and registers no update listener, so the profile screen
            // sends nothing back through this fragment's callbacks.
            if(!mIsItemSelected ) {

                mIsItemSelected = true ;

                Intent intent = new Intent(getActivity(),BMUserProfileActivity.class);
                intent.putExtra("user_id",mTweetList.get(position).getUserDetails().getDbUserId());
                intent.putExtra("sp_id", mTweetList.get(position).getUserDetails().getId());
                intent.putExtra("position", 0);
                intent.putExtra("user_role", mTweetList.get(position).getUserDetails().getRole());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onPostClick(int position) {

        try {

            // Unlike the other taps this has no mIsItemSelected guard, and it passes the whole
            // list with the tapped position.
            Intent intent = new Intent(getActivity(), BMBuzzitDetailsActivity.class);
            intent.putExtra("all_beans",mTweetList);
            intent.putExtra("position",position);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectedItemPosition(int position) {

        mSelectedPos = position ;
    }

    private void updateLikeCount(int position) {

        // Does nothing when no listener has been set through setItemUpdateListener.
        if(listener != null) {

            listener.onTweetUpdate(mTweetList.get(position),false,false,false);

        }
    }

    @Override
    public void commentUpdated(int commentCount) {

        // A count of zero or less is ignored, so no row is changed.
        if(commentCount > 0) {

            try {

                mTweetList.get(mSelectedPos).setCommentCount(commentCount);
                mAdapter.notifyDataSetChanged();

                // notify listener
                if(listener != null) {

                    listener.onTweetUpdate(mTweetList.get(mSelectedPos), false, false,false);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void tweetEdited(String updatedTweet, boolean isDelete) {

        try {

            // Takes the tweet before any removal so the listener still gets it after a delete.
            BMTweetDetailsModel tweetDetails = mTweetList.get(mSelectedPos);

            // A delete removes the row in place; an edit reloads the list from page one through
            // resetTweetValues.
            if(isDelete) {

                mTweetList.remove(mSelectedPos);
                mAdapter.notifyDataSetChanged();
            } else {

                resetTweetValues();
            }

            // notify listener
            if(listener != null) {

                listener.onTweetUpdate(tweetDetails, isDelete, !isDelete,false);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void tweetAdded(String userMessage) {

        // The message is kept for onResume, which shows it after the add screen closes.
        resetTweetValues();

        mUserMessage = userMessage ;
    }
}
