/*
 * Shows a paged list of the user's favourite articles or videos and lets the user select and
 * delete some of them. newInstance stores the content type, which onCreateView reads before
 * fetching pages through BMGetFavouritesApi. Scrolling near the end requests the next page using
 * the server's paging cursor. In delete mode, the adapter reports ticks back through
 * onItemSelected into mSelectedList, and the remove button sends those ids to
 * BMDeleteFavouritesApi. Updates broadcast by BMInteractionUpdateManager patch items in
 * mArticleList, and un-favourited items are pruned from it when the user returns from the details
 * screen.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMContentByCategoryDetailsActivity;
import com.telbetec.buzzmobile.adapters.BMFavArticleVideoListAdapter;
import com.telbetec.buzzmobile.api.methods.BMDeleteFavouritesApi;
import com.telbetec.buzzmobile.api.methods.BMGetFavouritesApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMDeleteFavouriteRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMOnFavItemSelectedListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * Fragment to display saved articles and videos
 */

public class BMFavArticlesVideosFragment extends BMBaseFragment  implements BMOnFavItemSelectedListener, BMInteractionUpdateListener {

    /**
     * Footer views are shown only in delete mode; the text displays the current selection count.
     */
    private TextView mCountTextView;
    private RelativeLayout mSelectedCountLayout;
    private ProgressBar mProgressLoadMore;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Requested items per page; a page shorter than this also ends paging.
     */
    private final int pageSize = 10;
    /**
     * Only mRemovedFavList is created here; mArticleList stays null until the first non-empty page
     * arrives, and mSelectedList is created in initViews. mRemovedFavList collects items
     * un-favourited from another screen so they can be pruned on resume.
     */
    private ArrayList<BMContentByCategoryModel> mArticleList, mSelectedList, mRemovedFavList = new ArrayList<>();
    private BMFavArticleVideoListAdapter mArticleAdapter;
    private View mView;
    /**
     * Scroll metrics, refreshed on every onScrolled call and compared to decide when to load the
     * next page.
     */
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisibleItems;
    private View.OnClickListener mOnClickListener;
    private String mContentType;
    /**
     * mLoading is a gate that blocks a second page request until the callback resets it to true.
     * mIemNotClicked blocks repeat launches of the details screen until onResume.
     */
    private boolean mLoading = true, mHasMoreData = true, mIemNotClicked = true, mIsDeleteMode = false;
    /**
     * Paging cursor returned by the server. A value that BMUtility.isValid rejects marks the
     * first-page state, which drives spinner choice, list replacement and alert display.
     */
    private String mPagingInfo = "";
    /**
     * Set when the details screen is launched, so that onResume knows to prune items un-favourited
     * there.
     */
    private boolean mIsFromDetailsPage = false;

    public BMFavArticlesVideosFragment() {

    }
    //Instance
    public static final BMFavArticlesVideosFragment newInstance(String contentType) {
        // The type goes into the arguments bundle under "content_type", the key getExtras reads
        // back, so it survives the framework recreating the fragment.
        BMFavArticlesVideosFragment fragment = new BMFavArticlesVideosFragment();
        final Bundle args = new Bundle();
        args.putString("content_type", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    //Life-cycle methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy rather than per view, so broadcasts keep
        // updating mArticleList while the view is torn down and rebuilt.
        BMInteractionUpdateManager.getInstance().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_favorite_content, container, false);
        // Extras must be read before setUpViews, because the first request sends mContentType.
        getExtras();
        initViews();
        setUpViews();
        setOnClickListeners();
        return mView;
    }

    //Function to get extra from arguments
    private void getExtras() {
        if (getArguments() != null) {
            mContentType = getArguments().getString("content_type");
        }
    }

    //Initialize Views
    private void initViews() {
        mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.favouritesRecycler);
        mCountTextView = (TextView) mView.findViewById(R.id.countTextView);
        mSelectedCountLayout = (RelativeLayout) mView.findViewById(R.id.selectedCountLayout);
        // The divider is added once per inflated view, since each onCreateView creates a new
        // RecyclerView.
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The selection list is kept if it already exists, so ticks made before a view rebuild
        // survive it.
        if(null == mSelectedList) {
            mSelectedList = new ArrayList<>();
        }
    }

    //Setup Views
    private void setUpViews() {
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
        // If delete mode was switched on before the view existed, the footer is shown now.
        if (mIsDeleteMode)
            setFooterLayout();
        setFavArticles();
    }

    //Function to set Footer layout
    private void setFooterLayout() {
        mSelectedCountLayout.setVisibility(View.VISIBLE);
        // The text is set only while the fragment is attached, because it needs the activity's
        // resources. For example, 3 selected items show "3 " followed by the selected string.
        if (isAdded())
            mCountTextView.setText(mSelectedList.size() + " " + getActivity().getResources().getString(R.string.selected));
    }

    //Function to set Articles/Videos to adapter
    private void setFavArticles() {
        // With no cached items, the cursor is reset and the first page is fetched. setResult then
        // calls back in here once the list is filled, and that second call builds the adapter. A
        // list kept from before a view rebuild is rebound without a request.
        if (null == mArticleList || mArticleList.isEmpty()) {
            mPagingInfo = "";
            getFavoriteList();
        } else {
            mArticleAdapter = new BMFavArticleVideoListAdapter(getActivity(), mArticleList, mOnClickListener, mIsDeleteMode, BMFavArticlesVideosFragment.this);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mArticleAdapter);
        }
    }

    //Function to get favourites content list
    private void getFavoriteList() {
        // The first page shows the full-screen spinner; later pages show the smaller load-more
        // spinner.
        if (!BMUtility.isValid(mPagingInfo))
            mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        else
            mProgressLoadMore.setVisibility(View.VISIBLE);
        new BMGetFavouritesApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean baseResponseBean, WebServiceError error) {
                // The scroll listener is reopened whatever the result, so a failed page can be
                // requested again on a later scroll.
                mLoading = true;
                // This check runs before setResult updates mPagingInfo, so it hides the same
                // spinner that getFavoriteList showed.
                if (BMUtility.isValid(mPagingInfo))
                    mProgressLoadMore.setVisibility(View.GONE);
                else
                    mView.findViewById(R.id.progress).setVisibility(View.GONE);
                if(error == WebServiceError.NONE) {
                    BMCategoryByContentResponseBean responseBean = (BMCategoryByContentResponseBean) baseResponseBean;
                    setResult(responseBean);
                } else if(error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                    // On a service failure, the server's own message is read from the response
                    // body. showAlert only displays it while still on the first page.
                    showAlert(getActivity().getResources().getString(R.string.error), ((BMCategoryByContentResponseBean) baseResponseBean).getData().getError().getMessage().getValue());
                } else if (isAdded()) { // Error other then service error
                    showAlert(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError((error)));
                }
            }
        }, mContentType, pageSize,mPagingInfo);
    }

    /**
     * Merges a fetched page into the list and stores the next cursor. A null bean is treated like
     * an empty page.
     */
    private void setResult(BMCategoryByContentResponseBean responseBean) {
        ArrayList<BMContentByCategoryModel> contentBeans = null;
        String pagingInfo = "";
        if(null != responseBean) {
            contentBeans = responseBean.getData().getTList();
            pagingInfo = responseBean.getData().getPagingInfo();
        }
        if (contentBeans == null || contentBeans.isEmpty()) {
            // An empty page stops further paging. The "nothing found" alert appears only when the
            // previous cursor marks the first page; any type other than "Articles" gets the videos
            // message.
            mHasMoreData = false;
            if (mContentType.equals("Articles")) {
                if (isAdded()) showAlert("", getResources().getString(R.string.no_favorite_articles_found));
            } else {
                if (isAdded()) showAlert("", getResources().getString(R.string.no_favorite_videos_found));
            }
        } else {
            // mPagingInfo still holds the cursor used for this request here. A first page replaces
            // the list; a later page is appended to the existing adapter's data.
            if (!BMUtility.isValid(mPagingInfo)) {
                mArticleList = new ArrayList<>(contentBeans);
                if (isAdded()) setFavArticles();
            } else {
                mArticleList.addAll(contentBeans);
                mArticleAdapter.notifyDataSetChanged();
            }
            // Paging ends on a short page or when there is no next cursor. For example, 7 items
            // against a page size of 10 stop further requests.
            if (contentBeans.size() < pageSize || !BMUtility.isValid(pagingInfo))
                mHasMoreData = false;
        }
        // The new cursor is stored last, so the first-page checks above see the cursor that
        // produced this page.
        mPagingInfo = pagingInfo;
    }

    //Function to set onclick listeners
    private void setOnClickListeners() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position of the tapped row indexes mArticleList. The flag stops a
                // double tap from opening two details screens.
                if (mIemNotClicked) {
                    startDetailsActivity(mRecyclerView.getChildAdapterPosition(view));
                }
            }
        };
        mView.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectedList();
            }
        });
        mView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelectedFavourites();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                // Loading triggers when the last visible row reaches the end. For example, with 10
                // items, the first visible at position 4 and 6 rows visible, 4 + 6 >= 10 fires.
                // Setting mLoading false keeps further scroll events from firing again until the
                // callback resets it.
                if (mLoading && (mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount) {
                    if (mHasMoreData) {
                        mLoading = false;
                        getFavoriteList();
                    }
                }
            }
        });
    }

    private void startDetailsActivity(int position) {
        mIemNotClicked = false;
        Intent categoryDetailsIntent = new Intent(getActivity(), BMContentByCategoryDetailsActivity.class);
        // The whole list and the tapped position go to the details screen so it can page through
        // the favourites. mIsFromDetailsPage makes onResume apply any removals made there.
        categoryDetailsIntent.putExtra("all_beans", mArticleList);
        categoryDetailsIntent.putExtra("position", position);
        categoryDetailsIntent.putExtra("category", "Favorites");
        mIsFromDetailsPage = true;
        startActivity(categoryDetailsIntent);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
    }

    //Function to clear selected List
    private void clearSelectedList() {
        // Leaves delete mode and clears the isSelected flag on each model, so the adapter draws
        // the rows unticked. The footer is hidden only when an adapter exists.
        mIsDeleteMode = false;
        if(null != mSelectedList && !mSelectedList.isEmpty()) {
            for (BMContentByCategoryModel data : mSelectedList)
                data.setIsSelected(false);
            mSelectedList.clear();
        }
        if (null != mArticleAdapter) {
            mArticleAdapter.notifyDataSetChanged(mIsDeleteMode);
            mSelectedCountLayout.setVisibility(View.GONE);
        }
    }

    //Function to delete selected favourites
    private void deleteSelectedFavourites() {
        // Does nothing when nothing is selected. The request carries the content type and the
        // selected ids in the order they were ticked.
        if (mSelectedList.size() > 0) {
            ArrayList<Integer> selectedIds = new ArrayList<>();
            for (BMContentByCategoryModel data : mSelectedList) {
                selectedIds.add(data.getId());
            }
            BMDeleteFavouriteRequestBean deleteFavouriteRequestBean = new BMDeleteFavouriteRequestBean();
            deleteFavouriteRequestBean.setItemType(mContentType);
            deleteFavouriteRequestBean.setListIds(selectedIds);
            invokeDeleteFavouriteApi(deleteFavouriteRequestBean);
        }
    }

    //Remove from favourite
    private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean deleteFavouriteRequestBean) {
        BMDeleteFavouritesApi deleteFavouritesApi = new BMDeleteFavouritesApi();
        showProgressDialog(getString(R.string.remove_from_favorites));
        deleteFavouritesApi.startRequest(deleteFavouriteRequestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
                dismissProgressDialog();
                // On success the selected items are dropped from the local list instead of
                // reloading from the server. Each dialog is skipped if the fragment has been
                // detached meanwhile.
                if (error == WebServiceError.NONE && isAdded()) {
                    BMUtility.showDialogOk("", getResources().getString(R.string.removed_from_favourites), getActivity(), false);
                    reloadList();
                } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                    // The service-failure message is taken from the post response's error payload.
                    BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) responseBean).getDataResult().getError().getMessage().getValue(), getActivity(), false);
                } else if (isAdded()) { // Error other then service error
                    BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError((error)), getActivity(), false);
                }
            }
        });
    }

    //Function to reload list after deleting
    private void reloadList() {
        // removeAll and the selection list match items using the model's equals. clearSelectedList
        // then leaves delete mode and refreshes the adapter.
        mArticleList.removeAll(mSelectedList);
        mSelectedList.clear();
        clearSelectedList();
    }

    /**
     * Function to toggle selection of items
     * @param isDeleteMode is mode for delete
     */
    public void toggleRemoveMode(boolean isDeleteMode) {
        // May be called before the view or adapter exists. In that case only the flag is stored,
        // and setUpViews shows the footer later.
        this.mIsDeleteMode = isDeleteMode;
        if(null != mArticleAdapter) {
            mArticleAdapter.notifyDataSetChanged(mIsDeleteMode);
            if (mIsDeleteMode) {
                setFooterLayout();
            } else
                mSelectedCountLayout.setVisibility(View.GONE);
        }
    }

    private void showAlert(String title, String msg) {
        // Dialogs appear only while the cursor marks the first page, so errors and empty results
        // during load-more stay silent.
        if(!BMUtility.isValid(mPagingInfo) && isAdded())
            BMUtility.showDialogOk(
                title,
                msg,
                getActivity(),
                false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables row taps after returning from the details screen.
        mIemNotClicked = true;
        resetData();
    }

    private void resetData() {
        // Pruning runs only after a return from the details screen, removing items un-favourited
        // there and redrawing the list.
        if(mIsFromDetailsPage) {
            removeNonFavouriteItems();
            mArticleAdapter.notifyDataSetChanged();
            mIsFromDetailsPage = false;
        }
    }

    @Override
    public void onDestroy() {
        BMInteractionUpdateManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    private void removeNonFavouriteItems() {
        if(null != mArticleList && !mArticleList.isEmpty()) {
            if(!mRemovedFavList.isEmpty()) {
                // Matching uses the model's equals; the pending removals are cleared after being
                // applied.
                mArticleList.removeAll(mRemovedFavList);
                mRemovedFavList.clear();
            }
        }
    }

    /**
     * Listener for item select.
     * @param isItemSelected is boolean value for item selected is true/false
     * @param position is position of the item
     */
    @Override
    public void onItemSelected(boolean isItemSelected, int position) {
        if (isItemSelected) {
            // position indexes mArticleList directly. Unticking removes the first equal entry, and
            // the footer count is refreshed after each change.
            mSelectedList.add(mArticleList.get(position));
        } else {
            mSelectedList.remove(mArticleList.get(position));
        }
        setFooterLayout();
    }

    /**
     * Listener to update item for like
     * @param position is position of item
     * @param likeCount is like count
     * @param id is Id of content
     * @param contentType is type of content
     */
    @Override
    public void onLikeCountUpdate(int position, int likeCount, int id, String contentType) {
        // Finds the item by position or by id and type. It is then updated in place and marked as
        // liked by the current user.
        BMContentByCategoryModel contentByCategoryModel = getItem(position, id, contentType);
        if (null != contentByCategoryModel) {
            contentByCategoryModel.setLikesCount(likeCount);
            contentByCategoryModel.setHasCurrentUserLiked(true);
            contentByCategoryModel.setIsLiked(true);
        }
    }

    /**
     * Function to GET item from list
     * @param position is position of item
     * @param id id content Id
     * @param contentType is content type
     * @return model
     */
    private BMContentByCategoryModel getItem(int position, int id, String contentType) {
        if(null == mArticleList)
            return null;
        // Fast path: the reported position still holds the same id and content type.
        if(position < mArticleList.size() && position >= 0 && (mArticleList.get(position).getId() == id) && (mArticleList.get(position).getContentType().equals(contentType))) {
            return mArticleList.get(position);
        }
        // Fallback when the list has shifted. A probe carrying only the id and content type is
        // searched for with contains and indexOf, so it matches only if the model's equals accepts
        // such a probe. It returns null when nothing matches.
        BMContentByCategoryModel cardModel = new BMContentByCategoryModel();
        cardModel.setId(id);
        cardModel.setContentType(contentType);
        if (mArticleList.contains(cardModel)) {
            position = mArticleList.indexOf(cardModel);
            return mArticleList.get(position);
        }
        return null;
    }

    /**
     * Listener for update changes to comment count
     * @param position is position of content
     * @param commentCount is comment count
     * @param id is Id of content
     * @param contentType is type of content
     */
    @Override
    public void onCommentCountUpdate(int position, int commentCount, int id, String contentType) {
        BMContentByCategoryModel contentByCategoryModel = getItem(position, id, contentType);
        if (null != contentByCategoryModel) {
            // Only the stored count changes; no adapter refresh is requested here.
            contentByCategoryModel.setCommentCount(commentCount);
        }
    }

    @Override
    public void onAddToFavouriteUpdate(int position, int id, String contentType) {
        BMContentByCategoryModel contentModel = getItem(position, id, contentType);
        if (null != contentModel) {
            contentModel.setIsFavourite(true);
        }
    }

    /**
     * Listener called when remove from favourite action is invoked.
     * @param position is position of the content
     * @param id is Id of content
     * @param contentType is type of content
     */
    @Override
    public void onRemoveFavouriteUpdate(int position, int id, String contentType) {
        // The item is flagged as not favourite and queued in mRemovedFavList; it leaves the list
        // the next time onResume runs after the details screen.
        BMContentByCategoryModel contentModel = getItem(position, id, contentType);
        if(null != contentModel) {
            contentModel.setIsFavourite(false);
            mRemovedFavList.add(contentModel);
        }

    }

    /**
     * Listener for updates for poll question.
     * @param position is position of the content
     * @param selectedId is Id of selected option
     * @param pollQuizOptionsModels for update
     * @param id is Id of content
     * @param contentType is type of content
     */
    @Override
    public void onPollAnsweredUpdate(int position, int selectedId, ArrayList<BMPollQuizOptionsModel> pollQuizOptionsModels, int id, String contentType) {

    }

    /**
     * Listener for updates for quiz question.
     * @param position is position of  selected option
     * @param quizModel updated for quiz question.
     */
    @Override
    public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {

    }

    /**
     * Listener for updates of content
     * @param cardModel is model containing updated data
     */
    @Override
    public void onContentUpdateListener(BMContentByCategoryModel cardModel) {
        // Replaces the entry equal to the broadcast model with the new object at the same index,
        // keeping the list order.
        if (null != mArticleList && !mArticleList.isEmpty()) {
            if(mArticleList.contains(cardModel)) {
                int pos = mArticleList.indexOf(cardModel);
                mArticleList.set(pos, cardModel);
            }
        }
    }
}
