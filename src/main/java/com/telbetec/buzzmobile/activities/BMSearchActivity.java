/*
 * Searches content by keyword and selected filter types, showing results in a paged list and
 * keeping the loaded items in step with updates from other screens. A search starts from the
 * keyboard's search action or from the filter dialog. It resets paging and calls callSearchApi,
 * whose response replaces the list on page 0 or appends to it on later pages. Scrolling to the end
 * requests the next page while mLoading and mHasMoreData allow it, and mSearchRequestId tags each
 * request so responses from a superseded search are dropped. The activity listens for interaction
 * updates for its whole lifetime and patches matching items in mContentBeans, then refreshes the
 * adapter when the detail screen it opened returns.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMContentByCategoryRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMSearchApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.models.BMFilterModel;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.views.BMFilterDialog;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * It is SearchActivity which show Search related Content.
 *
 */

public class BMSearchActivity extends BMBaseActivity implements
		BMInteractionUpdateListener {
	private ImageView mBackButton;
	private EditText mSearchText;
	private TextView mSearchInfoText;
	private TextView mResultsCountText;
	private ProgressBar mProgressLoadMore;
	private ImageView mClearImage;
	private BMFilterDialog mDialog;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private ArrayList<BMContentByCategoryModel> mContentBeans;
	private ArrayList<BMFilterModel> mFilterModelList;
	private BMContentByCategoryRecyclerViewAdapter mAdapter;
	/**
	 * Filled on each scroll from the layout manager and used only for the end-of-list check.
	 */
	private int mVisibleItemCount, mTotalItemCount, mPastVisibleItems;
	private ImageView mFilterButton;
	private View.OnClickListener mOnClickListener;
	/**
	 * Items requested per page; a page shorter than this marks the end of the results.
	 */
	private final int mPageSize = 10;
	/**
	 * Zero-based index of the next page to request; callbacks also use it to tell whether a
	 * response belongs to the first page.
	 */
	private int mPageIndex = 0;
	/**
	 * Incremented for every new search; callbacks from older searches are ignored.
	 */
	private int mSearchRequestId = 0;
	/**
	 * True when no page request is in flight. It is cleared before each request and set again when
	 * that request's current response arrives, so scrolling cannot fire overlapping loads.
	 */
	private boolean mLoading = true;
	/**
	 * Cleared when a page returns fewer than mPageSize items or none, which stops further scroll
	 * loads until a new search.
	 */
	private boolean mHasMoreData = true;
	/**
	 * Stops repeated taps from opening more than one detail screen; onResume sets it back.
	 */
	private boolean mIemNotClicked = true;
	private static final int REQUEST_CODE = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Registered here and unregistered in onDestroy, so updates keep arriving while the detail
		// screen is on top.
		BMInteractionUpdateManager.getInstance().register(this);
		initViews();
		setUpViews();
		setOnListeners();
	}

	/**
	 * Initialise views.
	 */
	private void initViews() {
		mBackButton = (ImageView) findViewById(R.id.menuIcon);
		mFilterButton = (ImageView) findViewById(R.id.actionButton);
		mClearImage = (ImageView) findViewById(R.id.clearImage);
		mSearchText = (EditText) findViewById(R.id.searchText);
		mSearchInfoText = (TextView) findViewById(R.id.search_info_text);
		mResultsCountText = (TextView) findViewById(R.id.resultsCountText);
		mProgressLoadMore = (ProgressBar) findViewById(R.id.progressLoadMore);
		mRecyclerView = (RecyclerView) findViewById(R.id.userList);
		mRecyclerView
				.setPadding((int) getResources().getDimension(
						R.dimen.padding_10dp), 0, (int) getResources()
						.getDimension(R.dimen.padding_10dp), 0);
		mRecyclerView.addItemDecoration(new BMDividerItemDecoration(
				getResources().getDrawable(R.drawable.recycler_divider)));
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The dialog and item click listener are created here, before setOnListeners and any
		// adapter use them.
		initDialog();
		initOnClickListener();
	}

	/**
	 * Setup on click listener for recycler view.
	 */
	private void initOnClickListener() {
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				if (mIemNotClicked) {
					mIemNotClicked = false;
					Intent intent = new Intent(BMSearchActivity.this,
							BMContentDetailsActivity.class);
					// The adapter position goes with the whole result list, and the update
					// callbacks later use that position to find the item.
					intent.putExtra(
							"position",
							mRecyclerView.getChildAdapterPosition(view));
					intent.putExtra("is_from_search", true);
					intent.putExtra("all_beans", mContentBeans);
					// The request code lets onActivityResult refresh the list when this detail
					// screen returns.
					startActivityForResult(intent, REQUEST_CODE);
					overridePendingTransition(R.anim.right_to_left,
							R.anim.fade_out);
				}
			}
		};
	}

	/**
	 * Set up views.
	 */
	private void setUpViews() {
		findViewById(R.id.toolbar).setBackgroundColor(
				getResources().getColor(R.color.yellow_titlebar));
		((TextView) findViewById(R.id.titleTextView)).setText(getResources()
				.getString(R.string.search));
		mBackButton.setImageResource(R.drawable.back_image);

		findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
		mSearchInfoText.setVisibility(View.VISIBLE);
		mFilterButton.setImageResource(R.drawable.search_filter);
		BMUtility.setCustomFont(this, findViewById(R.id.searchActivityLayout),
				"Raleway-Regular.ttf");
		BMUtility.setCustomFont(this, findViewById(R.id.titleTextView),
				"Raleway-SemiBold.ttf");
	}

	/**
	 * Set search results on recycler view.
	 */
	private void setRecyclerView() {
		mSearchInfoText.setVisibility(View.GONE);
		mResultsCountText.setVisibility(View.VISIBLE);
		// A new adapter is built for each first page, holding the current list and the trimmed
		// search text.
		mAdapter = new BMContentByCategoryRecyclerViewAdapter(this,
				mOnClickListener, mContentBeans, "Search", mSearchText
						.getText().toString().trim(), false, "");
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Initialise filter dialog.
	 */
	private void initDialog() {
		mFilterModelList = new ArrayList<>();
		String[] items = getResources().getStringArray(R.array.filter_items);
		String[] types = getResources().getStringArray(R.array.filter_types);
		// items and filter_types are parallel arrays: entry i of types is the type sent for entry
		// i of items, so types needs at least as many entries.
		for (int i = 0; i < items.length; i++) {
			BMFilterModel filterModel = new BMFilterModel();
			filterModel.setmFilterName(items[i]);
			filterModel.setmIsFilter(false);
			filterModel.setmType(types[i]);
			mFilterModelList.add(filterModel);
		}
		// Applying the filter starts a fresh search from page 0 with the current text and the
		// selected types.
		mDialog = new BMFilterDialog(BMSearchActivity.this, mFilterModelList) {
			@Override
			public void applyFilter() {
				doSearch();
			}
		};
	}

	/**
	 * Set search results count on results text view.
	 *
	 * @param searchResultsCount
	 */
	private void setResultCount(int searchResultsCount) {
		// Only counts above 1 use the plural string; 0 and 1 use the singular one.
		if (searchResultsCount > 1) {
			mResultsCountText.setText(searchResultsCount + " "
					+ getString(R.string.results_found));
		} else {
			mResultsCountText.setText(searchResultsCount + " "
					+ getString(R.string.result_found));
		}
	}

	/**
	 * Sets click listeners on all views.
	 */
	private void setOnListeners() {
		findViewById(R.id.menuIconLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
		findViewById(R.id.actionLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						mDialog.updateSelection();
						mDialog.show();
					}
				});
		mClearImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which hides the clear icon and
				// removes the results.
				mSearchText.setText("");
			}
		});
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-blank text only reveals the clear icon; no search runs until the search
				// action is used or a filter is applied.
				if (mSearchText.getText().toString().trim().length() > 0) {
					mClearImage.setVisibility(View.VISIBLE);
				} else {
					// Blank text drops any shown results and brings the info text back.
					if (null != mRecyclerView.getAdapter()) {
						mSearchInfoText.setVisibility(View.VISIBLE);
						mRecyclerView.setAdapter(null);
					}
					if (mResultsCountText.getVisibility() == View.VISIBLE) {
						mResultsCountText.setVisibility(View.GONE);
					}
					mClearImage.setVisibility(View.GONE);
				}

			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				mVisibleItemCount = mLayoutManager.getChildCount();
				mTotalItemCount = mLayoutManager.getItemCount();
				mPastVisibleItems = mLayoutManager
						.findFirstVisibleItemPosition();
				if (mLoading) {
					// Example: with 10 items loaded and 6 visible starting at index 4, 6 + 4 = 10
					// reaches the total, so the next page is requested.
					if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount
							&& mHasMoreData) {
						// Cleared before the call so further scroll events do nothing until the
						// response sets it back.
						mLoading = false;
						callSearchApi();
					}
				}
			}

		});
	}

	/**
	 * Do search and show results.
	 */
	private void doSearch() {
		BMUtility.hideKeyBoard(this);
		// A blank or whitespace-only keyword shows an error dialog and sends no request.
		if (mSearchText.getText().toString().trim().equals("")) {
			BMUtility.showDialogOk(getResources().getString(R.string.error),
					getResources().getString(R.string.enter_keyword_to_search),
					BMSearchActivity.this, false);
		} else {
			// The new id makes responses from any earlier search ignored, and paging is reset so
			// the first page replaces the list.
			mSearchRequestId++;
			mProgressLoadMore.setVisibility(View.GONE);
			mPageIndex = 0;
			mHasMoreData = true;
			// Keeping mLoading false stops scroll events from starting a second request while the
			// first page loads.
			mLoading = false;
			callSearchApi();

		}
	}

	/**
	 * Call search API.
	 */
	private void callSearchApi() {
		// The first page uses a blocking progress dialog; later pages show the small load-more bar
		// instead.
		if (mPageIndex == 0) {
			showProgressDialog(getResources().getString(R.string.loading));
		} else {
			mProgressLoadMore.setVisibility(View.VISIBLE);
		}
		// Captured so the callback can compare it with the id current when the response arrives.
		final int requestId = mSearchRequestId;
		BMSearchApi bmSearchApi = new BMSearchApi();
		bmSearchApi.startRequest(createRequestBean(), new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean response,
					WebServiceError error) {
				// A newer search has started since this request, so the response is dropped
				// without touching the loading state or the list.
				if (requestId != mSearchRequestId) {
					return;
				}
				// Set before the result is checked, so after a failed page mPageIndex is unchanged
				// and scrolling to the end requests the same page again.
				mLoading = true;
				if (mPageIndex == 0) {
					dismissProgressDialog();
				} else {
					mProgressLoadMore.setVisibility(View.GONE);
				}
				if (error == WebServiceError.NONE) {
					BMCategoryByContentResponseBean bean = (BMCategoryByContentResponseBean) response;
					setSearchResult(bean);
				} else if (error == WebServiceError.SERVICE_FAILURE) {
					// Service failures show the message from the response body; other errors use
					// the standard message for the error code.
					showAlert(
							getResources().getString(R.string.error),
							((BMCategoryByContentResponseBean) response)
									.getData().getError().getMessage()
									.getValue());
				} else {
					showAlert(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error));
				}
			}
		});

	}

	/**
	 * Set search results.
	 *
	 * @param bean
	 */
	private void setSearchResult(BMCategoryByContentResponseBean bean) {
		// A null bean is handled like an empty result.
		ArrayList<BMContentByCategoryModel> contentBeans = null;
		int searchResultsCount = 0;
		if (null != bean) {
			contentBeans = bean.getData().getTList();
			searchResultsCount = bean.getData().getTotalRecords();
		}
		if (null != contentBeans && !contentBeans.isEmpty()) {
			if (mPageIndex == 0) {
				// Copied into a new list so that later appends do not change the response's own
				// list.
				mContentBeans = new ArrayList<>(contentBeans);
				setRecyclerView();
			} else {
				mContentBeans.addAll(contentBeans);
				mAdapter.notifyDataSetChanged();
			}
			// Example: with 23 results, pages of 10, 10 and 3 arrive. The third page is shorter
			// than 10, so paging stops once mPageIndex reaches 3.
			if (contentBeans.size() < mPageSize) {
				mHasMoreData = false;
			}
			setResultCount(searchResultsCount);
			// Advanced only after a non-empty page, so the next request asks for the following
			// page.
			mPageIndex++;
		} else {
			// An empty first page clears the list and reports no results; an empty later page just
			// stops paging.
			mHasMoreData = false;
			if (mPageIndex == 0) {
				mRecyclerView.setAdapter(null);
				mResultsCountText.setVisibility(View.GONE);
				showAlert(
						"",
						getResources().getString(
								R.string.no_search_results_found));
			}
		}
	}

	/**
	 * Show alert dialog.
	 *
	 * @param title
	 * @param message
	 */
	private void showAlert(String title, String message) {
		// Alerts only appear while on the first page, so failures while loading more pages show
		// nothing.
		if (mPageIndex == 0) {
			BMUtility.showDialogOk(title, message, BMSearchActivity.this, false);
		}
	}

	/**
	 * creates the request bean.
	 *
	 * @return
	 */
	private BMSearchRequestBean createRequestBean() {
		ArrayList<String> selectedList = new ArrayList<>();
		// Only types whose filter flag is set are sent; with none selected an empty list is sent.
		for (BMFilterModel filterModel : mFilterModelList) {
			if (filterModel.ismIsFilter()) {
				selectedList.add(filterModel.getmType());
			}
		}
		return new BMSearchRequestBean(mSearchText.getText().toString().trim(),
				selectedList, mPageIndex, mPageSize);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables item taps when returning from the detail screen.
		mIemNotClicked = true;
	}

	/**
	 * It is called on every Activity destroy.
	 */
	@Override
	protected void onDestroy() {
		BMInteractionUpdateManager.getInstance().unRegister(this);
		super.onDestroy();
	}

	@Override
	public void onLikeCountUpdate(int position, int likeCount, int id,
			String contentType) {
		// A like update also marks the item as liked by the current user.
		BMContentByCategoryModel updatedItem = getItem(position, id,
				contentType);
		if (null != updatedItem) {
			updatedItem.setLikesCount(likeCount);
			updatedItem.setHasCurrentUserLiked(true);
			updatedItem.setIsLiked(true);

		}

	}

	/**
	 * Looks first at the given position and uses it if the id and content type match. Otherwise it
	 * searches with contains and indexOf using a probe that holds only the id and content type, so
	 * that fallback depends on how the model's equals compares items. Returns null when no list is
	 * loaded or nothing matches.
	 */
	private BMContentByCategoryModel getItem(int position, int id,
			String contentType) {
		BMContentByCategoryModel model;
		if (mContentBeans == null) {
			model = null;
		} else if (position < mContentBeans.size()
				&& position >= 0
				&& mContentBeans.get(position).getId() == id
				&& mContentBeans.get(position).getContentType()
						.equals(contentType)) {
			model = mContentBeans.get(position);
		} else {
			BMContentByCategoryModel item = new BMContentByCategoryModel();
			item.setId(id);
			item.setContentType(contentType);
			if (mContentBeans.contains(item)) {
				int pos = mContentBeans.indexOf(item);
				model = mContentBeans.get(pos);
			} else {
				model = null;
			}
		}
		return model;
	}

	@Override
	public void onCommentCountUpdate(int position, int commentCount, int id,
			String contentType) {

		BMContentByCategoryModel updatedItem = getItem(position, id,
				contentType);
		if (null != updatedItem) {
			updatedItem.setCommentCount(commentCount);

		}

	}

	@Override
	public void onAddToFavouriteUpdate(int position, int id, String contentType) {

		BMContentByCategoryModel updatedItem = getItem(position, id,
				contentType);
		if (null != updatedItem) {
			updatedItem.setIsFavourite(true);
		}

	}

	@Override
	public void onRemoveFavouriteUpdate(int position, int id, String contentType) {

		BMContentByCategoryModel updatedItem = getItem(position, id,
				contentType);
		if (null != updatedItem) {
			updatedItem.setIsFavourite(false);
		}

	}

	@Override
	public void onPollAnsweredUpdate(int position, int selectedId,
			ArrayList<BMPollQuizOptionsModel> optionsModels, int id,
			String contentType) {

		BMContentByCategoryModel updatedItem = getItem(position, id,
				contentType);
		if (null != updatedItem) {
			updatedItem.setIsAnswered(true);
			updatedItem.setSelectedOptionId(selectedId);
			updatedItem.setOptions(optionsModels);
		}

	}

	@Override
	public void onQuizAnsweredUpdate(int position, BMQuizModel quizModel) {
		BMContentByCategoryModel updatedItem = getItem(position,
				quizModel.getId(), quizModel.getContentType());
		if (null != updatedItem) {
			int pos = mContentBeans.indexOf(updatedItem);
			// The found entry is replaced, at its own index, by a content model converted from the
			// answered quiz.
			mContentBeans.set(pos, BMUtility.setContentModel(quizModel));
		}
	}

	@Override
	public void onContentUpdateListener(BMContentByCategoryModel model) {
		// Replaced in place only if an equal item is already loaded; other items are ignored.
		if (mContentBeans != null && !mContentBeans.isEmpty()) {
			if (mContentBeans.contains(model)) {
				int pos = mContentBeans.indexOf(model);
				mContentBeans.set(pos, model);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BMUtility.hideKeyBoard(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// The update callbacks change item objects without notifying the adapter, so the whole
			// list is redrawn here.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
