/*
 * Performs one queued HTTP exchange for a BaseAPI on a pool thread and posts the outcome back
 * through a Handler created with the object. The constructor builds an Apache HttpClient with
 * plain HTTP on port 80, HTTPS on port 443 using the API's key store, and timeouts and pool
 * limits; for the login path it also adds NTLM credentials. run() checks connectivity, picks POST,
 * GET, multipart POST or file download from requestMethod(), and maps exceptions and HTTP status
 * to a WebServiceError. The result is then parsed into a response bean, or kept as a download
 * path, and delivered to the listener on the Handler's thread. Fields such as mWebServiceError and
 * mResponseBean carry state from the worker thread to those posted runnables.
 */
package com.telbetec.buzzmobile.webservice.base;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.telbetec.buzzmobile.NTLM.NTLMSchemeFactory;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceConstants;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class WebService implements Runnable , WebServiceConstants
{

	/**
	 * Created during construction, so it binds to the Looper of the thread that built this worker,
	 * and every listener callback runs there. That thread must have a Looper, or new Handler()
	 * throws.
	 */
	Handler mWebServiceHandler = new Handler();

	private BaseAPI mBaseAPI;
	/**
	 * One client per WebService, built in acceptUntrustedCertificates before run() uses it.
	 */
	private DefaultHttpClient sHttpClient;



	private String mHttpResponseString;
	private WebServiceListener mApiListener;
	/**
	 * Reset to NONE at the start of run() and overwritten by each stage, so the last stage to set
	 * it decides what the listener sees.
	 */
	private WebServiceError mWebServiceError = WebServiceError.NONE;
	private BaseResponseBean mResponseBean;


	private MultipartEntity mMultipartEntity;
	private String mFilePath;


	/**
	 * Package-private, so only code in this package can build one; BaseAPI passes itself as both
	 * arguments.
	 */
	WebService(WebServiceListener apiListener, BaseAPI baseAPI) 
	{
		mApiListener = apiListener;
		mBaseAPI = baseAPI;

		// mBaseAPI must already be set, because building the client reads its context, key store
		// id, timeouts and requestUrl().
		acceptUntrustedCertificates();
	}

	/**
	 * These runnables read fields written on the worker thread and run later on the Handler's
	 * thread. A null listener drops the result without notice.
	 */
	private Runnable onRequestCompleteRunnable = new Runnable() {

		@Override
		public void run() {

			if(mApiListener != null)
			{
				mApiListener.requestFinished(mResponseBean, mWebServiceError);
			}
		}
	};

	private Runnable onDownloadCompleteRunnable = new Runnable() {

		@Override
		public void run() {

			if(mApiListener != null)
			{
				mApiListener.downloadComplete(mFilePath, mWebServiceError);
			}
		}
	};

	private Runnable intermediateProgressRunnable = new Runnable() {

		@Override
		public void run() {

			if(mApiListener != null)
			{
				mApiListener.intermediateProgress(mFileDownloadProgress);
			}
		}
	};

	/**
	 * Written once per chunk by downloadFile and read when intermediateProgressRunnable runs. A
	 * posted runnable therefore reports the value current when it runs, not the one current when
	 * it was posted.
	 */
	private int mFileDownloadProgress;

	/**
	 * Builds the HTTP client, registering an SSL socket factory backed by the app's key store
	 * and NTLM credentials for the login request.
	 */
	private void acceptUntrustedCertificates()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", 
				WebServiceUtility.getSslSocketFactory(mBaseAPI.getApplicationContext(), mBaseAPI.getSSLKeyStoreResourceId()), 443));

		final HttpParams params = new BasicHttpParams();
		int timeoutConnection = mBaseAPI.getConnectionTimeOutInMilliSeconds();
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = mBaseAPI.getConnectionTimeOutInMilliSeconds();
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		// Allows up to 30 pooled connections in total and per route, and turns off Expect:
		// 100-continue so POST bodies are sent without waiting for an interim reply.
		params.setParameter("http.conn-manager.max-total", 30);
		params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		params.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

		sHttpClient = new DefaultHttpClient(connManager, params);


		// Matched with equals, so requestUrl() must not be null for any API, or building the
		// worker throws.
		if (mBaseAPI.requestUrl().equals("/_vti_bin/LoginService.svc/Home")){

			AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
			sHttpClient.getAuthSchemes().register("ntlm", new NTLMSchemeFactory());
			// requestCredentials() is called twice and must return a map with username and
			// password entries for the login API, because the base implementation returns null.
			// The workstation and domain are empty strings.
			sHttpClient.getCredentialsProvider().setCredentials(
					authScope,
					new NTCredentials(mBaseAPI.requestCredentials().get("username"), mBaseAPI.requestCredentials().get("password"), "", ""));

		}
	}

	void setMultipartEntity(MultipartEntity fileEntity) {
		mMultipartEntity = fileEntity;

	}

	void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	@Override
	public void run() {
		// A nice value of 9 runs this worker at a lower priority than the default of 0.
		android.os.Process.setThreadPriority(9);
		// Clears the state of any earlier run so it does not carry into this one.
		mWebServiceError = WebServiceError.NONE;
		mHttpResponseString = null;

		// With no connectivity nothing is sent and the error becomes NETWORK, but the completion
		// step below still runs so the listener hears about it.
		if(WebServiceUtility.isNetworkAvailable(mBaseAPI.getApplicationContext()))
		{
			try {
				// Any other method value sends nothing and leaves mHttpResponseString null for the
				// parsing step.
				if(mBaseAPI.requestMethod() == WebServiceMethod.POST)
				{
					HttpResponse httpResponse = doJsonPostRequest(mBaseAPI.buildUrlForPostRequest());
					processHttpResponse(httpResponse);
				}else if(mBaseAPI.requestMethod() == WebServiceMethod.GET) {
					HttpResponse httpResponse = doJsonGetRequest(mBaseAPI.buildUrlForGetRequest());
					processHttpResponse(httpResponse);
				}else if(mBaseAPI.requestMethod() == WebServiceMethod.MULTIPART_REQUEST) {
					HttpResponse httpResponse = doMultipartJsonPostRequest(mBaseAPI.buildUrlForPostRequest());
					processHttpResponse(httpResponse);
				} else if(mBaseAPI.requestMethod() == WebServiceMethod.FILE_DOWNLOAD) {
					downloadFile(mBaseAPI.buildUrlForPostRequest());

				}

			}catch (UnknownHostException e)
			{
				// Unknown host, refused connection and socket timeout are all IOException
				// subclasses. These catches must stay before the IOException one so they map to
				// TIMEOUT instead of NETWORK.
				e.printStackTrace();
				mWebServiceError = WebServiceError.TIMEOUT;

			}catch (HttpHostConnectException e)
			{
				e.printStackTrace();
				mWebServiceError = WebServiceError.TIMEOUT;

			}catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				mWebServiceError = WebServiceError.TIMEOUT;

			}catch (IOException e)
			{
				e.printStackTrace();
				mWebServiceError = WebServiceError.NETWORK;

			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				mWebServiceError = WebServiceError.NETWORK;
			}
		}
		else
		{
			mWebServiceError = WebServiceError.NETWORK;
		}

		// Downloads report through downloadComplete; every other method, including the no-network
		// case, goes through response parsing.
		if(mBaseAPI.requestMethod() == WebServiceMethod.FILE_DOWNLOAD) {
			onDownloadComplete();
		} else {
			onRequestComplete();
		}
	}

	/**
	 * Parses the server result into a response bean. If that fails, the error is set to
	 * RESPONSE and an empty response bean is used.
	 */
	private void onRequestComplete() {
		if(mWebServiceError == WebServiceError.NONE)
		{
			try {
				// A parsed bean can carry its own error, which replaces NONE here.
				mResponseBean = mBaseAPI.getResponseBeanForResult(mHttpResponseString, mWebServiceError);
				mWebServiceError = mResponseBean.getWebServiceError();


			} catch (Exception e) {
				mWebServiceError = WebServiceError.RESPONSE;
				mResponseBean = new BMBaseResponseBean();

			}
		}
		else
		{
			// Transport and HTTP errors skip parsing, so callers receive an empty bean with the
			// error set.
			mResponseBean = new BMBaseResponseBean();
		}

		mWebServiceHandler.post(onRequestCompleteRunnable);

	}

	private void onDownloadComplete() {

		mWebServiceHandler.post(onDownloadCompleteRunnable);

	}

	private void processHttpResponse(HttpResponse httpResponse) {
		// A null response is reported as RESPONSE.
		if(httpResponse != null)
		{
			try
			{
				int responseStatus = httpResponse.getStatusLine().getStatusCode();
				// The status decides the error, but the body is read either way. onRequestComplete
				// parses it only when the status mapped to NONE. Reading the entity fully also
				// lets the connection be reused.
				mWebServiceError = WebServiceError.getErrorForHttpStatus(responseStatus);
				mHttpResponseString = EntityUtils.toString(httpResponse.getEntity());

				Log.v("TAG", "Status : " + responseStatus);
				Log.v("TAG", "Response : " + mHttpResponseString);
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				mWebServiceError = WebServiceError.RESPONSE;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mWebServiceError = WebServiceError.RESPONSE;
			}
		}else
		{
			mWebServiceError = WebServiceError.RESPONSE;
		}
	}

	private HttpResponse doJsonPostRequest(String url)throws UnsupportedEncodingException, IOException {

		//set the timeout before using this client again
		HttpConnectionParams.setConnectionTimeout(sHttpClient.getParams(), mBaseAPI.getConnectionTimeOutInMilliSeconds());
		HttpConnectionParams.setSoTimeout(sHttpClient.getParams(), mBaseAPI.getConnectionTimeOutInMilliSeconds());

		HttpPost httpPost = new HttpPost(url);
		addRequestHeadersForRequest(httpPost);
		httpPost.setEntity(new StringEntity(mBaseAPI.postParams(), "UTF-8"));
		HttpResponse response;

		response = sHttpClient.execute(httpPost);
		// Logging runs after execute, so nothing is logged when execute throws.
		Log.v("TAG", " Params : " + mBaseAPI.postParams());
		Log.v("TAG", " Url : " + httpPost.getURI().toString());

		return response;

	}

	private HttpResponse doJsonGetRequest(String url)throws ClientProtocolException, IOException {

		//set the timeout before using this client again
		HttpConnectionParams.setConnectionTimeout(sHttpClient.getParams(), mBaseAPI.getConnectionTimeOutInMilliSeconds());
		HttpConnectionParams.setSoTimeout(sHttpClient.getParams(), mBaseAPI.getConnectionTimeOutInMilliSeconds());

		HttpGet httpGet = new HttpGet(url);
		addRequestHeadersForRequest(httpGet);
		HttpResponse response;

		Log.v("TAG", " Params : " + mBaseAPI.postParams());
		Log.v("TAG", " Url : " + httpGet.getURI().toString());
		response = sHttpClient.execute(httpGet);

		if (mBaseAPI.requestUrl() == "/_vti_bin/LoginService.svc/Home"){
			
			// Only the first cookie in the client's store is kept, as name, value and domain, and
			// saved to BMDataCache. An empty store leaves the cache unchanged.
			List<Cookie> cookies = sHttpClient.getCookieStore().getCookies();
            if (!cookies.isEmpty()) {
            	Map<String, String> cookie = new HashMap<String, String>();
            	cookie.put("cookie_name", cookies.get(0).getName());
            	cookie.put("cookie_value", cookies.get(0).getValue());
            	cookie.put("cookie_domain", cookies.get(0).getDomain());
            	BMDataCache.getInstance().setCookie(cookie);
            }
            
            
		}
		
		
		return response;

	}
	
	private HttpResponse doMultipartJsonPostRequest(String url)throws ClientProtocolException, IOException {

		//set the timeout before using this client again
		HttpConnectionParams.setConnectionTimeout(sHttpClient.getParams(), mBaseAPI.getConnectionTimeOutInMilliSeconds());
		// This path uses getSoTimeOut() for the read timeout, unlike the other request paths.
		HttpConnectionParams.setSoTimeout(sHttpClient.getParams(), mBaseAPI.getSoTimeOut());

		HttpPost httppost = new HttpPost(url);

		addRequestHeadersForRequest(httppost);
		// The multipart entity's own Content-Type carries the boundary, so no header value replaces it.
		httppost.removeHeaders("Content-Type");

		httppost.setEntity(mMultipartEntity);

		return sHttpClient.execute(httppost);

	}

	/**
	 * Uses a plain HttpURLConnection, separate from sHttpClient and the headers and settings
	 * applied to it.
	 */
	private String downloadFile(String fileUrl) throws MalformedURLException, IOException   {

		URL url = new URL(fileUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.connect();
		int status = connection.getResponseCode();
		// A 200 status continues. A 401 or 400 maps to AUTHENTICATION and any other status to
		// NETWORK, and each of these returns null without writing a file, leaving mFilePath as the
		// caller gave it.
		switch (status) {
		case HttpURLConnection.HTTP_OK:
			mWebServiceError = WebServiceError.NONE;
			break;
		case HttpURLConnection.HTTP_UNAUTHORIZED:
			mWebServiceError = WebServiceError.AUTHENTICATION;
			return null;
		case HttpURLConnection.HTTP_BAD_REQUEST:
			mWebServiceError = WebServiceError.AUTHENTICATION;
			return null;
		default:
			mWebServiceError = WebServiceError.NETWORK;
			return null;
		}
		// used to report a 0-100% progress
		int lenghtOfFile = connection.getContentLength();
		// With no caller path, the file goes to the root of external storage under the last URL
		// segment; a URL ending in "/docs/a.pdf" saves as "a.pdf".
		if(mFilePath == null) {
			mFilePath = Environment.getExternalStorageDirectory().toString() + "/" +getFileNameFromUrl(fileUrl);
		}

		// download the file
		InputStream input = new BufferedInputStream(url.openStream(), 8192);
		OutputStream output = new FileOutputStream(mFilePath);

		byte data[] = new byte[1024];
		long total = 0;
		int count;
		while ((count = input.read(data)) != -1) {
			total += count;
			// publishing the progress....
			mFileDownloadProgress = (int)(total * 100/lenghtOfFile);
			mWebServiceHandler.post(intermediateProgressRunnable);

			output.write(data, 0, count);
		}
		output.flush();
		output.close();
		input.close();
		return mFilePath;	
	}

	private String getFileNameFromUrl(String url) {
		List<String> items = Arrays.asList(url.split("/"));
		// split drops trailing empty strings, so a URL ending in "/" yields the segment before
		// that slash. The fallback name is used only when split returns nothing, as for a string
		// made only of slashes.
		return items.size()>0 ?items.get(items.size()-1):"downloadedfile";
	}

	/**
	 * Uses setHeader, so each key replaces any header of that name already on the request; a null
	 * map adds nothing.
	 */
	private void addRequestHeadersForRequest(HttpRequest httpRequestBase) {


		Map<String, String> requestHeaders = mBaseAPI.requestHeaders();
		
		if(requestHeaders != null) {
			Iterator<Map.Entry<String, String>> entries = requestHeaders.entrySet().iterator();
			while (entries.hasNext()) 
			{

				Map.Entry<String, String> entry = entries.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpRequestBase.setHeader(key, value);

			}
		}
		
	}

}
