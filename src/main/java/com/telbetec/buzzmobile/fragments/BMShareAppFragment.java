/*
 * Builds a recipient picker for sharing the app: a paged list of users grouped under first-letter
 * sections, plus a keyword search that replaces it while active. onCreateView wires the views and
 * loads browse page 1 with the keyword "*". Scrolling to the bottom calls loadMoreData, which
 * pages either the browse list or the search list depending on mIsSearchMode. getUsersList sends
 * every request and routes the reply to setUsersList or setSearchResult. Both adapters share
 * mSelectedUserList, and the public shareApp entry point turns the selected inactive users into an
 * SMS or a hand-off to BMShareViaMessageActivity.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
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
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMShareViaMessageActivity;
import com.telbetec.buzzmobile.adapters.BMSearchUserForContentShareAdapter;
import com.telbetec.buzzmobile.adapters.BMShareContentUserListAdapter;
import com.telbetec.buzzmobile.api.methods.BMSearchUserForShareApi;
import com.telbetec.buzzmobile.api.methods.BMShareAppApi;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.api.models.BMShareUserModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchUserForShareRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMShareAppRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.interfaces.BMUserLIstUpdatedListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.HashMap;

public class BMShareAppFragment extends BMBaseFragment implements
		BMUserLIstUpdatedListener {

	private RecyclerView mUserListRecyclerView;
	private ProgressBar mProgressBar;
	private BMSearchUserForShareApi mSearchUserApi;
	/**
	 * Section letter to users, built by addToSectionedList and shown by the browse adapter; the
	 * search adapter receives the same map.
	 */
	private HashMap<String, ArrayList<BMSearchUserModel>> mAllUserMappedList = new HashMap<>();
	private ArrayList<BMSearchUserModel> mSearchUserList = new ArrayList<>();
	/**
	 * Shared by both adapters, so selections made while searching survive the switch back to the
	 * browse list.
	 */
	private ArrayList<BMSearchUserModel> mSelectedUserList = new ArrayList<>();
	/**
	 * Rebuilt on each share together with mInactiveUserList, one entry per selected user whose
	 * status is "I", in the same order.
	 */
	private ArrayList<BMSearchUserModel> mInactiveUserListSearchModel = new ArrayList<>();
	private ArrayList<BMShareUserModel> mInactiveUserList = new ArrayList<>();
	private BMShareContentUserListAdapter mAdapter;
	private TextView mSelectCountTextView, mTapToGoUp,mResultsCountText;
	private EditText mSearchEditText;
	private ImageView mClearImage;
	private String mShareAppMessage,mSearchText;
	private BMSearchUserForContentShareAdapter mSearchListAdapter;
	private String mContentType ="", mContentId ="";
	private View mView;
	/**
	 * Next page to request for browse and search respectively; each starts at 1 and is advanced
	 * only after a non-empty page arrives.
	 */
	private int mPageIndex = 1, mPageIndexSearchList = 1;
	private static final int PAGE_SIZE = 20;
	/**
	 * mNotLoading is cleared before a load-more request and set again in its callback, so repeated
	 * scroll events start at most one page load.
	 */
	private boolean mNotLoading = true,mHasMoreData = true,mHasMoreDataSearchList = true,mIsSearchMode = false;
	private Handler mHandler = new Handler();
	private Runnable mRunnable;
	private static final long SEARCH_CALL_DELAY = 500;
	private static final String SMS_TO = "smsto:", SMS_BODY = "sms_body";

	public BMShareAppFragment() {

	}

	public static final BMShareAppFragment newInstance() {
		BMShareAppFragment fragment = new BMShareAppFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_share_app, container, false);
		// The host is cast to BMHomeActivity; any failure of the cast or the lookup is caught so
		// the view still inflates.
		try {
			((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton)
					.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
		setUpViews();
		setOnClickListeners();

		return mView;
	}

	
	private void initViews() {

		mUserListRecyclerView = (RecyclerView) mView
				.findViewById(R.id.userList);
		mUserListRecyclerView.addItemDecoration(new BMDividerItemDecoration(
				getResources().getDrawable(R.drawable.recycler_divider), 10));
		mUserListRecyclerView.setLayoutManager(new LinearLayoutManager(
				getActivity()));
		mUserListRecyclerView.setHasFixedSize(true);

		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
		mSelectCountTextView = (TextView) mView.findViewById(R.id.selectCount);
		mTapToGoUp = (TextView) mView.findViewById(R.id.tapToGoUp);
		mResultsCountText  = (TextView) mView.findViewById(R.id.resultsCountText); 
		mSearchEditText = (EditText) mView.findViewById(R.id.searchText);
		mClearImage =(ImageView)mView.findViewById(R.id.clearImage);
		// Runs later via listUpdated so the tap-to-go-up check reads item positions on a later
		// message, not during the adapter change.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				updateTapToGoUp();

			}
		};
	}	
	
	
	private void setUpViews() {
	
		mSelectCountTextView.setText(mSelectedUserList.size() +" "+ getString(R.string.selected));
		// Initial browse request; the "*" keyword returns page mPageIndex (1 at this point) of all
		// users.
		getUsersList(createRequestBean("*"), false);
		setFont();
	}
	
	private void setFont() {
		BMUtility.setCustomFont(getActivity(),
				mView.findViewById(R.id.searchActivityLayout),
				"Raleway-Regular.ttf");
		BMUtility.setCachedFont(mSelectCountTextView,
				"Raleway-SemiBold.ttf", getActivity());
		BMUtility.setCachedFont((TextView) mView.findViewById(R.id.tapToGoUp),
				"Raleway-SemiBold.ttf", getActivity());

	}
	
	private void getUsersList(BMSearchUserForShareRequestBean bean,
			final boolean isSearchByKeyword) {
		
		// The page index is captured now so the callback hides the indicator that was shown, even
		// if the field changes before the reply. Page 1 uses the full-screen spinner, later pages
		// the load-more bar.
		final int requestPageIndex = isSearchByKeyword ? mPageIndexSearchList : mPageIndex;
		//first search
		if(requestPageIndex ==1)
			mView.findViewById(R.id.userSearchProgress).setVisibility(View.VISIBLE);
		//load more
		else
			mProgressBar.setVisibility(View.VISIBLE);
		mSearchUserApi = new BMSearchUserForShareApi();
		mSearchUserApi.startRequest(bean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean response,
					WebServiceError error) {

				// Skips all UI work when the reply arrives after the fragment was detached; in
				// that case mNotLoading is also left unchanged.
				if (isAdded()) {
					if(requestPageIndex == 1)
						mView.findViewById(R.id.userSearchProgress).setVisibility(View.GONE);
					else
						mProgressBar.setVisibility(View.GONE);
					if (error == WebServiceError.NONE) {

						BMSearchUserResponseBean bean = (BMSearchUserResponseBean) response;
						if (isSearchByKeyword) {
							setSearchResult(bean);

						} else {
							setUsersList(bean);

						}

					} else if (error == WebServiceError.SERVICE_FAILURE
							&& requestPageIndex == 1) {
						BMUtility.showDialogOk(
								getString(R.string.error),
								((BMSearchUserResponseBean) response).getData()
										.getError().getMessage().getValue(),
								getActivity(),false);
					}

					else if(requestPageIndex == 1){
						BMUtility.showDialogOk(
								getString(R.string.error),
								WebServiceError.getMessageForError(error),
								getActivity(),false);
					}

					mNotLoading = true;

				}

			}
		});

	}

	private BMSearchUserForShareRequestBean createRequestBean(String keyword) {
		BMSearchUserForShareRequestBean bean = new BMSearchUserForShareRequestBean();
		bean.setContentId(mContentId);
		bean.setContentType(mContentType);
		// The browse request passes a different string resource for the inactive flag than
		// createSearchRequestBean does.
		bean.setInActive(getActivity().getString(R.string.letter_inactive));
		bean.setPageIndex(mPageIndex);
		bean.setPageSize(PAGE_SIZE);
		bean.setKeyword(keyword);
		return bean;
	}

	private void setUsersList(BMSearchUserResponseBean bean) {

		ArrayList<BMSearchUserModel> list = bean.getData().getTList();
		// An empty page marks the browse list finished, so loadMoreData sends no further browse
		// requests.
		if (list.size() <= 0)
			mHasMoreData = false;

		else {
			// The share message is taken from the first non-empty page and reused by every later
			// share.
			if(mShareAppMessage==null)
			{
				mShareAppMessage  = bean.getData().getShareAppMessage().getContent();
			}
			//drop users that are already selected
			list.removeAll(mSelectedUserList);
			addToSectionedList(list);
			mPageIndex++;

			// The first page creates the adapter; later pages only tell the existing adapter that
			// the shared map changed.
			if (mAdapter == null) {
				mAdapter = new BMShareContentUserListAdapter(mAllUserMappedList,
						mSelectedUserList, mSelectCountTextView, getActivity());
				mUserListRecyclerView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyUserListSetChanged();
			}
			listUpdated();
		}
	}
	
	/**
	 * Files each user under the upper-cased first letter of the trimmed full name. Example: first
	 * "ann", last "lee" gives "ann lee" and key "A". A name BMUtility.isValid rejects goes under "
	 * ". New users are inserted in sorted order into an existing section, and ones already there
	 * are skipped.
	 */
	private void addToSectionedList(ArrayList<BMSearchUserModel> list) {

		for (BMSearchUserModel user : list) {

			String name = user.getFirstName() + " " + user.getLastName();
			name = name.trim();
			String sectionKey;
			if (BMUtility.isValid(name))
				sectionKey = name.substring(0, 1).toUpperCase();
			else
				sectionKey = " ";

			if (mAllUserMappedList.containsKey(sectionKey)) {
				ArrayList<BMSearchUserModel> sectionList = mAllUserMappedList
						.get(sectionKey);

				if (!sectionList.contains(user))
					BMUtility.addToSortedList(sectionList, user);
			} else {
				// A new section holds just this user, so it needs no sort.
				ArrayList<BMSearchUserModel> sectionList = new ArrayList<>();
				sectionList.add(user);
				mAllUserMappedList.put(sectionKey, sectionList);
			}
		}
	}
	
	private void setOnClickListeners(){
		
		mClearImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the field fires afterTextChanged, which leaves search mode.
				mSearchEditText.setText("");
				
			}
		});
		
		mTapToGoUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				mUserListRecyclerView.scrollToPosition(0);
				
			}
		});
		

		setOnScrollListeners();
		setSearchTextListeners();
		
	}
	

	/**
	 * Requests the next page when the last visible row reaches the end. Example: 8 visible rows
	 * starting at position 12 with 20 items gives 8 + 12 >= 20, so loadMoreData runs.
	 */
	private void setOnScrollListeners() {
		mUserListRecyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {

						LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView
								.getLayoutManager();
						int visibleItemCount = recyclerView.getLayoutManager()
								.getChildCount();
						int totalItemCount = recyclerView.getLayoutManager()
								.getItemCount();
						int pastVisibleItems = mLayoutManager
								.findFirstVisibleItemPosition();

						if (mNotLoading
								&& (visibleItemCount + pastVisibleItems) >= totalItemCount) {
							loadMoreData();
						}
					}
				});
	}
	
	/**
	 * Pages the list that is currently on screen, and only while that list still reports more
	 * data.
	 */
	private void loadMoreData(){
		
		if(mIsSearchMode){
		if(mHasMoreDataSearchList){
			mNotLoading = false;
			BMSearchUserForShareRequestBean bean = createSearchRequestBean(mSearchText);
			
			getUsersList(bean, true);
		}
		}
		
		else if (mHasMoreData) {

			mNotLoading = false;
			BMSearchUserForShareRequestBean bean = createRequestBean("*");

			getUsersList(bean, false);
		}
	}
	
	private void setSearchTextListeners() {
		mSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// The keyboard search action searches at once, with no length minimum or
						// delay.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							BMUtility.hideKeyBoard(getActivity());
							doSearch();
							return true;
						}
						return false;
					}
				});

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			String textBefore;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Searches only when the trimmed text really changed and has at least 3
				// characters, so whitespace-only edits and short input do not trigger a request.
				if (!s.toString().trim().equals(textBefore)
						&& mSearchEditText.getText().toString().trim().length() >= 3)
					searchTextChanged(mSearchEditText.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				textBefore = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (mSearchEditText.getText().toString().trim().length() > 0) {

					mClearImage.setVisibility(View.VISIBLE);

				} else {
					mClearImage.setVisibility(View.GONE);
					// Clearing the field always leaves search mode; exitSearchMode does nothing if
					// search mode was never entered.
					exitSearchMode();
					
				}

			}
		});

	}
	
	/**
	 * Debounces typing: after SEARCH_CALL_DELAY (500 ms) the search runs only if the field still
	 * holds the same text. Example: typing "ann" then "anna" within 500 ms, the "ann" callback
	 * sees "anna" and does nothing.
	 */
	private void searchTextChanged(final String searchText) {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isAdded() && mSearchEditText.getText().toString().trim()
						.equals(searchText))
					doSearch();
			}
		}, SEARCH_CALL_DELAY);

	}
	
	/**
	 * Restores the sectioned browse adapter. It creates one if no browse page has arrived yet, and
	 * refreshes it so selections made during search show. It also swaps the host activity's action
	 * text and icon back.
	 */
	private void exitSearchMode() {

		if (mIsSearchMode) {
			if (mAdapter == null)
				mAdapter = new BMShareContentUserListAdapter(
						mAllUserMappedList, mSelectedUserList,
						mSelectCountTextView, getActivity());
			if(mResultsCountText.getVisibility() ==View.VISIBLE)
				mResultsCountText.setVisibility(View.GONE);
			mUserListRecyclerView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mIsSearchMode = false;
			((BMHomeActivity) getActivity())
					.setActionTextVisibility(View.VISIBLE);
			((BMHomeActivity) getActivity())
					.setmActionIconLayoutVisibility(View.GONE);
			listUpdated();
		}
	}

	
	public void shareApp() {
		share();

	}
	
	public void searchDone() {
		clearSearchText();

	}
	
	private void share() {
		// With nothing selected, only a dialog is shown.
		if(mSelectedUserList.isEmpty())
		{
			BMUtility.showDialogOk(getString(R.string.no_recipients),getString(R.string.no_users_selected_info), getActivity(),false);
		}
		else
		{
		// Must run first, since the phone check, the message activity, the API request and the SMS
		// all read the inactive lists it builds.
		setInactiveUserList();
		// If any selected inactive user lacks a phone number, the whole share moves to the message
		// screen. Otherwise the server is told and the SMS app opens.
		if (hasSelectedUserWithoutPhone())
			startMessageActivity();
		else {
			invokeShareAppApi();
			shareVaiSMS();
		}
		
		}

	}
	
	private void setInactiveUserList() {
		mInactiveUserList.clear();
		mInactiveUserListSearchModel.clear();
		for (BMSearchUserModel user : mSelectedUserList) {
			BMShareUserModel shareUser = new BMShareUserModel();
			shareUser.setId(user.getID());
			if (user.getStatus().equalsIgnoreCase("I")) {

				mInactiveUserList.add(shareUser);
				mInactiveUserListSearchModel.add(user);

			}
		}
	}

	private boolean hasSelectedUserWithoutPhone() {
		for (BMSearchUserModel user : mInactiveUserListSearchModel) {
			if (!BMUtility.isValid(user.getPhoneNumber()))
				return true;
		}

		return false;
	}

	private void startMessageActivity() {

		Intent intent = new Intent(getActivity(),
				BMShareViaMessageActivity.class);
		// Passes 0 for the active count along with both inactive lists, the share message and the
		// content fields.
		intent.putExtra("active_user_nos", 0);
		intent.putExtra("inactive_user_search_model",
				mInactiveUserListSearchModel);
		intent.putExtra("inactive_user_share_model",
				mInactiveUserList);
		intent.putExtra("content_message", mShareAppMessage);
		intent.putExtra("content_type", mContentType);
		intent.putExtra("content_id", mContentId);
		startActivity(intent);
		
	}
	
	/**
	 * Starts a fresh search: resets the search paging and results, cancels any request still
	 * running, and fetches search page 1.
	 */
	private void doSearch() {

		mPageIndexSearchList = 1;
		mHasMoreDataSearchList = true;
		mSearchUserList.clear();
		mSearchText = mSearchEditText.getText().toString().trim();

		// Example: after trimming, a field of only spaces gives an empty mSearchText and shows the
		// "enter name" dialog instead of searching.
		if (!BMUtility.isValid(mSearchText)) {
			BMUtility.showDialogOk(getString(R.string.error),
					getString(R.string.enter_name_to_search), getActivity(),false);

		} else {
			
			if(mResultsCountText.getVisibility() ==View.VISIBLE)
				mResultsCountText.setVisibility(View.GONE);
			
			if (mSearchUserApi != null) {
				mSearchUserApi.cancel();
			}
			BMSearchUserForShareRequestBean bean = createSearchRequestBean(mSearchText);
			getUsersList(bean, true);
		}
	}

	private BMSearchUserForShareRequestBean createSearchRequestBean(String searchText) {
		
		BMSearchUserForShareRequestBean bean = new BMSearchUserForShareRequestBean();
		bean.setContentId(mContentId);
		bean.setContentType(mContentType);
		bean.setInActive(getString(R.string.letter_a));
		bean.setPageIndex(mPageIndexSearchList);
		bean.setPageSize(PAGE_SIZE);

		// The term is wrapped in asterisks, e.g. "ann" becomes "*ann*", while the browse list uses
		// "*" alone.
		bean.setKeyword("*" + searchText + "*");
		return bean;
	}
	
	private void setSearchResult(BMSearchUserResponseBean bean) {

		// A response that arrives after the search box was emptied is ignored.
		if (mSearchEditText.getText().toString().trim().length() == 0)
			return;
		ArrayList<BMSearchUserModel> list = bean.getData().getTList();
		
		if (list.size() <= 0) {

			mHasMoreDataSearchList = false;
			// An empty first page detaches any adapter and shows the "no users found" text. It
			// sets mIsSearchMode without changing the host activity's action views.
			if (mPageIndexSearchList == 1) {

				if (mUserListRecyclerView.getAdapter() != null)
					mUserListRecyclerView.setAdapter(null);

				mResultsCountText.setVisibility(View.VISIBLE);
				mResultsCountText.setText(R.string.no_users_found);
				mIsSearchMode = true;
			}
		} else {
			// Recipients found only through search need the share message too.
			if(mShareAppMessage==null)
			{
				mShareAppMessage  = bean.getData().getShareAppMessage().getContent();
			}
			//drop users that are already selected
			list.removeAll(mSelectedUserList);
			mSearchUserList.addAll(list);
			// The results accumulate in mSearchUserList, and the page counter moves on only when
			// results arrived.
			mPageIndexSearchList++;
			setSearchListAdapter();
		}
	}
	/**
	 * The search adapter is created once and reused. Later searches reattach it if the browse
	 * adapter is showing, then refresh it with the current term. Its noMoreResultsToAdd callback
	 * clears the field and so leaves search mode.
	 */
	private void setSearchListAdapter() {
		if (mSearchListAdapter == null) {
			mSearchListAdapter = new BMSearchUserForContentShareAdapter(
					mSearchUserList, mSelectedUserList, mAllUserMappedList,
					mSelectCountTextView,mSearchText, getActivity(),this) {
						
						@Override
						public void noMoreResultsToAdd() {
							
							clearSearchText();
							
						}
					};
			mUserListRecyclerView.setAdapter(mSearchListAdapter);
		} else {
			if ((mUserListRecyclerView.getAdapter() instanceof BMSearchUserForContentShareAdapter) == false)
				mUserListRecyclerView.setAdapter(mSearchListAdapter);
			mSearchListAdapter.notifyDataSetChanged(mSearchText);
		}
		
		// Only the first switch into search mode swaps the host activity's action text for the
		// icon layout.
		if (!mIsSearchMode) {
			mIsSearchMode = true;
			((BMHomeActivity) getActivity()).setActionTextVisibility(View.GONE);
			((BMHomeActivity) getActivity())
					.setmActionIconLayoutVisibility(View.VISIBLE);
		}
		listUpdated();
	}
	private void clearSearchText(){
			mSearchEditText.setText("");
			
	}
	
	/**
	 * Sends the inactive recipients to the server. Only a successful reply is surfaced, as a user
	 * message through BMBadgeNotificationManager.
	 */
	private void invokeShareAppApi() {

		BMShareAppRequestBean bean = new BMShareAppRequestBean();
		bean.setRecepients(mInactiveUserList);
		BMShareAppApi api = new BMShareAppApi();
		api.startRequest(bean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean response,
					WebServiceError error) {

				if (error.equals(WebServiceError.NONE)) {
					BMPostSuccessResponseBean bean = (BMPostSuccessResponseBean) response;
					BMBadgeNotificationManager
							.getInstance()
							.showUserMessage(
									bean.getDataResult().getUserMessage(),
									getActivity());
				}

			}
		});

	}
	

	/**
	 * Opens the SMS app addressed to all collected numbers. The body is the share_app_sms text
	 * formatted with the current user's name, followed by the share message with its HTML markup
	 * stripped.
	 */
	private void shareVaiSMS() {
		String numbers = getNumbers();
		BMUserModel userProfile = BMDataCache.getInstance().getUser();
		String userName = userProfile.getFirstName()+" "+userProfile.getLastName();
		String message = String.format(getString(R.string.share_app_sms), userName) + Html.fromHtml(mShareAppMessage).toString();
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(SMS_TO
				+ numbers));
		smsIntent.putExtra(SMS_BODY, message);
		startActivity(smsIntent);
	}

	/**
	 * Joins the valid phone numbers of the inactive recipients with commas, skipping invalid ones.
	 * Example: "111", an invalid number and "222" give "111,222". With no valid number the result
	 * is "".
	 */
	private String getNumbers() {
		boolean isFirst = true;
		String numberList = "";
		for (BMSearchUserModel user : mInactiveUserListSearchModel) {

			if (BMUtility.isValid(user.getPhoneNumber())) {

				if (isFirst) {
					isFirst = false;
					numberList = numberList + user.getPhoneNumber();
				} else {
					numberList = numberList + "," + user.getPhoneNumber();

				}

			}
		}

		return numberList;
	}
	
	/**
	 * Called after every list change and also by the search adapter as a listener. The 40 ms delay
	 * lets the rows settle before positions are read.
	 */
	@Override
	public void listUpdated() {
		mHandler.postDelayed(mRunnable, 40);

	}
	
	/**
	 * Hides the tap-to-go-up label when the first and the last item of the current adapter are
	 * both fully visible, that is, the whole list fits on screen. It shows the label otherwise.
	 */
	private void updateTapToGoUp() {

		LinearLayoutManager layoutManager = (LinearLayoutManager) mUserListRecyclerView
				.getLayoutManager();

		int firstItem = layoutManager
				.findFirstCompletelyVisibleItemPosition();

		int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();

		if (firstItem == 0
				&& lastItem == (mIsSearchMode ? mSearchListAdapter
						.getItemCount() - 1 : mAdapter.getItemCount() - 1)) {
			mTapToGoUp.setVisibility(View.GONE);
		} else {
			mTapToGoUp.setVisibility(View.VISIBLE);
		}
	}
	
	
}
