/*
 * Shows quizzes in a RecyclerView that switches between two lists. One is a browse list fetched
 * page by page with a server paging cursor; the other is a search list fetched by page index for
 * the text in the search box. Scrolling to the end pulls the next page of whichever list matches
 * the box, with an empty box meaning browse. Submitting a search starts again at page zero, and
 * emptying the box restores the cached browse list. Like and quiz-answer changes arrive through
 * the interaction update manager and a local broadcast, patch the matching models in place, and
 * redraw the adapter.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMQuizzesRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMGetQuizzesApi;
import com.telbetec.buzzmobile.api.methods.BMSearchQuizApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizzesResponseBean;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.models.BMFilterModel;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMQuizzesListingFragment extends BMBaseFragment implements BMInteractionUpdateListener {

    View.OnClickListener mOnClickListener;
    private ProgressBar mProgressLoadMore;
    private BMQuizzesRecyclerViewAdapter mQuizRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private View mView;
    private EditText txtSearch;
    private ImageView mClearImage;
    private ProgressBar mProgress;
    private final int pageSize = 10;
    private boolean mHasAnswered;
    private int mAnsweredPosition;
    private int mAnsweredId;
    /**
     * Cached browse list. It survives searches, so clearing the box shows it again without a new
     * request.
     */
    private ArrayList<BMQuizModel> mQuizList;
    boolean mIemNotClicked = true;
    private LinearLayoutManager mLayoutManager;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisibleItems;
    /**
     * mLoading and mHasMoreData gate browse paging; isLoading and mSearchHasMoreData gate search
     * paging, so ending one list never stops the other.
     */
    private boolean mLoading = true;
    private boolean isLoading = true;
    private boolean mHasMoreData = true;
    private boolean mSearchHasMoreData = true;
    /**
     * Browse cursor from the last response. An empty or invalid value means the next browse
     * request is the first page, which also selects the full-screen spinner over the load-more one
     * and allows alerts.
     */
    private String mPagingInfo = "";
    /**
     * Set when an interaction update changed a browse model; onResume redraws once and clears it.
     */
    private boolean mIsContentUpdated = false;
    /**
     * Zero-based page of the current search. It is rolled back by one when a later page fails, so
     * the next scroll asks for the same page again.
     */
    private int mPageIndex = 0;
    /**
     * Incremented on each submitted search. Callbacks carrying an older value are dropped, so a
     * slow reply to an earlier query cannot overwrite a newer one.
     */
    private int mSearchGeneration;
    /**
     * Results of the current search. Null until a first search page arrives and reset to null when
     * the box is emptied, which keeps scrolling from advancing the page before any result exists.
     */
    private ArrayList<BMQuizModel> mContentBeans;
    ArrayList<BMFilterModel> mFilterModelList = new ArrayList<>();
    /**
     * A search page shorter than this marks the search as exhausted; requests are sized by
     * pageSize, which holds the same value.
     */
    private final int mPageSize = 10;

    public static BMQuizzesListingFragment newInstance() {
        BMQuizzesListingFragment fragment = new BMQuizzesListingFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and removed in onDestroy, so updates still
        // reach the lists while another screen is in front.
        BMInteractionUpdateManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content_by_category, container, false);

        // Order matters: setUpViews may build an adapter or start a fetch using the recycler and
        // spinners that initViews binds, and the listeners attach to those same views.
        initViews();
        setUpViews();
        setOnClickListeners();

        return mView;
    }

    private void initViews() {
        txtSearch = (EditText) mView.findViewById(R.id.searchText);
        mClearImage = ((ImageView) mView.findViewById(R.id.clearImage));

        mProgressLoadMore = ((ProgressBar) mView.findViewById(R.id.progressLoadMore));
        mProgress = ((ProgressBar) mView.findViewById(R.id.progress));
        mView.findViewById(R.id.searchTextLayout).setVisibility(View.VISIBLE);

        mRecyclerView = ((RecyclerView) mView.findViewById(R.id.listRecycler));
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    private void setUpViews() {

        BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
        // Shows the cached browse list if there is one, otherwise requests the first page.
        setQuizzes();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIemNotClicked = true;
        // Applies any like or answer change recorded while the fragment was not resumed.
        updateView();

        // Unregistering first keeps repeated resumes from adding the same receiver twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, new IntentFilter("QUIZ_UPDATE_BROADCAST"));

    }

    @Override
    public void onDestroy() {
        BMInteractionUpdateManager.getInstance().unRegister(this);
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
    }

    private void setOnClickListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // End detection works like this: with 4 rows visible starting at position 6 of 10
                // items, 4 + 6 >= 10, so the next page is requested.
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                // Browse paging runs only when the box is empty. Clearing mLoading blocks further
                // triggers until the browse callback sets it again.
                if (mLoading && txtSearch.getText().length() == 0) {
                    if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData) {
                        mLoading = false;
                        getQuizList();
                    }
                }
                //calling 2nd api for search..Pagination required.

                else if (isLoading && txtSearch.getText().length() > 0) {
                    if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mSearchHasMoreData) {
                        isLoading = false;
                        // The page advances only once a first search page has produced
                        // mContentBeans.
                        if (mContentBeans != null)
                            ++mPageIndex;
                        callSearchApi();
                    }
                }
            }
        });

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits a query; any other action returns
                // false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                (getActivity().findViewById(R.id.txt_no_searchresult)).setVisibility(View.GONE);
                // Whitespace-only text falls to the last branch and just hides the clear button,
                // leaving search and browse state as they are.
                if (txtSearch.getText().toString().trim().length() > 0) {
                    mClearImage.setVisibility(View.VISIBLE);
                } else if (txtSearch.getText().toString().equalsIgnoreCase("")) {
                    mClearImage.setVisibility(View.GONE);
                    // Emptying the box resets all search paging state and puts the browse list
                    // back, fetching it if none is cached.
                    mPageIndex = 0;
                    mContentBeans = null;
                    isLoading = true;
                    mSearchHasMoreData = true;
                    setQuizzes();


                } else {
                    mClearImage.setVisibility(View.GONE);
                }

            }
        });

        mClearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                (getActivity().findViewById(R.id.txt_no_searchresult)).setVisibility(View.GONE);
                // Setting empty text also runs afterTextChanged, which performs the same reset.
                txtSearch.setText("");
                mPageIndex = 0;
                isLoading = true;
                mSearchHasMoreData = true;
                if (mQuizList != null && !mQuizList.isEmpty())
                    setQuizzes();
            }
        });
    }


    private void doSearch() {

        // A blank keyword only shows an error dialog and requests nothing.
        BMUtility.hideKeyBoard(getActivity());
        if (txtSearch.getText().toString().trim().equals("")) {
            BMUtility.showDialogOk(getResources().getString(R.string.error), getResources().getString(R.string.enter_keyword_to_search), getActivity(), false);
        } else {

            mPageIndex = 0;
            // Starting at page zero with a new generation makes the reply replace the list.
            // Clearing isLoading stops scroll-triggered search paging until that reply arrives.
            mSearchGeneration++;
            isLoading = false;
            mSearchHasMoreData = true;
            callSearchApi();
        }

    }

    private void callSearchApi() {
        // Page zero uses the full-screen spinner and later pages the load-more one; the callback
        // hides the same spinner.
        if (mPageIndex == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else
            mProgressLoadMore.setVisibility(View.VISIBLE);
        BMSearchQuizApi api = new BMSearchQuizApi();

        // Captured per request and compared with the current generation when the request
        // completes.
        final int searchGeneration = mSearchGeneration;
        api.startRequest(createRequestBean(), new APIRequestCallBack() {

            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // A stale reply only hides the load-more spinner. isLoading is left to the newer
                // search, whose own reply resets it.
                if (searchGeneration != mSearchGeneration) {
                    mProgressLoadMore.setVisibility(View.GONE);
                    return;
                }
                isLoading = true;
                if (mPageIndex == 0) {
                    mProgress.setVisibility(View.GONE);
                } else
                    mProgressLoadMore.setVisibility(View.GONE);
                // The rollback happens before the isAdded check, so a failed page is retried on
                // the next scroll even if the view was gone.
                if (error != WebServiceError.NONE && mPageIndex > 0)
                    --mPageIndex;
                if (!isAdded())
                    return;
                if (error == WebServiceError.NONE) {
                    BMQuizzesResponseBean res = (BMQuizzesResponseBean) response;
                    BMQuizzesListingFragment.this.setSearchResult(res);
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // A service failure carries its message in the response body; other errors map
                    // to a generic message.
                    BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMQuizzesResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
                } else {
                    BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }

        });

    }

    private void setSearchResult(BMQuizzesResponseBean res) {
        // A response that arrives after the search box was emptied is ignored.
        if (res != null && txtSearch.getText().length() > 0) {

            ArrayList<BMQuizModel> contentBeans = res.getData().getTList();
            if (contentBeans != null && !contentBeans.isEmpty()) {
                // Page zero replaces the list and adapter and passes the search text to the
                // adapter. If a quiz was answered earlier, its copy in the results is marked as
                // participated first.
                if (mPageIndex == 0) {
                    if (mHasAnswered) {
                        for (BMQuizModel model : contentBeans) {
                            if (model.getId() == mAnsweredId)
                                model.setIsParticipated(true);
                        }
                    }
                    mContentBeans = new ArrayList<>(contentBeans);
                    mQuizRecyclerViewAdapter = new BMQuizzesRecyclerViewAdapter(getActivity(), mContentBeans, mOnClickListener, txtSearch.getText().toString());
                    mRecyclerView.setAdapter(mQuizRecyclerViewAdapter);
                } else {
                    try {
                        // Later pages append to the list that an earlier page zero created.
                        mContentBeans.addAll(contentBeans);
                        mQuizRecyclerViewAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A page shorter than 10 items ends search paging. A full page leaves paging open,
                // and if nothing follows, the next empty page ends it.
                if (contentBeans.size() < mPageSize) {
                    mSearchHasMoreData = false;
                }
            } else {
                mSearchHasMoreData = false;
                if (mPageIndex > 0) {

                } else {
                    // Only an empty first page clears the list and shows the no-result text; an
                    // empty later page just ends paging and keeps what is shown.
                    mRecyclerView.setAdapter(null);
                    (getActivity().findViewById(R.id.txt_no_searchresult)).setVisibility(View.VISIBLE);
                }


            }
        }
    }

    @NonNull
    private BMSearchRequestBean createRequestBean() {
        // Sends the trimmed keyword, the types of filters whose flag is set, the current page
        // index and a page size of 10.
        ArrayList<String> selectedList = new ArrayList<>();
        for (BMFilterModel filterModel : mFilterModelList) {
            if (filterModel.ismIsFilter())
                selectedList.add(filterModel.getmType());
        }

        return new BMSearchRequestBean(txtSearch.getText().toString().trim(), selectedList, mPageIndex, pageSize);
    }

    private void setQuizzes() {
        // Reuses the cached browse list with an empty search term. Once the fragment is detached,
        // no adapter is built and a fetch is started instead.
        if (mQuizList != null && !mQuizList.isEmpty() && isAdded()) {
            mQuizRecyclerViewAdapter = new BMQuizzesRecyclerViewAdapter(getActivity(), mQuizList, mOnClickListener, "");
            mRecyclerView.setAdapter(mQuizRecyclerViewAdapter);
        } else {

            getQuizList();
        }
    }

    private void getQuizList() {

        // mPagingInfo still holds the cursor sent with this request, so the callback reads the
        // same value and hides the same spinner shown here.
        if (!BMUtility.isValid(mPagingInfo))
            mProgress.setVisibility(View.VISIBLE);
        else
            mProgressLoadMore.setVisibility(View.VISIBLE);
        new BMGetQuizzesApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // Cleared before the isAdded check, so browse paging can resume even if this reply
                // is otherwise ignored.
                mLoading = true;
                if (!BMUtility.isValid(mPagingInfo))
                    mProgress.setVisibility(View.GONE);
                else
                    mProgressLoadMore.setVisibility(View.GONE);
                if (isAdded()) {
                    if (error == WebServiceError.NONE) {
                        BMQuizzesResponseBean res = (BMQuizzesResponseBean) response;
                        BMQuizzesListingFragment.this.setResult(res);
                    } else if (error == WebServiceError.SERVICE_FAILURE) {
                        if (isAdded()) {
                            showAlert(getActivity().getResources().getString(R.string.error), ((BMQuizzesResponseBean) response).getData().getError().getMessage().getValue());
                        }
                    } else {
                        if (isAdded()) {
                            showAlert(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error));
                        }
                    }
                }
            }
        }, pageSize, mPagingInfo);

    }

    private void showAlert(String title, String message) {
        // Alerts appear only for the first browse page; failures while loading more pages are
        // silent.
        if (!BMUtility.isValid(mPagingInfo)) {
            BMUtility.showDialogOk(title, message, getActivity(), false);
        }
    }

    private void setResult(BMQuizzesResponseBean res) {

        ArrayList<BMQuizModel> contentBeans = null;
        String pagingInfo = "";
        if (res != null) {
            contentBeans = res.getData().getTList();
            pagingInfo = res.getData().getPagingInfo();
        }

        if (contentBeans != null && !contentBeans.isEmpty()) {
            // The old cursor tells the first page apart from later ones, which is why mPagingInfo
            // is overwritten only at the end.
            if (!BMUtility.isValid(mPagingInfo)) {
                mQuizList = new ArrayList<>(contentBeans);

                // mQuizList is now non-empty, so setQuizzes builds the adapter rather than
                // fetching again.
                setQuizzes();
            } else {
                mQuizList.addAll(contentBeans);
                if (mQuizRecyclerViewAdapter != null)
                    mQuizRecyclerViewAdapter.notifyDataSetChanged();
            }
            // Paging stops on a short page or when the server returns no further cursor. For
            // example, 10 items with a valid cursor keep it open.
            if (contentBeans.size() < pageSize || !BMUtility.isValid(pagingInfo)) {
                mHasMoreData = false;
            }
        } else {
            // An empty page ends browse paging, and the no-quiz alert shows only when this was the
            // first page.
            mHasMoreData = false;
            if (isAdded()) {
                showAlert("", getString(R.string.no_quiz_found));
            }
        }
        mPagingInfo = pagingInfo;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateView() {
        if (mIsContentUpdated) {
            mIsContentUpdated = false;
            // Redraws the whole list, since the position of the change is not kept.
            mQuizRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLikeCountUpdate(int position, int likeCount, int id, String contentType) {
        // Only the browse list is updated here; search results get like changes through the
        // broadcast receiver.
        BMQuizModel updatedItem = getItem(position, id, contentType);
        if (updatedItem != null) {
            updatedItem.setLikesCount(likeCount);
            // The liked flag is set to true whatever its previous state.
            updatedItem.setIsLiked(true);

            //Store a boolean value keeping track if the value is updated and then update post appearing in that position correctly when that position is visible.
            mIsContentUpdated = true;
        }
    }

    private BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Extras are read with keys taken from string resources, so senders must use the same
            // resources.
            boolean isLike = intent.getExtras().getBoolean(getString(R.string.isLike));
            int likeCount = intent.getExtras().getInt(getString(R.string.count_250));
            int position = intent.getExtras().getInt(getString(R.string.scroll_position));
            int id = intent.getExtras().getInt(getString(R.string.id));
            // Search results are matched by id alone and only the first match is updated. A
            // previously answered quiz keeps its participated mark.
            if (mContentBeans != null) {
                for (int i = 0; i < mContentBeans.size(); i++) {
                    if (id == mContentBeans.get(i).getId()) {
                        mContentBeans.get(i).setLikesCount(likeCount);
                        mContentBeans.get(i).setIsLiked(isLike);
                        if (mHasAnswered && id == mAnsweredId) {
                            mContentBeans.get(i).setIsParticipated(true);
                        }
                        break;
                    }
                }
            }
            // The browse list is touched only at the given position and only if the id there
            // matches; otherwise it is left alone.
            if (mQuizList != null && position >= 0 && position < mQuizList.size() && mQuizList.get(position).getId() == id) {
                mQuizList.get(position).setLikesCount(likeCount);
                mQuizList.get(position).setIsLiked(isLike);
            }
            // One full redraw covers whichever list the adapter currently shows.
            if (mQuizRecyclerViewAdapter != null)
                mQuizRecyclerViewAdapter.notifyDataSetChanged();
        }
    };


    @Nullable
    private BMQuizModel getItem(int position, int id, String contentType) {
        // Tries the given position first, requiring both id and content type to match. Otherwise
        // it looks up a probe model holding only those two values, so the match depends on
        // BMQuizModel.equals.
        if (mQuizList == null)
            return null;
        else if (position < mQuizList.size() && position >= 0 && mQuizList.get(position).getId() == id && mQuizList.get(position).getContentType().equals(contentType)) {
            return mQuizList.get(position);
        } else {
            BMQuizModel item = new BMQuizModel();
            item.setId(id);
            item.setContentType(contentType);
            if (mQuizList.contains(item)) {
                int pos = mQuizList.indexOf(item);
                return mQuizList.get(pos);
            } else
                return null;
        }
    }


    @Override
    public void onCommentCountUpdate(int position, int commentCount, int id, String contentType) {

    }

    @Override
    public void onAddToFavouriteUpdate(int position, int id, String contentType) {
    }

    @Override
    public void onRemoveFavouriteUpdate(int position, int id, String contentType) {
    }

    @Override
    public void onPollAnsweredUpdate(int position, int selectedId, ArrayList<BMPollQuizOptionsModel> optionsModels, int id, String contentType) {

    }

    @Override
    public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {
        // Replaces the stored browse model with the new one and remembers its id, so later first
        // search pages and broadcasts mark that quiz as participated. The adapter is redrawn on
        // the next resume.
        BMQuizModel updatedItem = getItem(position, quizModel.getId(), quizModel.getContentType());
        if (updatedItem != null) {
            mHasAnswered = true;
            mAnsweredPosition = position;
            mAnsweredId = quizModel.getId();
            int pos = mQuizList.indexOf(updatedItem);
            mQuizList.set(pos, quizModel);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onContentUpdateListener(BMContentByCategoryModel model) {

    }
}
