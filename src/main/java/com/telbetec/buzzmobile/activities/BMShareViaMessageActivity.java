package com.telbetec.buzzmobile.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMShareViaSMSRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMShareAppApi;
import com.telbetec.buzzmobile.api.methods.BMShareContentApi;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.api.models.BMShareUserModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMShareAppRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMShareContentRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;

import java.util.ArrayList;

/**
 * Lists the selected colleagues who are not active in the app and sends them the message through
 * the SMS app. An empty content id means the app itself is shared (from BMShareAppFragment),
 * otherwise a content item (from BMShareContentActivity), whose share with the active users has
 * already been made.
 */
public class BMShareViaMessageActivity extends BMBaseActivity {

    private static final String SMS_TO = "smsto:", SMS_BODY = "sms_body";

    private int mActiveUserNos;
    private ArrayList<BMSearchUserModel> mInactiveUserListSearchModel = new ArrayList<>();
    private ArrayList<BMShareUserModel> mInactiveUserList = new ArrayList<>();
    private String mContentMessage, mContentType, mContentId, mUserMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_via_message);
        getExtras();
        setUpViews();
        setOnClickListeners();
        showUserMessage(mUserMessage);
    }

    @SuppressWarnings("unchecked")
    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mActiveUserNos = extras.getInt("active_user_nos");
            if (extras.getSerializable("inactive_user_search_model") != null)
                mInactiveUserListSearchModel = (ArrayList<BMSearchUserModel>) extras.getSerializable("inactive_user_search_model");
            if (extras.getSerializable("inactive_user_share_model") != null)
                mInactiveUserList = (ArrayList<BMShareUserModel>) extras.getSerializable("inactive_user_share_model");
            mContentMessage = extras.getString("content_message");
            mContentType = extras.getString("content_type");
            mContentId = extras.getString("content_id");
            mUserMessage = extras.getString("user_message");
        }
    }

    private boolean isAppShare() {
        return !BMUtility.isValid(mContentId);
    }

    private void setUpViews() {
        ((TextView) findViewById(R.id.titleTextView)).setText(isAppShare() ? R.string.share_app : R.string.share);
        // The active users have already received the content, which is said above the list.
        if (mActiveUserNos > 0) {
            TextView sharedInfo = (TextView) findViewById(R.id.sharedInfoText);
            sharedInfo.setText(BMUtility.getContentName(mContentType)
                    + (BMUtility.isValid(mContentMessage) ? " \"" + mContentMessage + "\"" : "")
                    + (mActiveUserNos > 1 ? getString(R.string.shared_info_msg) : getString(R.string.shared_info_msg_1_user)));
            sharedInfo.setVisibility(View.VISIBLE);
        }
        RecyclerView userList = (RecyclerView) findViewById(R.id.userList);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(new BMShareViaSMSRecyclerViewAdapter(this, mInactiveUserListSearchModel));

        BMUtility.setCustomFont(this, findViewById(R.id.shareViaMessageLayout), "Raleway-Regular.ttf");
        BMUtility.setCachedFont((TextView) findViewById(R.id.titleTextView), "Raleway-SemiBold.ttf", this);
        BMUtility.setCachedFont((Button) findViewById(R.id.sendButton), "Raleway-Bold.ttf", this);
    }

    private void setOnClickListeners() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInactiveUserListSearchModel.isEmpty()) {
                    BMUtility.showDialogOk(getString(R.string.no_recipients), getString(R.string.no_users_selected_info), BMShareViaMessageActivity.this, false);
                } else {
                    invokeShareApi();
                    shareViaSMS();
                }
            }
        });
    }

    /**
     * Records the share with the inactive users on the server, as the app share does before opening
     * the SMS app.
     */
    private void invokeShareApi() {
        BMBaseAPI api;
        BaseRequestBean requestBean;
        if (isAppShare()) {
            BMShareAppRequestBean bean = new BMShareAppRequestBean();
            bean.setRecepients(mInactiveUserList);
            api = new BMShareAppApi();
            requestBean = bean;
        } else {
            BMShareContentRequestBean bean = new BMShareContentRequestBean();
            // Same content type mapping as the share screen.
            bean.setContentType("Image".equals(mContentType) ? "Image Album" : mContentType);
            bean.setContentId(mContentId);
            bean.setRecepients(mInactiveUserList);
            bean.setIsActive(0);
            api = new BMShareContentApi();
            requestBean = bean;
        }
        api.startRequest(requestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                if (error == WebServiceError.NONE && !isFinishing()) {
                    showUserMessage(((BMPostSuccessResponseBean) response).getDataResult().getUserMessage());
                }
            }
        });
    }

    private void shareViaSMS() {
        BMUserModel user = BMDataCache.getInstance().getUser();
        String userName = user != null ? user.getFirstName() + " " + user.getLastName() : "";
        String message;
        if (isAppShare()) {
            message = String.format(getString(R.string.share_app_sms), userName)
                    + (BMUtility.isValid(mContentMessage) ? Html.fromHtml(mContentMessage).toString() : "");
        } else {
            message = String.format(getString(R.string.share_content_sms), userName,
                    BMUtility.getContentName(mContentType), mContentMessage == null ? "" : mContentMessage);
        }
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(SMS_TO + getNumbers()));
        smsIntent.putExtra(SMS_BODY, message);
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            BMUtility.showDialogOk("", getString(R.string.program_not_found), this, false);
        }
    }

    /**
     * Comma-joined valid numbers; users without one are left for the user to fill in the SMS app.
     */
    private String getNumbers() {
        StringBuilder numbers = new StringBuilder();
        for (BMSearchUserModel user : mInactiveUserListSearchModel) {
            if (BMUtility.isValid(user.getPhoneNumber())) {
                if (numbers.length() > 0)
                    numbers.append(",");
                numbers.append(user.getPhoneNumber());
            }
        }
        return numbers.toString();
    }

    private void showUserMessage(final String message) {
        if (BMUtility.isValid(message)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        BMBadgeNotificationManager.getInstance().showUserMessage(message, BMShareViaMessageActivity.this);
                }
            }, 50);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }
}
