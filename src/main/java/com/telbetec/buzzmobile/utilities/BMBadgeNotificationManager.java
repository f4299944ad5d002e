/*
 * Presents server user messages, which may hold several parts joined by "#;", to any user whose
 * role is not "CEO". Each part becomes a system notification when BMAppController reports the app
 * in the background, or an Open/Cancel dialog otherwise. Tapping a notification opens
 * BMNotificationActivity, marked as a "Badge" notification; the dialog's Open button opens
 * BMUserProfileActivity.
 */
package com.telbetec.buzzmobile.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;

public class BMBadgeNotificationManager {
    private static final String CONTENT_TITLE = "MobiBuZZ";
    private static final String MESSAGE_SPLITTER = "#;";
    private NotificationManager mNotificationManager;
    /**
     * Created lazily on the first getInstance call.
     */
    private static BMBadgeNotificationManager mInstance = null;

    public static BMBadgeNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMBadgeNotificationManager();
        }
        return mInstance;
    }

    public void showUserMessage(String userMessage, Context mContext) {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String mRole = "";
        // With no cached user the role stays "", so the message is still shown; messages
        // BMUtility.isValid rejects are dropped.
        if (user != null) {
            mRole = user.getRole();
        }
        if (!mRole.equals("CEO")) {
            if (BMUtility.isValid(userMessage)) {
                if (BMAppController.getInstance().isAppInBackground) {
                    processNotifications(userMessage);
                } else {
                    showAlerts(userMessage, mContext);
                }
            }
        }
    }

    private void processNotifications(String userMessage) {
        // split reads "#;" as a regex with no special characters, so it splits literally. "A#;B"
        // gives ["A", "B"]. Trailing empty parts are dropped, so "A#;" gives ["A"], while a
        // leading "#;" yields an empty first part.
        String[] messages = userMessage.split(MESSAGE_SPLITTER);
        for (int i = 0; i < messages.length; i++) {
            showNotification(messages[i]);

        }
    }

    private void showNotification(String userMessage) {
        // Fetched from the application context on every call, so the field needs no earlier setup.
        mNotificationManager = (NotificationManager) BMAppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(BMAppController.getInstance(), BMNotificationActivity.class);
        intent.putExtra("is_from_notification", true);
        intent.putExtra("content_type", "");
        intent.putExtra("content_id", "");
        intent.putExtra("is_from_banner", false);
        intent.putExtra("notification_type", "Badge");
        // The same fresh id serves as the PendingIntent request code and as the notification id,
        // so each message gets its own notification and intent instead of replacing the previous
        // one.
        int notificationId = BMNotificationIdGenerator.getID();
        // NEW_TASK lets the activity start from the application context rather than an activity;
        // CLEAR_TASK clears the existing task before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(BMAppController.getInstance(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(BMAppController.getInstance())
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(getLargeIcon())
                        .setContentTitle(CONTENT_TITLE)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(userMessage))
                        .setContentText(userMessage)
                        .setDefaults(Notification.DEFAULT_SOUND);

        mBuilder.setContentIntent(pendingIntent);
        // Removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);


        // Builds the notification and issues it.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    private Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(BMAppController.getInstance().getResources(),
                R.mipmap.ic_launcher);
    }

    private int getNotificationIcon() {
        // From API 21 on, the R.drawable.notification asset is used, since status bar icons there
        // are drawn from their alpha channel only; earlier versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification : R.mipmap.ic_launcher;
    }

    public void showAlerts(String userMessage, Context mContext) {
        String[] messages = userMessage.split(MESSAGE_SPLITTER);
        for (int i = 0; i < messages.length; i++) {
            // One dialog per part is shown back to back, so the last part ends up on top.
            showDialogOk("", messages[i], mContext);

        }


    }

    private Dialog showDialogOk(String title, String message, final Context context) {
        Dialog dlg = null;
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dlg = builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(BMAppController.getInstance().getString(R.string.open),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    launchActivity(context);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(BMAppController.getInstance().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .create();

            // Returning true consumes the first search key press and every menu key event, so
            // neither reaches the dialog's default handling; other keys, back included, pass
            // through.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
                            || keyCode == KeyEvent.KEYCODE_MENU);
                }
            });
            dlg.show();

        } catch (Exception e) {
            // Any failure while building or showing is logged. The method returns null if it
            // failed before create, otherwise the created dialog.
            e.printStackTrace();
        }
        return dlg;
    }

    /**
     * Passes zero for the ids and position, with the cached user's role, or "" without a user.
     * When called from a BMUserProfileActivity, that activity is finished after the new one
     * starts, so only one profile screen stays in the stack.
     */
    private void launchActivity(Context context) {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String userRole = "";
        if (user != null) {
            userRole = user.getRole();
        }
        Intent intent = new Intent(context, BMUserProfileActivity.class);
        intent.putExtra("user_id", 0);
        intent.putExtra("sp_id", 0);
        intent.putExtra("position", 0);
        intent.putExtra("user_role", userRole);
        context.startActivity(intent);
        if (context instanceof BMUserProfileActivity) {
            ((BMUserProfileActivity) context).finish();
        }
    }


}
