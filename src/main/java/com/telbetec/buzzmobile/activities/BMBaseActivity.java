package com.telbetec.buzzmobile.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of every activity: one shared progress dialog, toasts, status bar tint and plain
 * navigation.
 */
public class BMBaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    /**
     * Shows a non-cancelable progress dialog with the given message. A dialog already showing is
     * reused, so only its message changes.
     */
    public void showProgressDialog(String message) {
        if (isFinishing())
            return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tints the status bar. Before Lollipop the status bar cannot be coloured, so nothing happens.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Starts the given activity with no extras.
     */
    public void navigationController(Context context, Class<?> activityClass) {
        startActivity(new Intent(context, activityClass));
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak the window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
