/*
 * Request kinds: plain POST, GET, multipart request, or file download.
 */
package com.telbetec.buzzmobile.webservice.base.constants;

public enum WebServiceMethod {
    POST,
    GET,
    MULTIPART_REQUEST,
    FILE_DOWNLOAD
}
