/*
 * Receives download progress, then either the saved file's absolute path or a failure message.
 */
package com.telbetec.buzzmobile.webservice.base.callbacks;

public abstract class APIFileDownloadCallBack {

    public abstract void intermediateProgress(int progress);

    public abstract void fileDownloadedToPath(String absolutePath);

    public abstract void failedToDownloadFile(String errorMessage);
}
