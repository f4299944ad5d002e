/*
 * Reacts to a Firebase token refresh by reading the new registration token and, when the
 * phone-state permission is available, handing it to sendRegistrationToServer. That method sends
 * the token with a fixed device type and the telephony device ID through BMRegisterGcmApi, but
 * only for a valid token and a logged-in user. A shared-preferences flag, registration_success, is
 * set false before each request and true only when the callback reports no error, so it tracks the
 * latest attempt.
 */
package com.telbetec.buzzmobile.pushnotifications;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.telbetec.buzzmobile.api.methods.BMRegisterGcmApi;
import com.telbetec.buzzmobile.api.models.requestbeans.BMGcmRegisterRequestBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class BMFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The device ID read later needs READ_PHONE_STATE; below Android M that permission is
        // granted at install, so the runtime check is skipped there. Without the permission the
        // token is not sent at all.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(BMFirebaseInstanceIDService.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sendRegistrationToServer(refreshedToken);
        }

    }


    private void sendRegistrationToServer(String refreshedToken) {
        // An invalid token or a logged-out user ends here with no request and the success flag
        // left as it was.
        if (BMUtility.isValid(refreshedToken) && BMAppController.getInstance().isLoggedIn()) {
            BMRegisterGcmApi bmRegisterApi = new BMRegisterGcmApi();
            BMGcmRegisterRequestBean bmGcmRegisterRequestBean = new BMGcmRegisterRequestBean();
            bmGcmRegisterRequestBean.setDeviceRegToken(refreshedToken);
            bmGcmRegisterRequestBean.setDeviceType("AND");
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            bmGcmRegisterRequestBean.setDeviceId(telephonyManager.getDeviceId());
            // Cleared before the request so that a failed or still pending call leaves the flag
            // false.
            BMUtility.addDataToSharedPrefsBoolean("registration_success", false);
            bmRegisterApi.startRequest(bmGcmRegisterRequestBean, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    if (error == WebServiceError.NONE) {
                        BMUtility.addDataToSharedPrefsBoolean("registration_success", true);

                    }
                }
            });
        }
    }


}
