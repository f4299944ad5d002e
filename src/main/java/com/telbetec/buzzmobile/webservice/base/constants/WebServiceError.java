/*
 * Classifies web-service outcomes and turns them into user-facing messages: getErrorForHttpStatus
 * maps an HTTP status code to a category, and getMessageForError maps each category to a text from
 * WebServiceConstants.
 */
package com.telbetec.buzzmobile.webservice.base.constants;

/**
 * Implements WebServiceConstants so the message constants can be used here without qualification.
 */
public enum WebServiceError implements WebServiceConstants{
    NONE,
    TIMEOUT,
    NETWORK,
    AUTHENTICATION,
    RESPONSE,
    REQUEST,
    SERVER,
    GENERIC,
    SERVICE_FAILURE;

    /**
     * Only 200 and 201 count as success; 204 is treated as a bad response, and any unlisted code,
     * such as 403 or 502, becomes GENERIC. TIMEOUT, NETWORK and SERVICE_FAILURE are never returned
     * here.
     */
    public static WebServiceError getErrorForHttpStatus(int statusCode) {

        WebServiceError error;
        switch (statusCode) {
            case 200:
            case 201:
                error = NONE;
                break;
            case 204:
                error = RESPONSE;
                break;
            case 400:
            case 404:
                error = REQUEST;
                break;
            case 401:
                error = AUTHENTICATION;
                break;
            case 500:
                error = SERVER;
                break;
            default:
                error = GENERIC;
                break;
        }
        return error;
    }

    /**
     * NONE yields an empty string, TIMEOUT shows the server-unreachable text, and SERVICE_FAILURE
     * shares SERVER's message. A null argument throws NullPointerException at the switch.
     */
    public static String getMessageForError(WebServiceError webServiceError) {
        String errorMessage = "";
        switch (webServiceError) {
            case NONE:
                errorMessage = "";
                break;
            case TIMEOUT:
                errorMessage = SERVER_UNREACHABLE;
                break;
            case NETWORK:
                errorMessage = NETWORK_ERROR_MESSAGE;
                break;
            case AUTHENTICATION:
                errorMessage = AUTHENTICATION_ERROR_MESSAGE;
                break;
            case RESPONSE:
                errorMessage = BAD_RESPONSE_ERROR_MESSAGE;
                break;
            case REQUEST:
                errorMessage = BAD_REQUEST_ERROR_MESSAGE;
                break;
            case SERVER:
                errorMessage = INTERNAL_SERVER_ERROR_MESSAGE;
                break;
            case GENERIC:
                errorMessage = GENERIC_ERROR_MESSAGE;
                break;
            case SERVICE_FAILURE:
                errorMessage = INTERNAL_SERVER_ERROR_MESSAGE;
            default:
                break;
        }
        return errorMessage;
    }
}
