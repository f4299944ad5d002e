/*
 * Serves as a template for a single web-service call. Subclasses supply the URL pieces, method,
 * response class and context, and this class turns them into headers, URLs and request bodies that
 * a WebService worker reads back. A start method stores the callback and request data, wraps this
 * object in a new WebService that uses it both as configuration and as its WebServiceListener, and
 * queues that worker on the shared WebServiceThreadPool. It keeps the Future so cancel() can
 * interrupt the worker. Results come back through requestFinished, downloadComplete and
 * intermediateProgress, which forward them to whichever callback is still set.
 */
package com.telbetec.buzzmobile.webservice.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIFileDownloadCallBack;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceConstants;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.entity.mime.MultipartEntity;

public abstract class BaseAPI implements WebServiceListener, WebServiceConstants {

	protected abstract String baseUrl();

	protected abstract Context getApplicationContext();

	protected abstract int getSSLKeyStoreResourceId();

	protected abstract WebServiceMethod requestMethod();

	protected abstract String requestUrl();

	protected abstract Class<? extends BaseResponseBean> responseClass();


	/**
	 * When false, requestUrl() is taken as a complete URL, and baseUrl() is not prepended in
	 * either URL builder.
	 */
	protected boolean shouldPrependBaseUrl() {
		return true;
	}

	protected int getConnectionTimeOutInMilliSeconds() {
		return TIME_OUT_IN_MILLI_SECONDS;
	}

	protected int getSoTimeOut() {
		return SO_TIME_OUT_IN_MILLI_SECONDS;
	}

	protected boolean isAuthenticationNeeded() {
		return false;
	}

	protected String authenticationHeader(){
		return null;
	}

	/**
	 * Parses result as JSON into the subclass's responseClass() with Gson; the error argument is
	 * unused here. A bean whose isValid() is false is turned into an exception, which
	 * WebService.onRequestComplete maps to RESPONSE with an empty bean.
	 */
	protected BaseResponseBean getResponseBeanForResult(String result, WebServiceError error) throws Exception {
		Gson gson = new Gson();
		BaseResponseBean responseBean =	gson.fromJson(new JsonReader(new StringReader(result)), responseClass());
		if(!responseBean.isValid()) {
			throw new Exception();
		}


		return responseBean;	
	}

	/**
	 * Builds a fresh map on each call so subclasses can add entries to the result of super, as
	 * BMBaseAPI does with the cookie. User-Agent is only the Android release string. Authorization
	 * is added only when isAuthenticationNeeded() is true, using whatever authenticationHeader()
	 * returns.
	 */
	protected Map<String, String> requestHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json;odata=verbose");
		headers.put("Accept", "application/json;odata=verbose");
		headers.put("User-Agent", Build.VERSION.RELEASE);
		if (isAuthenticationNeeded()) {
			headers.put("Authorization", authenticationHeader());
		}
		return headers;
	}

	protected Map<String, String> requestCredentials() {
		return null;
	}

	/**
	 * There are three cases: a non-null requestUrl with prepending on gives baseUrl + requestUrl +
	 * params; prepending off gives requestUrl + params; a null requestUrl gives baseUrl + params.
	 * For example, base "X" and path "/a" give "X/a" followed by the bean's param string.
	 */
	protected String buildUrlForGetRequest(){
		return requestUrl() != null? shouldPrependBaseUrl()?baseUrl() + requestUrl()+getParams():requestUrl()+ getParams():baseUrl()+getParams() ;
	}

	/**
	 * Empty when no request bean has been set on this instance; only startRequest sets one.
	 */
	private String getParams() {
		return mRequestBean!=null?mRequestBean.toParamString():"";
	}

	/**
	 * Uses the same three cases as the GET builder but adds no query parameters, because the body
	 * comes from postParams() instead. Multipart and download requests also use this URL.
	 */
	protected String buildUrlForPostRequest(){
		return requestUrl() != null? shouldPrependBaseUrl()?baseUrl() + requestUrl():requestUrl():baseUrl();
	}

	/**
	 * JSON body for POST requests. With no bean it is an empty string, so the POST still goes out
	 * with an empty body.
	 */
	protected String postParams(){
		return mRequestBean!=null?mRequestBean.toJsonString():"";
	}

	/**
	 * The callback and bean are stored before the task is queued, because the worker may run at
	 * once and read postParams() or call requestFinished. A new WebService is built for each call,
	 * and its constructor builds the HTTP client on the calling thread.
	 */
	public void startRequest(BaseRequestBean requestBean, APIRequestCallBack webServiceCallBack) {
		mRequestCallBack = webServiceCallBack;
		mRequestBean = requestBean;
		mWebServiceRunnable = new WebService(this, this);
		mFuture = WebServiceThreadPool.getSharedInstance().addWebserviceTask(mWebServiceRunnable);

	}

	/**
	 * The entity is attached to the worker, not to this object. WebService sends it only when the
	 * subclass's requestMethod() returns MULTIPART_REQUEST.
	 */
	public void startMutlipartUploadRequest(MultipartEntity fileEntity, APIRequestCallBack webServiceCallBack) {
		mRequestCallBack = webServiceCallBack;
		mWebServiceRunnable = new WebService(this, this);
		mWebServiceRunnable.setMultipartEntity(fileEntity);
		mFuture = WebServiceThreadPool.getSharedInstance().addWebserviceTask(mWebServiceRunnable);
	}

	/**
	 * A null filePath makes the worker choose a path under external storage from the last URL
	 * segment. This path is taken only when requestMethod() returns FILE_DOWNLOAD.
	 */
	public void startFileDownload(String filePath, APIFileDownloadCallBack webServiceCallBack) {
		mFileDownloadCallBack = webServiceCallBack;
		mWebServiceRunnable = new WebService(this, this);
		mWebServiceRunnable.setFilePath(filePath);
		mFuture = WebServiceThreadPool.getSharedInstance().addWebserviceTask(mWebServiceRunnable);
	}

	/**
	 * Interrupts the queued or running task and drops both callbacks. A worker that still finishes
	 * reaches requestFinished or downloadComplete and finds nothing to notify.
	 */
	public void cancel() {
		if(mFuture != null) {
			mFuture.cancel(true);
		}
		mRequestCallBack = null;
		mFileDownloadCallBack = null;
	}
	
	/**
	 * Calls the shared pool rather than anything held by this instance, so the call is not limited
	 * to this request.
	 */
	public void pause()
	{
		WebServiceThreadPool.getSharedInstance().pause();
	}
	
	public void resume()
	{
		WebServiceThreadPool.getSharedInstance().resume();
	}


	/**
	 * Set by the start methods and read by the worker's callbacks. They hold only the request most
	 * recently started on this instance, so a second start replaces the first one's callback and
	 * Future.
	 */
	private WebService mWebServiceRunnable;
	private APIRequestCallBack mRequestCallBack;
	private BaseRequestBean mRequestBean;
	private Future mFuture;
	private APIFileDownloadCallBack mFileDownloadCallBack;

	@Override
	public void requestFinished(BaseResponseBean responseBean, WebServiceError error) {
		if(mRequestCallBack != null) {
			mRequestCallBack.requestCompleted(responseBean, error);
			Log.e("Error while Response", ""+error+" ===================error code");
		}
	}

	@Override
	public void downloadComplete(String filePath, WebServiceError error) {
		if(error == WebServiceError.NONE) {
			if(mFileDownloadCallBack != null) {
				mFileDownloadCallBack.fileDownloadedToPath(filePath);
			}
		}else {
			if(mFileDownloadCallBack != null) {
				mFileDownloadCallBack.failedToDownloadFile(WebServiceError.getMessageForError(error));
			}
		}
	}

	@Override
	public void intermediateProgress(int progress) {
		if(mFileDownloadCallBack != null) {
			mFileDownloadCallBack.intermediateProgress(progress);
		}
	}
}
