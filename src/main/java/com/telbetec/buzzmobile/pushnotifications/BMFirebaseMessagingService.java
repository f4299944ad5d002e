/*
 * Turns incoming Firebase data messages into either a system notification or an in-app alert.
 * processNotification copies the payload fields into instance fields and lets
 * isInvalidNotification drop bad, duplicate or role-restricted messages. It then branches: with
 * the app in the background it posts a tray notification that opens BMNotificationActivity, and
 * with the app in front and a user logged in it hands the fields to a main-thread Handler. The
 * handler restores the fields, and showMessage picks a badge alert or a snackbar depending on the
 * activity on top. Both threads share the instance fields, so each side touches them under a lock
 * on the service object.
 */
package com.telbetec.buzzmobile.pushnotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMNotificationIdGenerator;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BMFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Payload keys are matched exactly, spaces included; CONTENT_TITLE is not a key but the fixed
     * title of tray notifications.
     */
    private static final String CONTENT_TYPE = "content type";
    private static final String CONTENT_ID = "content Id";
    private static final String CONTENT_TITLE = "MobiBuZZ";
    private static final String MESSAGE = "message";
    private static final String TAG = "MyFirebaseMsgService";
    private static final String NOTIFICATION_TYPE = "notification type";
    private static final String SOCIOADVOCACY_URL ="SocioAdvocacyURL";
    private NotificationManager mNotificationManager;

    private String mContentType;
    private String mContentId;
    private String mNotificationType;
    private String mMessage;
    private String mSocioAdvocacyUrl;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // The handler also locks on this service, so the messaging thread's writes to the shared
        // fields and the main thread's reads of them never interleave.
        synchronized (this) {
            processNotification(data);
        }

    }

    private void processNotification(Map<String, String> data) {

        if (data != null) {

            // An absent key becomes an empty string instead of null, which keeps the later equals
            // calls on these fields from failing for missing keys.
            mNotificationType = data.containsKey(NOTIFICATION_TYPE) ? data.get(NOTIFICATION_TYPE) : "";
            mContentType = data.containsKey(CONTENT_TYPE) ? data.get(CONTENT_TYPE) : "";
            mContentId = data.containsKey(CONTENT_ID) ? data.get(CONTENT_ID) : "";
            mSocioAdvocacyUrl = data.containsKey(SOCIOADVOCACY_URL) ? data.get(SOCIOADVOCACY_URL) : "";
            String message = data.containsKey(MESSAGE) ? data.get(MESSAGE) : "";


            // This check has a side effect: for non-SocioAdvocacy messages it records the message
            // as the last one seen, which feeds the next duplicate test.
            if (isInvalidNotification(message)) {
                return;
            }

            if (BMAppController.getInstance().isAppInBackground) {
                mNotificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                Intent intent = new Intent(this, BMNotificationActivity.class);
                intent.putExtra("is_from_notification", true);
                intent.putExtra("content_type", mContentType);
                intent.putExtra("content_id", mContentId);
                intent.putExtra("is_from_banner", false);
                intent.putExtra("notification_type", mNotificationType);
                intent.putExtra("socio_advocacy_url", mSocioAdvocacyUrl);
                // The same ID serves as the PendingIntent request code and the notification ID, so
                // each posted notification gets its own intent and its own tray entry;
                // FLAG_CANCEL_CURRENT only replaces an intent with a matching request code.
                int notificationId = BMNotificationIdGenerator.getID();
                // NEW_TASK together with CLEAR_TASK clears the app's existing task before
                // BMNotificationActivity starts, so the notification opens it on a fresh stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon()).setLargeIcon(getLargeIcon())
                        .setContentTitle(CONTENT_TITLE)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message).setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setContentIntent(pIntent);
                mBuilder.setAutoCancel(true);
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                mNotificationManager.notify(notificationId, mBuilder.build());
            } else if (BMAppController.getInstance().isLoggedIn()) {
                this.mMessage = message;
                // The fields are copied into an array in a fixed order (type, content type,
                // content ID, URL, message), so the handler gets this message's values even if
                // another message rewrites the fields first.
                notificationMessageHandler.sendMessage(notificationMessageHandler.obtainMessage(0,
                        new String[]{mNotificationType, mContentType, mContentId, mSocioAdvocacyUrl, message}));
            }
        }
    }

    /**
     * Rejects a message in three ways. Missing text or fields reject it unless isInValidBadge
     * returns false. A non-SocioAdvocacy message that matches the last recorded one is rejected,
     * and any other is recorded. TweetComment messages pass only for the roles CEO or Leader, with
     * no cached user counting as no role. Example: a new TweetComment for a Leader is recorded and
     * allowed, while the same message for role Employee is recorded but rejected.
     */
    private boolean isInvalidNotification(String message) {
        if ((!BMUtility.isValid(message) || !BMUtility.isValid(mContentId) || !BMUtility.isValid(mContentType) || !BMUtility.isValid(mNotificationType)) && isInValidBadge()) {
            return true;
        }
        // The else pairs with the inner if, so saveDetails runs only for a new non-SocioAdvocacy
        // message, and SocioAdvocacy messages skip both the check and the record.
        if (!mNotificationType.equals("SocioAdvocacy"))
            if (isDuplicateNotification(message))
                return true;
            else
                saveDetails(message);

        if (mNotificationType.equals("TweetComment")) {
            BMUserModel user = BMDataCache.getInstance().getUser();
            String role = "";
            if (user != null)
                role = user.getRole();

            return !(role.equals("CEO") || role.equals("Leader"));
        }



        return false;
    }

    /**
     * Returns false only for a Badge notification when the cached user's role is not CEO; for
     * every other type, and for CEO badges, it returns true. So a Badge for role Employee with an
     * empty content ID still passes the first check in isInvalidNotification.
     */
    private boolean isInValidBadge() {

        if (BMUtility.isValid(mNotificationType) && mNotificationType.equals("Badge")) {

            BMUserModel user = BMDataCache.getInstance().getUser();
            String role = "";
            if (user != null) {
                role = user.getRole();
            }
            if (!role.equals("CEO"))
                return false;


        }
        return true;
    }

    /**
     * A message counts as a duplicate if both its text and its content ID match the last recorded
     * one. An empty content ID matches a previously stored empty ID.
     */
    private boolean isDuplicateNotification(String message) {
        /*Handling duplicate notification*/
        if (BMAppController.getInstance().getmLastNotificationMessage().equals(message) && BMAppController.getInstance().getmLastNotificationMessageId().equals(BMUtility.isValid(mContentId) ? mContentId : ""))
            return true;
        else
            return false;

    }

    /**
     * Only one message and ID are kept in the application controller, so a repeat is caught only
     * when it directly follows the same message: with A, B, A, the second A is not treated as a
     * duplicate.
     */
    private void saveDetails(String message) {
        BMAppController.getInstance().setmLastNotificationMessage(message);
        BMAppController.getInstance().setmLastNotificationMessageId(BMUtility.isValid(mContentId) ? mContentId : "");
    }

    private Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    }

    /**
     * From Lollipop the system draws the small icon from its alpha channel only, so the dedicated
     * drawable is used there and the launcher icon on older versions.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification : R.mipmap.ic_launcher;
    }


    /**
     * Built with the no-argument constructor, the Handler binds to the looper of the thread that
     * creates the service, which for an Android service is the main thread, so showMessage can
     * touch the UI.
     */
    private Handler notificationMessageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // show the pending message inside the running app
            synchronized (BMFirebaseMessagingService.this) {
                // Indices must match the array order built in processNotification.
                String[] fields = (String[]) msg.obj;
                mNotificationType = fields[0];
                mContentType = fields[1];
                mContentId = fields[2];
                mSocioAdvocacyUrl = fields[3];
                mMessage = fields[4];
                // A null or empty message still updates the fields but shows nothing.
                if (mMessage != null && !mMessage.equals(""))
                    showMessage();
            }

        }
    };

    /**
     * A Badge type goes to BMBadgeNotificationManager with the top activity. Otherwise, when the
     * home or notification activity is on top, its checkCurrentFragmentOnTop returns true and the
     * content type is SocioAdvocacy, the snackbar opens the URL inside that activity. Every other
     * case gets the generic snackbar that starts BMNotificationActivity.
     */
    private void showMessage() {

        if (mNotificationType.equals("Badge")) {
            BMBadgeNotificationManager.getInstance().showAlerts(mMessage,BMAppController.getInstance().getCurrentActivityOnTop());
        } else if (BMAppController.getInstance().getCurrentActivityOnTop() instanceof BMHomeActivity) {
            if(((BMHomeActivity) BMAppController.getInstance().getCurrentActivityOnTop()).checkCurrentFragmentOnTop() && mContentType.equals("SocioAdvocacy")){
                showCustomNotificationForSocioAdvocacyFromHome(BMAppController.getInstance().getCurrentActivityOnTop(), mMessage);
            }else{
                showCustomNotification(BMAppController.getInstance().getCurrentActivityOnTop(), mMessage);
            }
        }
        else if (BMAppController.getInstance().getCurrentActivityOnTop() instanceof BMNotificationActivity) {
            if(((BMNotificationActivity) BMAppController.getInstance().getCurrentActivityOnTop()).checkCurrentFragmentOnTop() && mContentType.equals("SocioAdvocacy")){
                showCustomNotificationForSocioAdvocacy(BMAppController.getInstance().getCurrentActivityOnTop(), mMessage);
            }else{
                showCustomNotification(BMAppController.getInstance().getCurrentActivityOnTop(), mMessage);
            }
        }else
            showCustomNotification(BMAppController.getInstance().getCurrentActivityOnTop(), mMessage);


    }

    /**
     * The intent is filled from the fields now, so a later message cannot change where this
     * snackbar leads; is_from_notification is false here, unlike the tray path. The snackbar stays
     * until its action is tapped, which dismisses it and starts the activity.
     */
    private void showCustomNotification(Activity context, String message) {
        Intent notificationIntent = new Intent(BMFirebaseMessagingService.this, BMNotificationActivity.class);
        // Required because the activity is started from the service context rather than from an
        // activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("content_type", mContentType);
        notificationIntent.putExtra("is_from_notification", false);
        notificationIntent.putExtra("is_from_banner", false);
        notificationIntent.putExtra("content_id", mContentId);
        notificationIntent.putExtra("notification_type", mNotificationType);
        notificationIntent.putExtra("socio_advocacy_url", mSocioAdvocacyUrl);
        SnackbarManager.show(
                Snackbar.with(getApplicationContext())
                        .type(SnackbarType.MULTI_LINE)
                        .text(message)
                        .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                        .animation(true).actionLabel(getString(R.string.open)).actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                SnackbarManager.dismiss();
                                launchActivity(notificationIntent);

                            }
                        })
                , context);

    }

    /**
     * Builds a JSON object from the cached user's first name, last name and email and encodes its
     * UTF-8 bytes as Base64 without line breaks. It then URI-encodes the result so characters such
     * as + / = survive in a query string. The payloadtc and dom parameters are appended as they
     * are to the pushed URL, and the tap opens that URL in the home activity's fragment.
     */
    private void showCustomNotificationForSocioAdvocacyFromHome(Activity context, String message) {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String payloadJSON = "{\"first_name\": \"" + user.getFirstName() + "\",\"last_name\": \""+ user.getLastName()+ "\",\"email\": \""+user.getEmail()+"\",\"click_text\": \"Click Here\"}";
        // UTF-8 is a charset every Java platform must support, so the catch is not reached in
        // practice; the empty array is only a fallback.
        byte[] payloadBytes = new byte[0];
        try {
            payloadBytes = payloadJSON.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String payload = Uri.encode(Base64.encodeToString(payloadBytes, Base64.NO_WRAP));
        String payloadURL = "&payloadtc=" + payload + "&dom=samplecorp";
        // Computed before showing so the listener captures this URL even if the fields change
        // before the tap.
        final String socioAdvocacyUrl = mSocioAdvocacyUrl + payloadURL;
        SnackbarManager.show(
                Snackbar.with(getApplicationContext())
                        .type(SnackbarType.MULTI_LINE)
                        .text(message)
                        .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                        .animation(true).actionLabel(getString(R.string.open)).actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                SnackbarManager.dismiss();
                                ((BMHomeActivity) BMAppController.getInstance().getCurrentActivityOnTop()).showSocioAdvocacyFragment(socioAdvocacyUrl);

                            }
                        })
                , context);

    }
    /**
     * Same payload and URL construction as the home variant, but the tap hands the URL to
     * replaceSocioAdvocacyFragment on the BMNotificationActivity then on top.
     */
    private void showCustomNotificationForSocioAdvocacy(Activity context, String message) {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String payloadJSON = "{\"first_name\": \"" + user.getFirstName() + "\",\"last_name\": \""+ user.getLastName()+ "\",\"email\": \""+user.getEmail()+"\",\"click_text\": \"Click Here\"}";
        byte[] payloadBytes = new byte[0];
        try {
            payloadBytes = payloadJSON.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String payload = Uri.encode(Base64.encodeToString(payloadBytes, Base64.NO_WRAP));
        String payloadURL = "&payloadtc=" + payload + "&dom=samplecorp";
        final String socioAdvocacyUrl = mSocioAdvocacyUrl + payloadURL;
        SnackbarManager.show(
                Snackbar.with(getApplicationContext())
                        .type(SnackbarType.MULTI_LINE)
                        .text(message)
                        .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                        .animation(true).actionLabel(getString(R.string.open)).actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                SnackbarManager.dismiss();
                                ((BMNotificationActivity) BMAppController.getInstance().getCurrentActivityOnTop()).replaceSocioAdvocacyFragment(socioAdvocacyUrl);

                            }
                        })
                , context);

    }

    private void launchActivity(Intent intent) {
        startActivity(intent);
    }


}
