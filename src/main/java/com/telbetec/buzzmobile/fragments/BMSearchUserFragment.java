/*
 * Searches users by name: typing at least three characters or pressing the keyboard search key
 * sends a paged search request, and scrolling near the end of the list loads the next page. Typed
 * queries are debounced through a Handler. Every new search resets the shared paging state
 * (mPageIndex, mHasMoreData, mLoading) before callSearchApi builds a request from the text plus
 * the location and department filters held by BMSearchFilterListCacheManager. Page one replaces
 * the list and adapter, and later pages append to the same list. Profile results and follow calls
 * both update the following flag in mContentBeans and refresh the adapter.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.telbetec.buzzmobile.activities.BMSearchUserFilterActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.adapters.BMSearchUserRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMFollowLeaderApi;
import com.telbetec.buzzmobile.api.methods.BMSearchUserApi;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMFollowLeaderRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchUserRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.interfaces.BMFollowLeaderClickListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMSearchFilterListCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMSearchUserFragment extends BMBaseFragment implements BMFollowLeaderClickListener {

    /**
     * Request codes that onActivityResult uses to tell a filter result apart from a profile
     * result.
     */
    private static final int REQUEST_FILTER = 15, PROFILE_REQUEST = 33;
    /**
     * Debounce delay in milliseconds: a typed query is sent only if the field still holds the same
     * trimmed text after this delay.
     */
    private static final long SEARCH_CALL_DELAY = 500;

    private View mView;
    private View.OnClickListener mOnClickListener;
    private EditText mSearchEditText;
    private ImageView mClearImage;
    private TextView mSearchInfoText, mResultsCountText;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressLoadMore;

    private LinearLayoutManager mLayoutManager;
    private BMSearchUserRecyclerViewAdapter mAdapter;
    private ArrayList<BMSearchUserModel> mContentBeans;
    private BMSearchUserApi mSearchUserApi;

    /**
     * Scroll metrics refreshed on every onScrolled call and used only to decide when the next page
     * is needed.
     */
    private int mTotalItemCount, mVisibleItemCount, mPastVisibleItems;
    /**
     * Page size sent with each request; a page shorter than this marks the end of the data.
     */
    private final int mPageSize = 10;
    /**
     * One-based page index: 1 means a fresh search, and it is advanced after each non-empty page
     * arrives.
     */
    private int mPageIndex;

    /**
     * mLoading is false while a pagination request is in flight, so scrolling cannot send
     * duplicates. mHasMoreData stops pagination. mIemNotClicked blocks a second profile launch
     * until onResume.
     */
    private boolean mLoading = true, mHasMoreData = true, mIemNotClicked = true;

    private String mSearchText = "";
    /**
     * Runs the delayed debounce Runnables posted by searchTextChanged.
     */
    private Handler mHandler = new Handler();

    public BMSearchUserFragment() {
        mPageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.activity_search, container, false);

        // The host is cast to BMHomeActivity to hide its add button; any failure, such as another
        // host or a missing view, is printed so the view still builds.
        try {
            ((BMHomeActivity)getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: views are looked up first, because setUpViews and the listeners
        // dereference them.
        initViews();
        setUpViews();
        setOnClickListeners();
        return mView;
    }

    private void initViews() {
        mClearImage = (ImageView) mView.findViewById(R.id.clearImage);
        mSearchEditText = (EditText) mView.findViewById(R.id.searchText);
        mSearchInfoText = (TextView) mView.findViewById(R.id.search_info_text);
        mResultsCountText = (TextView) mView.findViewById(R.id.resultsCountText);
        mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.userList);
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void setUpViews() {
        mView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        mSearchInfoText.setVisibility(View.VISIBLE);
        mSearchInfoText.setText(getString(R.string.search_user_info_text));
        mSearchEditText.setHint(getString(R.string.search_user_hint));
        BMUtility.setCustomFont(getActivity(), mView.findViewById(R.id.searchActivityLayout), "Raleway-Regular.ttf");
        // Clears the filter selection, so a new instance starts searching with no location or
        // department filters.
        BMSearchFilterListCacheManager.getInstance().clearSelection();
    }

    /**
     * The filter activity's OK result leads to doSearch in onActivityResult, which runs a fresh
     * search with the new filters.
     */
    public void showSearchDialog() {
        Intent intent = new Intent(getActivity(), BMSearchUserFilterActivity.class);
        startActivityForResult(intent, REQUEST_FILTER);
    }


    private void setOnClickListeners() {
        mClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text makes afterTextChanged cancel any request, drop the adapter
                // and show the info text again.
                mSearchEditText.setText("");
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
        // One row listener shared with the adapter. Rows whose status is "D" or "R" do not open a
        // profile, and the mIemNotClicked flag prevents a double tap from opening two profiles.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is built from mContentBeans, so the adapter position indexes that
                // same list.
                int position = mRecyclerView.getChildAdapterPosition(view);
                if (mIemNotClicked &&
                        !mContentBeans.get(position).getStatus().equals("D") &&
                        !mContentBeans.get(position).getStatus().equals("R")) {
                    mIemNotClicked = false;
                    startProfileActivity(position);
                }
            }
        };
        setScrollListeners();
        setTextChangeListener();
    }

    private void setScrollListeners() {
        //Pagination scroll listener
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                // Example: 10 items loaded, first visible position 3 and 7 rows on screen gives 3
                // + 7 >= 10, so the next page is requested. mLoading is cleared first so further
                // scroll events wait for the callback.
                if (mLoading && (mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData) {
                    mLoading = false;
                    callSearchApi();
                }
            }
        });
    }

    private void setTextChangeListener() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            String textBefore;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Snapshot of the trimmed text before the edit, so edits that only change
                // surrounding whitespace do not trigger a search.
                textBefore = charSequence.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only trimmed text of three or more characters schedules a search; shorter
                // non-empty text leaves the current results in place.
                if (!charSequence.toString().trim().equals(textBefore) && mSearchEditText.getText().toString().trim().length() >= 3)
                    searchTextChanged(mSearchEditText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (mSearchEditText.getText().toString().trim().length() > 0) {
                    if (mClearImage.getVisibility() == View.GONE) {
                        mClearImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Empty text cancels the running request and hides both spinners, because its
                    // result should no longer be shown.
                    if (mSearchUserApi != null) {
                        mSearchUserApi.cancel();
                        mView.findViewById(R.id.userSearchProgress).setVisibility(View.GONE);
                        mProgressLoadMore.setVisibility(View.GONE);
                    }
                    if (mRecyclerView.getAdapter() != null) {
                        mRecyclerView.setAdapter(null);
                    }
                    if (mSearchInfoText.getVisibility() == View.GONE)
                        mSearchInfoText.setVisibility(View.VISIBLE);

                    if (mResultsCountText.getVisibility() == View.VISIBLE)
                        mResultsCountText.setVisibility(View.GONE);

                    mClearImage.setVisibility(View.GONE);
                }
            }
        });
    }

    private void searchTextChanged(final String searchText) {

        // Each qualifying keystroke posts its own Runnable, and only one whose captured text still
        // matches the field after 500 ms searches. Example: typing "abc" then "abcd" within the
        // delay makes the "abc" Runnable do nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSearchEditText.getText().toString().trim().equals(searchText)) {
                    // Resets paging so the debounced query starts from page one with pagination
                    // enabled.
                    mPageIndex = 1;
                    mHasMoreData = true;
                    mLoading = true;
                    mSearchText = mSearchEditText.getText().toString().trim();
                    callSearchApi();
                }
            }
        }, SEARCH_CALL_DELAY);
    }

    private void startProfileActivity(int position) {

        Intent intent = new Intent(getActivity(), BMUserProfileActivity.class);
        intent.putExtra("user_id", mContentBeans.get(position).getUserId());
        intent.putExtra("sp_id", mContentBeans.get(position).getID());
        // The position is returned in the result so onActivityResult can update the same entry.
        intent.putExtra("position", position);
        intent.putExtra("user_role", mContentBeans.get(position).getRole());
        startActivityForResult(intent, PROFILE_REQUEST);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
    }


    private void setRecyclerView() {
        mSearchInfoText.setVisibility(View.GONE);
        mResultsCountText.setVisibility(View.VISIBLE);
        // An adapter is only created for a non-empty list while the fragment is attached; it also
        // receives the current trimmed search text.
        if (mContentBeans != null && !mContentBeans.isEmpty() && isAdded()) {
            mAdapter = new BMSearchUserRecyclerViewAdapter(getActivity(), mContentBeans, mSearchEditText.getText().toString().trim(), BMSearchUserFragment.this, mOnClickListener);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void doSearch() {

        BMUtility.hideKeyBoard(getActivity());
        // When the fragment is attached, blank text shows an error dialog instead of searching.
        if (mSearchEditText.getText().toString().trim().equals("") && isAdded()) {
            BMUtility.showDialogOk(getResources().getString(R.string.error), getResources().getString(R.string.enter_name_to_search), getActivity(), false);
        } else {
            mPageIndex = 1;
            mHasMoreData = true;
            mLoading = true;
            mSearchText = mSearchEditText.getText().toString().trim();
            callSearchApi();
        }
    }

    private void callSearchApi() {
        // Page one cancels the previous request so an older query cannot overwrite newer results,
        // and it shows the full-screen spinner. Later pages show only the footer spinner.
        if (mPageIndex == 1) {
            if (mSearchUserApi != null) {
                mSearchUserApi.cancel();
            }
            mView.findViewById(R.id.userSearchProgress).setVisibility(View.VISIBLE);
            if (mResultsCountText.getVisibility() == View.VISIBLE) {
                mResultsCountText.setVisibility(View.GONE);
            }
        } else {
            mProgressLoadMore.setVisibility(View.VISIBLE);
        }

        // Stored so a later search or clearing the text can cancel this request.
        mSearchUserApi = new BMSearchUserApi();
        mSearchUserApi.startRequest(getRequestBean(), new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {

                // Re-enables pagination whatever the outcome, so a failed page can be retried by
                // scrolling again.
                mLoading = true;
                if (mPageIndex == 1) {
                    mView.findViewById(R.id.userSearchProgress).setVisibility(View.GONE);
                } else {
                    mProgressLoadMore.setVisibility(View.GONE);
                }

                if (error == WebServiceError.NONE) {
                    BMSearchUserResponseBean bean = (BMSearchUserResponseBean) response;
                    setSearchResult(bean);
                } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                    // On a service failure, the error message is read from the response body
                    // rather than from the error code.
                    showAlert(getResources().getString(R.string.error), ((BMSearchUserResponseBean) response).getData().getError().getMessage().getValue());
                } else if (isAdded()) {
                    showAlert(getResources().getString(R.string.error), WebServiceError.getMessageForError(error));
                }
            }
        });
    }

    /**
     * Errors are only shown for page one; failures while loading later pages pass silently.
     */
    private void showAlert(String title, String message) {

        if (mPageIndex == 1)
            BMUtility.showDialogOk(title, message, getActivity(), false);
    }

    private BMSearchUserRequestBean getRequestBean() {

        ArrayList<String> loc = BMSearchFilterListCacheManager.getInstance().getFilterLocations();
        ArrayList<String> dep = BMSearchFilterListCacheManager.getInstance().getFilterDepartments();


        // The search text is wrapped in asterisks and the numbers are sent as strings. Example:
        // "ann" on page 2 gives "*ann*", "2", "10".
        BMSearchUserRequestBean bean = new BMSearchUserRequestBean("*" + mSearchText + "*", "" + mPageIndex, mPageSize + "", loc, dep);

        return bean;
    }


    private void setResultCount(int searchResultsCount) {

        if (isAdded()) {
            // Counts of 0 or 1 use the singular string, and counts above 1 use the plural one.
            if (searchResultsCount > 1)
                mResultsCountText.setText(searchResultsCount + " " + getString(R.string.results_found));
            else
                mResultsCountText.setText(searchResultsCount + " " + getString(R.string.result_found));
        }
    }

    private void setSearchResult(BMSearchUserResponseBean bean) {


        ArrayList<BMSearchUserModel> contentBeans = null;
        int searchResultsCount = 0;
        if (bean != null) {
            // The total count covers all matches, not just this page, and feeds the results label.
            contentBeans = bean.getData().getTList();
            searchResultsCount = bean.getData().getTotalRecordsCount();
        }

        if (contentBeans != null && !contentBeans.isEmpty()) {
            if (mPageIndex == 1) {
                // Page one copies the results into a new list and builds a new adapter. Later
                // pages append to the list the adapter already holds and only notify it.
                mContentBeans = new ArrayList<>(contentBeans);
                setRecyclerView();
            } else {
                mContentBeans.addAll(contentBeans);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Example: a full page of 10 keeps pagination on, while a page of 7 ends it.
            if (contentBeans.size() < mPageSize) {
                mHasMoreData = false;
            }

            setResultCount(searchResultsCount);

            // Advanced only after a non-empty page, so the next request asks for the following
            // page.
            mPageIndex++;
        } else {
            // An empty or missing page ends pagination. On page one it also clears the list and
            // shows the no-users message.
            mHasMoreData = false;
            if (mPageIndex == 1 && isAdded()) {
                if (mRecyclerView.getAdapter() != null) {
                    mRecyclerView.setAdapter(null);
                }
                mSearchInfoText.setVisibility(View.VISIBLE);
                mResultsCountText.setVisibility(View.VISIBLE);
                mResultsCountText.setText(R.string.no_users_found);
            }
        }
    }


    private void callFollowApi(final int position, final BMSearchUserModel searchUserModel) {
        showProgressDialog(getActivity().getResources().getString(R.string.loading));
        // The follow request is built from the model's ID, not its user ID.
        BMFollowLeaderRequestBean bean = new BMFollowLeaderRequestBean(searchUserModel.getID());

        new BMFollowLeaderApi().startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    // On success the model is marked as following and stored back at its position,
                    // so the row redraws with the new state.
                    searchUserModel.setIsFollowing(true);
                    mContentBeans.set(position, searchUserModel);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                    showAlert(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue());
                } else if (isAdded()) {
                    showAlert(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error));
                }
            }
        });

    }


    @Override
    public void onFollowLeader(int position, BMSearchUserModel searchUserModel) {
        callFollowApi(position, searchUserModel);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning to this fragment, for example from a profile, allows rows to be opened again.
        mIemNotClicked = true;

    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PROFILE_REQUEST && resultCode == Activity.RESULT_OK) {
            // The position comes back from the profile activity and defaults to 0 if it is
            // missing. It indexes mContentBeans as it stood when the profile was opened.
            int position = data.getIntExtra("position", 0);
            mContentBeans.get(position).setIsFollowing(data.getBooleanExtra("is_following", false));
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            // New filters trigger a fresh page-one search with the current text.
            doSearch();
        }
    }


}
