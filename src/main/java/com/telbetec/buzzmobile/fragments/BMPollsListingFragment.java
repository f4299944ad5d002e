/*
 * Shows a scrolling list of polls, with a search box that switches the list to paged search
 * results. Browsing loads pages through BMGetPollsApi using a paging cursor from the server and
 * keeps them in mPollList. Searching loads numbered pages through BMSearchPollsApi and keeps them
 * in mContentBeans. Emptying the search box goes back to the cached browse list. A scroll listener
 * asks for the next page of whichever mode is active. Like, comment and poll-answer changes come
 * in through BMInteractionUpdateManager callbacks and two local broadcasts, which change the
 * matching models and refresh the shared adapter.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMPollsRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMGetPollsApi;
import com.telbetec.buzzmobile.api.methods.BMSearchPollsApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPollsResponseBean;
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
 * It is registered as an interaction listener from onCreate until onDestroy.
 * mPollRecyclerViewAdapter is shared by both modes and always wraps whichever list was attached
 * last.
 */
public class BMPollsListingFragment extends BMBaseFragment implements BMInteractionUpdateListener {

    /**
     * Browse requests use this value as their size, and both modes use it for the "short page
     * means last page" test; search requests send mPageSize, which is also 10.
     */
    private final int pageSize = 10;
    View.OnClickListener mOnClickListener;
    /**
     * mAnsweredPosition, mAnsweredId and mHasAnswered are set by onPollAnsweredUpdate, so only the
     * latest answered poll is remembered.
     */
    private int mAnsweredPosition;
    private int mAnsweredId;
    private boolean mHasAnswered;
    private ProgressBar mProgress, mProgressLoadMore;
    private RecyclerView mRecyclerView;
    /**
     * These are the search results on screen. Null means browse mode, and the scroll listener
     * checks this to decide which kind of page to load.
     */
    private ArrayList<BMPollModel> mContentBeans;
    private View mView;
    private ImageView mClearImage;
    private EditText txtSearch;
    private LinearLayoutManager mLayoutManager;
    private int mTotalItemCount = 0;
    private int mPastVisibleItems = 0;
    private int mVisibleItemCount = 0;
    /**
     * mLoading is true while no browse request is in flight. mHasMoreData turns false after an
     * empty or short browse page, or after a response with no further cursor.
     */
    private boolean mLoading = true, mHasMoreData = true;
    boolean mIemNotClicked = true;
    private boolean mIsContentUpdated = false;
    /**
     * This is the cursor from the last browse response. While it is not valid under
     * BMUtility.isValid, the next request is a first page, which shows the full-screen progress
     * bar and allows error dialogs.
     */
    private String mPagingInfo = "";
    /**
     * Zero-based search page. It is incremented before each load-more request and decremented
     * again if that request fails.
     */
    private int mPageIndex = 0;
    /**
     * Each new search increments this value; callbacks compare it with the value they captured to
     * drop responses from an older search.
     */
    private int mSearchGeneration;

    /**
     * Each search request sends the getmType() of every entry whose ismIsFilter() is true.
     */
    ArrayList<BMFilterModel> mFilterModelList = new ArrayList<>();
    private BMPollsRecyclerViewAdapter mPollRecyclerViewAdapter;
    private final int mPageSize = 10;
    private boolean isLoading = true;
    private boolean mSearchHasMoreData = true;
    /**
     * Browse pages build up here across requests. The list stays alive while searching, so
     * clearing the search shows it again without a new request.
     */
    private ArrayList<BMPollModel> mPollList;


    public BMPollsListingFragment() {

    }

    /**
     * Creates the fragment with no arguments; all of its state is built in onCreate and
     * onCreateView.
     */
    public static final BMPollsListingFragment newInstance() {
        BMPollsListingFragment fragment = new BMPollsListingFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the listener to the fragment's
        // lifetime, not its view's.
        BMInteractionUpdateManager.getInstance().register(this);
        // The action strings must match the ones the senders use, or updates from other screens
        // never reach these lists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, new IntentFilter("POLL_UPDATE_BROADCAST"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commentBroadcast, new IntentFilter("POLL_UPDATE_BROADCAST_COMMENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content_by_category, container, false);
        // initViews must run first because setPolls uses the recycler view and progress bars, and
        // the listeners need txtSearch and mClearImage. An exception is only printed, so a partly
        // set-up view can still be returned.
        try {
            initViews();
            setUpViews();
            setOnClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }



    /**
     * Initialize all the views used in the screen.
     */
    private void initViews() {
        mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
        mProgress = (ProgressBar) mView.findViewById(R.id.progress);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.listRecycler);
        txtSearch = (EditText) mView.findViewById(R.id.searchText);
        mClearImage = (ImageView) mView.findViewById(R.id.clearImage);
        RelativeLayout searchTextLayout = (RelativeLayout) mView.findViewById(R.id.searchTextLayout);
        // The shared layout's search bar is made visible for this screen.
        searchTextLayout.setVisibility(View.VISIBLE);
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        // The layout manager is kept in a field because the scroll listener reads the child count
        // and the first visible position from it.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Set up the views : apply the fonts and show the polls.
     */
    private void setUpViews() {
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
        // show cached polls or call web service.
        setPolls();
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateData then applies in one refresh any model changes flagged while the fragment was
        // in the background.
        mIemNotClicked = true;
        updateData();
    }

    @Override
    public void onDestroy() {
        BMInteractionUpdateManager.getInstance().unRegister(this);
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commentBroadcast);
    }

    /**
     * Set on click listeners and scroll listener on the list.
     */
    private void setOnClickListeners() {
        try {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Example: 10 items, 6 on screen and the first visible at position 4 give 6 +
                    // 4 >= 10, so the last item is showing and the next page is requested.
                    mVisibleItemCount = mLayoutManager.getChildCount();
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Browsing and searching page separately. Browsing uses mLoading/mHasMoreData
                    // and the mPagingInfo cursor; searching uses isLoading/mSearchHasMoreData and
                    // mPageIndex. Each "loading" flag is true only while no request of that kind
                    // is in flight.
                    if (mLoading && (txtSearch.getText().length() == 0 || mContentBeans == null)) {
                        // mLoading is cleared before the request so further scroll events cannot
                        // send duplicates. The getPollsList callback sets it back whether the
                        // request succeeds or fails.
                        if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData) {
                            mLoading = false;
                            getPollsList();
                        }
                    } else if (isLoading && txtSearch.getText().length() > 0 && mContentBeans != null && (mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mSearchHasMoreData) {
                        // The flag is cleared and the page index advanced before the call. If the
                        // call fails, the callback rolls the index back so the same page is tried
                        // on the next scroll.
                        isLoading = false;
                        mPageIndex++;
                        callSearchApi();
                    }
                }
            });
            txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean b = false;
                    // Only the keyboard's search action starts a search. Other actions return
                    // false so their default handling goes on.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        doSearch();
                        b = true;
                    }
                    return b;
                }
            });
            txtSearch.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // The no-result text is looked up in the activity's views, not in mView.
                    getActivity().findViewById(R.id.txt_no_searchresult).setVisibility(View.GONE);
                    // Text made only of whitespace takes the last branch: the clear icon is hidden
                    // but the search list and its paging stay as they are.
                    if (txtSearch.getText().toString().trim().length() > 0) {
                        mClearImage.setVisibility(View.VISIBLE);
                    } else if (txtSearch.getText().toString().equalsIgnoreCase("")) {
                        // Empty text ends search mode. Setting mContentBeans to null sends the
                        // scroll listener back to browse paging, and setPolls reattaches the
                        // cached browse list or fetches it.
                        mClearImage.setVisibility(View.GONE);
                        mPageIndex = 0;
                        mContentBeans = null;
                        isLoading = true;
                        mSearchHasMoreData = true;
                        setPolls();
                    } else {
                        mClearImage.setVisibility(View.GONE);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            mClearImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().findViewById(R.id.txt_no_searchresult).setVisibility(View.GONE);
                    // Setting empty text fires afterTextChanged, which does the return to browse
                    // mode; the resets below repeat part of that work.
                    txtSearch.setText("");
                    mPageIndex = 0;
                    isLoading = true;
                    mSearchHasMoreData = true;
                    mSearchHasMoreData = true;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSearch() {
        try {
            BMUtility.hideKeyBoard(getActivity());
            // A blank or whitespace-only query shows a dialog and sends no request.
            if (txtSearch.getText().toString().trim().equals("")) {
                BMUtility.showDialogOk(getResources().getString(R.string.error), getResources().getString(R.string.enter_keyword_to_search), getActivity(), false);
            } else {
                // A new search starts at page 0. Incrementing the generation makes any in-flight
                // response from an earlier search be dropped. isLoading is false so scrolling
                // cannot start a load-more until this first page answers.
                mPageIndex = 0;
                mSearchGeneration++;
                isLoading = false;
                mSearchHasMoreData = true;
                callSearchApi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callSearchApi() {
        try {
            // Page 0 uses the full progress bar and later pages use the footer bar; the callback
            // hides the same one.
            if (mPageIndex == 0) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgressLoadMore.setVisibility(View.VISIBLE);
            }
            // This value is captured now so the callback can tell whether a newer search has
            // started since.
            final int searchGeneration = mSearchGeneration;
            new BMSearchPollsApi().startRequest(createRequestBean(), new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    // For a stale response only the footer bar is hidden. isLoading and mPageIndex
                    // are left as the newer search set them.
                    if (searchGeneration != mSearchGeneration) {
                        mProgressLoadMore.setVisibility(View.GONE);
                        return;
                    }
                    // This re-enables scroll loading for the current search even when the request
                    // failed.
                    isLoading = true;
                    if (mPageIndex == 0) {
                        mProgress.setVisibility(View.GONE);
                    } else {
                        mProgressLoadMore.setVisibility(View.GONE);
                    }
                    if (error == WebServiceError.NONE) {
                        BMPollsResponseBean bean = (BMPollsResponseBean) response;
                        setSearchResult(bean);
                    } else {
                        // Example: if page 2 fails, the index drops back to 1, and the next scroll
                        // increments it to 2 again. Page 0 is never decremented.
                        if (mPageIndex > 0) {
                            mPageIndex--;
                        }
                        // A SERVICE_FAILURE carries the server's message in the response body;
                        // other errors get a generic message from WebServiceError. A dialog
                        // appears only while the fragment is attached.
                        if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                            String message = ((BMPollsResponseBean) response).getData().getError().getMessage().getValue();
                            BMUtility.showDialogOk(getResources().getString(R.string.error), message, getActivity(), false);
                        } else if (isAdded()) {
                            String message = WebServiceError.getMessageForError(error);
                            BMUtility.showDialogOk(getResources().getString(R.string.error), message, getActivity(), false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSearchResult(BMPollsResponseBean bean) {
        try {
            // A response that arrives after the search box was emptied is ignored.
            if (bean != null && txtSearch.getText().length() > 0) {

                ArrayList<BMPollModel> contentBeans = bean.getData().getTList();
                // An empty result ends search paging. On the first page it also shows the
                // no-result text and detaches the adapter.
                if (contentBeans == null || contentBeans.isEmpty()) {
                    mSearchHasMoreData = false;
                    if (mPageIndex == 0) {
                        getActivity().findViewById(R.id.txt_no_searchresult).setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(null);
                    }
                } else {
                    if (mPageIndex == 0) {
                        // mHasAnswered and mAnsweredId come from onPollAnsweredUpdate. The result
                        // with that id is marked answered.
                        if (mHasAnswered) {
                            try {
                                for (BMPollModel model : contentBeans) {
                                    if (model.getId() == mAnsweredId) {
                                        model.setIsAnswered(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The results are copied into a list owned by the fragment, and later
                        // pages are appended to that list.
                        mContentBeans = new ArrayList<BMPollModel>(contentBeans);
                        // The query text is passed to the adapter here; the browse adapter gets an
                        // empty string instead.
                        mPollRecyclerViewAdapter = new BMPollsRecyclerViewAdapter(getActivity(), mContentBeans, mOnClickListener, txtSearch.getText().toString());
                        mRecyclerView.setAdapter(mPollRecyclerViewAdapter);
                    } else {
                        try {
                            // Later pages are added to the list the adapter already holds, so
                            // notifying the adapter is enough to show them.
                            mContentBeans.addAll(contentBeans);
                            mPollRecyclerViewAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: a page of 7 results is under 10, so search paging stops. A full
                    // page of 10 keeps it open, and an empty next page stops it then.
                    if (contentBeans.size() < pageSize) {
                        mSearchHasMoreData = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BMSearchRequestBean createRequestBean() {
        ArrayList<String> selectedList = new ArrayList<>();
        for (BMFilterModel filterModel : mFilterModelList) {
            if (filterModel.ismIsFilter()) {
                selectedList.add(filterModel.getmType());
            }
        }
        // The request carries the trimmed query, the selected filter types, the current page index
        // and mPageSize.
        BMSearchRequestBean requestBean = new BMSearchRequestBean(txtSearch.getText().toString().trim(), selectedList, mPageIndex, mPageSize);
        return requestBean;
    }

    /**
     * Display the poll data if available , else get the poll from server.
     */
    private void setPolls() {
        try {
            // A request is made when there is no cached browse list or the fragment is not
            // attached. Otherwise a new adapter over the cached list replaces any search adapter.
            // This runs on view creation, when the search is cleared, and after the first browse
            // page arrives.
            if (mPollList == null || mPollList.isEmpty() || !isAdded()) {
                getPollsList();
            } else {
                mPollRecyclerViewAdapter = new BMPollsRecyclerViewAdapter(getActivity(), mPollList, mOnClickListener, "");
                mRecyclerView.setAdapter(mPollRecyclerViewAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the list of polls.
     */
    private void getPollsList() {

        try {
            // An invalid (empty) cursor means this is the first page, so the full-screen progress
            // bar is used.
            if (!BMUtility.isValid(mPagingInfo)) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgressLoadMore.setVisibility(View.VISIBLE);
            }

            // The request is built with the page size and the current cursor. The cursor only
            // changes in setResult, so a failed request asks for the same page next time.
            new BMGetPollsApi(new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    // mLoading is set back even on error so that scrolling can try again.
                    mLoading = true;
                    if (!BMUtility.isValid(mPagingInfo)) {
                        mProgress.setVisibility(View.GONE);
                    } else {
                        mProgressLoadMore.setVisibility(View.GONE);
                    }
                    // The progress bar and flag are reset even when the fragment is detached, but
                    // results and dialogs are then dropped.
                    if (isAdded()) {
                        if (error == WebServiceError.NONE) {
                            BMPollsResponseBean bean = (BMPollsResponseBean) response;
                            setResult(bean);
                        } else {
                            if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                                String message = ((BMPollsResponseBean) response).getData().getError().getMessage().getValue();
                                showAlert(getActivity().getResources().getString(R.string.error), message);
                            } else if (isAdded()) {
                                String message = WebServiceError.getMessageForError(error);
                                showAlert(getActivity().getResources().getString(R.string.error), message);
                            }
                        }
                    }
                }
            }, pageSize, mPagingInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialogs are shown only while the cursor is empty, that is, for the first browse page. Errors
     * and "no polls" on later pages stay silent and the list stays visible.
     */
    private void showAlert(String title, String message) {
        if (!BMUtility.isValid(mPagingInfo)) {
            BMUtility.showDialogOk(title, message, getActivity(), false);
        }
    }

    /**
     * Set the result.
     *
     * @param bean : BMPollsResponseBean
     */
    private void setResult(BMPollsResponseBean bean) {
        try {
            ArrayList<BMPollModel> contentBeans = null;
            String pagingInfo = "";

            if (bean != null) {
                contentBeans = bean.getData().getTList();
                pagingInfo = bean.getData().getPagingInfo();
            }
            // An empty page ends browse paging. The "no polls" alert appears only if this was the
            // first page.
            if (contentBeans == null || contentBeans.isEmpty()) {
                mHasMoreData = false;
                if (isAdded()) {
                    showAlert("", getResources().getString(R.string.no_polls_found));
                }
            } else {
                // For the first page the list is copied and setPolls attaches an adapter to it,
                // since the list is now non-empty. Later pages are appended and the existing
                // adapter is notified.
                if (!BMUtility.isValid(mPagingInfo)) {
                    mPollList = new ArrayList<>(contentBeans);
                    setPolls();
                } else {
                    mPollList.addAll(contentBeans);
                    if (mPollRecyclerViewAdapter != null) {
                        mPollRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                // Example: 10 items with a valid cursor keep paging open; 10 items with an empty
                // cursor, or 6 items, end it.
                if ((contentBeans.size() < pageSize) || !BMUtility.isValid(pagingInfo)) { // last page: not a full page or no further paging info
                    mHasMoreData = false;
                }
            }
            // The cursor is stored only after the checks above, which still need the old cursor to
            // tell a first page from a later one.
            mPagingInfo = pagingInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateData() {
        try {
            // The flag is set by the interaction callbacks and cleared here, so many updates cost
            // one refresh.
            if (mIsContentUpdated) {
                mIsContentUpdated = false;
                mPollRecyclerViewAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLikeCountUpdate(int position, int likeCount, int id, String contentType) {
        try {
            BMPollModel updatedItem = getItem(position, id, contentType);
            if (updatedItem != null) {
                updatedItem.setLikesCount(likeCount);
                updatedItem.setIsLiked(true);
                mIsContentUpdated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks only in the browse list. It first tries the item at position, checking its id and
     * content type. Otherwise it searches with a probe model carrying the id and content type, so
     * that match depends on BMPollModel's equals. It returns null when nothing matches or the list
     * is null.
     */
    private BMPollModel getItem(int position, int id, String contentType) {

        try {
            if (mPollList == null){
                return null;
            } else if(position < mPollList.size() && position>=0 && mPollList.get(position).getId()==id && mPollList.get(position).getContentType().equals(contentType)){
                return mPollList.get(position);
            }else {
                BMPollModel item = new BMPollModel();
                item.setId(id);
                item.setContentType(contentType);
                if(mPollList.contains(item)){
                    int pos = mPollList.indexOf(item);
                    return  mPollList.get(pos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCommentCountUpdate(int position, int commentCount, int id, String contentType) {
        // This refresh is also deferred to onResume through mIsContentUpdated.
        BMPollModel updatedItem = getItem(position, id, contentType);
        if (updatedItem != null) {
            updatedItem.setCommentCount(commentCount);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onAddToFavouriteUpdate(int position, int id, String contentType) {

    }

    @Override
    public void onRemoveFavouriteUpdate(int position, int id, String contentType) {

    }

    @Override
    public void onPollAnsweredUpdate(int position, int selectedId, ArrayList<BMPollQuizOptionsModel> optionsModels, int id, String contentType) {
        // Only browse items found by getItem are changed here. Search results get the answered
        // mark from mAnsweredId when a first search page arrives.
        BMPollModel updatedItem = getItem(position, id, contentType);
        if (updatedItem != null) {
            mHasAnswered = true;
            mAnsweredPosition = position;
            mAnsweredId = id;
            // Besides updating the item, this records the answered poll and position so that
            // later search results and broadcasts can mark it answered.
            updatedItem.setIsAnswered(true);
            updatedItem.setSelectedOptionId(selectedId);
            updatedItem.setOptions(optionsModels);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {

    }

    @Override
    public void onContentUpdateListener(BMContentByCategoryModel model) {

    }

    /**
     * Reads extras under keys taken from string resources; getInt gives 0 for a missing key. It
     * updates the first search result with the matching id, and the browse item only when the one
     * at the given position has that id.
     */
    private BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean isLike = intent.getExtras().getBoolean(getString(R.string.isLike));
                int likeCount = intent.getExtras().getInt(getString(R.string.count_250));
                int position = intent.getExtras().getInt(getString(R.string.scroll_position));
                int id = intent.getExtras().getInt(getString(R.string.id));
                int commentCount = intent.getExtras().getInt(getString(R.string.comment));

                if (mContentBeans != null) {
                    for (int i = 0; i < mContentBeans.size(); i++) {
                        if (id == (mContentBeans.get(i).getId())) {
                            mContentBeans.get(i).setLikesCount(likeCount);
                            mContentBeans.get(i).setIsLiked(isLike);
                            mContentBeans.get(i).setCommentCount(commentCount);
                            if (mHasAnswered && id == mAnsweredId) {
                                // The matched item is marked again when it is the recorded
                                // answered poll.
                                mContentBeans.get(i).setIsAnswered(true);
                            }
                            break;
                        }
                    }
                }
                // The browse item is updated only when the one at the given position has this id.
                if (mPollList != null && position >= 0 && position < mPollList.size() && mPollList.get(position).getId() == id) {
                    mPollList.get(position).setLikesCount(likeCount);
                    mPollList.get(position).setCommentCount(commentCount);
                    mPollList.get(position).setIsLiked(isLike);
                }
                // The refresh is immediate and goes to whichever adapter is attached, which is the
                // search adapter while a search is shown.
                mPollRecyclerViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Updates the comment count of the first search result with the matching id, and of the browse
     * item at the given position.
     */
    private BroadcastReceiver commentBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                int position = intent.getExtras().getInt(getString(R.string.scroll_position));
                int id = intent.getExtras().getInt(getString(R.string.id));
                int commentCount = intent.getExtras().getInt(getString(R.string.comment));
                if (mContentBeans != null) {
                    for (int i = 0; i < mContentBeans.size(); i++) {
                        if (id == (mContentBeans.get(i).getId())) {
                            mContentBeans.get(i).setCommentCount(commentCount);
                            if (mHasAnswered) {
                                // When a poll has been answered, the search result at the recorded
                                // answered position is marked answered as well.
                                mContentBeans.get(mAnsweredPosition).setIsAnswered(true);
                            }
                            break;
                        }
                    }
                }
                // The browse item is chosen by position alone. An exception here is caught, and
                // the adapter is then not refreshed.
                mPollList.get(position).setCommentCount(commentCount);
                mPollRecyclerViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
