/*
 * Shows one buzzit post in full: the poster's profile, the post date, the HTML body in a WebView,
 * like and comment counts, and up to five attachment rows. It also lets the user like the post,
 * comment on it and download its attachments. The data comes either from a serialized list plus a
 * position in the intent extras or, when only a content id is given, from a details API call.
 * onCreate finds the views, reads the extras, fills the UI and sets the listeners, in that order.
 * A tap on an attachment stores attachmentPos, and the permission callback and the download
 * methods read that field later, so it carries state across asynchronous steps. Like, comment and
 * viewed-state changes go out through local broadcasts and the shared update managers.
 */
package com.telbetec.buzzmobile.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.methods.BMBuzzitDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMDownloadTrackingApi;
import com.telbetec.buzzmobile.api.methods.BMIsNotificationViewed;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * This Activity represents the Buzzit Details Page which displays the details
 * of the Buzzit Item. It displays the Complete title, subject, Attachments,
 * Like and Comment Count
 */
public class BMBuzzitDetailsActivity extends BMBaseActivity implements BMTextSizeChangeListener, BMCommentUpdateListener {

    /**
     * Header labels and the attachment rows. initViews looks up attachment rows one to five, and
     * each row shows the attachment at the matching index of the current item's attachment list.
     */
    private TextView name, designation, buzzitDate, location, attachmentFile1, attachmentFile2, attachmentFile3, attachmentFile4, attachmentFile5, attachmentFile6, attachmentFile7;
    /**
     * Count labels. likeText and txt_buzzit_detail_like_count are both rewritten with the new
     * count when a like succeeds, and commentText follows comment updates and the common update
     * broadcast.
     */
    private TextView likeText, commentText, txt_buzzit_detail_like, txt_buzzit_detail_like_count;
    private ImageView profile_image, backIcon, fontIcon;
    private ImageView ivlocation,ivDesignation;
    private WebView description;
    private SeekBar mSeekBar;
    private RelativeLayout buzzitDetailLayout, progressLayout, likeImageButton, shareImage, commentButton;
    /**
     * Items shown by this screen, taken from the intent or from the details API. Every read goes
     * through mPosition. While this is null, setContentDetails does nothing and the screen stays
     * empty.
     */
    private ArrayList<BMTweetDetailsModel> mResponseData;
    /**
     * Set only when the intent carries content_id. The viewed callback also parses it as an int,
     * so it must hold a numeric id by then.
     */
    private String mContentId;
    private LinearLayout likeCommentLayout;
    /**
     * Index of the displayed item in mResponseData. It is read from the intent only on the
     * all_beans path and stays 0 when the data comes from the API, so the first returned item is
     * shown.
     */
    private int mPosition;
    private AQuery mAQuery;
    /**
     * Session cookie map, read with the keys cookie_name and cookie_value and attached to the
     * picture and attachment requests.
     */
    private Map<String, String> mCookie;
    public int likeCount;
    private int commentCount;
    public String dataType;
    /**
     * Last comment count received through the common update broadcast.
     */
    public int commentcount;
    public int position;
    Bundle extras;
    /**
     * Index of the attachment tapped last. It outlives the tap so that the permission result
     * callback, the download callbacks and the type lookups all resolve the same attachment.
     */
    private int attachmentPos;
    /**
     * MIME types that makeFileAvailableInDownloads hands to DownloadManager and that
     * fileDownloadSuccess puts on the view intent, chosen by the attachment's file extension.
     */
    private final static String pdf = "application/pdf";
    private final static String exel = "application/vnd.ms-excel";
    private final static String doc = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private final static String ppt = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    /**
     * Seek bar value applied last. A drag pushes a new font factor only when it ends on a snapped
     * value different from this one.
     */
    private int mSeekBarProgress = 0;
    /**
     * Target file of the download in progress. downloadFailedAttachment deletes it if it exists,
     * and downloadSuccess clears it after a finished media download so that a later failure cannot
     * delete that file.
     */
    private File mOutPutFile;
    /**
     * Request code that onRequestPermissionsResult matches to resume the pending download after
     * the storage permission dialog.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 55;
    private View viewShare;
    private ProgressBar progressBuzzitDetails;

    /**
     * Id sent to the viewed API and the list position sent back in its success broadcast, both
     * read from extras only when viewed_id is present.
     */
    private String idViewed;
    private int notificationDetailPosition;

    /**
     * Call back when the activity is started, initializes all views, calls
     * api to fetch data and updates the UI Also is responsible to set the
     * listeners for the subviews
     * @param savedInstanceState saved Instance State
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmbuzzit_details);
        // Registered before any setup so that updates are received for the whole life of the
        // screen. onDestroy removes this registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(buzzitUpdateBroadcastcommon, new IntentFilter("BUZZIT_UPDATE_BROAD_CAST_COMMON"));
        try
        {
            // initViews must run first because every later step dereferences the view fields.
            // getExtras must come before setContentDetails. On the content_id path the fetch is
            // asynchronous, so setContentDetails here finds no data and returns, and the API
            // callback fills the UI later.
            initViews();
            getExtras();
            setUpViews();
            setContentDetails();
            setOnClickListeners();
            // The viewed call runs only when the launching intent marks it with is_viewed.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("is_viewed")) {
                callIsViewedApi();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls the API that marks the current Buzzit being viewed by the user.
     */
    private void callIsViewedApi() {
        try {
            // The loading dialog shown here is dismissed first thing in the callback, whatever the
            // outcome.
            showProgressDialog(getString(R.string.loading));
            // The scroll position and the viewed id are both taken from extras only when viewed_id
            // is present.
            if (getIntent().getExtras().containsKey("viewed_id")) {
                notificationDetailPosition = getIntent().getExtras().getInt(getString(R.string.scroll_position));
                idViewed = String.valueOf(getIntent().getExtras().get("viewed_id"));
            }
            String id = String.valueOf(idViewed);
            new BMIsNotificationViewed(id, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    // On success, broadcasts an intent whose action is the poll string resource.
                    // It carries the numeric content id and the scroll position from the intent
                    // for receivers of that action.
                    if (error.equals(WebServiceError.NONE)) {
                        Intent pollBroadcast = new Intent(getString(R.string.poll));
                        // Requires mContentId to be numeric. It is set only from the content_id
                        // extra, and a NumberFormatException here escapes the outer try because
                        // the callback runs later.
                        int id = Integer.parseInt(mContentId);
                        pollBroadcast.putExtra(getString(R.string.id), id);
                        pollBroadcast.putExtra(getString(R.string.scroll_position), notificationDetailPosition);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pollBroadcast);
                    } else if (error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMBuzzitDetailsActivity.this, false);
                    } else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMBuzzitDetailsActivity.this, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes all the subviews from the layout file
     */
    private void initViews() {
        // Looks up every view and builds the AQuery instance. It must run before setUpViews,
        // setContentDetails and setOnClickListeners, which all use these fields without null
        // checks.
        name = (TextView) findViewById(R.id.name);
        designation = (TextView) findViewById(R.id.designation);
        location = (TextView) findViewById(R.id.location);
        ivlocation = (ImageView) findViewById(R.id.iv_location);
        description = (WebView) findViewById(R.id.description);
        buzzitDate = (TextView) findViewById(R.id.buzzitDate);
        attachmentFile1 = (TextView) findViewById(R.id.attachmentFile1);
        attachmentFile2 = (TextView) findViewById(R.id.attachmentFile2);
        attachmentFile3 = (TextView) findViewById(R.id.attachmentFile3);
        attachmentFile4 = (TextView) findViewById(R.id.attachmentFile4);
        attachmentFile5 = (TextView) findViewById(R.id.attachmentFile5);
        attachmentFile6 = (TextView) findViewById(R.id.attachmentFile6);
        attachmentFile7 = (TextView) findViewById(R.id.attachmentFile7);
        commentText = (TextView) findViewById(R.id.commentText);
        likeText = (TextView) findViewById(R.id.likeText);
        txt_buzzit_detail_like = (TextView) findViewById(R.id.txt_buzzit_detail_like);
        txt_buzzit_detail_like_count = (TextView) findViewById(R.id.txt_buzzit_detail_like_count);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        fontIcon = (ImageView) findViewById(R.id.fontIcon);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        ivDesignation = (ImageView) findViewById(R.id.iv_designation);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        buzzitDetailLayout = (RelativeLayout) findViewById(R.id.buzzitDetailLayout);
        likeImageButton = (RelativeLayout) findViewById(R.id.likeImageButton);
        commentButton = (RelativeLayout) findViewById(R.id.commentButton);
        likeCommentLayout = (LinearLayout) findViewById(R.id.likeCommentLayout);
        progressBuzzitDetails = (ProgressBar) findViewById(R.id.progressBuzzitDetails);
        // The cached session cookie is read once here and later attached to each profile picture
        // request made through setImage.
        mCookie = BMDataCache.getInstance().getCookie();
        mAQuery = new AQuery(getApplicationContext());
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        viewShare = findViewById(R.id.viewShare);
        shareImage = (RelativeLayout) findViewById(R.id.shareImage);
        mCookie = BMDataCache.getInstance().getCookie();

    }

    /**
     * Configures the views with user settings parameters like font size ,
     * color , fonts if any
     */
    private void setUpViews() {

        // Applies the regular font to the whole layout first, then sets it per label through the
        // cached-font helper, with the semibold face for the name.
        BMUtility.setCustomFont(getApplicationContext(), findViewById(R.id.buzzitDetailLayout), "Raleway-Regular.ttf");
        BMUtility.setCachedFont(name, "Raleway-SemiBold.ttf", getApplicationContext());
        BMUtility.setCachedFont(designation, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(location, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(buzzitDate, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(txt_buzzit_detail_like, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(txt_buzzit_detail_like_count, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(attachmentFile1, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(attachmentFile2, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(attachmentFile3, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(attachmentFile4, "Raleway-Regular.ttf", getApplicationContext());
        BMUtility.setCachedFont(attachmentFile5, "Raleway-Regular.ttf", getApplicationContext());

        // The helper positions the bar from the stored setting. Its resulting value is captured
        // next as the baseline that a later drag is compared against.
        BMUtility.setSeekBarProgress(mSeekBar);

        mSeekBarProgress = mSeekBar.getProgress();
        description.getSettings();
        description.setBackgroundColor(getResources().getColor(R.color.light_gray));

        // Sharing is not offered on this screen, so the share divider and button are hidden.
        viewShare.setVisibility(View.GONE);
        shareImage.setVisibility(View.GONE);

        // Runs last so that the stored font factor is applied after the fonts and the WebView
        // background are set.
        setTextSize();
    }

    /**
     * Returns the given date string formatted for display
     *
     * @param strStartDate date string to be formatted
     * @return the formatted date
     */
    public static String getTimeAgoString(String strStartDate) {
        // Despite its name, returns an absolute date. The string is parsed by
        // BMUtility.formatDateString into a Calendar, and only that start date affects the output.
        // The current time is taken but only passed through.
        Date startDate, endDate;
        Calendar endcal;
        endcal = Calendar.getInstance();
        startDate = (BMUtility.formatDateString(strStartDate)).getTime();
        endDate = endcal.getTime();
        return printDifference(startDate, endDate);
    }

    /**
     * Formats the start date as "MMM dd, yyyy"; the end date is not used
     *
     * @param startDate date to be formatted
     * @param endDate   current date
     */
    public static String printDifference(Date startDate, Date endDate) {
        // A new formatter is made on every call, so no formatter instance is shared. The month
        // abbreviation follows the default locale. For example, day 5 prints with a zero, as 05,
        // after the three-letter month.
        SimpleDateFormat outFormatNoTime = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = outFormatNoTime.format(startDate);
        return formattedDate;
    }

    /**
     * Sets the details of the Buzzit like Attachments , Comment Count , Like
     * Count , profile info
     */
    private void setContentDetails() {
        // The whole fill runs inside one try, so an exception part-way leaves the later views as
        // the layout defines them.
        try {
            // Null on the content_id path until the API answers, and that callback calls this
            // method again with the data.
            if (mResponseData != null) {
                // When the picture URL is not valid, an empty URL is still passed to setImage,
                // whose callback shows the default avatar when no bitmap arrives.
                String profPicUrl = "";
                if (BMUtility.isValid(mResponseData.get(mPosition).getUserDetails().getPictureUrl())) {
                    description.setFocusable(false);
                    profPicUrl = BMUtility.getEncodedImageUrl(mResponseData.get(mPosition).getUserDetails().getPictureUrl());
                }
                setImage(profPicUrl, profile_image, progressBuzzitDetails);
                name.setText(mResponseData.get(mPosition).getUserDetails().getUserName());
                try {
                    // Location and its icon are hidden together when the location is empty. The
                    // inner try keeps an exception here, such as a null location, from stopping
                    // the remaining fields from being filled.
                    location.setVisibility(mResponseData.get(mPosition).getUserDetails().getLocation().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                    ivlocation.setVisibility(mResponseData.get(mPosition).getUserDetails().getLocation().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                    location.setText(mResponseData.get(mPosition).getUserDetails().getLocation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The designation label and its icon are handled the same way as location, in
                    // their own try for the same reason.
                    designation.setVisibility(mResponseData.get(mPosition).getUserDetails().getDesignation().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                    ivDesignation.setVisibility(mResponseData.get(mPosition).getUserDetails().getDesignation().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                    designation.setText(mResponseData.get(mPosition).getUserDetails().getDesignation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The date label is set only when the modified time is valid. Otherwise it keeps
                // its layout text.
                if (BMUtility.isValid(mResponseData.get(mPosition).getModifiedTime())) {
                    buzzitDate.setText(getTimeAgoString(mResponseData.get(mPosition).getModifiedTime()));
                }
                setBuzzitDescription();
                // setLikeCommentInfo formats the counts and picks the like icon. The next lines
                // then overwrite likeText and commentText with the plain numbers, while
                // txt_buzzit_detail_like_count keeps the helper's formatting.
                setLikeCommentInfo();

                commentCount = mResponseData.get(mPosition).getCommentCount();
                likeText.setText(String.valueOf(mResponseData.get(mPosition).getLikeCount()));
                commentText.setText(String.valueOf(mResponseData.get(mPosition).getCommentCount()));
                // Picks how many attachment rows to show. Counts 0 to 5 show that many rows with
                // underlined names. Counts 6 and 7 show five rows with plain names. Any count
                // above 7 matches no case and leaves the rows as the layout has them. For example,
                // a size of 3 shows rows one to three with the names at indexes 0 to 2 and hides
                // rows four and five.
                int size = mResponseData.get(mPosition).getAttachmentDetails().size();
                switch (size) {
                    case 0:
                        attachmentFile1.setVisibility(View.GONE);
                        attachmentFile2.setVisibility(View.GONE);
                        attachmentFile3.setVisibility(View.GONE);
                        attachmentFile4.setVisibility(View.GONE);
                        attachmentFile5.setVisibility(View.GONE);
                        break;
                    case 1:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.GONE);
                        attachmentFile3.setVisibility(View.GONE);
                        attachmentFile4.setVisibility(View.GONE);
                        attachmentFile5.setVisibility(View.GONE);
                        setAttachmentListFileName(0, attachmentFile1);
                        break;
                    case 2:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.VISIBLE);
                        attachmentFile3.setVisibility(View.GONE);
                        attachmentFile4.setVisibility(View.GONE);
                        attachmentFile5.setVisibility(View.GONE);
                        setAttachmentListFileName(0, attachmentFile1);
                        setAttachmentListFileName(1, attachmentFile2);
                        break;
                    case 3:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.VISIBLE);
                        attachmentFile3.setVisibility(View.VISIBLE);
                        attachmentFile4.setVisibility(View.GONE);
                        attachmentFile5.setVisibility(View.GONE);
                        setAttachmentListFileName(0, attachmentFile1);
                        setAttachmentListFileName(1, attachmentFile2);
                        setAttachmentListFileName(2, attachmentFile3);
                        break;
                    case 4:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.VISIBLE);
                        attachmentFile3.setVisibility(View.VISIBLE);
                        attachmentFile4.setVisibility(View.VISIBLE);
                        attachmentFile5.setVisibility(View.GONE);
                        setAttachmentListFileName(0, attachmentFile1);
                        setAttachmentListFileName(1, attachmentFile2);
                        setAttachmentListFileName(2, attachmentFile3);
                        setAttachmentListFileName(3, attachmentFile4);
                        break;
                    case 5:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.VISIBLE);
                        attachmentFile3.setVisibility(View.VISIBLE);
                        attachmentFile4.setVisibility(View.VISIBLE);
                        attachmentFile5.setVisibility(View.VISIBLE);
                        setAttachmentListFileName(0, attachmentFile1);
                        setAttachmentListFileName(1, attachmentFile2);
                        setAttachmentListFileName(2, attachmentFile3);
                        setAttachmentListFileName(3, attachmentFile4);
                        setAttachmentListFileName(4, attachmentFile5);
                        break;
                    case 6:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.VISIBLE);
                        attachmentFile3.setVisibility(View.VISIBLE);
                        attachmentFile4.setVisibility(View.VISIBLE);
                        attachmentFile5.setVisibility(View.VISIBLE);
                        attachmentFile1.setText(mResponseData.get(mPosition).getAttachmentDetails().get(0).getAttachmentName());
                        attachmentFile2.setText(mResponseData.get(mPosition).getAttachmentDetails().get(1).getAttachmentName());
                        attachmentFile3.setText(mResponseData.get(mPosition).getAttachmentDetails().get(2).getAttachmentName());
                        attachmentFile4.setText(mResponseData.get(mPosition).getAttachmentDetails().get(3).getAttachmentName());
                        attachmentFile5.setText(mResponseData.get(mPosition).getAttachmentDetails().get(4).getAttachmentName());
                        break;
                    case 7:
                        attachmentFile1.setVisibility(View.VISIBLE);
                        attachmentFile2.setVisibility(View.VISIBLE);
                        attachmentFile3.setVisibility(View.VISIBLE);
                        attachmentFile4.setVisibility(View.VISIBLE);
                        attachmentFile5.setVisibility(View.VISIBLE);
                        attachmentFile1.setText(mResponseData.get(mPosition).getAttachmentDetails().get(0).getAttachmentName());
                        attachmentFile2.setText(mResponseData.get(mPosition).getAttachmentDetails().get(1).getAttachmentName());
                        attachmentFile3.setText(mResponseData.get(mPosition).getAttachmentDetails().get(2).getAttachmentName());
                        attachmentFile4.setText(mResponseData.get(mPosition).getAttachmentDetails().get(3).getAttachmentName());
                        attachmentFile5.setText(mResponseData.get(mPosition).getAttachmentDetails().get(4).getAttachmentName());
                        break;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the underlined attachment name in the given text view android.widget.TextView#
     *
     * @param position    position of the attachment to be set in the TextView
     * @param textAttachement TextView where the underlined attachment name to be set
     */

    private void setAttachmentListFileName(int position, TextView textAttachement) {

        // Wraps the attachment name in an underline span covering it from index 0 to its length,
        // so the row reads as a link. An exception, such as a position beyond the list, is printed
        // and the row text is left unchanged.
        try {

            SpannableString content = new SpannableString(mResponseData.get(mPosition).getAttachmentDetails().get(position).getAttachmentName());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textAttachement.setText(content);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Sets the buzzit description in to the web view.
     */
    private void setBuzzitDescription() {
        try {
            // The session cookie is set for the server base URL and port before loading, so that
            // requests the body makes to that origin carry the session.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER, BMUtility.getCookieString());
            // JavaScript is enabled for the loaded body HTML.
            description.getSettings().setJavaScriptEnabled(true);
            description.setWebViewClient(new WebViewClient() {

                // Every link the body tries to open is handed to an external ACTION_VIEW intent.
                // Returning true keeps the WebView itself on the body. If no app can handle the
                // link, the error is only printed.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });


            //TO SET CUSTOM FONTS IN WEB VIEW WE CREATE AN HTML WITH
            //STYLE TAG THAT REFERENCES OUR RALEWAY TTF FONT FILES
            //THAT NEEDS TO BE IN ASSET FOLDER

            if (BMUtility.isValid(mResponseData.get(mPosition).getSubject())) {
                String body = mResponseData.get(mPosition).getSubject();

                // The CSS declares two font faces from the app's assets: the regular face for body
                // text and the semibold face for h1. It also forces images and videos to full
                // width with auto height, so wide media shrinks to fit the screen instead of
                // scrolling sideways.
                String head = "<style type=\"text/css\"> \n" +
                        "    @font-face { \n" +
                        "        font-family:\"customFont\"; \n" +
                        "        src:url('file:///android_asset/fonts/Raleway-Regular.ttf');\n" +
                        "    }\n" +
                        "    @font-face { \n" +
                        "        font-family:\"customFont1\"; \n" +
                        "        src:url('file:///android_asset/fonts/Raleway-SemiBold.ttf');\n" +
                        "    }\n" +
                        "\n" +
                        "    body { font-family:'customFont'; word-wrap: break-word; }\n" +
                        "    h1 { font-family:'customFont1'; }\n" +
                        "video {\n" +
                        "  width: 100%    !important;\n" +
                        "  height: auto   !important;\n" +
                        "}" +
                        "img {\n" +
                        "  width: 100%    !important;\n" +
                        "  height: auto   !important;\n" +
                        "}" +

                        "</style>";

                // Loading with the server base URL lets relative links and image sources in the
                // body resolve against the server, which matches the origin the cookie was set
                // for.
                description.loadDataWithBaseURL(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER, "<html>" + head + "<body>" + body + "</body></html>", "text/html", "UTF-8", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the like and comment information of the BuzzIt
     */
    private void setLikeCommentInfo() {
        try {
            // Caches the comment count so that likeSuccess can broadcast it without reading the
            // model again.
            commentCount = mResponseData.get(mPosition).getCommentCount();
            BMUtility.setLikeOrCommentCount(mResponseData.get(mPosition).getCommentCount(), commentText);
            BMUtility.setLikeOrCommentCount(mResponseData.get(mPosition).getCommentCount(), likeText);
            BMUtility.setLikeOrCommentCount(mResponseData.get(mPosition).getLikeCount(), txt_buzzit_detail_like_count);

            // The filled or outline like icon follows the item's liked flag, which likeSuccess
            // sets to true after a successful like.
            if (mResponseData.get(mPosition).isHasCurrentUserLiked()) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);

            } else {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the profile picture of the user who has posted the BuzzIt
     * @param url           URL of the user profile picture
     * @param imageView     Image view on which the profile pic is to be set
     * @param progressBar   Progress bar a progress to be shown while the image is downloading
     */
    private void setImage(String url, ImageView imageView, final ProgressBar progressBar) {
        try {
            // On a bitmap, shows it scaled by BMUtility.getScaledBitmap. On a null bitmap, hides
            // the progress bar itself and shows the default avatar. In the success case the
            // progress bar is bound through AQuery's progress call.
            BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {

                @Override
                public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
                    if (bitmap != null) {
                        targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                    } else {
                        progressBar.setVisibility(View.GONE);
                        targetView.setImageResource(R.drawable.default_avatar);
                    }
                }
            };

            // The session cookie is attached so that the server authorizes the picture request.
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            // Requests the image with memory and file caching on, a target width of 0 and no
            // fallback resource, so failures are handled entirely by the callback above.
            mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets all the listeners on the views
     */
    private void setOnClickListeners() {
        try{
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            fontIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleVisibilityOfSeekBar();
                }
            });

            // The name label and the progress layout around the picture both open the poster's
            // profile.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProfileClick();
                }
            });

            progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProfileClick();
                }
            });
            // Tapping like on an already-liked item only shows a toast, so the like API is called
            // only for an item not yet liked on this device.
            likeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mResponseData.get(mPosition).isHasCurrentUserLiked()) {
                        showToast(getApplicationContext().getString(R.string.already_liked));
                    } else {
                        requestLike();
                    }
                }
            });

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCommentActivity();
                }
            });

            // Opens the list of users who liked this item, identified by the content type Pings
            // and the item's id.
            likeCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), BMLikeActivity.class);
                        intent.putExtra("content_type", "Pings");
                        intent.putExtra("content_id", mResponseData.get(mPosition).getId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            setSeekBarChangedListeners();

            // Routes by the extension at the end of the attachment URL, compared ignoring case.
            // pdf, xls or xlsx, ppt or pptx, and doc, docx or txt go to directDownload, which
            // saves into the public Downloads folder and opens the file. mp4, mp3, jpg, jpeg and
            // png go to onClickDownloadAttachment, which saves into the app's media folder and
            // adds the file to the gallery. Any other extension only shows the supported-types
            // toast. For example, a URL ending in .XLSX takes the spreadsheet branch.
            attachmentFile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    attachmentPos = 0;
                    if (getDataType(attachmentPos).equalsIgnoreCase("pdf")) {

                        dataType = pdf;
                        directDownload();

                    }
                    //xls and xlsx
                    else if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                        dataType = "xlsx";
                        directDownload();
                    }
                    //pptx and ppt
                    else if (getDataType(attachmentPos).equalsIgnoreCase("pptx") || getDataType(attachmentPos).equalsIgnoreCase("ppt")) {
                        dataType = "ppt";
                        directDownload();
                        //doc and docx
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx") || getDataType(attachmentPos).equalsIgnoreCase("txt")) {
                        // This row stores the raw extension for the document group, while the
                        // other rows store doc. For documents, makeFileAvailableInDownloads
                        // replaces dataType with a MIME type before DownloadManager reads it.
                        dataType = getDataType(attachmentPos);
                        directDownload();
                        //video mp4
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp4")) {
                        dataType = "mp4";
                        onClickDownloadAttachment();
                        //audio mp3
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp3")) {
                        dataType = "mp3";
                        onClickDownloadAttachment();
                        //Image jpg, jpeg and png
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("jpg") || getDataType(attachmentPos).equalsIgnoreCase("jpeg") || getDataType(attachmentPos).equalsIgnoreCase("png")) {
                        dataType = "jpg";
                        onClickDownloadAttachment();
                    } else {
                        //error message, fail
                        showToast(getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel));
                    }
                }
            });
            // Same dispatch as the first row, for the attachment at index 1.
            attachmentFile2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachmentPos = 1;
                    if (getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                        dataType = pdf;
                        directDownload();
                    }
                    //xls and xlsx
                    else if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                        dataType = "xlsx";
                        directDownload();
                    }
                    //pptx and ppt
                    else if (getDataType(attachmentPos).equalsIgnoreCase("pptx") || getDataType(attachmentPos).equalsIgnoreCase("ppt")) {
                        dataType = "ppt";
                        directDownload();
                        //doc and docx
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx") || getDataType(attachmentPos).equalsIgnoreCase("txt")) {
                        dataType = "doc";
                        directDownload();
                        //video mp4
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp4")) {
                        dataType = "mp4";
                        onClickDownloadAttachment();
                        //audio mp3
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp3")) {
                        dataType = "mp3";
                        onClickDownloadAttachment();
                        //Image jpg, jpeg and png
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("jpg") || getDataType(attachmentPos).equalsIgnoreCase("jpeg") || getDataType(attachmentPos).equalsIgnoreCase("png")) {
                        dataType = "jpg";
                        onClickDownloadAttachment();

                    } else {
                        //error message, fail
                        showToast(getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel));
                    }

                }
            });
            // Same dispatch as the first row, for the attachment at index 2.
            attachmentFile3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachmentPos = 2;
                    if (getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                        dataType = pdf;
                        directDownload();
                    }
                    //xls and xlsx
                    else if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                        dataType = "xlsx";
                        directDownload();
                    }
                    //pptx and ppt
                    else if (getDataType(attachmentPos).equalsIgnoreCase("pptx") || getDataType(attachmentPos).equalsIgnoreCase("ppt")) {
                        dataType = "ppt";
                        directDownload();
                        //doc and docx
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx") || getDataType(attachmentPos).equalsIgnoreCase("txt")) {
                        dataType = "doc";
                        directDownload();
                        //video mp4
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp4")) {
                        dataType = "mp4";
                        onClickDownloadAttachment();
                        //audio mp3
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp3")) {
                        dataType = "mp3";
                        onClickDownloadAttachment();
                        //Image jpg, jpeg and png
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("jpg") || getDataType(attachmentPos).equalsIgnoreCase("jpeg") || getDataType(attachmentPos).equalsIgnoreCase("png")) {
                        dataType = "jpg";
                        onClickDownloadAttachment();

                    } else {
                        //error message, fail
                        showToast(getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel));
                    }

                }
            });
            // Same dispatch as the first row, for the attachment at index 3.
            attachmentFile4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachmentPos = 3;
                    if (getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                        dataType = pdf;
                        directDownload();
                    }
                    //xls and xlsx
                    else if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                        dataType = "xlsx";
                        directDownload();
                    }
                    //pptx and ppt
                    else if (getDataType(attachmentPos).equalsIgnoreCase("pptx") || getDataType(attachmentPos).equalsIgnoreCase("ppt")) {
                        dataType = "ppt";
                        directDownload();
                        //doc and docx
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx") || getDataType(attachmentPos).equalsIgnoreCase("txt")) {
                        dataType = "doc";
                        directDownload();
                        //video mp4
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp4")) {
                        dataType = "mp4";
                        onClickDownloadAttachment();
                        //audio mp3
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp3")) {
                        dataType = "mp3";
                        onClickDownloadAttachment();
                        //Image jpg, jpeg and png
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("jpg") || getDataType(attachmentPos).equalsIgnoreCase("jpeg") || getDataType(attachmentPos).equalsIgnoreCase("png")) {
                        dataType = "jpg";
                        onClickDownloadAttachment();
                    } else {
                        //error message, fail
                        showToast(getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel));
                    }

                }
            });
            // Same dispatch as the first row, for the attachment at index 4, the last row that is
            // filled.
            attachmentFile5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachmentPos = 4;
                    if (getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                        dataType = pdf;
                        directDownload();
                    }
                    //xls and xlsx
                    else if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                        dataType = "xlsx";
                        directDownload();
                    }
                    //pptx and ppt
                    else if (getDataType(attachmentPos).equalsIgnoreCase("pptx") || getDataType(attachmentPos).equalsIgnoreCase("ppt")) {
                        dataType = "ppt";
                        directDownload();
                        //doc and docx
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx") || getDataType(attachmentPos).equalsIgnoreCase("txt")) {
                        dataType = "doc";
                        directDownload();
                        //video mp4
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp4")) {
                        dataType = "mp4";
                        onClickDownloadAttachment();
                        //audio mp3
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("mp3")) {
                        dataType = "mp3";
                        onClickDownloadAttachment();
                        //Image jpg, jpeg and png
                    } else if (getDataType(attachmentPos).equalsIgnoreCase("jpg") || getDataType(attachmentPos).equalsIgnoreCase("jpeg") || getDataType(attachmentPos).equalsIgnoreCase("png")) {
                        dataType = "jpg";
                        onClickDownloadAttachment();
                    } else {
                        //error message, fail
                        showToast(getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel));
                    }

                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent extras: either the list of buzzits with the selected position,
     * or a content id for which the buzzit is fetched from the server
     */
    @SuppressWarnings("unchecked")
    private void getExtras() {
        // The all_beans extra takes precedence over content_id. The list must be a serialized
        // ArrayList of BMTweetDetailsModel. A failing cast is caught and printed, which leaves
        // mResponseData null and the screen empty.
        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("all_beans")) {
                    mResponseData = (ArrayList<BMTweetDetailsModel>) extras.getSerializable("all_beans");
                    mPosition = extras.getInt("position");
                } else if (extras.containsKey("content_id")) {
                    mContentId = extras.getString("content_id");
                    if (mContentId != null) {
                        // Starts the asynchronous fetch. Until it completes, setContentDetails in
                        // onCreate finds no data.
                        apiCall();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the buzzit details for the content id and updates the UI
     */
    private void apiCall() {
        try {
            showProgressDialog(getString(R.string.loading));
            // Fetches the item by mContentId behind a loading dialog that is dismissed as soon as
            // the callback runs.
            new BMBuzzitDetailsApi(mContentId, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    if (error.equals(WebServiceError.NONE)) {
                        BMTweetsResponseBean tweetsResponseBean = (BMTweetsResponseBean) response;
                        // Only a non-empty list replaces the data. mPosition stays 0 on this path,
                        // so the first returned item is displayed. An empty or missing list leaves
                        // the screen unfilled, with no message.
                        if (tweetsResponseBean != null && tweetsResponseBean.getData().getTList() != null && !tweetsResponseBean.getData().getTList().isEmpty()) {
                            mResponseData = tweetsResponseBean.getData().getTList();
                            setContentDetails();
                        }
                    } else if (error == WebServiceError.SERVICE_FAILURE) {
                        // On a service failure, the server's own message is read from the response
                        // bean. Any other error shows the generic message for its code.
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMTweetsResponseBean) response).getData().getError().getMessage().getValue(), BMBuzzitDetailsActivity.this, false);
                    } else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMBuzzitDetailsActivity.this, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot of the attachment URL, with its case kept, or an empty
     * string when the URL has no dot. For example, report.v2.PDF gives PDF, and a dot inside a
     * folder name, as in files/v1.2/report, gives 2/report, which matches no known type. The URL
     * must not be null.
     */
    private String getDataType(int pos) {
        String url = mResponseData.get(mPosition).getAttachmentDetails().get(pos).getAttachmentUrl();
        String[] separated = url.split("\\.");
        return separated.length > 1 ? separated[separated.length - 1] : "";

    }

    /**
     * Intent to Starts the User Profile Activity when a user clicks on the
     * user name
     */
    public void onProfileClick() {
        try {
            Intent intent = new Intent(getApplicationContext(), BMUserProfileActivity.class);
            // Passes the poster's database user id, their details id as sp_id, a fixed position of
            // 0 and their role to the profile screen.
            intent.putExtra("user_id", mResponseData.get(mPosition).getUserDetails().getDbUserId());
            intent.putExtra("sp_id", mResponseData.get(mPosition).getUserDetails().getId());
            intent.putExtra("position", 0);
            intent.putExtra("user_role", mResponseData.get(mPosition).getUserDetails().getRole());
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets Text Size of all the Text View On the layout Card Based on the active font size in the user settings
     */
    private void setTextSize() {

        // Factors 0 and 1 are skipped, so the layout sizes and the WebView's default zoom stay in
        // place. Any other factor resizes the labels and the body.
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0 && BMFontSizeManager.getInstance().getFontRefractor() != 1) {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());

        }

    }

    /**
     * Applies the text size on All the Views like the title, body, profile
     * etc. in the BuzzIt Activity
     *
     * @param FONT_REFACTOR size to be applied on the text
     */
    private void changeAllTextSizes(int FONT_REFACTOR) {

        // Each label's base size, 14 for the name, 12 for designation and location and 13 for the
        // date, is scaled by the factor in BMUtility.changeTextSize. The WebView body is resized
        // separately because it is not a TextView.
        BMUtility.changeTextSize(name, 14.0F, FONT_REFACTOR);
        BMUtility.changeTextSize(designation, 12.0F, FONT_REFACTOR);
        BMUtility.changeTextSize(location, 12.0F, FONT_REFACTOR);
        BMUtility.changeTextSize(buzzitDate, 13.0F, FONT_REFACTOR);
        setWebViewTextSize(FONT_REFACTOR);
    }

    /**
     * called to Notify every Activities or Views Implementing this method
     * that the Font Size in the Settings page is Changed.
     *
     * @param FONT_REFACTOR The new font size that needs to be applied
     */
    @Override
    public void onTextSizeUpdate(int FONT_REFACTOR) {
        // Called through BMFontSizeManager, with which this activity registers in onResume and
        // unregisters in onPause, so changes made elsewhere resize this screen while it is in the
        // foreground.
        changeAllTextSizes(FONT_REFACTOR);
    }

    /**
     * Sets the text zoom of the description web view for the given font refactor
     */
    private void setWebViewTextSize(int FONT_REFACTOR) {
        // Factor 1 sets the body zoom to 100 percent, 3 to 115 percent and 6 to 130 percent. Any
        // other value leaves the current zoom unchanged.
        switch (FONT_REFACTOR) {

            case 1:
                description.getSettings().setTextZoom(100);
                break;

            case 3:
                description.getSettings().setTextZoom(115);
                break;

            case 6:
                description.getSettings().setTextZoom(130);
                break;

        }
    }

    /**
     * It toggles the visibility of the seek bar based on the current state of the seek bar
     * That is hides if visible and shows if hidden
     */
    private void toggleVisibilityOfSeekBar() {

        // The layout is looked up on every call. Both GONE and INVISIBLE count as hidden, and a
        // hidden layout becomes VISIBLE.
        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets change listeners of the seekbar
     * On Seekbar active tracking over, it will apply the result
     */
    private void setSeekBarChangedListeners() {

        // progressChanged and initialProgress belong to this one listener instance and follow the
        // drag. Only the value reached when the drag stops affects the font.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;
            int initialProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                initialProgress = progressChanged;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The bar is snapped first, and the snapped value is then compared with the last
                // applied value. For example, a drag ending at 17 snaps to 20, and if 10 was
                // applied before, the factor for 20 is sent to the font size manager.
                setSeekBar(seekBar.getProgress());

                if (mSeekBarProgress != mSeekBar.getProgress()) {

                    mSeekBarProgress = mSeekBar.getProgress();
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));

                }
            }
        });
    }

    /**
     * Sets the seek bar progress according to the progress value
     *
     * @param progressChanged value of the progress
     */
    private void setSeekBar(int progressChanged) {

        // Snaps the bar: 0 to 5 becomes 0, 6 to 15 becomes 10, and 16 to 20 becomes 20. For
        // example, 12 becomes 10. A value above 20 matches no branch and is left as it is.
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

    /**
     * Passes the new FONT_REFACTOR to the font size manager
     *
     * @param FONT_REFACTOR Font size to be applied to the layout views and subviews
     */
    private void ChangeTextSize(int FONT_REFACTOR) {

        // The new factor goes to the shared font size manager instead of being applied to this
        // screen's views here.
        BMFontSizeManager.getInstance().updateTextSize(FONT_REFACTOR);
    }

    /**
     * Registers for font size changes and resumes the description web view
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Font updates are received only while the screen is in the foreground. The WebView is
        // resumed to undo the pause made in onPause.
        BMFontSizeManager.getInstance().register(this);

        if (description != null) {
            description.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the receiver registered in onCreate, so the same receiver is not registered
        // twice across recreated instances.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(buzzitUpdateBroadcastcommon);
    }

    /**
     * This method is called by the system when activity window loses focus
     * Codes for implementing the pausing of tasks are to be executed in this method
     */
    @Override
    protected void onPause() {

        // Unregisters from font updates before pausing, matching the registration in onResume, and
        // then pauses the WebView's processing while the screen is hidden.
        BMFontSizeManager.getInstance().unRegister(this);

        super.onPause();

        description.onPause();
    }

    /**
     * requestLike() method is used to add like by invoking the BMAddLikeApi
     */
    private void requestLike() {
        try{
            showProgressDialog(getString(R.string.loading));
            // Likes are sent with the content type Pings and the item's id parsed as an int, so
            // the id must be numeric. A NumberFormatException is caught before any request starts,
            // and the loading dialog shown just before it stays up.
            BMAddLikeRequestBean bmAddLikeRequestBean = new BMAddLikeRequestBean("Pings", Integer.parseInt(mResponseData.get(mPosition).getId()));
            BMAddLikeApi commentApi = new BMAddLikeApi();
            commentApi.startRequest(bmAddLikeRequestBean, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    // On success, local state is updated first and then the server's user message
                    // from the response is shown. On failure, handling goes to likeFailed.
                    if (error == WebServiceError.NONE) {
                        likeSuccess();
                        BMPostSuccessResponseBean postSuccessBean = (BMPostSuccessResponseBean) response;
                        BMBadgeNotificationManager.getInstance().showUserMessage(postSuccessBean.getDataResult().getUserMessage(), getApplicationContext());
                    } else {
                        likeFailed(error, response);
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On Success response from the api call increase the like count and make the like button colored
     */
    private void likeSuccess() {
        try {

            // Sets the liked flag so that further taps only show the already-liked toast. The
            // count is raised locally instead of being fetched again. For example, 4 likes becomes
            // 5 in both like labels, in the model and in the broadcast.
            mResponseData.get(mPosition).setHasCurrentUserLiked(true);
            int currentCount = mResponseData.get(mPosition).getLikeCount();
            mResponseData.get(mPosition).setLikeCount(currentCount + 1);
            txt_buzzit_detail_like_count.setText("" + (currentCount + 1));
            likeText.setText("" + (currentCount + 1));
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
            mResponseData.get(mPosition).setLikeCount(currentCount + 1);
            // Broadcasts the liked flag, the new count, this item's position and the cached
            // comment count so that list screens can update the same row.
            sendBroadCast(mResponseData.get(mPosition).isHasCurrentUserLiked(), currentCount + 1, mPosition, commentCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failed response from the api call , show error message
     *
     * @param error    WebServiceError
     * @param response Api Response Bean
     */
    private void likeFailed(WebServiceError error, BaseResponseBean response) {
        try{
            // A service failure carries the server's message in the response bean. Every other
            // error uses the generic message for its code.
            if (error == WebServiceError.SERVICE_FAILURE) {
                BMPostSuccessResponseBean postFailedBean = (BMPostSuccessResponseBean) response;
                BMUtility.showDialogOk(getApplicationContext().getResources().getString(R.string.error), postFailedBean.getDataResult().getError().getMessage().getValue(), BMBuzzitDetailsActivity.this, false);
            } else {
                BMUtility.showDialogOk(getApplicationContext().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMBuzzitDetailsActivity.this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To start the add comment activity
     */
    private void startCommentActivity() {
        try{
            Intent commentIntent = new Intent(getApplicationContext(), BMCommentActivity.class);
            commentIntent.putExtra("comment_title", mResponseData.get(mPosition).getSubject());
            commentIntent.putExtra("content_type", "Pings");
            commentIntent.putExtra("position", mPosition);
            commentIntent.putExtra("content_id", Integer.parseInt(mResponseData.get(mPosition).getId()));
            // Comments from this screen are always posted as not anonymous.
            commentIntent.putExtra(this.getString(R.string.isAnonymous), false);

            // Registers just before the comment screen is launched, so that commentUpdated
            // receives the new count when a comment is added there.
            BMCommentUpdateManager.getInstance().register(this);
            startActivity(commentIntent);
            overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method sends the like count and comment count broad cast to
     * buzzit list
     */

    private void sendBroadCast(boolean isLike, int likeCount, int pos, int commentcount) {
        try {

            // Sent under the action BUZZIT_UPDATE_BROAD_CAST with the keys isLike, likeCount and
            // pos, and with the comment string resource as the key for the comment count.
            Intent broadCastIntent = new Intent("BUZZIT_UPDATE_BROAD_CAST");
            broadCastIntent.putExtra("isLike", isLike);
            broadCastIntent.putExtra("likeCount", likeCount);
            broadCastIntent.putExtra("pos", pos);
            broadCastIntent.putExtra(getString(R.string.comment), commentcount);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the shown comment count and notifies the interaction manager when a comment is added
     */
    @Override
    public void commentUpdated(int commentCount) {

        try {

            // Stores the new count in the field, the model and the label, then forwards it to the
            // interaction manager together with the position, the numeric id and the content type
            // Pings.
            this.commentCount = commentCount;
            mResponseData.get(mPosition).setCommentCount(commentCount);
            BMUtility.setLikeOrCommentCount(commentCount, commentText);
            if (mPosition >= 0) {
                BMInteractionUpdateManager.getInstance().updateComment(mPosition, commentCount, Integer.parseInt(mResponseData.get(mPosition).getId()), "Pings");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens on BUZZIT_UPDATE_BROAD_CAST_COMMON. It writes the comment count into the item at the
     * broadcast's scroll position, then refreshes the label from the item at mPosition, so the
     * label changes only when the two indexes match. For example, with scroll position 2 and
     * mPosition 2 the label shows the new count. With scroll position 3, only the model changes. A
     * null list or an index out of range is printed and ignored.
     */
    private BroadcastReceiver buzzitUpdateBroadcastcommon = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int scrollPosition = intent.getExtras().getInt(getString(R.string.scroll_position));
                commentcount = intent.getExtras().getInt(getString(R.string.comment));
                mResponseData.get(scrollPosition).setCommentCount(commentcount);
                commentText.setText(String.valueOf(mResponseData.get(mPosition).getCommentCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When attachment is clicked..
     */
    private void onClickDownloadAttachment() {
        try {
            // From Android M on, a missing storage permission leads to a request and a return. The
            // download continues in onRequestPermissionsResult, which looks at attachmentPos
            // again. On older versions the permission is granted at install, so the download
            // starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                } else {
                    downloadImagesAttachment();
                }
            } else {
                downloadImagesAttachment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadImagesAttachment() {

        try {
            // A null or empty attachment URL goes straight to the failure dialog.
            if (mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentUrl() != null && !mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentUrl().equals("")) {

                // Media files are saved in a folder under the external storage root, named from
                // two string resources and created when it does not exist.
                File outPutFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_name) + File.separator + getString(R.string.buzzImages));
                if (!outPutFolder.exists()) {
                    outPutFolder.mkdirs();
                }

                // The file name is the attachment name prefixed with BuzzMedia. The containment
                // check that follows rejects a name that resolves outside the folder. For example,
                // the name /../../x.jpg becomes BuzzMedia/../../x.jpg, which resolves above the
                // folder. mOutPutFile is cleared before the failure so that nothing is deleted.
                String attachmentFileName = "BuzzMedia" + mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentName();
                File candidateFile = new File(outPutFolder, attachmentFileName);
                if (!isInsideFolder(outPutFolder, candidateFile)) {
                    mOutPutFile = null;
                    downloadFailedAttachment();
                    return;
                }
                mOutPutFile = candidateFile;
                try {

                    // An existing file counts as already downloaded and is not fetched again.
                    // Failed attempts delete their file for exactly this reason.
                    if (mOutPutFile.exists()) {
                        //Image ALREADY DOWNLOADED
                        showToast(getString(R.string.image_already_downloaded));
                        return;
                    } else {
                        // The empty file is created before the download. If creation throws, the
                        // failure path runs and the download is not started.
                        mOutPutFile.createNewFile();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailedAttachment();
                    return;
                }
                ExecuteDownload();
            } else {
                downloadFailedAttachment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show error message when download attachement fails
     */
    private void downloadFailedAttachment() {

        try {

            // Removes the empty or partial file made for the download, so that a retry is not
            // taken for an already finished download. It does nothing when mOutPutFile was cleared
            // or never created.
            if (mOutPutFile != null && mOutPutFile.exists()) {
                mOutPutFile.delete();
            }
            BMUtility.showDialogOk(getResources().getString(R.string.error), getString(R.string.failed_to_download_attachment), BMBuzzitDetailsActivity.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ExecuteDownload() {

        try {
            // Downloads the encoded attachment URL into mOutPutFile with the session cookie
            // attached, showing the horizontal progress dialog. A non-null file adds the image to
            // the gallery, shows the success toast and reports the download. A null result deletes
            // the file and shows the failure dialog.
            AQuery aQuery = new AQuery(getApplicationContext());
            Map<String, String> cookie = BMDataCache.getInstance().getCookie();
            String mAttachmentUrl = BMUtility.getEncodedImageUrl(mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentUrl());
            ProgressDialog prgDialog = getDialog();
            aQuery.progress(prgDialog).download(mAttachmentUrl, mOutPutFile, new AjaxCallback<File>() {

                @Override
                public void callback(String url, File object, AjaxStatus status) {
                    if (object != null) {
                        makeImageAvailableInGallery(object.getAbsolutePath());
                        downloadSuccess();
                        invokeDownloadTrackingApi();
                    } else
                        downloadFailedAttachment();
                }

            }.cookie(cookie.get("cookie_name"), cookie.get("cookie_value")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call to the device gallery application for image to be available
     *
     * @param mCurrentPhotoPath Photo Path that needs to be added
     */
    private void makeImageAvailableInGallery(String mCurrentPhotoPath) {

        try {
            // Sends a media scanner broadcast with the file's URI so that the gallery indexes the
            // saved image.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getApplicationContext().sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadSuccess() {

        showToast(getString(R.string.image_downloaded));
        // Clearing the target file after success keeps a later failure path from deleting this
        // finished file.
        mOutPutFile = null;

    }

    /**
     * Method invoked after permission requests completes
     *
     * @param requestCode  request code
     * @param permissions  permissions array
     * @param grantResults results array
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        try {

            switch (requestCode) {
                case PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                    // Routes by the attachment's extension, matched as a whole ignoring case:
                    // documents go to downLoadAttachment and media go to downloadImagesAttachment.
                    // Any other extension does nothing. An empty result array, which Android
                    // delivers when the request is interrupted, throws here and is caught and
                    // printed.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if(getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                            downLoadAttachment();
                        }
                        else if (getDataType(attachmentPos).matches("(?i)xlsx|xls|pptx|ppt|docx|doc|txt")) {
                            downLoadAttachment();
                        }
                        else if (getDataType(attachmentPos).matches("(?i)mp4|mp3|jpg|jpeg|png")){
                            downloadImagesAttachment();
                        }
                    } else {
                        //DENIED
                        showToast(getApplicationContext().getString(R.string.permission_denied));
                    }
                    break;
                }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a Download dialog that shows the status of the ongoing attachment download
     *
     * @return The Progress Dialog to Display on the screen
     */
    private ProgressDialog getDialog() {

        // A determinate horizontal dialog with a maximum of 100, which AQuery updates during the
        // download. It cannot be cancelled, so it stays until the download ends.
        ProgressDialog mProgressDialog = new ProgressDialog(getApplicationContext());
        mProgressDialog.setMessage(getApplicationContext().getString(R.string.downloading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        return mProgressDialog;

    }

    /**
     * When attachment is clicked..
     */
    private void directDownload() {
        try {
            // Same permission check as onClickDownloadAttachment, but the download goes to
            // downLoadAttachment and the Downloads folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                } else {
                    try{
                        downLoadAttachment();
                    }catch (Exception e){
                         e.printStackTrace();
                    }
                }
            } else {
                try{
                    downLoadAttachment();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * invoke download api for attachmnt
     */
    private void downLoadAttachment() {
        try {
            if (mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentUrl() != null && !mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentUrl().equals("")) {
                // Documents are saved under the public Downloads folder with the attachment name
                // unchanged. The same containment check as for media files rejects names that
                // resolve outside it.
                File outPutFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!outPutFolder.exists()) {
                    outPutFolder.mkdirs();
                }
                String attachmentFileName = mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentName();
                File candidateFile = new File(outPutFolder, attachmentFileName);
                if (!isInsideFolder(outPutFolder, candidateFile)) {
                    mOutPutFile = null;
                    downloadFailedAttachment();
                    return;
                }
                mOutPutFile = candidateFile;

                try {

                    // An existing file is not fetched again but is opened right away through
                    // fileDownloadSuccess, after the already-downloaded toast.
                    if (mOutPutFile.exists()) {
                        //Image ALREADY DOWNLOADED
                        showToast(getString(R.string.image_already_downloaded));
                        fileDownloadSuccess();
                        return;
                    } else {
                        mOutPutFile.createNewFile();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailedAttachment();
                    return;
                }
                AQuery aQuery = new AQuery(getApplicationContext());
                Map<String, String> cookie = BMDataCache.getInstance().getCookie();
                // Builds the download from the server base and port, the file download handler
                // path, the attachment URL encoded with slashes kept, and the session cookie value
                // as the user token. For example, docs/a b.pdf is encoded as docs/a%20b.pdf.
                String mAttachmentUrl = com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER + String.format("/Services/FileDownLoadHandler.ashx?url=%s&UserToken=%s", Uri.encode(mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentUrl(), "/"), cookie.get("cookie_value"));
                ProgressDialog prgDialog = getDialog();
                aQuery.progress(prgDialog).download(mAttachmentUrl, mOutPutFile, new AjaxCallback<File>() {

                    @Override
                    public void callback(String url, File object, AjaxStatus status) {

                        // On success, the file is opened, the success toast is shown, the file is
                        // registered with DownloadManager and the download is reported. A null
                        // file deletes the created file and shows the failure dialog.
                        if (object != null) {
                            fileDownloadSuccess();
                            showToast(getString(R.string.image_downloaded));
                            makeFileAvailableInDownloads(object);
                            invokeDownloadTrackingApi();
                        } else
                            downloadFailedAttachment();

                    }
                }.cookie(cookie.get("cookie_name"), cookie.get("cookie_value")));
            } else {
                downloadFailedAttachment();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Both paths are made canonical, which resolves dot segments and links. The separator appended
     * to the folder stops a sibling folder with the same prefix from matching. For example, a
     * folder Download does not contain Downloads2/f. An IOException goes to the caller's outer
     * catch, where it is only printed.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String basePath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void makeFileAvailableInDownloads(File object) {
        try {
            // Maps the extension to a MIME type for DownloadManager. Any other extension keeps the
            // dataType set by the tap handler.
            if(getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                dataType = pdf;
            }
            else         if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                dataType = exel;
            }
            else if(getDataType(attachmentPos).equalsIgnoreCase("ppt") || getDataType(attachmentPos).equalsIgnoreCase("pptx")) {
                dataType = ppt;
            }
            else if(getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx") ||getDataType(attachmentPos).equalsIgnoreCase("txt") ) {
                dataType = doc;
            }

            DownloadManager mDownloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the finished file with DownloadManager, using the attachment name as both
            // title and description, with media scanning on and a completion notification shown,
            // and passing the file's path and length.
            mDownloadManager.addCompletedDownload(mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentName(), mResponseData.get(mPosition).getAttachmentDetails().get(attachmentPos).getAttachmentName(), true, dataType, object.getAbsolutePath(), object.length(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the downloaded file in an app that can view it
     */
    private void fileDownloadSuccess() {
        try{
            Intent openFileIntent = new Intent(android.content.Intent.ACTION_VIEW);

            // An empty extension shows the unknown-type dialog and opens nothing. Otherwise the
            // MIME type is chosen by extension, and an extension outside the four document groups
            // leaves the intent with no data.
            if (getDataType(attachmentPos).equals("")) {
                BMUtility.showDialogOk(getResources().getString(R.string.error), getApplicationContext().getString(R.string.unknown_file_type), BMBuzzitDetailsActivity.this, false);
            } else {
                if (getDataType(attachmentPos).equalsIgnoreCase("pdf")) {
                    openFileIntent.setDataAndType(Uri.fromFile(mOutPutFile), pdf);
                }

                else if (getDataType(attachmentPos).equalsIgnoreCase("xlsx") || getDataType(attachmentPos).equalsIgnoreCase("xls")) {
                    openFileIntent.setDataAndType(Uri.fromFile(mOutPutFile), exel);
                }
                else if (getDataType(attachmentPos).equalsIgnoreCase("ppt") || getDataType(attachmentPos).equalsIgnoreCase("pptx")) {
                    openFileIntent.setDataAndType(Uri.fromFile(mOutPutFile), ppt);
                }
                else if (getDataType(attachmentPos).equalsIgnoreCase("doc") || getDataType(attachmentPos).equalsIgnoreCase("docx")|| getDataType(attachmentPos).equalsIgnoreCase("txt")) {
                    openFileIntent.setDataAndType(Uri.fromFile(mOutPutFile), doc);
                }


                // The new-task flag starts the viewer in its own task, and the read grant lets the
                // viewer open the file. Any failure to start it shows the no-program dialog.
                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(openFileIntent);
                } catch (Exception e) {
                    BMUtility.showDialogOk("", getApplicationContext().getString(R.string.program_not_found), BMBuzzitDetailsActivity.this, false);
                }

            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void invokeDownloadTrackingApi() {

        // Reports the download under the item's id, which must be numeric. The callback ignores
        // the result, so a failed report has no effect on the screen.
        BMDownloadTrackingApi bmDownloadTrackingApi = new BMDownloadTrackingApi(Integer.valueOf(mResponseData.get(mPosition).getId()));
        bmDownloadTrackingApi.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
            }
        });
    }
}
