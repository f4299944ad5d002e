/*
 * Exercises the request layer against the local BuzzServer started by BuzzTestBase. Each request
 * reports through one shared callback that records the response and error. Tests poll with await
 * until the error is non-null, so success must arrive as WebServiceError.NONE. The cases cover
 * login success and the session cookie, refused credentials, a forced logout when there is no
 * session, an authenticated call, and mapping of error JSON to WebServiceError values.
 */
package com.telbetec.buzzmobile;

import android.content.Intent;

import com.google.gson.Gson;
import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.api.methods.BMLoginApi;
import com.telbetec.buzzmobile.api.methods.BMProfileDetailsApi;
import com.telbetec.buzzmobile.api.models.responsebeans.BMLoginResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request layers (BMLoginApi/BMBaseAPI, BaseAPI, WebService, BMBaseData) against the stand-in server. */
public class ApiLayerTest extends BuzzTestBase {
    /**
     * Written by the callback and read by the test thread after await has run the main looper.
     */
    private BaseResponseBean response;
    /**
     * A non-null value marks the request as finished, because success is reported as NONE rather
     * than null.
     */
    private WebServiceError error;

    private final APIRequestCallBack callBack = new APIRequestCallBack() {
        @Override
        public void requestCompleted(BaseResponseBean r, WebServiceError e) {
            response = r;
            error = e;
        }
    };

    private void login(String user, String password) {
        new BMLoginApi(callBack, user, password);
        // await runs the main looper until the callback has fired or 15 seconds pass.
        await(() -> error != null);
    }

    @Test
    public void knownUserSignsInAndKeepsTheSessionCookie() {
        login("leader", "leader-pass");
        assertEquals(WebServiceError.NONE, error);
        assertEquals("Leader", ((BMLoginResponseBean) response).getData().getProfileDetails().getRole());
        assertEquals("FedAuth", BMDataCache.getInstance().getCookie().get("cookie_name"));
    }

    @Test
    public void unknownUserOrWrongPasswordIsRefused() {
        login("nobody", "nobody-pass");
        assertEquals(WebServiceError.AUTHENTICATION, error);
        // The error is cleared so the second login's wait does not return at once on the first
        // result.
        error = null;
        login("alice", "wrong");
        assertEquals(WebServiceError.AUTHENTICATION, error);
        // Neither refused login leaves a session cookie in the cache.
        assertNull(BMDataCache.getInstance().getCookie());
    }

    @Test
    public void callWithoutSessionForcesLogout() {
        new BMProfileDetailsApi().startRequest(null, callBack);
        await(() -> error != null);
        assertEquals(WebServiceError.AUTHENTICATION, error);
        // The login screen may start after the callback has fired, so this waits for it
        // separately.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BMLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_force_logout", false));
    }

    @Test
    public void sessionCallSucceedsAfterLogin() {
        login("alice", "alice-pass");
        // The login result is cleared so the next wait tracks only the profile request.
        error = null;
        new BMProfileDetailsApi().startRequest(null, callBack);
        await(() -> error != null);
        assertEquals(WebServiceError.NONE, error);
    }

    @Test
    public void serverErrorsMapToServiceFailureOrResponse() {
        Gson gson = new Gson();
        // Error text "Error" with a non-empty message maps to SERVICE_FAILURE.
        String failed = "{\"Data\":{\"ResponseText\":\"Error\",\"Error\":{\"Message\":{\"Lang\":\"en-US\",\"Value\":\"Boom\"}}}}";
        assertEquals(WebServiceError.SERVICE_FAILURE, gson.fromJson(failed, BMPostSuccessResponseBean.class).getWebServiceError());
        // The same JSON with an empty message value maps to RESPONSE instead.
        String empty = failed.replace("Boom", "");
        assertEquals(WebServiceError.RESPONSE, gson.fromJson(empty, BMPostSuccessResponseBean.class).getWebServiceError());
        // An empty ResponseText with a null Error is checked as invalid.
        BMPostSuccessResponseBean noText = gson.fromJson("{\"Data\":{\"ResponseText\":\"\",\"Error\":null}}", BMPostSuccessResponseBean.class);
        assertTrue(!noText.isValid());
    }
}
