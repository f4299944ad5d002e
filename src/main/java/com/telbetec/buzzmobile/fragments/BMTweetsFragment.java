/*
 * Shows a tabbed landing screen of tweet lists, where each tab is backed by a lazily created
 * BMTweetListingFragment swapped into the favContentLayout container by the child fragment
 * manager. onCreateView inflates the layout, binds the three tab labels, picks the starting list
 * from the cached user's role and then attaches the tab click listeners. Each list fragment stays
 * in a field once created, and its ItemUpdateListener forwards its changes to the other lists that
 * exist. Tweets changed in the search activity reach every existing list through the
 * BMTweetUpdateInSearchListener callbacks, which arrive only after searchTweets has registered
 * this fragment.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMSearchTweetsActivity;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.interfaces.BMTweetUpdateInSearchListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMTweetUpdateInSearchManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

/**
 * Display Tweet landing screen.
 */
public class BMTweetsFragment extends BMBaseFragment implements BMTweetUpdateInSearchListener {

    private TextView mSelfTweetTextView;
    private TextView mFollowingTextView;
    private TextView mAllTextView;
    private View mView;
    /**
     * Starts empty, so when no user is cached the role matches neither "CEO" nor "Leader" and the
     * single-list layout is used.
     */
    private String mRole = "";
    /**
     * Compared by reference in the click handlers, so tapping the highlighted tab does nothing; it
     * stays null when the tab row is hidden.
     */
    private TextView mSelectedTab;
    /**
     * Each list field is null until its list is first shown. After that it is reused on every tab
     * switch, so the list keeps its state, and only non-null lists receive forwarded updates.
     */
    private BMTweetListingFragment mSelfTweetsFragment;
    private BMTweetListingFragment mFollowingTweetsFragment;
    private BMTweetListingFragment mAllTweetsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; initViews must run before setUpViews and
        // setOnClickListeners because both read the bound tab fields.
        mView = inflater.inflate(R.layout.fragment_tweets, container, false);
        initViews();
        setUpViews();
        setOnClickListeners();
        return mView;
    }

    private void initViews() {
        mSelfTweetTextView = (TextView) mView.findViewById(R.id.self);
        mFollowingTextView = (TextView) mView.findViewById(R.id.following);
        mAllTextView = (TextView) mView.findViewById(R.id.all);
    }

    private void setUpViews() {
        // The regular font is applied to the whole tree first, then the self tab is overridden to
        // bold to mark it as the initially selected tab.
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mSelfTweetTextView, "Raleway-Bold.ttf", getActivity());
        setViewByRole();
    }

    /**
     * Only "CEO" and "Leader" get the tab row. Any other role hides the three tab containers and
     * the divider and shows the All list directly. A "Leader" starts on the self list with the
     * self tab marked selected, without going through setSelection.
     */
    private void setViewByRole() {
        BMUserModel userModel = BMDataCache.getInstance().getUser();
        if (userModel != null)
            mRole = userModel.getRole();
        if (!mRole.equals("CEO") &&
                !mRole.equals("Leader")) {
            mView.findViewById(R.id.firstTab).setVisibility(View.GONE);
            mView.findViewById(R.id.secondTab).setVisibility(View.GONE);
            mView.findViewById(R.id.thirdTab).setVisibility(View.GONE);
            mView.findViewById(R.id.view).setVisibility(View.GONE);
            setAllTweets();
        } else {
            mSelectedTab = mSelfTweetTextView;
            setSelfTweets();
        }
    }

    private void setOnClickListeners() {
        mSelfTweetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips re-selecting and re-committing the tab that is already showing.
                if (mSelectedTab != mSelfTweetTextView) {
                    setSelection(mSelfTweetTextView);
                    setSelfTweets();
                }
            }
        });

        mFollowingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedTab != mFollowingTextView) {
                    setSelection(mFollowingTextView);
                    setFollowingTweets();
                }
            }
        });

        mAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedTab != mAllTextView) {
                    setSelection(mAllTextView);
                    setAllTweets();
                }
            }
        });
    }

    private void setSelection(TextView selectedTextView) {
        // The old and new tab are both passed before the field is reassigned, so the helper can
        // restyle each.
        BMUtility.setSelected(getActivity(), mSelectedTab, selectedTextView);
        mSelectedTab = selectedTextView;
    }

    /**
     * The first call creates the list with source key "my_tweets" and wires its listener. Every
     * call then replaces whatever list currently sits in favContentLayout.
     */
    private void setSelfTweets() {
        if (mSelfTweetsFragment == null) {
            mSelfTweetsFragment = BMTweetListingFragment.newInstance("my_tweets", "", false);
            mSelfTweetsFragment.setItemUpdateListener(new BMTweetListingFragment.ItemUpdateListener() {
                @Override
                public void onTweetUpdate(BMTweetDetailsModel selectedTweet, boolean isDelete, boolean isUpdate, boolean isNewContent) {
                    updateFollowingAndAllList(selectedTweet, isDelete, isUpdate, isNewContent);
                }
            });
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.favContentLayout, mSelfTweetsFragment).commit();
    }

    /**
     * New content is pushed to the All list whenever that list exists, but to the Following list
     * only for role "CEO". For example, a "Leader" posting from the self list refreshes All but
     * not Following. Edits and deletes go to both lists through updateItems with the same flags.
     */
    private void updateFollowingAndAllList(BMTweetDetailsModel selectedTweetModel, boolean isDelete, boolean isUpdate, boolean isNewContent) {
        if (isNewContent) {
            if (mAllTweetsFragment != null)
                mAllTweetsFragment.newContentAdded();
            if (mFollowingTweetsFragment != null && mRole.equals("CEO"))
                mFollowingTweetsFragment.newContentAdded();
        } else {
            if (mFollowingTweetsFragment != null)
                mFollowingTweetsFragment.updateItems(selectedTweetModel, isDelete, isUpdate);
            if (mAllTweetsFragment != null)
                mAllTweetsFragment.updateItems(selectedTweetModel, isDelete, isUpdate);
        }
    }

    private void setFollowingTweets() {
        if (mFollowingTweetsFragment == null) {
            mFollowingTweetsFragment = BMTweetListingFragment.newInstance("following_tweets", "", false);
            mFollowingTweetsFragment.setItemUpdateListener(new BMTweetListingFragment.ItemUpdateListener() {
                @Override
                public void onTweetUpdate(BMTweetDetailsModel selectedTweet, boolean isDelete, boolean isUpdate, boolean isNewContent) {
                    // The isNewContent flag is dropped here, so new content reported by the
                    // Following list is forwarded only as an updateItems call.
                    updateSelfAndAllList(selectedTweet, isDelete, isUpdate);
                }
            });
        }
        getChildFragmentManager().beginTransaction().replace(R.id.favContentLayout, mFollowingTweetsFragment).commit();
    }

    private void updateSelfAndAllList(BMTweetDetailsModel selectedTweetModel, boolean isDelete, boolean isUpdate) {
        if (mSelfTweetsFragment != null)
            mSelfTweetsFragment.updateItems(selectedTweetModel, isDelete, isUpdate);
        if (mAllTweetsFragment != null)
            mAllTweetsFragment.updateItems(selectedTweetModel, isDelete, isUpdate);
    }

    /**
     * This is the only list shown to users without tabs. It follows the same
     * create-once-then-replace pattern, keyed "All_tweets".
     */
    private void setAllTweets() {
        if (mAllTweetsFragment == null) {
            mAllTweetsFragment = BMTweetListingFragment.newInstance("All_tweets", "", false);
            mAllTweetsFragment.setItemUpdateListener(new BMTweetListingFragment.ItemUpdateListener() {
                @Override
                public void onTweetUpdate(BMTweetDetailsModel selectedTweet, boolean isDelete, boolean isUpdate, boolean isNewContent) {
                    // Changes in the All list are forwarded to the self and following lists when
                    // they exist.
                    updateFollowingAndSelfList(selectedTweet, isDelete, isUpdate);
                }
            });
        }
        getChildFragmentManager().beginTransaction().replace(R.id.favContentLayout, mAllTweetsFragment).commit();
    }

    private void updateFollowingAndSelfList(BMTweetDetailsModel selectedTweetModel, boolean isDelete, boolean isUpdate) {
        if (mSelfTweetsFragment != null)
            mSelfTweetsFragment.updateItems(selectedTweetModel, isDelete, isUpdate);
        if (mFollowingTweetsFragment != null)
            mFollowingTweetsFragment.updateItems(selectedTweetModel, isDelete, isUpdate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering on every resume ends the registration made by searchTweets once this
        // screen is back in front. Search callbacks are therefore limited to the span between
        // searchTweets and the next resume.
        BMTweetUpdateInSearchManager.getInstance().unRegister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void searchTweets() {
        // Registration happens before the activity starts so that changes made during the search
        // are delivered here.
        BMTweetUpdateInSearchManager.getInstance().register(this);
        Intent searchTweet = new Intent(getActivity(), BMSearchTweetsActivity.class);
        startActivity(searchTweet);
    }

    /**
     * A plain update is passed on as neither a delete nor an edit.
     */
    @Override
    public void tweetUpdated(BMTweetDetailsModel selectedTweetModel) {
        // A plain update is passed on as neither a delete nor an edit.
        updateTweetList(selectedTweetModel, false, false);
    }

    @Override
    public void tweetEdited(BMTweetDetailsModel selectedTweetModel, boolean isDelete, boolean isUpdate) {
        updateTweetList(selectedTweetModel, isDelete, isUpdate);
    }

    /**
     * Unlike the per-tab listeners, which skip the list that reported the change, search changes
     * go to all three lists. Lists not yet created are skipped.
     */
    private void updateTweetList(BMTweetDetailsModel selectedTweetDetailsModel, boolean isDelete, boolean isUpdate) {
        if (mSelfTweetsFragment != null)
            mSelfTweetsFragment.updateItems(selectedTweetDetailsModel, isDelete, isUpdate);
        if (mFollowingTweetsFragment != null)
            mFollowingTweetsFragment.updateItems(selectedTweetDetailsModel, isDelete, isUpdate);
        if (mAllTweetsFragment != null)
            mAllTweetsFragment.updateItems(selectedTweetDetailsModel, isDelete, isUpdate);
    }
}
