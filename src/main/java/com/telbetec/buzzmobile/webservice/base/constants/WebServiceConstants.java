/*
 * Shared networking constants: timeouts in milliseconds and user-facing error texts, which
 * WebServiceError reads unqualified by implementing this interface.
 */
package com.telbetec.buzzmobile.webservice.base.constants;

public interface WebServiceConstants {
    /**
     * 200000 ms is 200 seconds; the SO value below is 120 seconds.
     */
    int TIME_OUT_IN_MILLI_SECONDS = 200000;
    int SO_TIME_OUT_IN_MILLI_SECONDS = 120000;
    String GENERIC_ERROR_MESSAGE = "Something went wrong. Please try again";
    String NETWORK_ERROR_MESSAGE = "Please check your internet connection and try again";
    String AUTHENTICATION_ERROR_MESSAGE = "Invalid account details";
    String BAD_RESPONSE_ERROR_MESSAGE = "There seems to be an issue with the server. Please try again after sometime.";
    /**
     * Same text as GENERIC_ERROR_MESSAGE, so a user sees no difference between a bad request and a
     * generic failure.
     */
    String BAD_REQUEST_ERROR_MESSAGE = "Something went wrong. Please try again";
    String INTERNAL_SERVER_ERROR_MESSAGE = "Internal Server Error. Please try again later";
    String SERVER_UNREACHABLE = "Server is not reachable at the moment. Please try again";
    String SSL_KEYSTORE_PASSWORD = "mysecret";
    String DEFAULT_DOWNLOADED_FILE_NAME = "downloadedfile";
    String INVALID_TOKEN = "Invalid Token";
}
