/*
 * Signs the user in with a username and password, then sends them to a notification's content or
 * to the home screen. getExtras reads a force-logout flag, which shows an authentication error
 * dialog, and notification fields that are kept until login succeeds. The login button and the
 * keyboard's Done action both run doLogin, which hides the keyboard, checks both fields and calls
 * the login API with trimmed text. On success the next screen starts, the app usage list is
 * updated and this activity finishes; on failure showError picks the message by kind of error.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMLoginApi;
import com.telbetec.buzzmobile.api.models.responsebeans.BMLoginResponseBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMAppUsageListManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public class BMLoginActivity extends BMBaseActivity {
    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    private Button mLoginButton;
    private TextView mNoteText;

    /**
     * Tracks whether the password is shown as plain text; showPassword flips this flag and the
     * input type together.
     */
    private boolean mIsPasswordVisible = false;

    //Image Show/Hide Password
    private ImageView mShowPassword;

    /**
     * Notification target taken from the launching intent and forwarded to BMNotificationActivity
     * after login.
     */
    private String mNotificationType;
    private String mContentType;
    private String mContentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // getExtras runs before any login can start, so the notification fields are in place when
        // navigationController reads them.
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    /**
     * initiate views
     */
    private void initViews() {
        mUsernameEditText = (EditText) findViewById(R.id.usernameEditText);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mLoginButton = (Button) findViewById(R.id.loginButton);
        mNoteText = (TextView) findViewById(R.id.noteText);
        mShowPassword = (ImageView) findViewById(R.id.showPassword);
    }

    /**
     * getExtras
     */
    private void getExtras() {
        Bundle mBundle = null;
        boolean isForceLogout = false;
        if (getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }
        if (mBundle != null) {
            isForceLogout = mBundle.getBoolean("is_force_logout");
            mContentType = mBundle.getString("content_type");
            mContentId = mBundle.getString("content_id");
            mNotificationType = mBundle.getString("notification_type");
        }
        // isForceLogout stays false when there are no extras or the key is missing, since
        // Bundle.getBoolean defaults to false.
        if (isForceLogout) {
            BMUtility.showDialogOk(getResources().getString(R.string.error), getString(R.string.authentication_error), this, false);
        }
    }

    /**
     * setUpViews
     */
    private void setUpViews() {
        BMUtility.setCustomFont(this, findViewById(R.id.loginLayout), "Raleway-Regular.ttf");

        // The per-view fonts are applied after the layout-wide one, so they override it for these
        // three views.
        BMUtility.setCachedFont(mNoteText, "Raleway-Medium.ttf", this);
        BMUtility.setCachedFont(mLoginButton, "Raleway-Bold.ttf", this);
        BMUtility.setCachedFont(mPasswordEditText, "Raleway-Regular.ttf", this);

    }

    /**
     * setOnClickListeners
     */
    private void setOnClickListeners() {
        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPassword();
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action; other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Show Password
     */
    private void showPassword() {
        if (mIsPasswordVisible) {
            // Switching back to the password variation masks the text again.
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The font is set again after each input type change, because changing the input type
            // can swap the view's typeface.
            BMUtility.setCachedFont(mPasswordEditText, "Raleway-Regular.ttf", this);
            mIsPasswordVisible = false;
            mShowPassword.setImageResource(R.drawable.hidepassword);
        } else {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            BMUtility.setCachedFont(mPasswordEditText, "Raleway-Regular.ttf", this);
            mIsPasswordVisible = true;
            mShowPassword.setImageResource(R.drawable.show_password);
        }
        // Moves the cursor to the end of the text after the input type change.
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
    }

    /**
     * doLogin
     */
    private void doLogin() {
        BMUtility.hideKeyBoard(this);
        // Both fields are checked by BMUtility.isValidateNull; on failure only the
        // mandatory-fields dialog is shown and no request is made.
        if (!BMUtility.isValidateNull(mUsernameEditText, mPasswordEditText))
            BMUtility.showDialogOk(getResources().getString(R.string.error), getResources().getString(R.string.fields_mandatory), this, false);
        else {
            callLoginApi();
        }
    }

    /**
     * callLoginApi
     */
    private void callLoginApi() {
        showProgressDialog(getString(R.string.login_info));

        // Username and password are trimmed of surrounding whitespace before they are sent.
        new BMLoginApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // The progress dialog is dismissed before either branch, so it does not stay up
                // after the response.
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    loginSuccess(response);

                } else {
                    showError(response, error);
                }
            }
        }, mUsernameEditText.getText().toString().trim(), mPasswordEditText.getText().toString().trim());
    }

    /**
     * redirect user to postlogin activity
     *
     * @param response login response
     */
    private void loginSuccess(BaseResponseBean response) {
        BMLoginResponseBean mBean = (BMLoginResponseBean) response;
        // A null response bean is treated as a failure and shows a generic error dialog instead of
        // navigating.
        if (mBean != null) {
            BMDataCache.getInstance();
            navigationController();
            BMAppUsageListManager.getInstance().updateAppUsageList(true);
            // finish runs after the next activity has started, which takes the login screen off
            // the back stack.
            finish();

        } else {
            BMUtility.showDialogOk(getResources().getString(R.string.error), "Something went wrong. Please try again", this, false);
        }
    }

    /**
     * Opens the notification content if one was passed in, otherwise the home screen.
     */
    private void navigationController() {
        // Both the content id and the content type must pass BMUtility.isValid; if either is
        // missing the user goes to home.
        if (BMUtility.isValid(mContentId) && BMUtility.isValid(mContentType)) {
            Intent intent = new Intent(this, BMNotificationActivity.class);
            // The notification extras read in getExtras are passed on unchanged, with
            // is_from_notification set to true and is_from_banner to false.
            intent.putExtra("is_from_notification", true);
            intent.putExtra("content_type", mContentType);
            intent.putExtra("content_id", mContentId);
            intent.putExtra("notification_type", mNotificationType);
            intent.putExtra("is_from_banner", false);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BMHomeActivity.class);
            // The home intent carries the value "id" under the key given by the login string
            // resource.
            intent.putExtra(getString(R.string.login), "id");
            startActivity(intent);
        }
    }


    /**
     * error handling
     *
     * @param response login response
     * @param error    request error
     */
    private void showError(BaseResponseBean response, WebServiceError error) {
        // Authentication errors get a fixed login message, service failures get the server's
        // message from the response, and all other errors get the generic text for that error.
        if (error == WebServiceError.AUTHENTICATION) {
            //show standard error
            BMUtility.showDialogOk(getResources().getString(R.string.error), getResources().getString(R.string.login_authentication_error), this, false);
        } else if (error == WebServiceError.SERVICE_FAILURE) //Server error message
            BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMLoginResponseBean) response).getData().getError().getMessage().getValue(), this, false);
        else
            BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), this, false);

    }

}
