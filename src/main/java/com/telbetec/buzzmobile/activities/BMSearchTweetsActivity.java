/*
 * Searches tweets by keyword and shows the results in a RecyclerView, loading further pages as the
 * user scrolls to the end. searchTweet resets the paging state and calls getTweetList, whose
 * callback passes the response to updateTweetList; that method appends rows and binds the adapter
 * through setTweetList. A generation counter goes up on each new search and each time the field is
 * emptied, so callbacks from older requests are dropped. Opening the edit or comment screen
 * records the selected row and registers with the matching update manager, and onResume
 * unregisters both. mIsItemSelected stops a second screen from opening until onResume clears it.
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
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMTweetsRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMGetTweetsApi;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTweetListClickListener;
import com.telbetec.buzzmobile.interfaces.BMTweetUpdateListner;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMTweetUpdateInSearchManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMTweetUpdateManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * BMSearchTweetsActivity class to search for tweets
 *
 */
public class BMSearchTweetsActivity extends BMBaseActivity implements BMTweetListClickListener
		, BMCommentUpdateListener, BMTweetUpdateListner {

	/**
	 * Number of tweets asked for in each request, passed as the first argument of BMGetTweetsApi.
	 */
	private static final int PAGE_SIZE = 10;

	private TextView mSearchInfoText, mResultsCountText;
	private EditText mSearchKeyTextView;
	private RecyclerView mRecyclerView;

	private ArrayList<BMTweetDetailsModel> mTweetList;
	private BMTweetsRecyclerViewAdapter mAdapter;

	private ImageView mBackButton, mClearImage;

	/**
	 * Paging cursor from the last response. Empty means the next request starts at the first page,
	 * and an empty value from the server also marks the last page.
	 */
	private String mPagingInfo = "";
	/**
	 * mNotLoading keeps the scroll listener from starting a second request while one is in flight.
	 * mIsFirstTime marks the first page of a search, which shows the blocking dialog, replaces the
	 * old rows and sets the total count.
	 */
	private boolean mHasMoreData = true, mNotLoading = true, mIsFirstTime = true;
	private String mSearchText = "";
	/**
	 * Each request captures this value when it starts, and its callback ignores the response if
	 * the value has changed since. Example: search "a" at generation 1, then clear the field
	 * (generation 2) before the reply arrives; the callback sees 1 != 2, hides the load-more
	 * spinner and returns.
	 */
	private int mSearchGeneration;
	/**
	 * mResultCount is the server's total, lowered by one for each delete. mSelectedPos is the
	 * index of the row whose edit or comment screen was opened last, used by the update callbacks.
	 */
	private int mResultCount, mSelectedPos;
	/**
	 * Set when a row action starts another screen and cleared in onResume. Taps that arrive in
	 * between are ignored.
	 */
	private boolean mIsItemSelected = false;

	/**
	 * Method to initiate the activity on create
	 *
	 * @param savedInstanceState : previous state if activity was
	 *                           forcefully closed and reopens
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initViews();
		setUpViews();
		setOnClickListeners();
	}

	/**
	 * Initialize the views
	 */
	private void initViews() {
		mBackButton = findViewById(R.id.menuIcon);
		mClearImage = findViewById(R.id.clearImage);
		mSearchKeyTextView = findViewById(R.id.searchText);
		mSearchInfoText = findViewById(R.id.search_info_text);
		mResultsCountText = findViewById(R.id.resultsCountText);
		mRecyclerView = findViewById(R.id.userList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources()
				.getDrawable(R.drawable.recycler_divider), 10));
		mRecyclerView.setHasFixedSize(true);
	}

	/**
	 * Positioning of the views
	 */
	private void setUpViews() {
		(findViewById(R.id.toolbar)).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.search_tweets);
		mRecyclerView.setPadding(0, 0, 0, 0);

		mBackButton.setImageResource(R.drawable.back_image);
		mSearchInfoText.setVisibility(View.VISIBLE);

		BMUtility.setCustomFont(this, findViewById(R.id.searchActivityLayout), "Raleway-Regular.ttf");
		BMUtility.setCustomFont(this, findViewById(R.id.titleTextView), "Raleway-SemiBold.ttf");

	}

	/**
	 * Handling of click events
	 */
	private void setOnClickListeners() {
		findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mClearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchKeyTextView.setText("");
			}
		});

		mSearchKeyTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search. Returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchTweet();
					handled = true;
				}
				return handled;
			}
		});

		setSearchTextChangeListener();
		setOnScrollListeners();
	}

	/**
	 * Set up text change listener on search key
	 */
	private void setSearchTextChangeListener() {
		mSearchKeyTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is blank or only whitespace counts as empty. Emptying the field bumps
				// the generation so any pending response is ignored. It also detaches the adapter
				// and restores the info text, while mAdapter and mTweetList are kept for
				// setTweetList to reattach.
				if (BMSearchTweetsActivity.this.mSearchKeyTextView.getText().toString().trim().length() > 0) {
					mClearImage.setVisibility(View.VISIBLE);
				} else {
					mSearchGeneration++;
					if (mRecyclerView.getAdapter() != null) {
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
	}

	/**
	 * Implementation of scroll listener for loading more functionality
	 */
	private void setOnScrollListeners() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager mLayoutManager =
						(LinearLayoutManager) recyclerView.getLayoutManager();
				int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
				// Loads more once the last visible position reaches the end of the list. Example:
				// 10 items, first visible position 4 and 6 visible children gives 4 + 6 = 10 >=
				// 10, so a load starts.
				if (mNotLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
					loadMoreTweets();
				}
			}
		});
	}

	/**
	 * Start search for a tweet based on the search key
	 */
	private void searchTweet() {
		BMUtility.hideKeyBoard(this);
		// A blank keyword only shows an error dialog and leaves the previous search state
		// untouched.
		if (mSearchKeyTextView.getText().toString().trim().equals("")) {
			BMUtility.showDialogOk(
					getResources().getString(R.string.error),
					getResources().getString(R.string.enter_keyword_to_search),
					this, false);
		} else {
			mSearchText = mSearchKeyTextView.getText().toString().trim();
			// Resets the paging state before the request. The new generation silences older
			// callbacks, mNotLoading = false blocks scroll loads, and the empty cursor starts from
			// the first page.
			mSearchGeneration++;
			mNotLoading = false;
			mHasMoreData = true;
			mPagingInfo = "";
			mIsFirstTime = true;
			getTweetList();
		}
	}

	/**
	 * API call to get the list of filtered tweets (search tweets)
	 */
	private void getTweetList() {
		// Uses the stored trimmed keyword rather than the live field, so a load-more keeps the
		// same query even if the user has typed since.
		BMGetTweetsApi getTweetsApi = new BMGetTweetsApi(
				PAGE_SIZE,
				mPagingInfo,
				"search_tweets",
				mSearchText);
		// The first page shows a modal progress dialog; later pages show only the inline spinner
		// at the bottom.
		if (mIsFirstTime) {
			showProgressDialog(getString(R.string.loading));
		} else {
			findViewById(R.id.progressLoadMore).setVisibility(View.VISIBLE);
		}

		final int searchGeneration = mSearchGeneration;
		getTweetsApi.startRequest(null, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean response, WebServiceError error) {
				// A stale response returns here before the list, mIsFirstTime or mNotLoading are
				// touched.
				if (searchGeneration != mSearchGeneration) {
					findViewById(R.id.progressLoadMore).setVisibility(View.GONE);
					return;
				}
				if (mIsFirstTime) {
					dismissProgressDialog();
				} else {
					findViewById(R.id.progressLoadMore).setVisibility(View.GONE);
				}
				// Errors are reported only for the first page; a failed load-more stays silent.
				// For SERVICE_FAILURE the message is read from the response body itself.
				if (error == WebServiceError.NONE) {
					updateTweetList(response);
				} else if (error == WebServiceError.SERVICE_FAILURE && mIsFirstTime) {
					BMUtility.showDialogOk(
							getResources().getString(R.string.error),
							((BMTweetsResponseBean) response).getData().getError().getMessage().getValue(),
							BMSearchTweetsActivity.this, false);
				} else if (mIsFirstTime) {
					BMUtility.showDialogOk(
							getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error),
							BMSearchTweetsActivity.this, false);
				}
				// Cleared after the first response whether or not it succeeded, so every later
				// call for this search is handled as a load-more.
				if (mIsFirstTime)
					mIsFirstTime = false;

				// Re-enables the scroll listener, so scrolling after a failed page tries again
				// with the same cursor.
				mNotLoading = true;
			}
		});
	}

	/**
	 * Method to update the list for tweet
	 *
	 * @param response the API response object
	 */
	private void updateTweetList(BaseResponseBean response) {
		BMTweetsResponseBean tweetsResponseBean = (BMTweetsResponseBean) response;
		ArrayList<BMTweetDetailsModel> tweetList = tweetsResponseBean.getData().getTList();
		// An empty first page shows a zero count, shows a dialog and empties the old rows. An
		// empty later page changes nothing, and mHasMoreData keeps its value.
		if (tweetList.isEmpty()) {
			if (mIsFirstTime) {
				setResultCount(0);
				BMUtility.showDialogOk("", getString(R.string.no_search_results_found), this, false);
				if (mTweetList != null && !mTweetList.isEmpty()) {
					mTweetList.clear();
				}
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged(mSearchText);
			}
		} else {
			// The list is created once and reused across searches, so the first page of a new
			// search clears it in place before appending.
			if (mTweetList == null)
				mTweetList = new ArrayList<>();
			else if (!mTweetList.isEmpty() && mIsFirstTime) {
				mTweetList.clear();
			}
			mSearchInfoText.setVisibility(View.GONE);
			mResultsCountText.setVisibility(View.VISIBLE);
			mTweetList.addAll(tweetList);
			mPagingInfo = tweetsResponseBean.getData().getPagingInfo();
			if (mIsFirstTime) {
				mResultCount = tweetsResponseBean.getData().getTotalRecords();
				setResultCount(mResultCount);
			}

			// An empty cursor means the server has no further pages, which stops loadMoreTweets.
			if (mPagingInfo.equalsIgnoreCase("")) {
				mHasMoreData = false;
			}
			setTweetList();
		}
	}

	/**
	 * Set the text view with the result found count
	 *
	 * @param size the list size to display
	 */
	private void setResultCount(int size) {
		// Only counts above one use the plural string. Both 0 and 1 use the singular one, e.g. "0
		// " followed by result_found.
		if (size > 1) {
			mResultsCountText.setText(size + " " + getString(R.string.results_found));
		} else {
			mResultsCountText.setText(size + " " + getString(R.string.result_found));
		}
	}

	/**
	 * Method to set the list instance of the adapter class
	 */
	private void setTweetList() {
		// The adapter is built on the first results. Later results only notify it with the current
		// keyword.
		if (mAdapter == null) {
			mAdapter = new BMTweetsRecyclerViewAdapter(this, mTweetList, false, false, this, mSearchText);
			mRecyclerView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(mSearchText);
			// the adapter is detached when the search text is cleared
			if (mRecyclerView.getAdapter() == null) {
				mRecyclerView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * Method to load more functionality
	 */
	private void loadMoreTweets() {
		// Does nothing after the last page. Clearing mNotLoading here keeps further scroll events
		// from starting duplicate requests.
		if (mHasMoreData) {
			mNotLoading = false;
			getTweetList();
		}
	}

	@Override
	public void onBackPressed() {
		BMUtility.hideKeyBoard(this);
		super.onBackPressed();
	}

	/**
	 * Unregister the listeners to the corresponding events
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registration only lasts while the edit or comment screen is in front; returning here
		// ends it and allows a new row action.
		BMCommentUpdateManager.getInstance().unRegister(this);
		BMTweetUpdateManager.getInstance().unRegister(this);
		mIsItemSelected = false;
	}

	/**
	 * Update a tweet
	 *
	 * @param position : position of the tweet item
	 */
	@Override
	public void editTweet(int position) {
		// Guards against double taps starting two edit screens.
		if (!mIsItemSelected) {
			mIsItemSelected = true;
			setSelectedItemPosition(position);
			Intent editTweetIntent = new Intent(BMSearchTweetsActivity.this, BMAddUpdateTweetActivity.class);
			editTweetIntent.putExtra("tweet_id", mTweetList.get(position).getId());
			editTweetIntent.putExtra("tweet_message", mTweetList.get(position).getSubject());
			// Registered before the screen starts, so that tweetEdited can act on the row at
			// mSelectedPos.
			BMTweetUpdateManager.getInstance().register(this);
			startActivity(editTweetIntent);
		}
	}

	/**
	 * Like a tweet
	 *
	 * @param position : position of the tweet item
	 */
	@Override
	public void likeTweet(int position) {
		// Makes no local change to the row; it only passes the tweet model to the search update
		// manager.
		updateLikeCount(position);
	}

	/**
	 * Initiate a comment on a tweet
	 *
	 * @param position : position of the tweet item
	 */
	@Override
	public void commentTweet(int position) {
		if (!mIsItemSelected) {
			mIsItemSelected = true;
			Intent commentIntent = new Intent(BMSearchTweetsActivity.this, BMCommentActivity.class);
			commentIntent.putExtra("comment_title", mTweetList.get(position).getSubject());
			commentIntent.putExtra("content_type", "Pings");
			// The id is held as a String and parsed here; a non-numeric id throws
			// NumberFormatException.
			commentIntent.putExtra("content_id", Integer.parseInt(mTweetList.get(position).getId()));
			commentIntent.putExtra(getString(R.string.isAnonymous), mTweetList.get(position).isAnonymous());
			// Recorded so that commentUpdated later patches this row.
			setSelectedItemPosition(position);
			BMCommentUpdateManager.getInstance().register(this);
			BMSearchTweetsActivity.this.startActivity(commentIntent);
			overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
		}
	}

	/**
	 * Visit the user profile
	 *
	 * @param position : position of the tweet item
	 */
	@Override
	public void onProfileClick(int position) {
		// Unlike edit and comment, this records no position and registers no listener; the
		// "position" extra is always 0.
		if (!mIsItemSelected) {
			mIsItemSelected = true;
			Intent intent = new Intent(BMSearchTweetsActivity.this, BMUserProfileActivity.class);
			intent.putExtra("user_id", mTweetList.get(position).getUserDetails().getDbUserId());
			intent.putExtra("sp_id", mTweetList.get(position).getUserDetails().getId());
			intent.putExtra("position", 0);
			intent.putExtra("user_role", mTweetList.get(position).getUserDetails().getRole());
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
		}
	}

	/**
	 * Not in the context of usage
	 *
	 * @param position position of the tweet item
	 */
	@Override
	public void onPostClick(int position) {
	}

	/**
	 * Set the selected tweet item
	 *
	 * @param position position of the selected tweet item
	 */
	private void setSelectedItemPosition(int position) {
		mSelectedPos = position;
	}

	/**
	 * Update the like count for selected post item
	 *
	 * @param position position of the selected tweet item
	 */
	private void updateLikeCount(int position) {
		BMTweetUpdateInSearchManager.getInstance().updateTweet(mTweetList.get(position));
	}

	/**
	 * Implementation of {BMCommentUpdateListener} interface
	 *
	 * @param commentCount the number of comments after update
	 */
	@Override
	public void commentUpdated(int commentCount) {
		updateComments(commentCount);
	}

	/**
	 * Method to update the comment count on the tweet
	 *
	 * @param commentCount : the number of comments after update
	 */
	private void updateComments(int commentCount) {
		// A count of zero or below is ignored. Otherwise the selected row takes the new count, the
		// list is refreshed and the changed model is passed to the search update manager.
		if (commentCount > 0) {
			mTweetList.get(mSelectedPos).setCommentCount(commentCount);
			mAdapter.notifyDataSetChanged(mSearchText);
			BMTweetUpdateInSearchManager.getInstance().updateTweet(mTweetList.get(mSelectedPos));
		}
	}

	/**
	 * Method to update or delete a tweet
	 *
	 * @param updatedMessage : the updated message for the tweet
	 * @param isDeleted      : flag to indicate that tweet is deleted
	 */
	@Override
	public void tweetEdited(String updatedMessage, boolean isDeleted) {
		// The model reference is taken before removal, so the manager still receives the deleted
		// tweet.
		BMTweetDetailsModel tweetDetailsModel = mTweetList.get(mSelectedPos);
		if (isDeleted) {
			mTweetList.remove(mSelectedPos);
			mAdapter.notifyDataSetChanged(mSearchText);
		} else {
			mTweetList.get(mSelectedPos).setSubject(updatedMessage);
			mAdapter.notifyDataSetChanged(mSearchText);
		}
		// Passes isDeleted and its negation, so exactly one of the two flags is true.
		BMTweetUpdateInSearchManager.getInstance().editTweet(tweetDetailsModel, isDeleted, !isDeleted);
		if (isDeleted) {
			// Deleting lowers the displayed total, e.g. 5 results becomes "4 results found".
			mResultCount -= 1;
			setResultCount(mResultCount);
		}
	}

	@Override
	public void tweetAdded(String s) {

	}
}
