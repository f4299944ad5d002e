/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into a content
 * area, and a header bar whose title, icons and action text are reset for each selected entry.
 * Taps on the header icons are routed to whichever fragment the drawer reports as current, picked
 * by its type. On creation the activity may fetch a notification widget and show it as a dialog,
 * starts the tracking service, builds the drawer, and registers the push token with the server
 * once, remembering success in shared preferences. Logging out runs a fixed chain: pending
 * app-usage data is posted, then pending tracking data, then the logout call, then local data is
 * cleared and the login screen opens.
 */
package com.telbetec.buzzmobile.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMLogoutApi;
import com.telbetec.buzzmobile.api.methods.BMNotificationWidgetApi;
import com.telbetec.buzzmobile.api.methods.BMRegisterGcmApi;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMGcmRegisterRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationWidgetResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.fragments.BMAboutBuzzFragment;
import com.telbetec.buzzmobile.fragments.BMContentByCategoryFragment;
import com.telbetec.buzzmobile.fragments.BMFavouritesFragment;
import com.telbetec.buzzmobile.fragments.BMHeadLinesListingFragment;
import com.telbetec.buzzmobile.fragments.BMHomeFragment;
import com.telbetec.buzzmobile.fragments.BMNotificationWidgetFragment;
import com.telbetec.buzzmobile.fragments.BMPollQuizFragment;
import com.telbetec.buzzmobile.fragments.BMSearchUserFragment;
import com.telbetec.buzzmobile.fragments.BMShareAppFragment;
import com.telbetec.buzzmobile.fragments.BMSideMenuFragment;
import com.telbetec.buzzmobile.fragments.BMSocioAdvocacyFragment;
import com.telbetec.buzzmobile.fragments.BMTweetsFragment;
import com.telbetec.buzzmobile.fragments.BMVideosListFragment;
import com.telbetec.buzzmobile.interfaces.BMMenuDrawerItemSelectedListener;
import com.telbetec.buzzmobile.interfaces.BMTaskCompleteListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMAppUsageListManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.services.BMPollTrackApiService;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMNavigationDrawer;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the drawer's item-selected listener; setUpViews passes this activity to the drawer so
 * it can report title changes through menuItemSelected.
 */
public class BMHomeActivity extends BMBaseActivity implements BMMenuDrawerItemSelectedListener {

    private BMSideMenuFragment mSlideMenuFragment;
    /**
     * Menu names from the string array resource; onMenuSelected passes a title's index in this
     * list to selectDrawerItem, so positions in the array are used as drawer positions.
     */
    private ArrayList<String> mItemStings;
    private RelativeLayout mContentLayout;
    private BMNavigationDrawer mDrawer;
    private ImageView mSearchIcon;
    private TextView mTitleTextView;
    private ProgressBar mProgressIndicator;
    private RelativeLayout mMenuIconLayout, mActionIconLayout, mActionIconLayoutNotification;
    private TextView mActionTextView;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Offset reached by the previous pre-Honeycomb slide animation, so each new animation starts
     * where the last one ended.
     */
    private float mLastTranslate = 0.0f;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Closes the drawer; posted with a 20 ms delay from onMenuSelected and getUserProfile.
     */
    private Runnable mDrawerCloseRunnable;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the phone-state permission
     * answer.
     */
    private static final int MY_PERMISSIONS_READ_PHONE_STATE = 44;
    private ImageView addIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Only starts a request here; its callback shows the dialog later, so running before the
        // views are found is harmless.
        openQUiz();
        startTrackingService();
        // initView must run before setUpViews and setOnClickListeners, which dereference the
        // fields it fills.
        initView();
        initMenuDrawerValues();
        setUpViews();
        setOnClickListeners();
        completeGCMRegistration();
    }

    private void openQUiz() {
        try {
            // Fetches the widget only when the launch intent has extras and its string extra keyed
            // by the login resource equals "id", ignoring case; if that extra is absent the null
            // result throws, the catch prints it, and no fetch happens.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra(getString(R.string.login)).equalsIgnoreCase("id")) {
                apiCallGetNotificationWidget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, then sends the widget request with no body; the callback dismisses
     * the dialog on every outcome before looking at the result.
     */
    private void apiCallGetNotificationWidget() {
        try {
            showProgressDialog(getString(R.string.loading));
            BMNotificationWidgetApi widgetApi = new BMNotificationWidgetApi();
            widgetApi.startRequest(null, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    // Success hands the response on; a service failure shows the server's own
                    // error message from the response, and any other error shows the generic text
                    // mapped from the error value.
                    if (error == WebServiceError.NONE) {
                        setGetNotificationWidgetContent(response);
                    } else {
                        if (error == WebServiceError.SERVICE_FAILURE) {
                            BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMNotificationWidgetResponseBean)
                                    response).getData().getError().getMessage().getValue(), BMHomeActivity.this, false);
                        } else {
                            BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error),
                                    BMHomeActivity.this, false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGetNotificationWidgetContent(BaseResponseBean response) {
        try {
            BMNotificationWidgetResponseBean notificationWidgetResponseBean = (BMNotificationWidgetResponseBean) response;
            // A quiz takes precedence: if the data is a quiz a quiz dialog opens, otherwise a poll
            // dialog opens only when a question is present, and with neither nothing is shown.
            if (notificationWidgetResponseBean.getData().getIsQuiz()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                BMNotificationWidgetFragment bmNotificationWidgetFragment = new BMNotificationWidgetFragment();
                bmNotificationWidgetFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle_Mobile);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isQuiz", true);
                // The whole response travels to the dialog fragment as a serializable argument
                // under the "data" key, next to the boolean flag that tells it which mode to use.
                bundle.putSerializable("data", notificationWidgetResponseBean);
                bmNotificationWidgetFragment.setArguments(bundle);
                bmNotificationWidgetFragment.show(fragmentTransaction, "dialog");
            } else {
                if (notificationWidgetResponseBean.getData().getQuestion() != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    BMNotificationWidgetFragment bmNotificationWidgetFragment = new BMNotificationWidgetFragment();
                    bmNotificationWidgetFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle_Mobile);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isPoll", true);
                    bundle.putSerializable("data", notificationWidgetResponseBean);
                    bmNotificationWidgetFragment.setArguments(bundle);
                    bmNotificationWidgetFragment.show(fragmentTransaction, "dialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTrackingService() {
        // The same service is reached later through its static instance, both to post pending data
        // at logout and to stop it in onDestroy.
        Intent trackIntent = new Intent(this, BMPollTrackApiService.class);
        startService(trackIntent);
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mActionTextView = (TextView) findViewById(R.id.actionTextButton);
        mProgressIndicator = (ProgressBar) findViewById(R.id.actionBarProgress);
        mSearchIcon = (ImageView) findViewById(R.id.actionButton);
        // The drawer layout doubles as the navigation controller: it keeps the entries, the
        // current fragment and the toggle.
        mDrawer = (BMNavigationDrawer) findViewById(R.id.drawer_layout);
        mContentLayout = (RelativeLayout) findViewById(R.id.linearContentLayout);
        mMenuIconLayout = (RelativeLayout) findViewById(R.id.menuIconLayout);
        mActionIconLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        mActionIconLayoutNotification = (RelativeLayout) findViewById(R.id.rel_notification_layout);
        addIcon = (ImageView) findViewById(R.id.addTweetButton);
    }

    private void initMenuDrawerValues() {
        String[] menuItemNames = getResources().getStringArray(R.array.menu_drawer_items);
        mItemStings = new ArrayList<String>(Arrays.asList(menuItemNames));
        mDrawerCloseRunnable = new Runnable() {
            public void run() {
                // Looks the drawer view up again each time it runs rather than caching it.
                mDrawer.closeDrawer(findViewById(R.id.drawerFragment));
            }
        };
    }

    private void setUpViews() {
        addIcon.setVisibility(View.GONE);
        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", this);
        mSearchIcon.setVisibility(View.VISIBLE);
        // The side menu is found through the framework fragment manager, while the widget dialog
        // uses the support manager.
        mSlideMenuFragment = (BMSideMenuFragment) getFragmentManager().findFragmentById(R.id.drawerFragment);
        mDrawer.setupDrawerConfiguration(mSlideMenuFragment, R.id.contentLayout, this);
        // Entries must exist before position 0 is selected, or there would be nothing to show.
        addDrawerItems();
        // Position 0 is the first entry added, the home fragment.
        mDrawer.selectDrawerItem(0, true);
        initDrawerToggle();
        // The toggle has to be built before it can be registered as the drawer listener; syncState
        // then matches the menu indicator to the drawer's current state.
        mDrawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    private void addDrawerItems() {
        // Order of these calls fixes drawer positions: home is 0, which back handling returns to.
        // Five consecutive entries reuse one fragment class and differ here only by title.
        mDrawer.addNavItem(getResources().getString(R.string.home), BMHomeFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.workplace_guru), BMContentByCategoryFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.leadership_circles), BMContentByCategoryFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.knowledge_gateway), BMContentByCategoryFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.buzz_picks), BMContentByCategoryFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.general), BMContentByCategoryFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.headlines), BMHeadLinesListingFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.poll_quiz), BMPollQuizFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.Videos), BMVideosListFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.tweets), BMTweetsFragment.class);
        mDrawer.addNavItem(getString(R.string.get_social), BMSocioAdvocacyFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.search_users), BMSearchUserFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.share_app), BMShareAppFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.favourites), BMFavouritesFragment.class);
        mDrawer.addNavItem(getResources().getString(R.string.about_buzz), BMAboutBuzzFragment.class);
    }

    private void initDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shifts the content by the same fraction of the drawer width as the drawer is
                // open; with a 280 px drawer at offset 0.5 the content moves 140 px, and at 1.0
                // the full 280 px, so it slides alongside the drawer.
                float moveFactor = (getResources().getDimension(R.dimen.drawer_width) * slideOffset);
                // From API 11 the translation is set directly; earlier versions fake it with a
                // zero-length animation that stays applied, running from the last offset to the
                // new one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mContentLayout.setTranslationX(moveFactor);
                } else {
                    TranslateAnimation anim = new TranslateAnimation(mLastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    mContentLayout.startAnimation(anim);
                    mLastTranslate = moveFactor;
                }
            }
        };
    }

    private void setOnClickListeners() {
        mMenuIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the drawer moves so it does not stay over the menu.
                BMUtility.hideKeyBoard(BMHomeActivity.this);
                toggleDrawer();
            }
        });
        // The action layout is looked up by the same id as mActionIconLayout and gets a handler
        // that depends on the current fragment.
        findViewById(R.id.actionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionLayoutClick();
            }
        });
        // Action text taps are routed by the current fragment type in onActionTextViewClick.
        mActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionTextViewClick();
            }
        });
        mActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionTextViewClick();
            }
        });

        // The notification icon, shown only for home, leads to the notification list.
        findViewById(R.id.rel_notification_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionLayoutNotificationClick();
            }
        });
    }

    private void onActionLayoutNotificationClick() {
        Fragment fragment = mDrawer.getCurrentFragment();
        // On any fragment other than home the tap does nothing.
        if (fragment instanceof BMHomeFragment) {
            navigationController(this, BMNotificationListActivity.class);
        }
    }

    private void onActionLayoutClick() {
        Fragment fragment = mDrawer.getCurrentFragment();
        // Dispatch by fragment type: home opens search, search users opens its filter dialog,
        // favourites toggles remove mode, tweets searches and share app finishes its selection;
        // other fragments ignore the tap.
        if (fragment instanceof BMHomeFragment) {
            navigationController(this, BMSearchActivity.class);
        } else if (fragment instanceof BMSearchUserFragment) {
            ((BMSearchUserFragment) fragment).showSearchDialog();
        } else if (fragment instanceof BMFavouritesFragment) {
            ((BMFavouritesFragment) fragment).toggleRemoveMode();
        } else {
            if (fragment instanceof BMTweetsFragment) {
                ((BMTweetsFragment) fragment).searchTweets();
            }
            if (fragment instanceof BMShareAppFragment) {
                ((BMShareAppFragment) fragment).searchDone();
            }
        }
    }

    private void onActionTextViewClick() {
        Fragment fragment = mDrawer.getCurrentFragment();
        // Only the share app fragment reacts, matching menuItemSelected, which makes the action
        // text visible only for that entry.
        if (fragment instanceof BMShareAppFragment) {
            ((BMShareAppFragment) fragment).shareApp();
        }
    }

    private void toggleDrawer() {
        // Hides the keyboard before the drawer's state changes.
        BMUtility.hideKeyBoard(this);
        if (mDrawer.isDrawerOpen()) {
            mDrawer.closeDrawer(findViewById(R.id.drawerFragment));
        }
        if (!mDrawer.isDrawerOpen()) {
            mDrawer.openDrawer(findViewById(R.id.drawerFragment));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after the activity state is restored so the indicator reflects whether the drawer
        // is open.
        mDrawer.getDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator for the new configuration.
        mDrawer.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    public void onMenuSelected(String title) {
        mDrawer.getDrawerToggle().syncState();
        // The drawer closes 20 ms later, after the current selection work has been queued.
        mHandler.postDelayed(mDrawerCloseRunnable, 20);
        // Titles absent from the menu array are ignored; the logout title starts the logout chain,
        // and any other title selects the drawer position equal to its index in that array.
        if (mItemStings.contains(title)) {
            if (title.equals(getResources().getString(R.string.logout))) {
                // This dialog stays up through both posting steps and is dismissed in
                // postPendingTrackingData.
                showProgressDialog(getString(R.string.logout_message));
                postPendingAppUsageStatus();
            } else {
                mDrawer.selectDrawerItem(mItemStings.indexOf(title), false);
            }
        }
    }

    private void postPendingAppUsageStatus() {
        // First step of logout: each step's completion listener starts the next, so the logout
        // request goes out only after pending usage data has been posted.
        BMAppUsageListManager.getInstance().postPendingList(new BMTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                postPendingTrackingData();
            }
        });
    }

    private void postPendingTrackingData() {
        BMPollTrackApiService.getTrackServiceInstance().postPendingData(new BMTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                // Closes the dialog opened in onMenuSelected before callLogoutApi opens its own.
                dismissProgressDialog();
                callLogoutApi();
            }
        });
    }

    public void getUserProfile() {
        mDrawer.getDrawerToggle().syncState();
        mHandler.postDelayed(mDrawerCloseRunnable, 20);
        // When no user is cached the role stays an empty string and the profile screen receives
        // that.
        BMUserModel user = BMDataCache.getInstance().getUser();
        String userRole = "";
        if (user != null) {
            userRole = user.getRole();
        }
        Intent intent = new Intent(this, BMUserProfileActivity.class);
        // Ids and position are sent as 0 for the profile opened from here.
        intent.putExtra("user_id", 0);
        intent.putExtra("sp_id", 0);
        intent.putExtra("position", 0);
        intent.putExtra("user_role", userRole);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
    }

    @Override
    public void menuItemSelected(String title) {
        // Every header action is hidden and progress cleared first, then only the entry's own
        // controls are shown again; entries not listed below show just the title.
        mTitleTextView.setText(title);
        mActionIconLayout.setVisibility(View.GONE);
        mActionIconLayoutNotification.setVisibility(View.GONE);
        mActionTextView.setVisibility(View.GONE);
        hideProgress();
        // For example, tweets shows the action layout with the search icon, and home shows the
        // same plus the notification layout.
        if (title.equals(getResources().getString(R.string.tweets))) {
            mActionIconLayout.setVisibility(View.VISIBLE);
            mSearchIcon.setImageResource(R.drawable.search);
        } else if (title.equals(getResources().getString(R.string.home))) {
            mActionIconLayout.setVisibility(View.VISIBLE);
            mActionIconLayoutNotification.setVisibility(View.VISIBLE);
            mSearchIcon.setImageResource(R.drawable.search);
        } else if (title.equals(getResources().getString(R.string.favourites))) {
            mSearchIcon.setImageResource(R.drawable.favorite_remove);
            mActionIconLayout.setVisibility(View.VISIBLE);
        } else if (title.equals(getResources().getString(R.string.search_users))) {
            mSearchIcon.setImageResource(R.drawable.search_filter);
            mActionIconLayout.setVisibility(View.VISIBLE);
        } else if (title.equals(getResources().getString(R.string.share_app))) {
            mActionTextView.setVisibility(View.VISIBLE);
            mActionTextView.setText(R.string.share);
            mSearchIcon.setImageResource(R.drawable.done);
        }
    }

    public boolean checkCurrentFragmentOnTop() {
        // True only while the socio advocacy fragment is the drawer's current fragment.
        return mDrawer.getCurrentFragment() instanceof BMSocioAdvocacyFragment;
    }

    public void showSocioAdvocacyFragment(String mSocioAdvocacyUrl) {
        // The URL is stored on the drawer before the entry is selected.
        mDrawer.setSocioAdvocacyUrl(mSocioAdvocacyUrl);
        mDrawer.selectDrawerItem(mItemStings.indexOf(getResources().getString(R.string.socio_advocacy)), false);

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise home finishes the activity, and any other
        // fragment returns to position 0.
        if (mDrawer.isDrawerOpen(Gravity.START))
            mDrawer.closeDrawer(findViewById(R.id.drawerFragment));
        else {
            if (mDrawer.getCurrentFragment() instanceof BMHomeFragment)
                finish();
            else {
                if (mDrawer.getCurrentFragment() instanceof BMSocioAdvocacyFragment) {
                    BMSocioAdvocacyFragment fragment = (BMSocioAdvocacyFragment) mDrawer.getCurrentFragment();
                    // The socio advocacy fragment handles back itself and returns false when it
                    // could not, in which case home is selected.
                    boolean isSuccess = fragment.onBackPress();
                    if (!isSuccess)
                        mSlideMenuFragment.selectItemAtPosition(0);
                } else {
                    mSlideMenuFragment.selectItemAtPosition(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tracking service started in onCreate before the activity is torn down.
        BMPollTrackApiService.getTrackServiceInstance().stopSelf();
        super.onDestroy();
    }

    private void completeGCMRegistration() {
        String mRegistrationId = FirebaseInstanceId.getInstance().getToken();
        // Registration runs only with a non-empty token and only until the success flag has been
        // saved.
        if (mRegistrationId != null && mRegistrationId.length() > 0) {
            if (!appRegisteredWithServer()) {
                // From Android M, READ_PHONE_STATE is granted at run time, and registerGCM needs
                // it to read the device id; when it is missing, a request is made and registration
                // continues in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        registerGCM(mRegistrationId);
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_READ_PHONE_STATE);
                    }
                } else {
                    // Below M the permission is granted at install, so registration goes ahead
                    // directly.
                    registerGCM(mRegistrationId);
                }

            }
        }
    }

    private void registerGCM(String mRegistrationId) {
        BMRegisterGcmApi api = new BMRegisterGcmApi();
        BMGcmRegisterRequestBean bean = new BMGcmRegisterRequestBean();
        bean.setDeviceRegToken(mRegistrationId);
        // The request carries the push token, the fixed device type "AND" and the telephony device
        // id.
        bean.setDeviceType("AND");
        TelephonyManager manager = (TelephonyManager) (getSystemService(Context.TELEPHONY_SERVICE));
        bean.setDeviceId(manager.getDeviceId());
        api.startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                if (error == WebServiceError.NONE) {
                    // The flag is set only on success, so a failed registration is tried again on
                    // the next onCreate.
                    BMUtility.addDataToSharedPrefsBoolean("registration_success", true);
                }
            }
        });
    }

    private boolean appRegisteredWithServer() {
        // Reads the success flag under the same key registerGCM writes; false when it has never
        // been stored.
        return PreferenceManager.getDefaultSharedPreferences(BMAppController.getInstance()).getBoolean("registration_success", false);
    }

    public void callLogoutApi() {
        showProgressDialog(getString(R.string.logging_out));
        BMLogoutApi bmLogoutApi = new BMLogoutApi();
        bmLogoutApi.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    // On success local data is cleared and the login screen started; finish
                    // removes this screen so back cannot return to it.
                    BMAppController.getInstance().clearData();
                    startActivity(new Intent(BMHomeActivity.this, BMLoginActivity.class));
                    finish();
                } else {
                    // On failure the app-usage list is updated with true before the error is
                    // shown; a service failure shows the server's message, other errors the
                    // generic text.
                    BMAppUsageListManager.getInstance().updateAppUsageList(true);
                    if (error == WebServiceError.SERVICE_FAILURE)
                        BMUtility.showDialogOk(getResources().getString(R.string.error),
                                ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(),
                                BMHomeActivity.this, false);
                    else
                        BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error),
                                BMHomeActivity.this, false);
                }
            }
        });
    }

    public void showProgress() {
        // Visibility is changed only when it differs, so repeated calls do nothing.
        if (mProgressIndicator.getVisibility() != View.VISIBLE)
            mProgressIndicator.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (mProgressIndicator.getVisibility() != View.GONE)
            mProgressIndicator.setVisibility(View.GONE);
    }

    /**
     * Lets fragments show or hide the header's action text and action icons themselves after
     * menuItemSelected has set them.
     */
    public void setActionTextVisibility(int visibility) {
        mActionTextView.setVisibility(visibility);
    }

    public void setmActionIconLayoutVisibility(int visibility) {
        mActionIconLayout.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The token is fetched again here, so the same non-empty check applies before
                    // registering.
                    String mRegistrationId = FirebaseInstanceId.getInstance().getToken();
                    if (mRegistrationId != null && mRegistrationId.length() > 0) {
                        registerGCM(mRegistrationId);
                    }
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                // Codes other than this activity's own go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
