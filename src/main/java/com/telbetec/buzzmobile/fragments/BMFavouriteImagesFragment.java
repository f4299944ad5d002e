/*
 * Shows the user's favourite images in a grid, loading them ten at a time from BMGetFavouritesApi
 * into mImageList. A scroll listener asks for the next page near the end of the grid and passes
 * back the paging token from the previous response. setResult then either starts the list or
 * appends to it. In delete mode the adapter's selection callbacks fill mSelectedList, which the
 * Remove button sends to BMDeleteFavouritesApi before those items are dropped locally. Outside
 * that mode, tapping an image opens BMViewImageActivity and registers for single-image updates
 * until the fragment next resumes.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMViewImageActivity;
import com.telbetec.buzzmobile.adapters.BMFavImageGridAdapter;
import com.telbetec.buzzmobile.api.methods.BMDeleteFavouritesApi;
import com.telbetec.buzzmobile.api.methods.BMGetFavouritesApi;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMDeleteFavouriteRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMFavoriteImagesResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMImageGridItemSelectListener;
import com.telbetec.buzzmobile.interfaces.BMOnFavItemSelectedListener;
import com.telbetec.buzzmobile.interfaces.BMSingleImageUpdateListner;
import com.telbetec.buzzmobile.manager.broadcastManager.BMSingleImageUpdateManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMFavouriteImagesFragment extends BMBaseFragment implements BMOnFavItemSelectedListener, BMImageGridItemSelectListener, BMSingleImageUpdateListner {

    private static final int REQUEST_CODE = 123;
    private View mView;
    private GridView mImagesGridView;
    private BMFavImageGridAdapter mImageGridAdapter;
    private TextView mCountTextView;
    private RelativeLayout mSelectedCountLayout;
    private ProgressBar mProgressLoadMore;

    private ArrayList<BMImageModel> mImageList;
    private ArrayList<BMImageModel> mSelectedList;

    /**
     * Number of items asked for per request; a response with fewer items than this is taken as the
     * last page.
     */
    private final int pageSize = 10;
    /**
     * Paging token from the last response, sent with the next request; while BMUtility.isValid
     * rejects it, a request counts as a first-page load.
     */
    private String mPagingInfo = "";

    //variables to load more
    private int mVisibleThreshold = 5;
    /**
     * One more than the item count seen when the last load finished, so the onScroll check fires
     * only once the grid actually grows; it starts at zero so the first page counts as growth.
     */
    private int mPreviousTotal = 0;
    /**
     * Cleared when an image is opened and set again in onResume, so a second tap before the detail
     * page appears starts no second activity.
     */
    private boolean mIemNotClicked = true;
    /**
     * True while a page request is pending or its items have not yet been seen by onScroll; it
     * blocks further load-more requests.
     */
    private boolean mLoading = true;
    /**
     * Turned off by an empty page, a short page or an invalid next token; once off, scrolling
     * never requests again.
     */
    private boolean hasMoreData = true;
    private boolean mIsDeleteMode = false;
    /**
     * Set when the detail page opens, so that onResume redraws the grid with the changes received
     * meanwhile through onImageUpdate.
     */
    private boolean mResumeFromDetailPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_favorite_content, container, false);
        initViews();
        setUpViews();
        setOnClickListeners();
        return mView;
    }

    private void initViews() {
        mProgressLoadMore = mView.findViewById(R.id.progressLoadMore);

        mImagesGridView = mView.findViewById(R.id.imagesGridView);
        mCountTextView = mView.findViewById(R.id.countTextView);
        mSelectedCountLayout = mView.findViewById(R.id.selectedCountLayout);

        // The list lives on the fragment, not the view, so it survives view recreation; only the
        // first creation makes it.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
    }

    private void setUpViews() {
        mImagesGridView.setVisibility(View.VISIBLE);
        // The shared layout also holds a recycler; this tab shows only the grid.
        mView.findViewById(R.id.favouritesRecycler).setVisibility(View.GONE);

        BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
        // Restores the selection footer when the view is rebuilt while delete mode is still on.
        if (mIsDeleteMode) {
            setFooterLayout();
        }
        setFavImages();
    }

    private void setOnClickListeners() {
        setOnScrollListeners();
        mView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelectedFavourites();
            }
        });

        mView.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectedList();
            }
        });
    }

    private void setOnScrollListeners() {
        mImagesGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // A shrinking list moves the mark down: with 21 tracked and 17 items left after a
                // delete, the mark becomes 18, so the next page's growth is still detected.
                if (totalItemCount < mPreviousTotal - 1) {
                    mPreviousTotal = totalItemCount + 1;
                }
                // New items have arrived, so the load is over and the mark moves to total plus
                // one; for example, 10 items gives 11.
                if (mLoading && (totalItemCount > mPreviousTotal)) {
                    mLoading = false;
                    mPreviousTotal = totalItemCount;
                    mPreviousTotal++;
                }
                // Loads the next page when at most mVisibleThreshold items lie below the visible
                // ones; with 20 items, 6 visible and the first visible at 10, 14 <= 15 triggers a
                // load.
                if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)
                        && hasMoreData) {
                    getFavoriteList();
                    mLoading = true;
                }
            }
        });
    }

    private void deleteSelectedFavourites() {
        // An empty selection sends no request.
        if (mSelectedList.size() > 0) {
            ArrayList<Integer> selectedIds = new ArrayList<>();
            for (BMImageModel content : mSelectedList) {
                selectedIds.add(content.getId());
            }

            BMDeleteFavouriteRequestBean bean = new BMDeleteFavouriteRequestBean();
            bean.setItemType("Image Album");
            bean.setListIds(selectedIds);
            invokeDeleteFavouriteApi(bean);
        }
    }

    private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean bean) {
        BMDeleteFavouritesApi api = new BMDeleteFavouritesApi();
        showProgressDialog(getString(R.string.remove_from_favorites));
        api.startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                // Each branch checks isAdded because the callback can arrive after the fragment
                // has left its activity, when getResources would throw.
                if (error == WebServiceError.NONE && (isAdded())) {
                    BMUtility.showDialogOk("", getResources().getString(R.string.removed_from_favourites), getActivity(), false);
                    reloadList();
                } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                    // Service failures carry the server's message inside the response body, read
                    // here as a BMPostSuccessResponseBean.
                    BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), getActivity(), false);
                } else if (isAdded()) {
                    BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        });
    }

    /**
     * Drops the deleted items from the local list instead of refetching, then leaves delete mode
     * and redraws through clearSelectedList.
     */
    private void reloadList() {
        mImageList.removeAll(mSelectedList);
        mSelectedList.clear();
        clearSelectedList();
    }

    /**
     * Leaves delete mode: unmarks each selected item, empties the selection, and redraws the grid
     * in normal mode with the footer hidden; without an adapter only the flag and the list change.
     */
    private void clearSelectedList() {
        mIsDeleteMode = false;
        if (mSelectedList != null) {
            for (BMImageModel content : mSelectedList) {
                content.setIsSelected(false);
            }
            mSelectedList.clear();
        }
        if (mImageGridAdapter != null) {
            mImageGridAdapter.notifyDataSetChanged(mIsDeleteMode);
            mSelectedCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no items held, this resets the token and fetches the first page, whose result calls
     * back here. With items, it builds a fresh adapter on them, so a recreated view shows the old
     * list without a request.
     */
    private void setFavImages() {
        if (mImageList == null || mImageList.isEmpty()) {
            mPagingInfo = "";
            getFavoriteList();
        } else {
            mImageGridAdapter = new BMFavImageGridAdapter(getActivity(), mImageList, this, mIsDeleteMode, this);
            mImagesGridView.setVisibility(View.VISIBLE);
            mImagesGridView.setAdapter(mImageGridAdapter);
        }
    }

    /**
     * Called by the parent tab host. Without an adapter the flag is only stored, and setUpViews
     * applies it once the view is built.
     */
    public void toggleRemoveMode(boolean isDeleteMode) {
        this.mIsDeleteMode = isDeleteMode;
        if (mImageGridAdapter != null) {
            mImageGridAdapter.notifyDataSetChanged(mIsDeleteMode);
            if (mIsDeleteMode) {
                setFooterLayout();
            } else {
                mSelectedCountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner follows the token: the full-screen one for a first page, the footer one for
     * later pages.
     */
    private void getFavoriteList() {
        if (!BMUtility.isValid(mPagingInfo))
            mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        else mProgressLoadMore.setVisibility(View.VISIBLE);

        new BMGetFavouritesApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // Kept true, so only onScroll, on seeing the item count grow, reopens load-more.
                mLoading = true;
                // mPagingInfo has not yet been replaced by setResult, so this hides the same
                // spinner that was shown.
                if (!BMUtility.isValid(mPagingInfo))
                    mView.findViewById(R.id.progress).setVisibility(View.GONE);
                else
                    mProgressLoadMore.setVisibility(View.GONE);
                if (error == WebServiceError.NONE) {
                    BMFavoriteImagesResponseBean bean =(BMFavoriteImagesResponseBean)response;
                    setResult(bean);
                } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                    showAlert(getActivity().getResources().getString(R.string.error), ((BMFavoriteImagesResponseBean) response).getData().getError().getMessage().getValue());
                } else if (isAdded()) {
                    showAlert(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error));
                }
            }
        }, "Images", pageSize, mPagingInfo);
    }

    /**
     * Dialogs appear only for first-page loads; errors or an empty result while loading more stay
     * silent.
     */
    private void showAlert(String title, String message) {
        if (!BMUtility.isValid(mPagingInfo) && isAdded()) {
            BMUtility.showDialogOk(title, message, getActivity(), false);
        }
    }

    /**
     * Reads the old token to decide between replacing and appending, and stores the new one only
     * at the end; storing it earlier would make a first page look like a later one.
     */
    private void setResult(BMFavoriteImagesResponseBean bean) {
        ArrayList<BMImageModel> contentBeans = null;
        String pagingInfo = "";
        if (bean != null) {
            contentBeans = bean.getData().getTList();
            pagingInfo = bean.getData().getPagingInfo();
        }
        // An empty or missing page ends paging and, on a first load, tells the user there are no
        // favourites.
        if (contentBeans == null || contentBeans.isEmpty()) {
            hasMoreData = false;
            if (isAdded()) {
                showAlert("", getResources().getString(R.string.no_favorite_images_found));
            }
        } else {
            if (!BMUtility.isValid(mPagingInfo)) {
                // First page: the result replaces the list, and the adapter is built through
                // setFavImages.
                mImageList = new ArrayList<>(contentBeans);
                if (isAdded()) {
                    setFavImages();
                }
            } else {
                // Later page: the items are appended in place, and the adapter built for the first
                // page is refreshed.
                mImageList.addAll(contentBeans);
                mImageGridAdapter.notifyDataSetChanged();
            }
            // For example, 7 items when 10 were asked for, or an invalid next token, means there
            // is no further page.
            if (contentBeans.size() < pageSize || !BMUtility.isValid(pagingInfo)) {
                hasMoreData = false;
            }
        }
        mPagingInfo = pagingInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates matter only while the detail page is open, so the registration made in
        // onImageSelected ends here.
        BMSingleImageUpdateManager.getInstance().unRegister(this);
        mIemNotClicked = true;
        resetData();
    }

    private void resetData() {
        // Entries replaced or removed by onImageUpdate appear only now, since that method changes
        // the list without notifying the adapter.
        if (mResumeFromDetailPage) {
            mImageGridAdapter.notifyDataSetChanged();
            mResumeFromDetailPage = false;
        }
    }

    @Override
    public void onItemSelected(boolean isItemSelected, int position) {
        // position indexes mImageList, the list the adapter was built on; the footer count is
        // refreshed after each change.
        if (isItemSelected) {
            mSelectedList.add(mImageList.get(position));
        } else {
            mSelectedList.remove(mImageList.get(position));
        }
        setFooterLayout();
    }

    private void setFooterLayout() {
        mSelectedCountLayout.setVisibility(View.VISIBLE);
        if (isAdded()) {
            // The count needs the activity's resources, so it is written only while attached; the
            // footer is shown regardless.
            mCountTextView.setText(mSelectedList.size() + " " + getActivity().getResources().getString(R.string.selected));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            mImageGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImageSelected(int position) {
        if (mIemNotClicked) {
            mIemNotClicked = false;
            // Registered before the viewer starts, so changes made there reach onImageUpdate.
            BMSingleImageUpdateManager.getInstance().register(this);
            // Passes the whole list with the tapped position, so the viewer can move between all
            // favourites.
            Intent intent = new Intent(getActivity(), BMViewImageActivity.class);
            intent.putExtra("all_images", mImageList);
            intent.putExtra("image_position", position);
            intent.putExtra("content_type", "Image Album");
            intent.putExtra("is_from_favorite", true);
            mResumeFromDetailPage = true;
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        }
    }

    @Override
    public void onImageUpdate(BMImageModel model) {
        // Finds the entry by equals, replaces it with the updated model, and drops it when it is
        // no longer a favourite; the grid redraws later in onResume.
        if (mImageList != null && !mImageList.isEmpty() && mImageList.contains(model)) {
            int pos = mImageList.indexOf(model);
            mImageList.set(pos, model);
            if (!mImageList.get(pos).isFavourite()) {
                mImageList.remove(pos);
            }
        }
    }
}
