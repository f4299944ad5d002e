/*
 * Lists headlines in a RecyclerView and keeps their like and comment counts in step with updates
 * broadcast through BMInteractionUpdateManager, which it joins in onCreate and leaves in
 * onDestroy. With the fragment_from_home argument set, it asks BMGetNewsListApi once. Otherwise it
 * first shows headlines held by BMHomeApiCacheManager, then requests pages of ten from
 * BMHeadlinesApi, passing back the paging info of the last response. Both callbacks route results
 * through updateData and unlock the scroll listener, which fetches further pages near the end of
 * the list. Tapping a row opens the details screen with the whole list and the tapped position.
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

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHeadLinesDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoadMoreContentActivity;
import com.telbetec.buzzmobile.adapters.BMHeadLinesRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMHeadlinesApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMGetNewsListApi;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMHeadlinesResponseBean;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMHomeApiCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMHeadLinesListingFragment extends BMBaseFragment implements BMInteractionUpdateListener {

	private View mView;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private BMHeadLinesRecyclerViewAdapter mAdapter;
	private View.OnClickListener mOnClickListener;
	private ArrayList<BMHeadlineModel> mHeadlinesList;
	private final int PAGE_SIZE = 10;
	private boolean mFragmentFromHome = false;
	/**
	 * Cleared on the first tap so only one details screen opens; onResume resets it.
	 */
	private boolean mIemNotClicked = true;
	private boolean mHasMoreData = true;
	/**
	 * Starts false so the scroll listener cannot fetch until the first response arrives; each
	 * callback sets it true and each scroll-triggered fetch clears it.
	 */
	private boolean mNotLoading = false;
	/**
	 * True until the first response is handled; it selects the progress indicator, decides whether
	 * error dialogs appear and makes updateData start a fresh list.
	 */
	private boolean mIsFirstTime = true;
	/**
	 * Set when the cache had headlines, so the first request uses the host activity's progress
	 * instead of covering the cached rows.
	 */
	private boolean mHasCachedData = false;
	/**
	 * Paging info from the last response, sent with the next BMHeadlinesApi request; it starts
	 * empty for the first page.
	 */
	private String mPagingInfo = "";
	/**
	 * Marks that a broadcast changed an item; onResume then redraws the list once and clears it.
	 */
	private boolean mItemUpdated = false;
	private static final int REQUEST_CODE = 13;

	public static final BMHeadLinesListingFragment newInstance(Bundle extras) {
		BMHeadLinesListingFragment mFragment = new BMHeadLinesListingFragment();
		if (extras != null) {
			mFragment.setArguments(extras);
		}
		return mFragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than with the view, so updates arrive for the fragment's whole
		// life until onDestroy.
		BMInteractionUpdateManager.getInstance().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_headline, container, false);
		// Hides the host's tweet button; the cast throws when the host is not BMHomeActivity, and
		// the catch lets the view still build.
		try {
			((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		// Must run before setUpViews, which picks the data source from mFragmentFromHome.
		getExtras();
		setUpViews();
		setOnClickListeners();
		return mView;
	}

	private void apiCallNewsList()
	{
		showProgress();
		BMGetNewsListApi api = new BMGetNewsListApi();
		// Handled the same way as getHeadlinesList, but the request carries no page size or paging
		// info.
		api.startRequest(null,new APIRequestCallBack() {
			@Override
			public void requestCompleted(BaseResponseBean response, WebServiceError error) {
				// Ignored once the fragment is detached, since the handlers need the activity and
				// its resources.
				if (isAdded()) {
					// Runs before mIsFirstTime is cleared, so it hides the same indicator that
					// showProgress chose.
					hideProgress();
					if (error == WebServiceError.NONE)
					{
						BMHeadlinesResponseBean mBean = (BMHeadlinesResponseBean) response;
						updateData(mBean);
					}

					// checking network error
					else if (error == WebServiceError.SERVICE_FAILURE) {
						if (mIsFirstTime) {
							BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMHeadlinesResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
						}
					} else {
						if (mIsFirstTime) {
							BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
						}
					}
					if (mIsFirstTime) {
						mIsFirstTime = false;
					}
					mNotLoading = true;
				}

			}
		});
	}

	private void initViews() {
		initRecyclerView();
		initClickListener();
	}

	private void initRecyclerView() {
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.headLineRecycler);
		mRecyclerView
			.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		// Stays hidden until setRecyclerViewAdapter has a non-empty list to show.
		mRecyclerView.setVisibility(View.GONE);
	}

	private void initClickListener() {
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIemNotClicked) {
					mIemNotClicked = false;
					Intent mKeyIntent = new Intent(getActivity(), BMHeadLinesDetailsActivity.class);
					mKeyIntent.putExtra("headlines_key", mHeadlinesList);
					// The whole list goes with the tapped position; the return comes back through
					// onActivityResult under REQUEST_CODE.
					mKeyIntent.putExtra("headline_pos", mRecyclerView.getChildAdapterPosition(view));
					startActivityForResult(mKeyIntent, REQUEST_CODE);
					getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
				}
			}
		};
	}

	private void getExtras() {
		if (getArguments() != null) {
			mFragmentFromHome = getArguments().getBoolean("fragment_from_home");
		} else {
			mFragmentFromHome = false;
		}
	}

	private void setUpViews() {

		// From home, one request goes to the news list API with no cache; otherwise the cached
		// headlines show at once while the first page is fetched.
		if (mFragmentFromHome) {
			apiCallNewsList();
		} else {
			setHeadlinesFromCache();
			getHeadlinesList();
		}
	}


	private void setOnClickListeners() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dt, int dy) {
				int mVisibleItemCount = mLayoutManager.getChildCount();
				int mTotalItemCount = mLayoutManager.getItemCount();
				int mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
				// Example: with 10 rows, 5 visible and the first visible at position 5, 5 + 5 >=
				// 10 triggers the next page if the previous response has arrived and paging was
				// not ended.
				if (mNotLoading && (mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData) {
					mNotLoading = false;
					getHeadlinesList();
				}
			}
		});
	}

	private void setRecyclerViewAdapter() {
		// A null or empty list leaves the recycler as it is and builds no adapter.
		if (mHeadlinesList != null && !mHeadlinesList.isEmpty()) {
			mAdapter = new BMHeadLinesRecyclerViewAdapter(getActivity(), mHeadlinesList, mOnClickListener,mFragmentFromHome);
			if (mRecyclerView.getVisibility() == View.GONE) {
				mRecyclerView.setVisibility(View.VISIBLE);
			}
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	private void setHeadlinesFromCache() {
		// Adopts whatever list the cache returns as the backing list and counts it as cached data
		// only when non-empty.
		mHeadlinesList = BMHomeApiCacheManager.getInstance().getHeadlines();
		if (mHeadlinesList != null && !mHeadlinesList.isEmpty()) {
			mHasCachedData = true;
		}
		setRecyclerViewAdapter();
	}

	/**
	 * Loads the next page of headlines.
	 */
	private void getHeadlinesList() {
		showProgress();
		BMHeadlinesApi api = new BMHeadlinesApi(PAGE_SIZE, mPagingInfo);
		api.startRequest(null, new APIRequestCallBack() {
			@Override
			public void requestCompleted(BaseResponseBean response, WebServiceError error) {
				if (isAdded()) {
					hideProgress();
					if (error == WebServiceError.NONE) {
						BMHeadlinesResponseBean mBean = (BMHeadlinesResponseBean) response;
						updateData(mBean);
					}

					// checking network error
					else if (error == WebServiceError.SERVICE_FAILURE) {
						if (mIsFirstTime) {
							BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMHeadlinesResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
						}
					} else {
						if (mIsFirstTime) {
							BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
						}
					}
					if (mIsFirstTime) {
						mIsFirstTime = false;
					}
					mNotLoading = true;
				}

			}
		});
	}

	private void showProgress() {
		// Cached rows are on screen during the first request, so the host activity's indicator is
		// used; hosts of any other type show none.
		if (mHasCachedData && mIsFirstTime) {
			if (getActivity() instanceof BMHomeActivity) {
				((BMHomeActivity) getActivity()).showProgress();
			}else if (getActivity() instanceof BMLoadMoreContentActivity) {
				((BMLoadMoreContentActivity)getActivity()).showProgress();
			}
		} else {
			// Without cached data, the first load uses the in-layout spinner and later pages the
			// load-more bar.
			if (mIsFirstTime) {
				mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.progressLoadMore).setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideProgress() {
		if (mHasCachedData && mIsFirstTime) {
			if (getActivity() instanceof BMHomeActivity) {
				((BMHomeActivity) getActivity()).hideProgress();
			} else if (getActivity() instanceof BMLoadMoreContentActivity) {
				((BMLoadMoreContentActivity)getActivity()).hideProgress();
			}
		} else {
			if (mIsFirstTime) {
				mView.findViewById(R.id.progress).setVisibility(View.GONE);
			} else {
				mView.findViewById(R.id.progressLoadMore).setVisibility(View.GONE);
			}
		}
	}

	private void updateData(BMHeadlinesResponseBean mBean) {
		if (mIsFirstTime) {
			// The first response starts a fresh list in place of any cached one; further down, the
			// adapter is rebuilt over it once the page has items.
			mHeadlinesList = new ArrayList<>();
		}
		mPagingInfo = mBean.getData().getPagingInfo();
		// Empty paging info marks the last page; the items in this response are still appended.
		if (mPagingInfo.equals("")) {
			mHasMoreData = false;
		}

		ArrayList<BMHeadlineModel> list = mBean.getData().getTList();
		if (!list.isEmpty()) {
			if (mHeadlinesList == null) {
				mHeadlinesList = new ArrayList<>();
			}
			mHeadlinesList.addAll(list);
			// After the first response the adapter already wraps mHeadlinesList, so a notify is
			// enough; on the first response, or with no adapter yet, a new adapter is built.
			if (mAdapter != null && !mIsFirstTime)
				mAdapter.notifyDataSetChanged();
			else {
				setRecyclerViewAdapter();
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIemNotClicked = true;
		// Applies like or comment changes received while another screen was in front.
		if (mItemUpdated && mAdapter != null) {
			mItemUpdated = false;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Balances the register call in onCreate.
		BMInteractionUpdateManager.getInstance().unRegister(this);
		super.onDestroy();
	}

	@Override
	public void onContentUpdateListener(BMContentByCategoryModel model) {

	}

	@Override
	public void onLikeCountUpdate(int position, int likeCount, int id, String type) {
		BMHeadlineModel updatedItem = getItem(position,id,type);
		if (updatedItem!=null) {
			updatedItem.setLikesCount(likeCount);
			// A like update always marks the current user as having liked, whatever the count.
			updatedItem.setHasCurrentUserLiked(true);
			mItemUpdated = true;
		}
	}

	private BMHeadlineModel getItem(int position, int id, String type) {
		// Only "Headlines" updates apply; the given position is tried first, and if it is out of
		// range or holds another id, the list is searched with a model carrying only the id,
		// matched through BMHeadlineModel's equals.
		if(mHeadlinesList!=null && type.equals("Headlines")) {
			if (position < mHeadlinesList.size() && position>=0 && mHeadlinesList.get(position).getId() == id) {
				return mHeadlinesList.get(position);
			} else {
				BMHeadlineModel tempHeadline = new BMHeadlineModel();
				tempHeadline.setId(id);
				if (mHeadlinesList.contains(tempHeadline)) {
					int pos = mHeadlinesList.indexOf(tempHeadline);
					return mHeadlinesList.get(pos);
				}
			}
		}
		return null;
	}

	@Override
	public void onCommentCountUpdate(int position, int commentCount, int id, String type) {
		BMHeadlineModel updatedItem = getItem(position,id,type);
		if (updatedItem!=null) {
			updatedItem.setCommentCount(commentCount);
			mItemUpdated = true;
		}
	}

	@Override
	public void onAddToFavouriteUpdate(int position, int id, String type) {
	}

	@Override
	public void onRemoveFavouriteUpdate(int position, int id, String type) {
	}

	@Override
	public void onPollAnsweredUpdate(int position, int selectedId, ArrayList<BMPollQuizOptionsModel> optionsModels, int id, String type) {

	}

	@Override
	public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Redraws on return from the details screen whatever the result code, since broadcast
			// updates may have changed items meanwhile.
			mAdapter.notifyDataSetChanged();
		}
	}

	public void newsUpdated() {
		// Reloads from the cache; the adapter is rebuilt only when the cache holds headlines.
		setHeadlinesFromCache();
	}
}
