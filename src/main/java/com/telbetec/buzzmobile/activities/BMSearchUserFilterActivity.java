package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMUserSearchFilterListAdapter;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMSearchFilterListCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * BMSearchUserFilterActivity class to provide a way to filters the list
 * based on the selected location and department
 *
 */
public class BMSearchUserFilterActivity extends BMBaseActivity {

	private TextView mCancel, mApply, mClear, mLocation, mDepartment;
	private RecyclerView mRecyclerView;
	private BMUserSearchFilterListAdapter mLocationListAdapter;
	private BMUserSearchFilterListAdapter mDepartmentAdapter;

	private ArrayList<String> mLocationList;
	private ArrayList<String> mDepartmentList;
	/**
	 * These are working copies of the cached selection flags. The cache is written only on Apply,
	 * so Cancel discards the edits.
	 */
	private Boolean[] mSelectedDepartments, mSelectedLocations;
	private ProgressBar mProgressIndicator;

	/**
	 * This records which tab is showing. The async callbacks check it so a late response for the
	 * hidden tab neither hides the progress bar nor replaces the visible list.
	 */
	private boolean mIsLocationSelected = true;

	/**
	 * Method to initiate the activity on create
	 *
	 * @param savedInstanceState : previous state if activity was
	 *                           forcefully closed and reopens
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user_filter);

		initViews();
		setUpViews();
		setOnClickListeners();
	}

	/**
	 * Initialize the views and its configuration
	 */
	private void initViews() {

		mCancel = findViewById(R.id.cancel);
		mApply = findViewById(R.id.apply);
		mClear = findViewById(R.id.clear);
		mLocation = findViewById(R.id.location);
		mDepartment = findViewById(R.id.department);
		mRecyclerView = findViewById(R.id.filterList);
		mRecyclerView.addItemDecoration(new BMDividerItemDecoration(
				getResources().getDrawable(R.drawable.recycler_divider)));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setHasFixedSize(true);
		mProgressIndicator = findViewById(R.id.progress);
	}

	/**
	 * Set up the view with initial configurations
	 */
	private void setUpViews() {
		BMUtility.setCustomFont(this, findViewById(R.id.searchFilterLayout), "Raleway-Regular.ttf");
		BMUtility.setCachedFont(mLocation, "Raleway-Bold.ttf", this);
		getLocationList();
	}

	/**
	 * API call to fetch the list of locations
	 */
	private void getLocationList() {
		showProgress();
		BMSearchFilterListCacheManager.getInstance().getLocation(new BMCacheApiProgressListener<ArrayList<String>>() {
			@Override
			public void failed(String errorMessage) {
				// A failure for the hidden tab is ignored. The adapter stays null, so switching to
				// that tab fetches again.
				if (mIsLocationSelected) {
					hideProgress();
					BMUtility.showDialogOk(getString(R.string.error), errorMessage, BMSearchUserFilterActivity.this, false);
				}
			}

			@Override
			public void completed(ArrayList<String> object) {
				if (mIsLocationSelected) {
					hideProgress();
				}
				// The list and adapter are built even if the tab is hidden, so switching to it
				// later reuses them without a fetch.
				setLocationList(object);
			}
		});
	}

	/**
	 * Method to show progress indicator
	 */
	private void showProgress() {
		mProgressIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to hide the progress indicator
	 */
	private void hideProgress() {
		mProgressIndicator.setVisibility(View.GONE);
	}

	/**
	 * method to set the location list
	 *
	 * @param object the array list of locations to display and select
	 */
	private void setLocationList(ArrayList<String> object) {
		mLocationList = object;

		// The cached flags are copied element by element, so toggles do not reach the cache until
		// Apply.
		Boolean[] cacheArray = BMSearchFilterListCacheManager.getInstance().getmSelectedLocations();
		mSelectedLocations = new Boolean[cacheArray.length];

		for (int i = 0; i < cacheArray.length; i++) {
			mSelectedLocations[i] = cacheArray[i];
		}
		mLocationListAdapter = new BMUserSearchFilterListAdapter(
				this, object, mSelectedLocations);
		if (mIsLocationSelected) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRecyclerView.setAdapter(mLocationListAdapter);
		}
	}

	/**
	 * Handle click events with the view selections
	 */
	private void setOnClickListeners() {
		mLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click on the tab already shown does nothing.
				if (!mIsLocationSelected)
					setLocation();
			}
		});

		mDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIsLocationSelected)
					setDepartment();
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSelectedFilters();
			}
		});

		mApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The selection is stored before closing so it is in the cache manager when the
				// result is delivered.
				updateSelectedList();
				applyFilter();
			}
		});
	}

	/**
	 * Method to set the location list and customize view
	 */
	private void setLocation() {
		// The list and progress bar are hidden first so the other tab's rows or spinner never show
		// during the switch.
		mRecyclerView.setVisibility(View.GONE);
		mIsLocationSelected = true;
		hideProgress();
		BMUtility.setSelected(this, mDepartment, mLocation);
		if (mLocationListAdapter != null) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRecyclerView.setAdapter(mLocationListAdapter);
		} else {
			getLocationList();
		}
	}

	/**
	 * Method to set the department list and customize view
	 */
	private void setDepartment() {
		mRecyclerView.setVisibility(View.GONE);
		mIsLocationSelected = false;
		hideProgress();
		BMUtility.setSelected(this, mLocation, mDepartment);
		if (mDepartmentAdapter != null) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRecyclerView.setAdapter(mDepartmentAdapter);
		} else {
			getDepartmentList();
		}
	}

	/**
	 * Update the list of selected department and locations
	 */
	private void updateSelectedList() {
		// This writes both working arrays back to the cache. Either one is null if its tab was
		// never loaded.
		BMSearchFilterListCacheManager.getInstance().updateSelection(mSelectedLocations, mSelectedDepartments);
	}

	/**
	 * API call to fetch the list of departments
	 */
	private void getDepartmentList() {
		showProgress();
		BMSearchFilterListCacheManager.getInstance().getDepartments(new BMCacheApiProgressListener<ArrayList<String>>() {
			@Override
			public void failed(String errorMessage) {
				if (!mIsLocationSelected) {
					hideProgress();
					BMUtility.showDialogOk(getString(R.string.error), errorMessage, BMSearchUserFilterActivity.this, false);
				}
			}

			@Override
			public void completed(ArrayList<String> object) {
				if (!mIsLocationSelected) {
					hideProgress();
				}
				setDepartmentList(object);
			}
		});
	}

	/**
	 * method to set the department list to display
	 *
	 * @param object the array list of department
	 */
	private void setDepartmentList(ArrayList<String> object) {
		mDepartmentList = object;

		Boolean[] cacheArray = BMSearchFilterListCacheManager.getInstance().getmSelectedDepartments();
		mSelectedDepartments = new Boolean[cacheArray.length];
		for (int i = 0; i < cacheArray.length; i++) {
			mSelectedDepartments[i] = cacheArray[i];
		}
		mDepartmentAdapter = new BMUserSearchFilterListAdapter(
				this, object, mSelectedDepartments);
		if (!mIsLocationSelected) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRecyclerView.setAdapter(mDepartmentAdapter);
		}
	}

	/**
	 * Method to clear the selected departments and locations
	 */
	private void clearSelectedFilters() {
		// A tab that was never loaded has no array to clear.
		if (mSelectedDepartments != null)
			Arrays.fill(mSelectedDepartments, false);
		if (mSelectedLocations != null)
			Arrays.fill(mSelectedLocations, false);

		// Only the visible adapter is refreshed. The other one rebinds from its cleared array when
		// it is attached again.
		if (mIsLocationSelected) {
			if (mLocationListAdapter != null)
				mLocationListAdapter.notifyDataSetChanged();
		} else {
			if (mDepartmentAdapter != null)
				mDepartmentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Apply the filter with the selected values
	 */
	private void applyFilter() {
		// When hosted inside a parent activity, the result goes to the parent. No data is
		// attached; the selection lives in the cache manager.
		if (getParent() == null) {
			setResult(RESULT_OK, null);
		} else {
			getParent().setResult(RESULT_OK, null);
		}
		onBackPressed();
	}
}
