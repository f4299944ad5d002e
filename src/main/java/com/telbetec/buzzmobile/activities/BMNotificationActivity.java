/*
 * Shows one piece of content that a push notification, a banner or the notification list points
 * to, inside a single screen with a header and a font-size seek bar. onCreate reads the launch
 * extras and sends a signed-out user to login. Otherwise it validates the extras, writes a start
 * tracking entry, fetches the item's details from the matching API and swaps a fragment for that
 * type into contentLayout. mContentType, mContentId and mNotificationType are shared by most
 * methods and decide the API, the fragment and the tracking type name. Tracking entries come in
 * pairs: the item's start is written during setup and its end in onDestroy, and an item that was
 * already open when the screen came from inside the app is closed on entry and reopened on exit.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMBuzzitDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMContentDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMHeadlineDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMImageDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMIsNotificationViewed;
import com.telbetec.buzzmobile.api.methods.BMPollDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMQuizDetailsApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMContentDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMHeadlinesResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMImageDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPollDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.fragments.BMArticleDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMHeadlineDetailFragment;
import com.telbetec.buzzmobile.fragments.BMImageAlbumDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPastPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPastQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMSingleImageDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMSocioAdvocacyFragment;
import com.telbetec.buzzmobile.fragments.BMTweetListingFragment;
import com.telbetec.buzzmobile.fragments.BMVideoDetailFragment;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.services.BMPollTrackApiService;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class BMNotificationActivity extends BMBaseActivity {

    /**
     * Content type from the extras. It picks the branch in setContentByType and addView, decides
     * whether the header is hidden, and becomes the tracking type name, with "Quiz" stored as
     * "Quizzes".
     */
    private String mContentType;
    /**
     * Content id as text. It is passed to every details API and parsed with Integer.parseInt for
     * tracking and for the viewed broadcast, so it must hold a decimal integer or those calls
     * throw NumberFormatException.
     */
    private String mContentId;
    /**
     * Seek bar step last applied to the font size. onStopTrackingTouch compares against it so the
     * font manager is only told about real step changes.
     */
    private int mSeekBarProgress = 0;
    private boolean mIsFromNotification;
    private SeekBar mSeekBar;
    private TextView mTitleText;
    /**
     * Becomes true only after the id, content type and notification type all pass
     * BMUtility.isValid. onDestroy writes tracking entries only when it is true.
     */
    private boolean mIsValidNotification = false;
    /**
     * Tracking entry that the cache manager reported as open when this screen was entered from
     * inside the app. It is closed on entry and reopened with a new start entry in onDestroy. It
     * stays null when launched from a notification or banner.
     */
    private BMTrackingDetailsModel mLastTrackedData;
    private String mNotificationType;
    /**
     * Image album start entry, fetched only when the entry in mLastTrackedData has type "Images".
     * It is closed and later reopened alongside that entry.
     */
    private BMTrackingDetailsModel mLastTrackedImageAlbum;
    private ImageView mActionIcon;
    private ImageView mBackButton;
    private boolean mIsFromBanner = false;
    /**
     * Base URL from the extras. addSocioAdvocacyFragment overwrites this field with the same URL
     * plus its query parameters.
     */
    private String mSocioAdvocacyUrl;
    private boolean mIsFromNotificationList;
    /**
     * Scroll position received in the extras and sent back unchanged in the viewed broadcast.
     */
    private int notificationDetailPosition;
    private String idViewed;

    /**
     * Views are looked up before the extras are read, because setUpViews and the listeners use
     * them. A signed-out user goes to login with every extra forwarded, and this activity is not
     * finished. For a signed-in user the screen is built, pending tracking is posted when the
     * launch came from a notification, and the viewed call runs when an "is_viewed" extra is
     * present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        try {
            initViews();

            getExtras();

            if (!BMAppController.getInstance().isLoggedIn()) {
                gotoLogin();
            } else {

                setUpViews();
                setOnClickListeners();
                // Pending tracking data is posted whenever mIsFromNotification is true, whether or
                // not the launch came through the notification list.
                if (mIsFromNotification) {
                    BMPollTrackApiService.getTrackServiceInstance().postPendingDataFromNotification();
                } else if (mIsFromNotification && mIsFromNotificationList) {
                    BMPollTrackApiService.getTrackServiceInstance().postPendingDataFromNotification();
                }
                // Only the presence of the "is_viewed" key matters here, not its value. The call
                // runs after setUpViews, so content loading and the viewed report go out together.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("is_viewed")) {
                    callIsViewedApi();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the notification as viewed on the server and shows a loading dialog until the callback
     * runs. On success it sends a local broadcast whose action is the "poll" string resource,
     * carrying the content id as an int and the scroll position, so a listening list can find and
     * update the entry. On any error it shows the error message through showDialogFinish.
     */
    private void callIsViewedApi() {

        try {
            showProgressDialog(getString(R.string.loading));
            // When the "viewed_id" extra is absent, idViewed keeps its current value, which is
            // null on the first call.
            if (getIntent().getExtras().containsKey("viewed_id")) {
                idViewed = getIntent().getExtras().getString("viewed_id");
            }
            new BMIsNotificationViewed(idViewed, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    if (error.equals(WebServiceError.NONE)) {
                        Intent broadCast = new Intent(getString(R.string.poll));
                        // The content id, not the viewed id, is what identifies the item in the
                        // broadcast. A content id of "42" goes out as the int 42.
                        int pollID = Integer.parseInt(mContentId);
                        broadCast.putExtra(getString(R.string.id), pollID);
                        broadCast.putExtra(getString(R.string.scroll_position), notificationDetailPosition);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadCast);
                    } else {
                        if(error == WebServiceError.SERVICE_FAILURE) {
                            BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                        }
                        else {
                            BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the login intent with the content type, id, banner flag, notification type and
     * advocacy URL from the extras. The login screen therefore receives the same target this
     * screen was opened with, plus is_from_notification and is_force_logout set to true.
     */
    private void gotoLogin() {
        Intent login = new Intent(this, BMLoginActivity.class);
        login.putExtra("is_from_notification", true);
        login.putExtra("content_type", mContentType);
        login.putExtra("content_id", mContentId);
        login.putExtra("is_from_banner", mIsFromBanner);
        login.putExtra("notification_type", mNotificationType);
        login.putExtra("socio_advocacy_url", mSocioAdvocacyUrl);
        login.putExtra("is_force_logout", true);
        startActivity(login);
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.titleTextView);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    /**
     * With no extras bundle every field keeps its default: the strings stay null, the flags stay
     * false and the position stays 0. setUpViews then rejects the launch. The list flag and scroll
     * position use keys read from string resources, so the sender must use the same resource
     * strings.
     */
    private void getExtras() {
        Bundle bundle = null;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            mContentType = bundle.getString("content_type");
            mContentId = bundle.getString("content_id");
            mIsFromNotification = bundle.getBoolean("is_from_notification");
            mNotificationType = bundle.getString("notification_type");
            mIsFromBanner = bundle.getBoolean("is_from_banner");
            mSocioAdvocacyUrl = bundle.getString("socio_advocacy_url");
            mIsFromNotificationList = bundle.getBoolean(getString(R.string.notif));
            notificationDetailPosition = bundle.getInt(getString(R.string.scroll_position));
        }
    }

    /**
     * Styles the header and loads the stored font step into the seek bar. It then either hands a
     * badge notification to the profile screen or validates the extras and starts loading content.
     * Tracking is written before the content request so the start time reflects when the screen
     * opened, not when the response arrived.
     */
    private void setUpViews() {
        (findViewById(R.id.headerLayout)).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        BMUtility.setSeekBarProgress(mSeekBar);
        // Baseline for later comparisons: a drag that ends on this same step does not trigger a
        // font update.
        mSeekBarProgress = mSeekBar.getProgress();
        BMUtility.setCachedFont(mTitleText, "Raleway-SemiBold.ttf", this);
        if (isValidBadge()) {
            launchProfileScreen();
        } else {
            // If any of the three values fails validation, an error dialog is shown and the method
            // returns early. No tracking is written, no content is loaded, and
            // mIsValidNotification stays false, so onDestroy writes nothing either.
            if (BMUtility.isValid(mContentId) && BMUtility.isValid(mContentType) && BMUtility.isValid(mNotificationType)) {
                mIsValidNotification = true;
            } else {
                BMUtility.showDialogOk(getResources().getString(R.string.error), getString(R.string.content_details_not_available), this, false);
                return;
            }
            // Only an in-app launch, from neither a notification nor a banner, closes the item the
            // user was viewing before. Launches from outside the app have no open entry to close.
            if (!mIsFromNotification && !mIsFromBanner) {
                updatePrevTrackingDetails();
            }
            addToTrackingList("S");
            setContentByType();
            // Runs after setContentByType. The header visibility depends only on the content type,
            // so it does not wait for the request.
            setTitleView();
        }
    }

    /**
     * Returns true only for notification type "Badge" when the user's role is not "CEO". A missing
     * cached user leaves the role empty, so with no cached user a badge notification still counts
     * as valid and opens the profile.
     */
    private boolean isValidBadge() {
        boolean valid = false;
        if (BMUtility.isValid(mNotificationType) && mNotificationType.equals("Badge")) {
            BMUserModel user = BMDataCache.getInstance().getUser();
            String role = "";
            if (user != null) {
                role = user.getRole();
            }
            if (!role.equals("CEO")) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Opens the profile screen with user, sp id and position all set to 0, the current role (empty
     * when no user is cached) and the notification flag. This activity is finished so Back from
     * the profile does not return to an empty screen.
     */
    private void launchProfileScreen() {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String role = "";
        if (user != null) {
            role = user.getRole();
        }
        Intent intent = new Intent(this, BMUserProfileActivity.class);
        intent.putExtra("user_id", 0);
        intent.putExtra("sp_id", 0);
        intent.putExtra("position", 0);
        intent.putExtra("user_role", role);
        intent.putExtra("is_from_notification", true);
        startActivity(intent);
        finish();
    }

    private void updatePrevTrackingDetails() {
        // The cache manager supplies the entry here and may return null. In that case
        // updateLastTrackedData writes nothing.
        mLastTrackedData = BMTrackingCacheManager.getInstance().getLastEntryIfItIsStart();
        updateLastTrackedData("E");
    }

    /**
     * Writes a copy of the remembered entry with a new start-or-end flag, the current timestamp
     * and a fresh random GUID. Each write is a separate list entry linked only by id and type
     * name. The timestamp is upper-cased on its am/pm suffix, so "10:05 am" is stored as "10:05
     * AM". An entry of type "Images" also drags its album entry along.
     */
    private void updateLastTrackedData(String startOrEnd) {
        if (mLastTrackedData != null) {
            BMTrackingDetailsModel data = new BMTrackingDetailsModel();
            data.setId(mLastTrackedData.getId());
            data.setStartOrEnd(startOrEnd);
            data.setTypeName(mLastTrackedData.getTypeName());
            data.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
            data.setActivityGuid(UUID.randomUUID().toString());
            BMTrackingCacheManager.getInstance().addToTrackingList(data);

            if (mLastTrackedData.getTypeName().equals("Images")) {
                // When closing, the open album start is fetched first. When reopening, the album
                // fetched during that close is reused, so an album reopens only if one was closed
                // on entry.
                if (startOrEnd.equals("E")) {
                    mLastTrackedImageAlbum = BMTrackingCacheManager.getInstance().getLastImageAlbumStart();
                    updateImageAlbumTrackedData("E");
                } else {
                    updateImageAlbumTrackedData("S");
                }
            }
        }
    }

    /**
     * Same as updateLastTrackedData but for the album entry. It does nothing when no album start
     * was found.
     */
    private void updateImageAlbumTrackedData(String startOrEnd) {
        if (mLastTrackedImageAlbum != null) {
            BMTrackingDetailsModel data = new BMTrackingDetailsModel();
            data.setId(mLastTrackedImageAlbum.getId());
            data.setStartOrEnd(startOrEnd);
            data.setTypeName(mLastTrackedImageAlbum.getTypeName());
            data.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
            data.setActivityGuid(UUID.randomUUID().toString());
            BMTrackingCacheManager.getInstance().addToTrackingList(data);
        }
    }

    /**
     * Sets the header title and starts the request for each known type. Articles, image albums and
     * videos share getContentDetails, and addView then picks the fragment from mContentType.
     * "Quiz" and "Quizzes" behave the same. "BuZZits" keeps the default title and shows a tweet
     * list chosen by notification type. An unmatched type loads nothing and leaves the content
     * area empty.
     */
    private void setContentByType() {
        switch (mContentType) {
            case "Articles":
                mTitleText.setText(getString(R.string.article_details));
                getContentDetails();
                break;
            case "Latest News":
                mTitleText.setText(getString(R.string.headline_details));
                getHeadlineContent();
                break;
            case "Image Album":
                mTitleText.setText(getString(R.string.album_details));
                getContentDetails();
                break;
            case "Image":
                mTitleText.setText(getString(R.string.image_details));
                getImageDetails();
                break;
            case "Videos":
                mTitleText.setText(getString(R.string.video_details));
                getContentDetails();
                break;
            case "Polls":
                mTitleText.setText(getString(R.string.poll_details));
                getPollDetails();
                break;
            case "Quiz":
                mTitleText.setText(getString(R.string.quiz_details));
                getQuizDetails();
                break;
            case "Quizzes":
                mTitleText.setText(getString(R.string.quiz_details));
                getQuizDetails();
                break;
            case "SocioAdvocacy":
                mTitleText.setText(getString(R.string.socioadvocacy));
                addSocioAdvocacyFragment();
                break;
            case "BuZZits":
                setTweetsPage();
                break;
        }
    }

    private void getBuzzitDetails() {
        showProgressDialog(getString(R.string.loading));
        new BMBuzzitDetailsApi(mContentId, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    BMTweetDetailsModel bean = ((BMTweetsResponseBean) response).getData().getTList().get(0);
                    if (bean != null) {
                        Toast.makeText(BMNotificationActivity.this, "" + bean.getAuthor(), Toast.LENGTH_SHORT).show();
                        addBuzzitContent(bean);
                    }else
                    {
                        Toast.makeText(BMNotificationActivity.this, "null", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMQuizDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMNotificationActivity.this, false);
                    }
                    else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                    }
                }

            }
        });
    }

    private void setTitleView() {
        // Only "Image" reaches a request in setContentByType, but both spellings hide the header,
        // presumably because the single-image fragment fills the screen.
        if (mContentType.equals("Image") || mContentType.equals("Images")) {
            (findViewById(R.id.headerLayout)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.headerLayout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the poll and shows either the open poll or its results. On SERVICE_FAILURE the
     * dialog shows the error message carried inside the response body. Any other error shows the
     * generic message for that error code. A null poll in a successful response shows nothing.
     */
    private void getPollDetails() {
        showProgressDialog(getString(R.string.loading));
        new BMPollDetailsApi(mContentId, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    BMPollModel bean = ((BMPollDetailsResponseBean) response).getData();
                    if (bean != null) {
                        // Exceptions from choosing or adding the fragment, such as a date parse
                        // inside checkDateBefore, are printed, and the screen stays empty.
                        try {
                            addPollContent(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if(error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMPollDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMNotificationActivity.this, false);
                    }
                    else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                    }
                }

            }
        });
    }


    /**
     * Same flow as the poll request, but for quizzes. A null quiz in a successful response leaves
     * the content area empty, and errors are reported through showDialogFinish.
     */
    private void getQuizDetails() {
        showProgressDialog(getString(R.string.loading));
        new BMQuizDetailsApi(mContentId, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    BMQuizModel bean = ((BMQuizDetailsResponseBean) response).getData();
                    if (bean != null) {
                        addQuizContent(bean);
                    }
                } else {
                    if(error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMQuizDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMNotificationActivity.this, false);
                    }
                    else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                    }
                }


            }
        });
    }

    /**
     * Sends both type and id, because one endpoint serves articles, albums and videos. The
     * fragment is chosen later in addView from the same mContentType.
     */
    private void getContentDetails() {
        showProgressDialog(getString(R.string.loading));
        new BMContentDetailsApi(mContentType, mContentId, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    BMContentByCategoryModel bean = ((BMContentDetailsResponseBean) response).getData();
                    if (bean != null) {
                        try {
                            addView(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if(error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMContentDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMNotificationActivity.this, false);
                    }
                    else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                    }
                }


            }
        });
    }

    private void getImageDetails() {
        showProgressDialog(getString(R.string.loading));
        new BMImageDetailsApi(mContentId, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    // Only the first item of the list is shown. An empty list shows an error
                    // instead.
                    if (((BMImageDetailsResponseBean) response).getData().getTList().isEmpty()) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), getString(R.string.content_details_not_available), BMNotificationActivity.this, false);
                        return;
                    }
                    // The list was checked for emptiness above, but the first element itself may
                    // still be null, and then nothing is shown.
                    BMContentByCategoryModel bean = ((BMImageDetailsResponseBean) response).getData().getTList().get(0);
                    if (bean != null) {
                        addImageContent(bean);
                    }
                } else {
                    if(error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMImageDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMNotificationActivity.this, false);
                    }
                    else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                    }
                }

            }
        });
    }

    /**
     * This request is built first and started with a null first argument. Errors go through
     * showDialogOk instead of showDialogFinish.
     */
    private void getHeadlineContent() {
        BMHeadlineDetailsApi api = new BMHeadlineDetailsApi(mContentId);
        showProgressDialog(getString(R.string.loading));
        api.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    BMHeadlinesResponseBean headlinesResponseBean = (BMHeadlinesResponseBean) response;

                    // A null response, null list or empty list shows nothing at all, with no
                    // dialog, leaving the screen with only its header.
                    if (headlinesResponseBean != null && headlinesResponseBean.getData().getTList() != null && !headlinesResponseBean.getData().getTList().isEmpty()) {
                        BMHeadlineModel dataModel = headlinesResponseBean.getData().getTList().get(0);
                        addHeadLinesFragment(dataModel);
                    }
                } else {
                    if(error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMHeadlinesResponseBean) response).getData().getError().getMessage().getValue(), BMNotificationActivity.this, false);
                    }
                    else {
                        BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMNotificationActivity.this, false);
                    }
                }

            }

        });

    }


    /**
     * Only these three types reach this method through getContentDetails. Any other type would add
     * no fragment.
     */
    private void addView(BMContentByCategoryModel bean) {
        if (mContentType.equals("Articles"))
            addArticleContent(bean);
        else if (mContentType.equals("Image Album"))
            addImageAlbumContent(bean);
        else if (mContentType.equals("Videos"))
            addVideoContent(bean);
    }

    private void addArticleContent(BMContentByCategoryModel bean) {
        Fragment fragment = BMArticleDetailsFragment.newInstance(bean, "", -1, false);
        // commit() is used here, while the quiz, headline and image paths use
        // commitAllowingStateLoss. A plain commit throws IllegalStateException if the response
        // arrives after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    private void addImageAlbumContent(BMContentByCategoryModel bean) {
        Fragment fragment = BMImageAlbumDetailsFragment.newInstance(bean, "", -1, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    private void addVideoContent(BMContentByCategoryModel bean) {
        Fragment fragment = BMVideoDetailFragment.newInstance(bean, "", -1, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    /**
     * The interactive poll is shown only when three things hold: the user has not answered,
     * checkDateBefore accepts the end date, and the notification is not "PollClosed". Otherwise
     * the past-results fragment is shown. For example, an unanswered poll with a future end date
     * but a "PollClosed" notification still opens the results view.
     */
    private void addPollContent(BMPollModel bean) {
        Fragment fragment = null;
        if (!bean.isAnswered() && BMUtility.checkDateBefore(bean.getPollEndDate()) && !mNotificationType.equals("PollClosed")) {
            fragment = BMPollDetailsFragment.newInstance(bean, -1, true);

        } else {
            fragment = BMPastPollDetailsFragment.newInstance(bean, -1);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    /**
     * The interactive quiz is shown only when the user has not taken part and checkDateBefore
     * accepts the end date. Otherwise the past-quiz fragment is used. Unlike polls, the
     * notification type plays no part here.
     */
    private void addQuizContent(BMQuizModel bean) {
        Fragment fragment = null;
        if (!bean.isParticipated() && BMUtility.checkDateBefore(bean.getQuizEndDate())) {
            fragment = BMQuizDetailsFragment.newInstance(bean, -1, true);
        } else {
            fragment = BMPastQuizDetailsFragment.newInstance(bean, -1);
        }
        // commitAllowingStateLoss lets the transaction go through even when the response lands
        // after onSaveInstanceState. The fragment change is then not kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commitAllowingStateLoss();
    }

    private void addBuzzitContent(BMTweetDetailsModel bean) {
    }

    private void addHeadLinesFragment(BMHeadlineModel bean) {
        Fragment headLinesFragment = BMHeadlineDetailFragment.newInstance(bean, -1);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, headLinesFragment).commitAllowingStateLoss();
    }

    private void addImageContent(BMContentByCategoryModel bean) {
        Fragment fragment = BMSingleImageDetailsFragment.newInstance(bean, -1, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commitAllowingStateLoss();
    }

    /**
     * Builds a small JSON object from the cached user's first name, last name and email plus a
     * fixed link label. The JSON is turned into UTF-8 bytes, Base64 encoded on one line and URI
     * escaped, then appended to the base URL as the payloadtc parameter with a dom parameter. The
     * resulting URL is stored back in mSocioAdvocacyUrl and loaded in the advocacy fragment.
     */
    private void addSocioAdvocacyFragment() {
        BMUserModel userDetails = BMDataCache.getInstance().getUser();
        String data = "{" +
                "\"first_name\": \"" + userDetails.getFirstName() + "\"," +
                "\"last_name\": \"" + userDetails.getLastName() + "\"," +
                "\"email\": \"" + userDetails.getEmail() + "\"," +
                "\"click_text\": \"Click Here\"" +
                "}";

        // UTF-8 is guaranteed on the Java platform, so the catch is not expected to run. If it
        // did, the empty array would encode to an empty payload.
        byte[] bytesEncode = new byte[0];
        try {
            bytesEncode = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Encoded on a single line, then escaped for use in the query string.
        String encodedText = Uri.encode(Base64.encodeToString(bytesEncode, Base64.NO_WRAP));

        // The string begins with "&" and is appended as it is, so it extends a query string the
        // base URL is expected to already carry.
        String parameters = "&payloadtc=" + encodedText + "&dom=telbetec";

        //URL to load
        mSocioAdvocacyUrl = mSocioAdvocacyUrl + parameters;
        Fragment socioAdvocacyFragment = BMSocioAdvocacyFragment.newInstance(mSocioAdvocacyUrl);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentLayout, socioAdvocacyFragment)
                .commit();
    }

    /**
     * Public so code outside this activity can check what is showing. isVisible is false while the
     * fragment is hidden or not yet added.
     */
    public boolean checkCurrentFragmentOnTop() {
        // True only while a BMSocioAdvocacyFragment is shown in contentLayout.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        if (fragment instanceof BMSocioAdvocacyFragment && fragment.isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the content with an advocacy fragment for the given URL as passed, without adding
     * the user payload built in addSocioAdvocacyFragment.
     */
    public void replaceSocioAdvocacyFragment(String socioAdvocacyUrl) {
        Fragment socioAdvocacyFragment = BMSocioAdvocacyFragment.newInstance(socioAdvocacyUrl);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentLayout, socioAdvocacyFragment)
                .commit();

    }

    /**
     * "NewContent" opens the following-tweets list and "TweetComment" opens the user's own tweets.
     * Any other notification type leaves the content area empty.
     */
    private void setTweetsPage() {
        if (mNotificationType.equals("NewContent")) {
            setFollowingTweetsPage();
        } else if (mNotificationType.equals("TweetComment")) {
            setSelfTweets();
        }
    }

    private void setFollowingTweetsPage() {
        Fragment buzzitFragment = BMTweetListingFragment.newInstance("following_tweets", "", false);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, buzzitFragment).commit();
    }

    /**
     * Only the "CEO" and "Leader" roles get the own-tweets list. Any other role, or no cached
     * user, gets the unknown-error dialog instead.
     */
    private void setSelfTweets() {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String role = "";
        if (user != null) {
            role = user.getRole();
        }
        if (role.equals("CEO") || role.equals("Leader")) {
            Fragment buzzitFragment = BMTweetListingFragment.newInstance("my_tweets", "", false);
            getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, buzzitFragment).commit();
        } else {
            BMUtility.showDialogFinish(getString(R.string.error), getString(R.string.unknown_error), this, false);
        }
    }

    private void setOnClickListeners() {

        (findViewById(R.id.menuIconLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        (findViewById(R.id.actionLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVisibilityOfSeekBar();
            }
        });

        // The listener is set up together with the click handlers, so the seek bar only reacts for
        // a signed-in user whose screen was set up.
        setSeekBarChangedListeners();
    }

    /**
     * Shows or hides the seek bar row. The font-size icon in the header is its only trigger.
     */
    private void toggleVisibilityOfSeekBar() {
        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }


    private void setSeekBarChangedListeners() {

        mSeekBar.setOnSeekBarChangeListener(new
                                                    SeekBar.OnSeekBarChangeListener() {
                                                        int progressChanged = 0,
                                                                initialProgress = 0;

                                                        public void onProgressChanged(SeekBar seekBar,
                                                                                      int progress,
                                                                                      boolean fromUser) {
                                                            progressChanged = progress;


                                                        }

                                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                                            initialProgress = progressChanged;

                                                        }

                                                        // On release the bar is snapped to a step and
                                                        // compared with the last applied step, and only a
                                                        // change is passed on. For example, from step 0 a
                                                        // drag to 8 snaps to 10, differs from 0, and updates
                                                        // the font. A drag to 3 snaps back to 0 and changes
                                                        // nothing.
                                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                                            setSeekBar(seekBar.getProgress());
                                                            if (mSeekBarProgress != mSeekBar.getProgress()) {
                                                                mSeekBarProgress = mSeekBar.getProgress();
                                                                ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                                                            }
                                                        }
                                                    }
        );
    }


    /**
     * Maps a raw position to a step: 0 to 5 becomes 0, 6 to 15 becomes 10, and 16 to 20 becomes
     * 20. Values above 20 leave the bar where it is. For example, a drag to 13 sets 10.
     */
    private void setSeekBar(int progressChanged) {
        if (progressChanged <= 5) {
            mSeekBar.setProgress(0);
        } else if (progressChanged > 5 && progressChanged <= 10) {
            mSeekBar.setProgress(10);
        } else if (progressChanged > 10 && progressChanged <= 15) {
            mSeekBar.setProgress(10);
        } else if (progressChanged > 15 && progressChanged <= 20) {
            mSeekBar.setProgress(20);
        }
    }


    private void ChangeTextSize(int progressChanged) {
        // The step goes through BMUtility.getFontRefactor before this call. The font manager then
        // broadcasts the new size to every listener, not just this screen.
        BMFontSizeManager.getInstance().updateTextSize(progressChanged);
    }

    /**
     * Records one start or end entry for the shown item with a fresh GUID and the upper-cased
     * am/pm timestamp. "Quiz" is stored as "Quizzes" so both spellings land under one type name. A
     * content id of "17" is stored as 17, and a non-numeric id throws here.
     */
    private void addToTrackingList(String startOrEnd) {
        BMTrackingDetailsModel data = new BMTrackingDetailsModel();
        data.setId(Integer.parseInt(mContentId));
        data.setStartOrEnd(startOrEnd);
        data.setTypeName(mContentType.equals("Quiz") ? "Quizzes" : mContentType);
        data.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        data.setActivityGuid(UUID.randomUUID().toString());
        BMTrackingCacheManager.getInstance().addToTrackingList(data);
    }

    /**
     * Runs the exit tracking only for a launch that passed validation. First the shown item is
     * closed. Then the item that was open before is reopened with a new start. When there was no
     * such item, updateTrackingDetails is called on the cache manager instead. This bookkeeping
     * comes before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mIsValidNotification) {
            addToTrackingList("E");
            updateLastTrackedData("S");
            if (mLastTrackedData == null) {
                BMTrackingCacheManager.getInstance().updateTrackingDetails();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opened from a push, with the list flag unset: Back starts the home screen and finishes
        // this one, because no screen of the app may sit below it. Opened from the notification
        // list: Back just finishes. Any other launch uses the default back handling.
        if (mIsFromNotification && !mIsFromNotificationList) {
            Intent intent = new Intent(this, BMHomeActivity.class);
            startActivity(intent);
            finish();
        } else if (mIsFromNotification && mIsFromNotificationList) {
            finish();
        } else {
            super.onBackPressed();
        }

    }
}
