/*
 * Shows a scrolling list of videos fetched from a server in pages, with a keyword search that
 * swaps in its own paged results and a clear button that returns to the browse list. onCreateView
 * calls initViews, which ends in setVideoList; if no browse list is held, that calls getVideoList,
 * whose callback passes the page to setResult, and a first page comes back through setVideoList to
 * build the adapter. A search runs doSearch, then callSearchApi, then setSearchResult, and a
 * generation counter drops replies from searches that a newer one has replaced. Two local
 * broadcast receivers and the interaction listener patch like, comment and favourite state in the
 * held lists; the adapter is refreshed at once for broadcasts, or on the next resume for
 * favourites.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.adapters.BMVideoListAdapter;
import com.telbetec.buzzmobile.api.methods.BMGetVideosApi;
import com.telbetec.buzzmobile.api.methods.BMSearchVideoApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.models.BMFilterModel;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * Lists videos of mContentType in two paging modes: a browse list paged by a server cursor
 * (mPagingInfo), and a keyword search paged by page index. The scroll listener feeds search
 * paging only while the search box has text and search results are held.
 */
public class BMVideosListFragment extends BMBaseFragment implements BMInteractionUpdateListener {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////   Declarations
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private View mView;
    /**
     * Zero-based search page sent in the request bean. Page 0 replaces the search results and uses
     * the full-screen progress view; later pages append and use the load-more bar.
     */
    private int mPageIndex = 0;
    /**
     * Incremented by each doSearch and captured by callSearchApi. Example: search A is sent with
     * generation 1, then search B bumps it to 2 before A replies; A's reply sees 1 != 2 and only
     * hides the load-more bar.
     */
    private int mSearchGeneration;
    /**
     * Browse-mode guard: true means no browse request is in flight. The scroll listener clears it
     * before getVideoList, and the callback sets it back whatever the outcome. It starts true so
     * the first scroll can page.
     */
    private boolean mLoading = true;
    /**
     * Cleared when a browse page is short, has no next cursor, or is empty. Once false, the scroll
     * listener never asks for browse pages again, and nothing here sets it back to true.
     */
    private boolean mHasMoreData = true;
    private boolean mIemNotClicked = true;
    private RecyclerView mRecyclerView;
    private BMVideoListAdapter mArticleAdapter;
    /**
     * Browse results. A first page replaces this list with a copy, and later pages append to it.
     * Broadcasts and favourite updates patch its items in place.
     */
    private ArrayList<BMContentByCategoryModel> mArticleList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Scroll snapshot, written and read only inside onScrolled.
     */
    private int mVisibleItemCount, mTotalItemCount, mPastVisibleItems;
    /**
     * Items requested per page in both modes. It is also the threshold for a short page: a page
     * with fewer than 10 items ends paging in that mode.
     */
    private final int pageSize = 10;
    /**
     * Server cursor for the next browse page. When it is empty (not valid per BMUtility.isValid),
     * the next request is a first page, which shows the full-screen progress view and lets
     * showAlert display dialogs. setResult replaces it with each response's cursor.
     */
    private String mPagingInfo = "";
    private View.OnClickListener mOnClickListener;
    private ProgressBar mProgressLoadMore;
    private final int mPageSize = 10;
    private String mContentType;
    private ImageView mClearImage;
    private EditText txtSearch;
    private boolean mIsFromDetailsPage = false;
    /**
     * Search results. Non-null while a search result is held; together with non-empty text, this
     * switches the scroll listener to search paging. It is set back to null when the search box is
     * emptied.
     */
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    /**
     * createRequestBean sends the type of each entry whose filter flag is set; an empty list sends
     * an empty selection.
     */
    private ArrayList<BMFilterModel> mFilterModelList = new ArrayList<>();
    /**
     * Set by onAddToFavouriteUpdate and consumed by notifyDataChanges in onResume, so the adapter
     * refresh waits until the fragment resumes.
     */
    private boolean mIsContentUpdated = false;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////   Life Cycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bmvideos_list, container, false);
        // initViews must run first, because setOnClickListeners uses the views it looks up.
        initViews();
        // Hides the host activity's add-tweet button. If the host is not a BMHomeActivity, the
        // cast throws; the exception is printed and the view is still returned.
        try {
            ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        setOnClickListeners();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so favourite updates still arrive while
        // the view is gone or the fragment is paused.
        BMInteractionUpdateManager.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
       try {
            mIemNotClicked = true;
            // Registered again on each resume, once the earlier registration is removed.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoUpdateBroadcast);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoCommentBroadcast);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoUpdateBroadcast, new IntentFilter("VIDEO_UPDATE_BROAD_CAST"));

            // A second action carries updates to the comment count only.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoCommentBroadcast, new IntentFilter("VIDEO_UPDATE_BROAD_CAST_COMMENT"));
            mIemNotClicked = true;
            // Applies a favourite change that arrived while the fragment was not resumed.
            notifyDataChanges();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared before notifying, so each pending change triggers at most one refresh,
     * and a notify that throws is not retried later.
     */
    private void notifyDataChanges() {
        try {
            if (mIsContentUpdated) {
                mIsContentUpdated = false;
                mArticleAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the manager registration from onCreate; the two receivers registered in onResume
        // are removed after super.onDestroy.
        BMInteractionUpdateManager.getInstance().unRegister(this);
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoUpdateBroadcast);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoCommentBroadcast);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////   Intilizations
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initViews() {
      try {
          mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
          mRecyclerView = (RecyclerView) mView.findViewById(R.id.videoList);
          mClearImage = (ImageView) mView.findViewById(R.id.clearImage);
          txtSearch = (EditText) mView.findViewById(R.id.searchText);
          // Draws a divider drawable between rows.
          mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
          mLayoutManager = new LinearLayoutManager(getActivity());
          mRecyclerView.setLayoutManager(mLayoutManager);
          // On a fresh fragment this starts the first browse fetch. When the view is recreated
          // while mArticleList is still held, it rebuilds the adapter from that list without
          // fetching.
          setVideoList();
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////   Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////



    private BroadcastReceiver videoUpdateBroadcast = new BroadcastReceiver() {

        // Extras are read from the intent; the id and comment keys come from string resources. A
        // missing int extra reads as 0, so an intent without a comment count sets the matching
        // item's count to 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean isLike = intent.getExtras().getBoolean("isLike");
                int likeCount = intent.getExtras().getInt("likeCount");
                int id = intent.getExtras().getInt(getString(R.string.id));
                int commentcount = intent.getExtras().getInt(getString(R.string.comment));

                // Both lists are patched because the same content id may be held in the search
                // results and in the browse list. Only the first match in each list is updated.
                if (mContentBeans != null) {
                    for (int i = 0; i < mContentBeans.size(); i++) {
                        if (id == mContentBeans.get(i).getId()) {
                            mContentBeans.get(i).setLikesCount(likeCount);
                            mContentBeans.get(i).setHasCurrentUserLiked(isLike);
                            mContentBeans.get(i).setCommentCount(commentcount);
                            break;
                        }
                    }
                }
                if (mArticleList != null) {
                    for (int i = 0; i < mArticleList.size(); i++) {
                        if (id == mArticleList.get(i).getId()) {
                            mArticleList.get(i).setLikesCount(likeCount);
                            mArticleList.get(i).setHasCurrentUserLiked(isLike);
                            mArticleList.get(i).setCommentCount(commentcount);
                            break;
                        }
                    }
                }
                // Refreshes whichever adapter is current, browse or search.
                mArticleAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Same lookup as videoUpdateBroadcast, but only the comment count is changed.
     */
    private BroadcastReceiver videoCommentBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
            int id = intent.getExtras().getInt(getString(R.string.id));
            int commentcount = intent.getExtras().getInt(getString(R.string.comment));
            if (mContentBeans != null) {
                for (int i = 0; i < mContentBeans.size(); i++) {
                    if (id == mContentBeans.get(i).getId()) {
                        mContentBeans.get(i).setCommentCount(commentcount);
                        break;
                    }
                }
            }
            if (mArticleList != null) {
                for (int i = 0; i < mArticleList.size(); i++) {
                    if (id == mArticleList.get(i).getId()) {
                        mArticleList.get(i).setCommentCount(commentcount);
                        break;
                    }
                }
            }
            mArticleAdapter.notifyDataSetChanged();
        }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Search-mode counterpart of mLoading, with mPageIndex and mSearchHasMoreData forming the search
     * paging state. It is reset when the search text is cleared.
     */
    private boolean isLoading = true;

    private void getVideoList() {
     try {
            // An empty cursor means a first page, so the full-screen progress view is shown;
            // otherwise the load-more bar appears at the bottom.
            if (!BMUtility.isValid(mPagingInfo)) {
                mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            } else {
                mProgressLoadMore.setVisibility(View.VISIBLE);
            }
            new BMGetVideosApi(new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {

                    // Reset before anything else, so a failed page can be requested again by the
                    // next scroll; mHasMoreData is left unchanged on error.
                    mLoading = true;
                    // Tested before setResult updates mPagingInfo, so this hides the same
                    // indicator that getVideoList showed.
                    if (!BMUtility.isValid(mPagingInfo)) {
                        mView.findViewById(R.id.progress).setVisibility(View.GONE);
                    } else {
                        mProgressLoadMore.setVisibility(View.GONE);
                    }
                    if (error == WebServiceError.NONE) {

                        BMCategoryByContentResponseBean feedBackRes = (BMCategoryByContentResponseBean) response;
                        setResult(feedBackRes);

                    } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {

                        // A service failure carries its own message inside the response's error
                        // body.
                        showAlert(getActivity().getResources().getString(R.string.error), ((BMCategoryByContentResponseBean) response).getData().getError().getMessage().getValue());

                    } else if (isAdded()) {
                        // Any other error is turned into a message by WebServiceError.
                        showAlert(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error));

                    }
                }
            }, mContentType, pageSize, mPagingInfo);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a dialog only while the cursor is empty, which means during a first-page load. Errors
     * and the no-videos notice for later pages are not shown.
     */
    private void showAlert(String title, String msg) {
        if (!BMUtility.isValid(mPagingInfo) && isAdded()) {
            BMUtility.showDialogOk(title, msg, getActivity(), false);

        }
    }

    private void setResult(BMCategoryByContentResponseBean feedBackRes) {
    try {
            // A null response leaves the list null and the cursor empty. It then takes the empty
            // branch: paging stops, an alert appears, and mPagingInfo becomes empty.
            ArrayList<BMContentByCategoryModel> articleLists = null;
            String pagingInfo = "";
            if (feedBackRes != null) {
                articleLists = feedBackRes.getData().getTList();
                pagingInfo = feedBackRes.getData().getPagingInfo();
            }
            if (articleLists != null && !articleLists.isEmpty()) {
                if (!BMUtility.isValid(mPagingInfo)) {
                    // A first page replaces the whole browse list. The adapter is then rebuilt
                    // through setVideoList, which finds the list non-empty and does not fetch
                    // again.
                    mArticleList = new ArrayList<>(articleLists);
                    if (isAdded()) {
                        setVideoList();
                    }
                } else {
                    mArticleList.addAll(articleLists);
                    mArticleAdapter.notifyDataSetChanged();
                }
                // Example: 10 items with a non-empty cursor keep paging on. Seven items, or any
                // page with an empty cursor, end browse paging.
                if (articleLists.size() < pageSize || !BMUtility.isValid(pagingInfo)) {
                    mHasMoreData = false;
                }
            } else {
                mHasMoreData = false;
                if (isAdded()) {
                    showAlert("", getResources().getString(R.string.no_videos_found));
                }
            }

            // The cursor is updated last, so the first-page checks above and in showAlert still
            // see the cursor this request used.
            mPagingInfo = pagingInfo;
        }catch (Exception e){
        e.printStackTrace();
        }

    }

    /**
     * The browse adapter gets an empty fourth argument, where search passes the trimmed search
     * text.
     */
    private void setVideoList() {
      try {
            if (mArticleList != null && !mArticleList.isEmpty()) {
                mArticleAdapter = new BMVideoListAdapter(getActivity(), mArticleList, mOnClickListener, "");
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mArticleAdapter);

            } else {
                // No held browse list, so a fetch starts. This is also the path used when the
                // search box is emptied and no browse list was ever loaded.
                getVideoList();
            }
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    private void setOnClickListeners() {
     try {
         mClearImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Setting the text to empty runs afterTextChanged's empty branch at once, which
                 // already resets search state and restores the browse list. The resets below
                 // repeat it.
                 txtSearch.setText("");
                 mPageIndex = 0;
                 isLoading = true;
                 mSearchHasMoreData = true;
                 getActivity().findViewById(R.id.txt_no_data).setVisibility(View.GONE);
             }
         });
         mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
             @Override
             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                 // Example: 4 children visible, first visible position 6, 10 items in total. Since
                 // 4 + 6 >= 10, the last row is on screen and the next page is requested.
                 mVisibleItemCount = mLayoutManager.getChildCount();
                 mTotalItemCount = mLayoutManager.getItemCount();
                 mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                // Search paging needs text and held search results; otherwise browse paging. Each
                // mode has its own loading flag and has-more flag.
                if (mLoading && (txtSearch.getText().length() == 0 || mContentBeans == null)) {
                     if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData) {
                         // Cleared before the request, so further scroll events do not start
                         // duplicate fetches.
                         mLoading = false;
                         getVideoList();
                     }
                 }
                else if (isLoading && txtSearch.getText().length() > 0 && mContentBeans != null) {
                     if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mSearchHasMoreData) {
                         isLoading = false;
                         // The page is advanced before the request; a failed reply steps it back.
                         ++mPageIndex;
                         callSearchApi();
                     }
                 }

             }
         });

         txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 // The keyboard search action runs the search and consumes the event. Other
                 // actions return false and keep their default handling.
                 if (actionId == EditorInfo.IME_ACTION_SEARCH){
                     doSearch();
                     return true;
                 }
                 return false;
             }
         });

         txtSearch.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 // Example: text of two spaces trims to length 0 but is not equal to "", so it
                 // takes the last branch. That hides the icon and keeps the current search
                 // results.
                 if (txtSearch.getText().toString().trim().length() > 0) {
                     mClearImage.setVisibility(View.VISIBLE);

                 } else if(txtSearch.getText().toString().equalsIgnoreCase(""))
                 {
                     mClearImage.setVisibility(View.GONE);
                     // Dropping the search results returns the scroll listener to browse mode, and
                     // setVideoList shows the browse list again.
                     mContentBeans = null;
                     mPageIndex = 0;
                     isLoading = true;
                     mSearchHasMoreData = true;
                     setVideoList();
                 }
                 else {
                     mClearImage.setVisibility(View.GONE);
                 }
                 // The no-data label is hidden on every edit.
                 getActivity().findViewById(R.id.txt_no_data).setVisibility(View.GONE);
             }
         });
     }catch (Exception e){
         e.printStackTrace();
     }
    }

    private void doSearch() {
      try {
            // Blank or whitespace-only text shows an error dialog and sends no request.
            BMUtility.hideKeyBoard(getActivity());
            if (txtSearch.getText().toString().trim().equals("")) {
                BMUtility.showDialogOk(getResources().getString(R.string.error),
                        getResources().getString(R.string.enter_keyword_to_search), getActivity(), false);
            } else {
                // A new search starts at page 0 under a new generation. isLoading is false so the
                // scroll listener cannot page until this reply arrives.
                mPageIndex = 0;
                mSearchGeneration++;
                isLoading = false;
                mSearchHasMoreData = true;
                callSearchApi();
            }
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    private void callSearchApi() {
      try {
            // Page 0 uses the full-screen progress view; later pages use the load-more bar.
            if (mPageIndex == 0) {
                mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            } else {
                mProgressLoadMore.setVisibility(View.VISIBLE);
            }
            BMSearchVideoApi getSearchAPI = new BMSearchVideoApi();
            // Captured so the callback can tell whether a newer doSearch has run since this
            // request was sent.
            final int searchGeneration = mSearchGeneration;
            getSearchAPI.startRequest(createRequestBean(), new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    // A stale reply only hides the load-more bar and leaves isLoading alone; the
                    // newer request's reply resets it.
                    if (searchGeneration != mSearchGeneration) {
                        mProgressLoadMore.setVisibility(View.GONE);
                        return;
                    }
                    isLoading = true;
                    if (mPageIndex == 0) {
                        mView.findViewById(R.id.progress).setVisibility(View.GONE);
                    } else {
                        mProgressLoadMore.setVisibility(View.GONE);
                    }
                    // Example: page 2 fails, so the index goes back to 1, and the next scroll
                    // increments it to 2 and retries the same page.
                    if (error != WebServiceError.NONE && mPageIndex > 0)
                        --mPageIndex;
                    if (error == WebServiceError.NONE) {
                        BMCategoryByContentResponseBean searchResponse = (BMCategoryByContentResponseBean) response;
                        setSearchResult(searchResponse);
                    } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                        // Search errors always show a dialog, unlike browse errors, which go
                        // through showAlert.
                        BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMCategoryByContentResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
                    } else if (isAdded()) {
                        BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                    }
                }
            });
        }catch (Exception e){
          e.printStackTrace();
      }

    }

    /**
     * Cleared by a short or empty search page. It is reset by doSearch, by the clear button and by
     * emptying the text.
     */
    private boolean mSearchHasMoreData = true;

    private void setSearchResult(BMCategoryByContentResponseBean searchResponse) {
        // A response that arrives after the search box was emptied is ignored.
        if (searchResponse != null && txtSearch.getText().length() > 0) {
           try {
                ArrayList<BMContentByCategoryModel> articleLists = searchResponse.getData().getTList();

                if (articleLists != null && !articleLists.isEmpty()) {
                    getActivity().findViewById(R.id.txt_no_data).setVisibility(View.GONE);
                    // A first page replaces the results with a copy and builds a new adapter,
                    // passing the trimmed search text.
                    if (mPageIndex == 0) {
                        mContentBeans = new ArrayList<>(articleLists);
                        mArticleAdapter = new BMVideoListAdapter(getActivity(), mContentBeans, mOnClickListener, txtSearch.getText().toString().trim());
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(mArticleAdapter);
                    } else {
                        try {
                            // Later pages append to the held results, and the current adapter is
                            // refreshed.
                            mContentBeans.addAll(articleLists);
                            mArticleAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (articleLists.size() < pageSize) {
                        mSearchHasMoreData = false;
                    }
                } else {
                    // An empty page ends search paging. On page 0 the list is detached and the
                    // no-data label is shown; an empty later page just stops paging.
                    mSearchHasMoreData = false;
                    if (mPageIndex == 0) {
                        mRecyclerView.setAdapter(null);
                        getActivity().findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
            e.printStackTrace();
        }
        }
    }

    /**
     * Reads the current text, filters and mPageIndex, so callers must set the page index before
     * calling.
     */
    private BMSearchRequestBean createRequestBean() {
        ArrayList<String> selectedList = new ArrayList<>();
        for(BMFilterModel filterModel : mFilterModelList){
            if(filterModel.ismIsFilter()){
                selectedList.add(filterModel.getmType());
            }
        }
        BMSearchRequestBean bean = new BMSearchRequestBean(txtSearch.getText().toString().trim(), selectedList, mPageIndex, pageSize);
        return bean;
    }
    /**
     * Like and comment counts are updated through the two broadcast receivers; these callbacks do
     * nothing.
     */
    @Override
    public void onLikeCountUpdate(int position, int likeCount, int id, String contentType) {

    }

    @Override
    public void onCommentCountUpdate(int position, int commentCount, int id, String contentType) {

    }

    @Override
    public void onAddToFavouriteUpdate(int position, int id, String contentType) {
        // Only the browse list is searched. The adapter refresh waits for onResume through
        // mIsContentUpdated.
        BMContentByCategoryModel updatedItem = getItem(position, id, contentType);
        if(updatedItem != null){
            updatedItem.setIsFavourite(true);
            mIsContentUpdated = true;
        }
    }

    /**
     * Tries the given position first and accepts it only if both id and content type match.
     * Otherwise it builds a probe holding just id and content type, and contains and indexOf find
     * the item through the model's equals. Example: position 3 now holds another item and the
     * target moved to 5, so the probe lookup returns the item at 5. It returns null when the list
     * is null, nothing matches or an exception is caught.
     */
    private BMContentByCategoryModel getItem(int position, int id, String contentType) {
        try{
        if(mArticleList == null){
            return null;
        }
        if((position < mArticleList.size() && position >= 0) && mArticleList.get(position).getId() == id && mArticleList.get(position).getContentType().equals(contentType)){
            return mArticleList.get(position);
        }
        else{
            BMContentByCategoryModel item = new BMContentByCategoryModel();
            item.setId(id);
            item.setContentType(contentType);
            if(mArticleList.contains(item)){
                int pos = mArticleList.indexOf(item);
                return mArticleList.get(pos);
            }
        }
        }catch (Exception e){
        e.printStackTrace();
        }
        return null;
    }

    /**
     * Removing a favourite, answering a poll or a quiz, and general content updates leave the held
     * items unchanged.
     */
    @Override
    public void onRemoveFavouriteUpdate(int position, int id, String contentType) {

    }

    @Override
    public void onPollAnsweredUpdate(int position, int selectedId, ArrayList<BMPollQuizOptionsModel> optionsModels, int id, String contentType) {

    }

    @Override
    public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {

    }

    @Override
    public void onContentUpdateListener(BMContentByCategoryModel model) {

    }
}
