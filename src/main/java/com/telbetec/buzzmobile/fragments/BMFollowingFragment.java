/*
 * Shows a paged list of users fetched from BMGetFollowApi for the id and following flag given to
 * newInstance, ten users per page. onCreateView wires the views, reads the arguments and builds
 * the click and scroll listeners. It then either requests page one or reattaches an adapter over a
 * list this instance already holds. Scrolling to the end advances mPageIndex and requests the next
 * page, and the callback hides the matching progress bar, merges the results through setResult and
 * sets loading again. Tapping a row opens the user profile, and mIemNotClicked blocks further taps
 * until the fragment resumes.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.adapters.BMFollowingRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMGetFollowApi;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMFollowingFragment extends BMBaseFragment {

	private View mView;

	private ProgressBar mProgressLoadMore;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private BMFollowingRecyclerViewAdapter mAdapter;
	/**
	 * Id sent to the follow API; it stays 0 when the fragment has no arguments.
	 */
	private int mId;
	private ProgressBar mProgress;

	/**
	 * Cleared on the first accepted tap so a second tap cannot open a second profile screen;
	 * onResume sets it back.
	 */
	private boolean mIemNotClicked;
	private boolean hasMoreData;
	/**
	 * True while no page request is in flight; the scroll listener starts a request only when it
	 * is true and clears it first, and every callback sets it again.
	 */
	private boolean loading;

	private final int mPageSize = 10;
	/**
	 * Page number starting at 1; page 1 uses the full-screen spinner and may show dialogs, while
	 * later pages use the load-more bar.
	 */
	private int mPageIndex = 1;
	private ArrayList<BMSearchUserModel> mFollowingList;
	private View.OnClickListener mOnClickListener;
	private int visibleItemCount;
	private int totalItemCount;
	private int pastVisibleItems;
	private boolean mIsFollowing = true;

	public BMFollowingFragment() {
		super();
		loading = true;
		hasMoreData = true;
		mIemNotClicked = true;
	}

	/**
	 * Packs both values into the arguments bundle, which Android keeps across fragment recreation;
	 * getExtras reads them back.
	 */
	public static final BMFollowingFragment newInstance(int sp_Id, boolean isFollowing) {
		BMFollowingFragment mFragment = new BMFollowingFragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt("sp_id", sp_Id);
		mBundle.putBoolean("is_following", isFollowing);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_content_by_category, container, false);
		initViews();
		// Arguments must be read before setView so that the first request carries mId and
		// mIsFollowing.
		getExtras();
		// The listener has to exist before setView, which hands it to the adapter.
		initClickListener();
		setView();
		return mView;
	}

	private void initViews() {
		mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
		mProgress = (ProgressBar) mView.findViewById(R.id.progress);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.listRecycler);
		mRecyclerView.addItemDecoration(
			new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	private void getExtras() {
		if (getArguments() != null) {
			mId = getArguments().getInt("sp_id");
			mIsFollowing = getArguments().getBoolean("is_following");
		}
	}

	private void setView() {
		// An empty list means nothing has loaded yet, so page one is fetched; otherwise the view
		// is being rebuilt over data already held, and only a new adapter is needed.
		if (mFollowingList == null || mFollowingList.isEmpty()) {
			callFollowApi();
		} else if (isAdded()) {
			mAdapter = new BMFollowingRecyclerViewAdapter(getActivity(), mFollowingList, mOnClickListener);
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	private void initClickListener() {

		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = mRecyclerView.getChildAdapterPosition(view);
				// Rows whose status is "D" or "R" do not open a profile; getStatus must not return
				// null here.
				if (mIemNotClicked && !mFollowingList.get(position).getStatus().equals("D") && !mFollowingList.get(position).getStatus().equals("R")) {
					mIemNotClicked = false;
					startProfileActivity(position);
				}
			}

		};

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				visibleItemCount = mLayoutManager.getChildCount();
				totalItemCount = mLayoutManager.getItemCount();
				pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

				// Example: with 10 rows loaded, 6 on screen and the first visible at position 4, 6
				// + 4 >= 10, so page 2 is requested if no request is pending and the last page was
				// full.
				if (loading && (visibleItemCount + pastVisibleItems) >= totalItemCount && hasMoreData) {
					loading = false;
					mPageIndex++;
					callFollowApi();
				}
			}
		});
	}

	/**
	 * Function for calling activity
	 * 
	 * @param position
	 * 
	 */
	private void startProfileActivity(int position) {
		Intent in = new Intent(getActivity(), BMUserProfileActivity.class);
		in.putExtra("user_id", mFollowingList.get(position).getUserId());
		in.putExtra("sp_id", mFollowingList.get(position).getID());
		in.putExtra("position", position);
		in.putExtra("user_role", mFollowingList.get(position).getRole());
		startActivity(in);
		getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
	}

	private void callFollowApi() {
		// The callback hides whichever indicator this same page-index test selects here.
		if (mPageIndex == 1) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgressLoadMore.setVisibility(View.VISIBLE);
		}
		new BMGetFollowApi(new APIRequestCallBack() {
			@Override
			public void requestCompleted(BaseResponseBean response, WebServiceError error) {
				// Set before any other handling so scrolling can request again whatever the
				// outcome.
				loading = true;
				if (mPageIndex == 1) {
					mProgress.setVisibility(View.GONE);
				} else {
					mProgressLoadMore.setVisibility(View.GONE);
				}

				// checking network error
				if (error == WebServiceError.NONE) {
					BMSearchUserResponseBean bean = (BMSearchUserResponseBean) response;
					setResult(bean);

				} else if (error == WebServiceError.SERVICE_FAILURE) {
					if (isAdded())
						showAlert(getResources().getString(R.string.error),
							((BMSearchUserResponseBean) response).getData().getError().getMessage().getValue());
				} else {
					if (isAdded())
						showAlert(getResources().getString(R.string.error), WebServiceError.getMessageForError(error));
				}
				// A failed later page is asked for again on the next scroll.
				if (error != WebServiceError.NONE && mPageIndex > 1)
					mPageIndex--;
			}
		}, mPageIndex, mPageSize, mId, mIsFollowing);
	}

	/**
	 * Function to display alert dialog
	 * 
	 * @param message
	 */
	private void showAlert(String title, String message) {
		// Dialogs appear only for page 1; failures of later pages stay silent.
		if (mPageIndex == 1) {
			BMUtility.showDialogOk(title, message, getActivity(),false);
		}
	}

	private void setResult(BMSearchUserResponseBean bean) {
		ArrayList<BMSearchUserModel> contentBeans = null;
		if(bean!=null){
			contentBeans = bean.getData().getTList();
		}
		// A null or empty page ends paging; on page 1 the user is also told that nothing was
		// found.
		if (contentBeans == null || contentBeans.isEmpty()) {
			hasMoreData = false;
			if (mPageIndex == 1 && isAdded()) {
				showAlert("", getResources().getString(R.string.no_following_found));
			}

		} else {
			if (mPageIndex == 1) {
				// Page 1 replaces the list, and setView then builds the adapter because the list
				// is now non-empty.
				mFollowingList = new ArrayList<>(contentBeans);
				setView();
			} else {
				mFollowingList.addAll(contentBeans);
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
			// A short page, for example 7 of 10 rows, is taken as the last one, so no further
			// scroll request follows.
			if (contentBeans.size() < mPageSize) {
				hasMoreData = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables row taps after returning from the profile screen.
		mIemNotClicked = true;
	}

}
