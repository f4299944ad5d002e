/*
 * Base reply bean holding the server's error block, response text and user message, with
 * Serializable nested error types. isValid treats a non-empty ResponseText as success.
 * getWebServiceError turns the error block into a WebServiceError and, as a side effect, logs the
 * user out when the server reports an invalid token.
 */
package com.telbetec.buzzmobile.api.models;

import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.Serializable;

public class BMBaseData implements Serializable {

    private static final long serialVersionUID = 156754197071669L;

    private ErrorData Error;
    private String ResponseText;
    private String UserMessage;

    public ErrorData getError() {
        return Error;
    }

    public String getResponseText() {
        return ResponseText;
    }

    public String getUserMessage() {
        return UserMessage;
    }

    public boolean isValid() {
        // Only null or the empty string fail; a single space counts as valid.
        return !(ResponseText == null || ResponseText.equals(""));
    }

    /**
     * Outcomes: no Error gives NONE; a message of Invalid Token, in any letter case, gives
     * AUTHENTICATION; any other non-empty message gives SERVICE_FAILURE; an Error with a missing
     * or empty message gives RESPONSE.
     */
    public WebServiceError getWebServiceError() {
        WebServiceError mError;
        if (Error == null) {
            mError = WebServiceError.NONE;
        } else {
            if (Error.getMessage() != null && Error.getMessage().getValue() != null && !Error.getMessage().getValue().equals("")) {
                // An expired or invalid token logs the user out
                if (Error.getMessage().getValue().equalsIgnoreCase("Invalid Token")) {
                    // This runs on every call that sees the token message, so each repeated check
                    // repeats the logout.
                    BMAppController.getInstance().forceLogout();
                    mError = WebServiceError.AUTHENTICATION;
                } else {
                    mError = WebServiceError.SERVICE_FAILURE;
                }
            } else {
                mError = WebServiceError.RESPONSE;
            }
        }
        return mError;
    }

    public class ErrorData implements Serializable {

        private Message Message;
        private InnerError InnerError;

        public Message getMessage() {
            return Message;
        }

        public InnerError getInnerError() {
            return InnerError;
        }
    }

    public class Message implements Serializable {
        private String Lang;
        private String Value;


        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }
    }

    public class InnerError implements Serializable{

        private String StackTrace;
        private String InternalException;
        private String Message;
        private String Type;

        public String getMessage() {
            return Message;
        }
    }

}
