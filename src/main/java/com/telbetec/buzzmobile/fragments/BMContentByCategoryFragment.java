/*
 * Shows one category's content as a paged list in a RecyclerView. Cached items appear first, then
 * pages of ten are fetched from the category cache manager as the user scrolls to the end.
 * onCreateView reads the arguments, builds the click and scroll listeners, then calls setUpViews,
 * which shows cached items and requests page zero unless the fragment was opened from home. The
 * mLoading flag is cleared before each request and set again in hideProgress, so scroll events
 * cannot start a second request while one is pending. Interaction broadcasts change matching items
 * in place, and the adapter is refreshed on the next onResume.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMContentByCategoryDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoadMoreContentActivity;
import com.telbetec.buzzmobile.adapters.BMContentByCategoryRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.enumerations.BMCategory;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMContentByCategoryApiCacheManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMHomeApiCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;

import java.util.ArrayList;

public class BMContentByCategoryFragment extends BMBaseFragment implements BMInteractionUpdateListener {

    private BMCategory mCategory;
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    private BMContentByCategoryRecyclerViewAdapter mAdapter;
    private View.OnClickListener mOnClickListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * A page shorter than this size marks the end of the data.
     */
    private final int mPageSize = 10;
    /**
     * Index of the next page to request; it only increases after a non-empty response.
     */
    private int mPageIndex = 0;
    private boolean mFragmentFromHome = false;
    /**
     * Cleared by the first click and reset in onResume, so repeated taps open only one detail
     * screen per visit.
     */
    private boolean mIemNotClicked = true;
    /**
     * True when a new page may be requested and false while a request is pending; hideProgress
     * sets it back to true.
     */
    private boolean mLoading = true;
    /**
     * Cleared by a short or empty page, by Buzz Picks read from the home cache, or by a failed
     * first page when cached items are already shown.
     */
    private boolean mHasMoreData = true;
    /**
     * Set once any items are on screen; showProgress and hideProgress use it to pick between the
     * full-screen spinner and the lighter indicators.
     */
    private boolean mHasCachedData = false;
    private View mView;
    /**
     * Set by the interaction callbacks and consumed by notifyDataChanges when the fragment
     * resumes.
     */
    private boolean mIsContentUpdated = false;
    private ProgressBar mProgressLoadMore;
    private String isLoadMore;

    /**
     * Scroll metrics, recomputed on every scroll event.
     */
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisibleItems;

    /**
     * Stores the arguments under the keys that getExtras reads back; isLm is kept under "ok" and
     * passed unchanged to the adapter.
     */
    public static final BMContentByCategoryFragment newInstance(BMCategory type, Boolean isFragmentFromHome,String isLm) {

        BMContentByCategoryFragment fragment = new BMContentByCategoryFragment();

        Bundle data = new Bundle();

        data.putSerializable("bean_type", type);
        data.putBoolean("fragment_from_home", isFragmentFromHome);
        data.putString("ok", isLm);
        fragment.setArguments(data);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate and unregisters in onDestroy, so callbacks can arrive before the
        // list exists; getItem returns null when mContentBeans is null.
        BMInteractionUpdateManager.getInstance().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_content_by_category, container, false);

        // Order matters: initViews needs mView, setUpViews needs mCategory and mFragmentFromHome
        // from getExtras, and the adapter built in setUpViews needs the listener from
        // initOnClickListener.
        initViews();

        getExtras();

        initOnClickListener();

        setUpViews();

        // Hides the host's tweet button; if the host is not a BMHomeActivity, the cast throws and
        // the exception is only printed.
        try {
            ((BMHomeActivity)getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;

    }

    private void initViews() {

        mProgressLoadMore = (ProgressBar)mView.findViewById(R.id.progressLoadMore);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.listRecycler);
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources()
                .getDrawable(R.drawable.recycler_divider)));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list stays hidden until setView has items to show.
        mRecyclerView.setVisibility(View.GONE);
    }

    private void initOnClickListener() {

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap is handled until onResume resets the flag.
                if (mIemNotClicked) {
                    mIemNotClicked = false;
                    startContentDetailActivity(v);
                }

            }
        };

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {

                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // For example, with 4 visible children, the first visible position at 6 and 10
                // items in total, 4 + 6 >= 10, so the next page is requested.
                if (mLoading && (mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount) {
                    if (mHasMoreData) {
                        // Cleared before the request so that further scroll events in the same
                        // gesture do not repeat it.
                        mLoading = false;
                        getContentList();
                    }
                }
            }
        });
    }

    private void startContentDetailActivity(View view) {
        Intent intent = new Intent(getActivity(), BMContentByCategoryDetailsActivity.class);
        // Passes the whole list plus the position of the tapped row, found from the clicked view.
        intent.putExtra("all_beans", mContentBeans);
        intent.putExtra("position", mRecyclerView.getChildAdapterPosition(view));
        intent.putExtra("category", BMUtility.getCategory(mCategory));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
    }

    private void setUpViews() {
        setContentFromCache();
        // When opened from home the fragment shows cached data only; otherwise page zero is always
        // fetched, even if the cache already filled the list.
        if (!mFragmentFromHome) {
            mLoading = false;
            getContentList();
        }
    }

    private void setContentFromCache() {

        // Buzz Picks opened from home come from the home cache and never page.
        if (mFragmentFromHome && mCategory == BMCategory.BUZZ_PICKS) {
            mHasMoreData = false;
            mContentBeans = BMHomeApiCacheManager.getInstance().getBuzzPicks();
        } else
            mContentBeans = BMContentByCategoryApiCacheManager.getInstance().getContentFromCache(mCategory);
        // A null or empty cache leaves the list hidden and mHasCachedData false, so the first
        // request shows the full-screen spinner.
        if (mContentBeans != null && !mContentBeans.isEmpty()) {
            mHasCachedData = true;
            setView();
        }
    }

    private void setView() {

        if (mContentBeans != null && !mContentBeans.isEmpty()) {
            // A new adapter is built on each call and replaces any earlier one.
            mAdapter = new BMContentByCategoryRecyclerViewAdapter(getActivity(),
            mOnClickListener,  mContentBeans, BMUtility.getCategory(mCategory),"", mFragmentFromHome,isLoadMore);
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            mRecyclerView.setAdapter(mAdapter);
        } else if (!mFragmentFromHome) {
            BMUtility.showDialogOk("", getResources().getString(R.string.no_content_found),
                    getActivity(), false);
        }

    }

    private void getExtras() {
        if (getArguments() != null) {
            mCategory = (BMCategory) getArguments().getSerializable("bean_type");
            mFragmentFromHome = getArguments().getBoolean("fragment_from_home");
            isLoadMore = getArguments().getString("ok");
        }
    }

    private void getContentList() {
        showProgress();
        BMContentByCategoryApiCacheManager.getInstance().getContentList(mPageIndex,
                mPageSize, mCategory, new BMCacheApiProgressListener<ArrayList<BMContentByCategoryModel>>() {
                    @Override
                    public void failed(String error) {

                        if (isAdded()) {
                            hideProgress();
                            // When page zero fails and cached items are shown, paging stops.
                            // hideProgress still resets mLoading, so when other pages fail a later
                            // scroll asks for the same page index again.
                            if (mHasCachedData && mPageIndex == 0) {
                                mHasMoreData = false;
                                if (isAdded()) {
                                    // showAlert only shows the dialog for page zero, so failures
                                    // on later pages only hide the indicator.
                                    showAlert(getActivity().getResources().getString(R.string
                                            .error), error);
                                }
                            } else {
                                if (isAdded()) {
                                    showAlert(getActivity().getResources().getString(R.string
                                            .error), error);
                                }
                            }
                        }
                    }

                    @Override
                    public void completed(ArrayList<BMContentByCategoryModel> response) {
                        if (isAdded()) {
                            hideProgress();
                            setResult(response);
                        }
                    }
                });
    }

    private void showProgress() {

        // Three indicators: a full-screen spinner before any data, the host activity's progress
        // for page zero over cached data, and a bottom bar for later pages.
        if (!mHasCachedData) {
            mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            if (mPageIndex == 0) {
                if (getActivity() instanceof BMHomeActivity)
                    ((BMHomeActivity)getActivity()).showProgress();
                else if(getActivity() instanceof BMLoadMoreContentActivity)
                    ((BMLoadMoreContentActivity)getActivity()).showProgress();
            } else {
                mProgressLoadMore.setVisibility(View.VISIBLE);
            }
        }

    }

    private void hideProgress() {

        // Lets the scroll listener request pages again, whether the request succeeded or failed.
        mLoading = true;
        if (!mHasCachedData) {
            mView.findViewById(R.id.progress).setVisibility(View.GONE);
        } else {
            if (mPageIndex == 0) {
                if (getActivity() instanceof BMHomeActivity)
                    ((BMHomeActivity)getActivity()).hideProgress();
                else if(getActivity() instanceof BMLoadMoreContentActivity)
                    ((BMLoadMoreContentActivity)getActivity()).hideProgress();
            } else {
                mProgressLoadMore.setVisibility(View.GONE);
            }
        }
    }

    private void showAlert(String heading, String message) {
        // Errors are reported only while the first page is loading.
        if (mPageIndex == 0) {
            BMUtility.showDialogOk(heading, message, getActivity(), false);
        }
    }

    private void setResult(ArrayList<BMContentByCategoryModel> contentBeans) {

        if (contentBeans != null && !contentBeans.isEmpty()) {

            // Page zero replaces the list with a copy and rebuilds the adapter. Later pages are
            // appended and the existing adapter is notified; that adapter exists because
            // mPageIndex only passes zero after setView has run.
            if (mPageIndex == 0) {
                mContentBeans = new ArrayList<>(contentBeans);
                mHasCachedData = true;
                setView();
            } else {
                mContentBeans.addAll(contentBeans);
                mAdapter.notifyDataSetChanged();
            }

            // For example, a page of 7 items (fewer than 10) means no further request is made.
            if (contentBeans.size() < mPageSize)
                mHasMoreData = false;

            mPageIndex++;
        } else {
            // An empty or null response ends paging; the dialog appears only if it was the first
            // page.
            mHasMoreData = false;
            if (mPageIndex == 0) {
                if (!mFragmentFromHome
                        && isAdded()) {
                    showAlert("", getResources().getString(R.string.no_content_found));
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables item clicks after returning from the detail screen.
        mIemNotClicked = true;
        // Applies interaction updates that arrived while another screen was in front.
        notifyDataChanges();
    }

    @Override
    public void onDestroy() {
        BMInteractionUpdateManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    private void notifyDataChanges() {
        if (mIsContentUpdated) {
            mIsContentUpdated = false;
            // Updates made while paused are shown in one refresh.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLikeCountUpdate(int position, int count, int id, String contentType) {
        BMContentByCategoryModel item = getItem(position, id, contentType);
        if (item != null) {
            item.setLikesCount(count);
            // A like-count update always marks the item as liked by the current user.
            item.setHasCurrentUserLiked(true);
            item.setIsLiked(true);
            mIsContentUpdated = true;
        }
    }

    private BMContentByCategoryModel getItem(int position, int id, String contentType) {

        if (mContentBeans == null)
            return null;
        // Fast path: use the reported position when both the id and the content type match the
        // item there.
        if (position < mContentBeans.size()
                && position >= 0
                && mContentBeans.get(position).getId() == id
                && mContentBeans.get(position).getContentType().equals(contentType))
            return mContentBeans.get(position);
        else {
            // Otherwise a probe model holding only the id and content type is searched for. It is
            // found only if the model's equals treats such a probe as equal to the stored item.
            BMContentByCategoryModel model = new BMContentByCategoryModel();
            model.setId(id);
            model.setContentType(contentType);
            if (mContentBeans.contains(model)) {
                int pos = mContentBeans.indexOf(model);
                return mContentBeans.get(pos);
            }
        }
        return null;
    }

    @Override
    public void onCommentCountUpdate(int position, int count, int id, String contentType) {
        BMContentByCategoryModel item = getItem(position, id, contentType);
        if (item != null) {
            // Only the count changes; the list is redrawn on the next resume.
            item.setCommentCount(count);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onAddToFavouriteUpdate(int position, int id, String contentType) {
        BMContentByCategoryModel item = getItem(position, id, contentType);
        if (item != null) {
            // Marks the matching item as a favourite; the change shows after the next resume.
            item.setIsFavourite(true);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onRemoveFavouriteUpdate(int position, int id, String contentType) {
        BMContentByCategoryModel item = getItem(position, id, contentType);
        if (item != null) {
            // Clears the favourite mark on the matching item.
            item.setIsFavourite(false);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onPollAnsweredUpdate(int position, int selectedOptionId, ArrayList<BMPollQuizOptionsModel>
            options, int id, String contentType) {
        BMContentByCategoryModel item = getItem(position, id, contentType);
        if (item != null) {
            // Stores the chosen option and the returned options so the poll shows as answered.
            item.setIsAnswered(true);
            item.setSelectedOptionId(selectedOptionId);
            item.setOptions(options);
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onQuizAnsweredUpdate(int position, BMQuizModel model) {
        BMContentByCategoryModel item = getItem(position, model.getId(), model.getContentType());
        if (item != null) {
            // The quiz item is replaced rather than changed: the quiz model is converted and put
            // at the index of the found item.
            int pos = mContentBeans.indexOf(item);
            mContentBeans.set(pos, BMUtility.setContentModel(model));
            mIsContentUpdated = true;
        }
    }

    @Override
    public void onContentUpdateListener(BMContentByCategoryModel model) {
        // Replaces an item equal to the incoming model with that model; an empty or null list
        // ignores the update.
        if (mContentBeans != null
                && !mContentBeans.isEmpty()
                && mContentBeans.contains(model)) {
            int pos = mContentBeans.indexOf(model);
            mContentBeans.set(pos, model);
            mIsContentUpdated = true;
        }
    }

    public void buzzpicksUpdated() {

        // Reloads the list from the cache; setView rebuilds the adapter only when the cache has
        // items.
        setContentFromCache();
    }

}
