/*
 * Shows a paged list of the user's favourite image albums and lets the user open one or delete
 * several at once. When the list is empty, setFavAlbums calls getFavoriteList. Its callback passes
 * each page to setResult, which either builds the adapter for the first page or appends later
 * pages. Scrolling to the end fetches the next page while mLoading and mHasMoreData allow it. The
 * fragment registers with BMInteractionUpdateManager for its whole lifetime, so edits made on
 * other screens update items in mAlbumList. Albums unfavourited elsewhere are collected and
 * dropped on resume after returning from the details screen.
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
import com.telbetec.buzzmobile.adapters.BMFavAlbumListAdapter;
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

/** Favourite Album List */
public class BMFavouriteAlbumsFragment extends BMBaseFragment
    implements BMOnFavItemSelectedListener, BMInteractionUpdateListener {
  private View mView;
  private BMFavAlbumListAdapter mAlbumListAdapter;
  private RecyclerView mRecyclerView;
  private ArrayList<BMContentByCategoryModel> mAlbumList;
  private LinearLayoutManager mLayoutManager;
  /**
   * Scroll metrics are refreshed on every onScrolled call and used only to detect that the end of
   * the list is visible.
   */
  private int mVisibleItemCount, mTotalItemCount, mPastVisibleItems;
  /**
   * Albums requested per page; a reply shorter than this marks the end of the data.
   */
  private final int pageSize = 10;
  private RelativeLayout mSelectedCountLayout;
  private TextView mCountTextView;
  private ProgressBar mProgressLoadMore;
  private View.OnClickListener mOnClickListener;
  /**
   * Albums ticked in delete mode, holding the same objects as mAlbumList so removeAll in
   * reloadList drops exactly them.
   */
  private ArrayList<BMContentByCategoryModel> mSelectedList;
  /**
   * Items whose favourite flag was cleared by an update from another screen; they stay visible
   * until resetData prunes them.
   */
  private ArrayList<BMContentByCategoryModel> mRemovedFavList = new ArrayList<>();
  /**
   * Cursor returned by the server for the next page; while BMUtility.isValid rejects it, a request
   * counts as the first page.
   */
  private String mPagingInfo = "";
  /**
   * mLoading is false while a page request is in flight, mIemNotClicked blocks further taps until
   * onResume, and mIsFromDetailsPage tells onResume to prune unfavourited items.
   */
  private boolean mLoading = true, mHasMoreData = true, mIemNotClicked = true, mIsDeleteMode = false, mIsFromDetailsPage = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unRegister in onDestroy, so interaction updates also arrive while the details
    // screen covers this fragment.
    BMInteractionUpdateManager.getInstance().register(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_favorite_content, container, false);
    // Views must be looked up first, because setUpViews and setOnClickListeners both use them.
    initViews();
    setUpViews();
    setOnClickListeners();
    return mView;
  }

  private void initViews() {
    mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);

    mRecyclerView = (RecyclerView) mView.findViewById(R.id.favouritesRecycler);
    mCountTextView = (TextView) mView.findViewById(R.id.countTextView);
    mSelectedCountLayout = (RelativeLayout) mView.findViewById(R.id.selectedCountLayout);
    mRecyclerView.addItemDecoration(
        new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);
    // Created only once, so ticked albums survive a recreation of the view.
    if (mSelectedList == null) {
      mSelectedList = new ArrayList<>();
    }
  }

  private void setUpViews() {
    BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
    // When the view is recreated in delete mode, the selection footer is shown again.
    if (mIsDeleteMode) setFooterLayout();
    setFavAlbums();
  }

  /** setOnClickListener of album list*/
  private void setOnClickListeners() {
    setOnScrollListener();
    mOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // After one tap this stays false until onResume, so extra taps during the transition
            // cannot open a second details screen.
            if(mIemNotClicked)
            startCategoryDetailActivity(view);
          }
        };

    mView
        .findViewById(R.id.cancelTextView)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                clearSelectedList();
              }
            });

    mView
        .findViewById(R.id.remove)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                deleteSelectedFavourites();
              }
            });
  }

  /** Setting condition to load next page */
  private void setOnScrollListener() {
    mRecyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            mVisibleItemCount = mLayoutManager.getChildCount();
            mTotalItemCount = mLayoutManager.getItemCount();
            mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
            if (mLoading) {
              // Loads more when the last visible position reaches the item count, e.g. 6 children
              // shown from position 4 of 10 items gives 10 >= 10; mLoading is cleared first so
              // further scroll events don't repeat the request.
              if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData) {
                mLoading = false;
                getFavoriteList();
              }
            }
          }
        });
  }

  /** Navigate to Category Detail activity */
  private void startCategoryDetailActivity(View view) {
    mIemNotClicked = false;
    Intent intent = new Intent(getActivity(), BMContentByCategoryDetailsActivity.class);
    // Hands over the whole loaded list plus the tapped position so the details screen can page
    // through all favourites.
    intent.putExtra("all_beans", mAlbumList);
    intent.putExtra("position", mRecyclerView.getChildAdapterPosition(view));
    intent.putExtra("category", "Favorites");
    mIsFromDetailsPage = true;
    startActivity(intent);
    getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
  }

  /** Clear Selected list */
  private void clearSelectedList() {
    // Delete mode ends even when nothing was selected; this also runs after a successful delete.
    mIsDeleteMode = false;
    if (mSelectedList != null && !mSelectedList.isEmpty()) {
      for (BMContentByCategoryModel content : mSelectedList) {
        content.setIsSelected(false);
      }
      mSelectedList.clear();
    }

    // The footer is hidden only when an adapter exists.
    if (mAlbumListAdapter != null) {
      mAlbumListAdapter.notifyDataSetChanged(mIsDeleteMode);
      mSelectedCountLayout.setVisibility(View.GONE);
    }
  }

  /** Set Favourite Album list */
  private void setFavAlbums() {
    if (mAlbumList == null || mAlbumList.isEmpty()) {
      mPagingInfo = "";
      getFavoriteList();
    } else {
      mAlbumListAdapter =
          new BMFavAlbumListAdapter(getActivity(), mAlbumList, mOnClickListener, mIsDeleteMode,this);
      mRecyclerView.setVisibility(View.VISIBLE);
      mRecyclerView.setAdapter(mAlbumListAdapter);
    }
  }

  /** Delete selected albums from favourites */
  private void deleteSelectedFavourites() {
    // No request is sent when nothing is ticked.
    if (mSelectedList.size() > 0) {

      ArrayList<Integer> selectedIds = new ArrayList<>();
      for (BMContentByCategoryModel content : mSelectedList) {
        selectedIds.add(content.getId());
      }

      BMDeleteFavouriteRequestBean bean = new BMDeleteFavouriteRequestBean();
      // Same item type string that getFavoriteList uses to fetch the albums.
      bean.setItemType("Image Album");
      bean.setListIds(selectedIds);
      invokeDeleteFavouriteApi(bean);
    }
  }

  /**
   * Invoking Api for deleting selected list
   *
   * @param bean Request bean
   */
  private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean bean) {
    BMDeleteFavouritesApi api = new BMDeleteFavouritesApi();
    showProgressDialog(getString(R.string.remove_from_favorites));
    api.startRequest(
        bean,
        new APIRequestCallBack() {
          @Override
          public void requestCompleted(BaseResponseBean response, WebServiceError error) {
            dismissProgressDialog();
            // The callback can arrive after the fragment is detached, and getResources or
            // getActivity need an attached fragment, so every branch checks isAdded.
            if (error == WebServiceError.NONE && isAdded()) {
              BMUtility.showDialogOk(
                  "",
                  getResources().getString(R.string.removed_from_favourites),
                  getActivity(),
                  false);
              reloadList();
            } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
              BMUtility.showDialogOk(
                  getActivity().getResources().getString(R.string.error),
                  ((BMPostSuccessResponseBean) response)
                      .getDataResult()
                      .getError()
                      .getMessage()
                      .getValue(),
                  getActivity(),
                  false);
            } else if (isAdded())
              BMUtility.showDialogOk(
                  getActivity().getResources().getString(R.string.error),
                  WebServiceError.getMessageForError(error),
                  getActivity(),
                  false);
          }
        });
  }

  /** Reload list view after deleting selected albums */
  private void reloadList() {
    // Drops the deleted objects and empties the selection, then clearSelectedList leaves delete
    // mode, refreshes the adapter and hides the footer.
    mAlbumList.removeAll(mSelectedList);
    mSelectedList.clear();
    clearSelectedList();
  }

  /** Toggle remove mode */
  public void toggleRemoveMode(boolean isDeleteMode) {
    // Changing mode and setting footer layer
    mIsDeleteMode = isDeleteMode;
    // Before the first page arrives only the flag is stored; setFavAlbums passes it to the adapter
    // when that adapter is built.
    if (mAlbumListAdapter != null) {
      mAlbumListAdapter.notifyDataSetChanged(mIsDeleteMode);
      if (mIsDeleteMode) {
        setFooterLayout();
      } else {
        mSelectedCountLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Invoking Api for retrieving Favourite Album list
   */
  private void getFavoriteList() {
    // Progress indicator
    if (!BMUtility.isValid(mPagingInfo)) mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    else mProgressLoadMore.setVisibility(View.VISIBLE);
    // Invoking API
    new BMGetFavouritesApi(
        new APIRequestCallBack() {
          @Override
          public void requestCompleted(BaseResponseBean response, WebServiceError error) {
            // Paging is re-enabled before the error checks, so the next scroll can retry after a
            // failure.
            mLoading = true;
            // mPagingInfo is unchanged until setResult runs, so this hides the same indicator that
            // was shown when the request started.
            if (!BMUtility.isValid(mPagingInfo)) mView.findViewById(R.id.progress).setVisibility(View.GONE);
            else mProgressLoadMore.setVisibility(View.GONE);
            if (error == WebServiceError.NONE) {
              BMCategoryByContentResponseBean bean = (BMCategoryByContentResponseBean) response;
              setResult(bean);
            } else if (error == WebServiceError.SERVICE_FAILURE && isAdded())
              showAlert(
                  getActivity().getResources().getString(R.string.error),
                  ((BMCategoryByContentResponseBean) response).getData().getError().getMessage().getValue());
            else if (isAdded()) {
              showAlert(
                  getActivity().getResources().getString(R.string.error),
                  WebServiceError.getMessageForError(error));
            }
          }
        },
        "Image Album",
        pageSize,
        mPagingInfo);
  }

  /**
   * Alert shown only while loading the first page
   */
  private void showAlert(String title, String message) {
      // setResult updates mPagingInfo only after its alert, so the empty-list message and errors
      // appear only for the first page, and later pages fail silently.
      if(!BMUtility.isValid(mPagingInfo))
          BMUtility.showDialogOk(title, message, getActivity(), false);
  }

  private void setResult(BMCategoryByContentResponseBean bean) {
      ArrayList<BMContentByCategoryModel> contentBeans = null;
      String pagingInfo = "";
      // A null bean is treated like an empty page.
      if (bean != null) {
          contentBeans = bean.getData().getTList();
          pagingInfo = bean.getData().getPagingInfo();
      }

      // An empty page stops further paging.
      if (contentBeans == null || contentBeans.isEmpty()) {
          mHasMoreData = false;
          if (isAdded())
              showAlert("", getResources().getString(R.string.no_favorite_albums_found));
      } else {
          // The first page replaces the list with a copy and, now that it is non-empty,
          // setFavAlbums builds a new adapter; later pages append and refresh the existing
          // adapter.
          if (!BMUtility.isValid(mPagingInfo)) {
              mAlbumList = new ArrayList<>(contentBeans);
              if (isAdded())
                  setFavAlbums();
          } else {
              mAlbumList.addAll(contentBeans);
              mAlbumListAdapter.notifyDataSetChanged();
          }

          // Paging stops when a page is short, e.g. 7 items against a page size of 10, or when the
          // server returns no valid cursor.
          if (contentBeans.size() < pageSize || !BMUtility.isValid(pagingInfo)) mHasMoreData = false;
      }

      // Stored last, so the branches above still see the previous cursor when telling the first
      // page from later ones.
      mPagingInfo = pagingInfo;
  }
  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-enables item taps that startCategoryDetailActivity blocked.
    mIemNotClicked = true;
    resetData();
  }

  @Override
  public void onDestroy() {
    BMInteractionUpdateManager.getInstance().unRegister(this);
    super.onDestroy();
  }

  private void resetData(){
    // The flag is set only by tapping an item, which needs an adapter, so mAlbumListAdapter exists
    // whenever this branch runs.
    if (mIsFromDetailsPage){
      removeNonFavouriteItems();
      mAlbumListAdapter.notifyDataSetChanged();
      mIsFromDetailsPage = false;
    }
  }

  private void removeNonFavouriteItems(){
    // removeAll matches by the model's equals, and the pending list is emptied so each item is
    // pruned only once.
    if (mAlbumList != null && !mAlbumList.isEmpty() && !mRemovedFavList.isEmpty()){
      mAlbumList.removeAll(mRemovedFavList);
      mRemovedFavList.clear();
    }

  }

  @Override
  public void onItemSelected(boolean isItemSelected, int position) {
    if (isItemSelected) {
      // The position is an index into mAlbumList; the same object is stored, so later removeAll
      // calls match it.
      mSelectedList.add(mAlbumList.get(position));
    } else {
      mSelectedList.remove(mAlbumList.get(position));
    }
    // The count is refreshed after every toggle, for example "3 selected".
    setFooterLayout();
  }

  private void setFooterLayout(){
    // The footer is shown even when detached, but the text is set only while attached because it
    // needs getActivity.
    mSelectedCountLayout.setVisibility(View.VISIBLE);
    if (isAdded()){
      mCountTextView.setText(mSelectedList.size() + " " + getActivity().getResources().getString(R.string.selected));
    }
  }

  @Override
  public void onLikeCountUpdate(int position, int likeCount, int id, String contentType) {
    BMContentByCategoryModel updatedItem = getItem(position,id,contentType);
    if (updatedItem != null) {
      updatedItem.setLikesCount(likeCount);
      // Every like-count update also marks the item as liked by the current user.
      updatedItem.setHasCurrentUserLiked(true);
      updatedItem.setIsLiked(true);
    }
  }

  private BMContentByCategoryModel getItem(int position,int id,String contentType) {
    if (mAlbumList == null) {
      // Positions sent from another screen may not match this list, so the fast path is used only
      // when id and content type both agree.
      return null;
    } else if (position < mAlbumList.size() && position >= 0 && mAlbumList.get(position).getId() == id
            && mAlbumList.get(position).getContentType().equals(contentType)) {
      return mAlbumList.get(position);
    } else {
      // A probe carrying only id and content type is looked up through contains and indexOf, so
      // the match depends on the model's equals; null means the item isn't loaded here.
      BMContentByCategoryModel item = new BMContentByCategoryModel();
      item.setId(id);
      item.setContentType(contentType);
      if (mAlbumList.contains(item)) {
        int pos = mAlbumList.indexOf(item);
        return mAlbumList.get(pos);
      } else {
        return null;
      }
    }
  }

  @Override
  public void onCommentCountUpdate(int position, int commentCount, int id, String contentType) {
    BMContentByCategoryModel updatedItem = getItem(position,id,contentType);
    if (updatedItem!= null){
      updatedItem.setCommentCount(commentCount);
    }
  }

  /**
   * Takes no action; poll answers leave the album list unchanged.
   */
  @Override
  public void onPollAnsweredUpdate(int position, int selectedId, ArrayList<BMPollQuizOptionsModel> optionsModels, int id, String contentType) {

  }

  /**
   * Takes no action; quiz answers leave the album list unchanged.
   */
  @Override
  public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {

  }

  @Override
  public void onAddToFavouriteUpdate(int position,int id,String contentType) {
    BMContentByCategoryModel updatedItem = getItem(position,id,contentType);
    if (updatedItem!= null){
      updatedItem.setIsFavourite(true);
    }
  }

  @Override
  public void onRemoveFavouriteUpdate(int position,int id,String contentType) {
    BMContentByCategoryModel updatedItem = getItem(position,id,contentType);
    if (updatedItem!= null){
      updatedItem.setIsFavourite(false);
      // The item stays visible until the next return from the details screen, when
      // removeNonFavouriteItems drops it.
      mRemovedFavList.add(updatedItem);
    }
  }

  @Override
  public void onContentUpdateListener(BMContentByCategoryModel model) {
    // Replaces the equal entry in place; the adapter is not notified here, so the change shows on
    // the next refresh.
    if (mAlbumList != null && !mAlbumList.isEmpty() && mAlbumList.contains(model)){
      int pos = mAlbumList.indexOf(model);
      mAlbumList.set(pos,model);
    }
  }
}
