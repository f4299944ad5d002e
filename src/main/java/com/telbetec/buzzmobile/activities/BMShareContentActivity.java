/*
 * Lets the user pick recipients for one piece of content and share it with them. On creation it
 * reads the content's title, type and id from the intent extras, then pages through all users with
 * the keyword "*" and groups each page by first letter into mAllUserMappedList, which
 * BMShareContentUserListAdapter shows. Typing at least three characters, or pressing the
 * keyboard's search key, runs a paged keyword search; its results replace the list until the
 * search box is emptied. Both adapters share mSelectedUserList and the section map, and scrolling
 * to the end requests the next page of whichever list is showing. Sharing splits the selection by
 * status: active users are posted through BMShareContentApi, and inactive ones are handed to
 * BMShareViaMessageActivity.
 */
package com.telbetec.buzzmobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.telbetec.buzzmobile.adapters.BMSearchUserForContentShareAdapter;
import com.telbetec.buzzmobile.adapters.BMShareContentUserListAdapter;
import com.telbetec.buzzmobile.api.methods.BMSearchUserForShareApi;
import com.telbetec.buzzmobile.api.methods.BMShareContentApi;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.api.models.BMShareUserModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSearchUserForShareRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMShareContentRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.interfaces.BMUserLIstUpdatedListener;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.HashMap;

public class BMShareContentActivity extends BMBaseActivity  implements BMUserLIstUpdatedListener{

    /**
     * Number of users requested per page, for both the browse list and the search list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Debounce delay in milliseconds that searchTextChanged waits before checking whether the
     * typed text has settled.
     */
    private static final long SEARCH_CALL_DELAY = 500L;

    private RecyclerView mUserListRecyclerView;
    private EditText mSearchEditText;
    private ImageView mClearImage;
    private BMSearchUserForShareApi mSearchUserApi;
    private View mDoneButton;
    private ProgressBar mProgressBar;
    private TextView mActionButton;
    private TextView mSelectCountTextView;
    private TextView mTapToGoUp;
    private TextView mResultsCountText;
    /**
     * Created on the first non-empty browse page, or when leaving search mode if no browse page
     * produced one; it is then reused for every later page.
     */
    private BMShareContentUserListAdapter mAdapter;

    /**
     * Created on the first non-empty search page and reused for later searches, which rebind it
     * with the new search text.
     */
    private BMSearchUserForContentShareAdapter mSearchListAdapter;

    /**
     * Accumulates every page of the current search; doSearch clears it before a new search starts.
     */
    private ArrayList<BMSearchUserModel> mSearchUserList;
    /**
     * Shared with both adapters, which add and remove users in it; removeAll on each incoming page
     * depends on BMSearchUserModel equality.
     */
    private ArrayList<BMSearchUserModel> mSelectedUserList;
    /**
     * Refilled by setActiveAndInactiveUserList on each share tap; this list and mInactiveUserList
     * hold the same users in the same order, in two model types.
     */
    private ArrayList<BMSearchUserModel> mInactiveUserListSearchModel;
    private ArrayList<BMShareUserModel> mInactiveUserList;
    private ArrayList<BMShareUserModel> mActiveUserList;

    /**
     * Next browse page to request, starting at 1; it only advances when a page comes back
     * non-empty.
     */
    private int mPageIndex = 1;
    /**
     * Next search page to request; doSearch resets it to 1.
     */
    private int mPageIndexSearchList = 1;
    /**
     * Set false by loadMoreData while a paging request is in flight and set back to true in every
     * request callback, so repeated scroll events do not start duplicate page requests.
     */
    private boolean mNotLoading = true;
    /**
     * Cleared once a browse page comes back empty, after which loadMoreData stops requesting
     * browse pages.
     */
    private boolean mHasMoreData = true;
    private boolean mHasMoreDataSearchList = true;

    private String mContentTitle, mContentType, mContentId;
    /**
     * Maps a section key (the upper-cased first letter of a name, or a single space) to the users
     * in that section.
     */
    private HashMap<String, ArrayList<BMSearchUserModel>> mAllUserMappedList = new HashMap<>();
    /**
     * True while search results or the "no users found" text are shown; it selects the paging
     * path, the back-button behaviour and which adapter updateTapToGoUp measures.
     */
    private boolean mIsSearchMode = false;

    private Runnable mRunnable;
    private Handler mHandler = new Handler();
    /**
     * Keyword of the last search started, so later search pages follow that search rather than
     * whatever is currently in the box.
     */
    private String mSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_content);

        // The lists must exist before setUpViews, which reads mSelectedUserList's size and starts
        // the first request.
        mSearchUserList = new ArrayList<>();
        mSelectedUserList = new ArrayList<>();
        mInactiveUserListSearchModel = new ArrayList<>();
        mInactiveUserList = new ArrayList<>();
        mActiveUserList = new ArrayList<>();

        initViews();
        // getExtras runs before setUpViews because the title and the request bean both read
        // mContentType.
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    private void initViews() {
        mUserListRecyclerView = (RecyclerView) findViewById(R.id.userList);
        mUserListRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider), 10));
        mUserListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mUserListRecyclerView.setHasFixedSize(true);

        mDoneButton = findViewById(R.id.actionLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressLoadMore);
        mActionButton = (TextView) findViewById(R.id.actionTextButton);
        mSelectCountTextView = (TextView) findViewById(R.id.selectCount);
        mTapToGoUp = (TextView) findViewById(R.id.tapToGoUp);
        mResultsCountText = (TextView) findViewById(R.id.resultsCountText);
        mSearchEditText = (EditText) findViewById(R.id.searchText);
        mClearImage = (ImageView) findViewById(R.id.clearImage);

        // Created once here; listUpdated posts this same instance.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                updateTapToGoUp();
            }
        };
    }

    private void getExtras() {
        if(getIntent() != null) {
            mContentTitle = getIntent().getExtras().getString("comment_title");
            mContentType = getIntent().getExtras().getString("content_type");
            // The id is read as an int and kept as a String because every request bean takes it as
            // a String.
            mContentId = getIntent().getExtras().getInt("content_id") + "";
        }
    }

    private void setUpViews() {
        findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        ((ImageView)findViewById(R.id.menuIcon)).setImageResource(R.drawable.back_image);
        ((ImageView)findViewById(R.id.actionButton)).setImageResource(R.drawable.done);

        ((TextView)findViewById(R.id.titleTextView)).setText(getString(R.string.share) + " "+ BMUtility.getContentName(mContentType));
        mSelectCountTextView.setText(mSelectedUserList.size()+" "+getString(R.string.selected));
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText(getString(R.string.share));

        // Requests browse page 1 with the catch-all keyword "*".
        getUsersList(createRequestBean("*"), false);
        setFont();
    }

    private void setFont() {
        BMUtility.setCustomFont(this, findViewById(R.id.searchActivityLayout), "Raleway-Regular.ttf");
        BMUtility.setCachedFont((TextView) findViewById(R.id.titleTextView), "Raleway-SemiBold.ttf", this);
        BMUtility.setCachedFont(mActionButton, "Raleway-SemiBold.ttf", this);
        BMUtility.setCachedFont(mSelectCountTextView, "Raleway-SemiBold.ttf", this);
        BMUtility.setCachedFont((TextView) findViewById(R.id.tapToGoUp), "Raleway-SemiBold.ttf", this);
    }

    private void getUsersList(final BMSearchUserForShareRequestBean requestBean, final boolean isSearchByKeyword) {
        // The page index is captured before the request, so the callback hides the same progress
        // indicator it showed even though the page counters change on success.
        final int pageIndex;
        if(isSearchByKeyword)
            pageIndex = mPageIndexSearchList;
        else
            pageIndex = mPageIndex;

        // The first page uses the full-screen spinner, and later pages use the footer progress
        // bar.
        if (pageIndex == 1)
            findViewById(R.id.userSearchProgress).setVisibility(View.VISIBLE);
        else
            mProgressBar.setVisibility(View.VISIBLE);

        // A new API object is created for each request and kept in mSearchUserApi, so doSearch can
        // cancel the most recent request, whether it is a browse or a search request.
        mSearchUserApi = new BMSearchUserForShareApi();
        mSearchUserApi.startRequest(requestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {

                if (pageIndex == 1)
                    findViewById(R.id.userSearchProgress).setVisibility(View.GONE);
                else
                    mProgressBar.setVisibility(View.GONE);

                if (error == WebServiceError.NONE) {
                    BMSearchUserResponseBean bean = (BMSearchUserResponseBean) response;
                    if(isSearchByKeyword)
                        setSearchResult(bean);
                    else
                        setUsersList(bean);
                }
                else if (error == WebServiceError.SERVICE_FAILURE && pageIndex == 1)
                    BMUtility.showDialogOk(getString(R.string.error), ((BMSearchUserResponseBean) response).getData().getError().getMessage().getValue(), BMShareContentActivity.this, false);
                else if(pageIndex==1)
                    BMUtility.showDialogOk(getString(R.string.error), WebServiceError.getMessageForError(error), BMShareContentActivity.this, false);

                // Resetting the flag on every outcome lets scrolling trigger paging again after a
                // failure.
                mNotLoading = true;
            }
        });
    }

    /**
     * Always uses the browse page index, whatever keyword is passed.
     */
    private BMSearchUserForShareRequestBean createRequestBean(String keyword) {

        BMSearchUserForShareRequestBean bean = new BMSearchUserForShareRequestBean();
        bean.setContentId(mContentId);
        // The type "Image" is sent as "Image Album"; the search and share beans apply the same
        // mapping.
        if(mContentType.equals("Image"))
            bean.setContentType("Image Album");
        else
            bean.setContentType(mContentType);

        // The inactive filter value comes from a string resource.
        bean.setInActive(getString(R.string.letter_a));
        bean.setPageIndex(mPageIndex);
        bean.setPageSize(PAGE_SIZE);
        bean.setKeyword(keyword);
        return bean;
    }

    private void setUsersList(BMSearchUserResponseBean bean) {

        ArrayList<BMSearchUserModel> list = bean.getData().getTList();
        // An empty page only stops paging; if the very first page is empty, no adapter is
        // attached.
        if (list.size() <= 0)
            mHasMoreData = false;
        else {
            // Users equal to an already selected one are dropped from the page before grouping.
            list.removeAll(mSelectedUserList);
            addToSectionedList(list);
            mPageIndex++;
            if(mAdapter == null) {
                // The adapter keeps references to the map and the selected list, so later pages
                // only need notifyUserListSetChanged.
                mAdapter = new BMShareContentUserListAdapter(mAllUserMappedList, mSelectedUserList, mSelectCountTextView, this);
                mUserListRecyclerView.setAdapter(mAdapter);
            }
            else
                mAdapter.notifyUserListSetChanged();
            listUpdated();
        }
    }

    // Groups users by the upper-cased first letter of their full name.
    private void addToSectionedList(ArrayList<BMSearchUserModel> list) {
        // Example: the first name "anna" and the last name "Lee" trim to "anna Lee", which gives
        // the key "A"; a blank name gives the key " ".
        for (BMSearchUserModel user : list) {
            String name = (user.getFirstName() + " " + user.getLastName()).trim();
            String startIndex;
            if (BMUtility.isValid(name))
                startIndex = (name.substring(0, 1)).toUpperCase();
            else
                startIndex = " ";

            // Existing section: a user already present, for example from a repeated page, is
            // skipped; otherwise BMUtility.addToSortedList inserts it. A new section starts with
            // just this user.
            if (mAllUserMappedList.containsKey(startIndex)) {
                ArrayList<BMSearchUserModel> sectionList = mAllUserMappedList.get(startIndex);
                if (!sectionList.contains(user))
                    BMUtility.addToSortedList(sectionList, user);
            } else {
                ArrayList<BMSearchUserModel> sectionList = new ArrayList<>();
                sectionList.add(user);
                mAllUserMappedList.put(startIndex, sectionList);
            }
        }
    }

    private void setOnClickListeners() {

        // Going through onBackPressed means the back icon leaves search mode before it closes the
        // activity.
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               shareContent();
            }
        });

        // The done button and the clear icon both empty the box, which reaches afterTextChanged
        // and exits search mode.
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchText();
            }
        });

        mClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchText();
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

    private void setOnScrollListeners() {
        mUserListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The end is reached when the visible count plus the first visible position covers
                // the total; for example, 8 visible from position 12 of 20 items gives 20 >= 20,
                // so the next page loads.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                if (mNotLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loadMoreData();
                }
            }
        });
    }

    /**
     * Chooses search or browse paging by mode, and loads nothing once that list's has-more flag is
     * cleared.
     */
    private void loadMoreData() {
        if(mIsSearchMode) {
            if(mHasMoreDataSearchList) {
                mNotLoading = false;
                getUsersList(createSearchRequestBean(mSearchText), true);
            }
        }
        else {
            if(mHasMoreData) {
                mNotLoading = false;
                getUsersList(createRequestBean("*"), false);
            }
        }
    }

    private void setSearchTextListeners() {
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard search key searches at once, bypassing the three-character minimum
                // and the debounce; blank text leads to doSearch's error dialog.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BMUtility.hideKeyBoard(BMShareContentActivity.this);
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            // Text before the edit, trimmed, so edits that only change surrounding whitespace do
            // not schedule a search.
            String textBefore;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBefore = s.toString().trim();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search is scheduled only for trimmed text of at least three characters; "jo"
                // schedules nothing and "joh" schedules one.
                if(!s.toString().trim().equals(textBefore) && mSearchEditText.getText().toString().trim().length() >= 3)
                    searchTextChanged(mSearchEditText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank text shows the clear icon; blank text, including text cleared by
                // code, hides it and exits search mode.
                if (mSearchEditText.getText().toString().trim().length() > 0) {
                    mClearImage.setVisibility(View.VISIBLE);
                    return;
                }
                mClearImage.setVisibility(View.GONE);
                exitSearchMode();
            }
        });
    }

    // Searches only if the text is unchanged after the delay.
    private void searchTextChanged(final String searchText) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: typing "joh" and then "john" within 500 ms posts two runnables; the
                // first sees "john", which is not "joh", and skips, so only the second searches.
                if (mSearchEditText.getText().toString().trim().equals(searchText))
                    doSearch();
            }
        }, SEARCH_CALL_DELAY);
    }

    private void exitSearchMode() {
        // Does nothing outside search mode, so each emptying of the box is handled safely.
        if (mIsSearchMode) {
            // Covers a search started before any non-empty browse page created the sectioned
            // adapter.
            if (mAdapter == null)
                mAdapter = new BMShareContentUserListAdapter(mAllUserMappedList, mSelectedUserList, mSelectCountTextView, this);

            if (mResultsCountText.getVisibility() == View.VISIBLE)
                mResultsCountText.setVisibility(View.GONE);

            // Reattaching and notifying rebinds the sectioned list against the shared selected
            // list and map, which the search adapter also receives.
            mUserListRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mIsSearchMode = false;

            mActionButton.setVisibility(View.VISIBLE);
            mDoneButton.setVisibility(View.GONE);
            listUpdated();
        }
    }

    private void shareContent() {
        // An empty selection shows a dialog and sends nothing.
        if(mSelectedUserList.isEmpty())
            BMUtility.showDialogOk(getString(R.string.no_recipients), getString(R.string.no_users_selected_info), this, false);
        else {
            setActiveAndInactiveUserList();
            // When every selected user is inactive, no share request is made and the flow goes
            // straight on with a null response.
            if(mActiveUserList.isEmpty())
                onActiveShareSuccess(null);
            else
                invokeShareApi(getShareContentRequestBean());
        }
    }

    private void setActiveAndInactiveUserList() {
        mActiveUserList.clear();
        mInactiveUserList.clear();
        mInactiveUserListSearchModel.clear();
        // A status equal to "I" in any case marks an inactive user; any other status counts as
        // active.
        for(BMSearchUserModel user : mSelectedUserList) {
            BMShareUserModel shareUser = new BMShareUserModel();
            shareUser.setId(user.getID());
            if(user.getStatus().equalsIgnoreCase("I")) {
                mInactiveUserList.add(shareUser);
                mInactiveUserListSearchModel.add(user);
            }
            else
                mActiveUserList.add(shareUser);
        }
    }

    private BMShareContentRequestBean getShareContentRequestBean() {
        BMShareContentRequestBean bean = new BMShareContentRequestBean();
        if(mContentType.equals("Image"))
            bean.setContentType("Image Album");
        else
            bean.setContentType(mContentType);

        bean.setContentId(mContentId);
        // Only active users are sent as recipients.
        bean.setRecepients(mActiveUserList);
        bean.setIsActive(1);
        return bean;
    }

    private void invokeShareApi(BMShareContentRequestBean bean) {
        BMShareContentApi api = new BMShareContentApi();
        // The progress dialog is dismissed first in the callback, whatever the outcome; on failure
        // the activity stays open, so the user can try again.
        showProgressDialog(getString(R.string.sharing));
        api.startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {

                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    BMPostSuccessResponseBean responseBean = (BMPostSuccessResponseBean) response;
                    onActiveShareSuccess(responseBean);
                }
                else if (error == WebServiceError.SERVICE_FAILURE)
                    BMUtility.showDialogOk(BMShareContentActivity.this.getString(R.string.error), ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), BMShareContentActivity.this, false);
                else
                    BMUtility.showDialogOk(BMShareContentActivity.this.getString(R.string.error), WebServiceError.getMessageForError(error), BMShareContentActivity.this, false);
            }
        });
    }

    /**
     * The response bean is null when no request was sent; with no inactive users the success
     * dialog is shown, otherwise the inactive users go to the message screen.
     */
    private void onActiveShareSuccess(BMPostSuccessResponseBean responseBean) {

        if(mInactiveUserList.isEmpty())
            showSuccessMessage(responseBean);
        else
            startMessageActivity(responseBean);
    }

    private void showSuccessMessage(final BMPostSuccessResponseBean responseBean) {
        // Example: a title "Trip" gives the content name, then ' "Trip"', then the plural or
        // singular suffix by active count; this is only reached with at least one active
        // recipient, since a non-empty selection with no inactive users must contain active ones.
        String message = BMUtility.getContentName(mContentType) + (BMUtility.isValid(mContentTitle) ? " \"" + mContentTitle + "\"" : "") +
                (mActiveUserList.size() > 1 ? getString(R.string.shared_info_msg) : getString(R.string.shared_info_msg_1_user));
        Dialog dialog = BMUtility.showDialogOk(getString(R.string.success), message, this, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A result is set only when the server returned a non-blank user message; the
                // activity finishes on dismissal either way.
                if(responseBean != null && BMUtility.isValid(responseBean.getDataResult().getUserMessage()))
                    setResult(responseBean.getDataResult().getUserMessage());
                finish();
            }
        });
    }

    private void setResult(String userMessage) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("user_message", userMessage);
        data.putExtras(bundle);
        // When embedded in a parent activity, the result is set on the parent instead.
        if(getParent() == null)
            setResult(Activity.RESULT_OK, data);
        else
            getParent().setResult(Activity.RESULT_OK, data);
    }

    private void startMessageActivity(BMPostSuccessResponseBean responseBean) {

        Intent intent = new Intent(BMShareContentActivity.this, BMShareViaMessageActivity.class);
        intent.putExtra("active_user_nos", mActiveUserList.size());
        // The two inactive lists are passed in parallel, along with the active count so the next
        // screen knows how many users were already shared with.
        intent.putExtra("inactive_user_search_model", mInactiveUserListSearchModel);
        intent.putExtra("inactive_user_share_model", mInactiveUserList);
        intent.putExtra("content_message", mContentTitle);
        intent.putExtra("content_type", mContentType);
        intent.putExtra("content_id", mContentId);

        if(responseBean != null && BMUtility.isValid(responseBean.getDataResult().getUserMessage()))
            intent.putExtra("user_message", responseBean.getDataResult().getUserMessage());

        startActivity(intent);
        // Finishing here keeps the back button from returning to this screen.
        finish();
    }

    private void doSearch() {
        // Search paging and results are reset before validation, so even a rejected blank search
        // clears earlier results.
        mPageIndexSearchList = 1;
        mHasMoreDataSearchList = true;
        mSearchUserList.clear();
        mSearchText = mSearchEditText.getText().toString().trim();
        if (!BMUtility.isValid(mSearchText))
            BMUtility.showDialogOk(BMShareContentActivity.this.getString(R.string.error), BMShareContentActivity.this.getString(R.string.enter_name_to_search), BMShareContentActivity.this, false);
        else {
            if (mResultsCountText.getVisibility() == View.VISIBLE)
                mResultsCountText.setVisibility(View.GONE);
            // Cancelling the previous request keeps a slower, older response from landing after
            // this one.
            if(mSearchUserApi!=null)
                mSearchUserApi.cancel();

            BMSearchUserForShareRequestBean bean = createSearchRequestBean(mSearchText);
            getUsersList(bean, true);
        }
    }

    private BMSearchUserForShareRequestBean createSearchRequestBean(String keyword) {

        BMSearchUserForShareRequestBean bean = new BMSearchUserForShareRequestBean();
        bean.setContentId(mContentId);
        if(mContentType.equals("Image"))
            bean.setContentType("Image Album");
        else
            bean.setContentType(mContentType);

        bean.setInActive(getString(R.string.letter_a));
        bean.setPageIndex(mPageIndexSearchList);
        bean.setPageSize(PAGE_SIZE);
        // The keyword is wrapped in wildcards; "joh" is sent as "*joh*".
        bean.setKeyword("*" + keyword + "*");
        return bean;
    }

    private void setSearchResult(BMSearchUserResponseBean bean) {

        // A response that arrives after the search box was emptied is ignored.
        if (mSearchEditText.getText().toString().trim().length() == 0)
            return;
        ArrayList<BMSearchUserModel> list = bean.getData().getTList();
        // Selected users are removed after the emptiness check, so only a page the server
        // returned empty ends search paging.
        if (list.size() <= 0) {
            mHasMoreDataSearchList = false;
            // Only an empty first page clears the list and shows "no users found"; later empty
            // pages just stop paging.
            if (mPageIndexSearchList == 1) {
                if (mUserListRecyclerView.getAdapter() != null)
                    mUserListRecyclerView.setAdapter(null);
                mResultsCountText.setVisibility(View.VISIBLE);
                mResultsCountText.setText(R.string.no_users_found);
                mIsSearchMode = true;
            }
        } else {
            list.removeAll(mSelectedUserList);
            // Appends to earlier pages; the search adapter holds this same list.
            mSearchUserList.addAll(list);
            mPageIndexSearchList++;
            setSearchListAdapter();
        }
    }

    private void setSearchListAdapter() {
        if (mSearchListAdapter == null) {
            // Its noMoreResultsToAdd override empties the box, which returns to the sectioned
            // list.
            mSearchListAdapter = new BMSearchUserForContentShareAdapter(mSearchUserList, mSelectedUserList, mAllUserMappedList, mSelectCountTextView, mSearchText, this, this) {
                @Override
                public void noMoreResultsToAdd() {
                    clearSearchText();
                }
            };
            mUserListRecyclerView.setAdapter(mSearchListAdapter);

        } else {
            // Reattaches the search adapter when the sectioned adapter, or none after "no users
            // found", is currently shown.
            if (!(mUserListRecyclerView.getAdapter() instanceof BMSearchUserForContentShareAdapter)) {
                mUserListRecyclerView.setAdapter(mSearchListAdapter);
            }
            mSearchListAdapter.notifyDataSetChanged(mSearchText);
        }

        // The share button is swapped for the done button only when search mode is entered here.
        if (!mIsSearchMode) {
            mIsSearchMode = true;
            mActionButton.setVisibility(View.GONE);
            mDoneButton.setVisibility(View.VISIBLE);
        }

        listUpdated();
    }

    @Override
    public void listUpdated() {
        // Adapters call this through BMUserLIstUpdatedListener; the 40 ms delay lets the list lay
        // out before visible positions are measured.
        mHandler.postDelayed(mRunnable, 40);
    }

    // Hides the "tap to go up" hint when the whole list fits on screen.
    private void updateTapToGoUp() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mUserListRecyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // Example: with 12 items all fully visible, first 0 and last 11 match the count of 12
        // minus 1, so the hint is hidden; the adapter measured depends on the mode.
        if (firstItem == 0 && lastItem == (mIsSearchMode ? mSearchListAdapter.getItemCount() - 1 : mAdapter.getItemCount() - 1))
            mTapToGoUp.setVisibility(View.GONE);
        else
            mTapToGoUp.setVisibility(View.VISIBLE);
    }

    private void clearSearchText() {
        // Setting empty text fires the TextWatcher, which hides the clear icon and exits search
        // mode.
        mSearchEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        BMUtility.hideKeyBoard(this);
        // In search mode, back empties the box to return to the sectioned list instead of closing
        // the activity.
        if(mIsSearchMode)
            mSearchEditText.setText("");
        else
            super.onBackPressed();
    }
}
