/*
 * Builds a download-handler URL for the attachment named in the intent, shortens it off the main
 * thread, then shows the short link inside an embedded Google Docs viewer in the WebView. onCreate
 * must run initViews, getExtras and setUpViews in that order, because setUpViews reads
 * mAttachmentUrl and starts URLShort. URLShort first looks for a short URL cached in shared
 * preferences under the long URL, then calls the shortener API. Its onPostExecute hands the result
 * to loadUrl on the main thread. An empty result shows an error dialog instead of loading
 * anything.
 */
package com.telbetec.buzzmobile.activities;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMURLShortenerApi;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BMConfidentialViewActivity extends BMBaseActivity {

    private WebView mWebView;

    /**
     * Only mLongUrl starts as an empty string; the other three stay null until getExtras or
     * loadUrl assigns them.
     */
    private String mTinyUrl, mTinySecureUrl, mAttachmentUrl, mLongUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        initViews();
        getExtras();
        setUpViews();
    }

    private void initViews() {
        mWebView = (WebView) findViewById(R.id.webView);
    }

    private void getExtras() {
        Bundle extras = null;
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        if (extras != null) {
            mAttachmentUrl = extras.getString("attachment_url");
        }
    }

    private void setUpViews() {
        Map<String, String> cookieMap = BMDataCache.getInstance().getCookie();
        // Uri.encode keeps "/" unescaped, so an attachment path "docs/a b.pdf" becomes
        // "docs/a%20b.pdf". The token is read from the cached cookie map under "cookie_value".
        mLongUrl = com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER + String.format(
                "/Services/FileDownLoadHandler.ashx?url=%s&UserToken=%s",
                Uri.encode(mAttachmentUrl, "/"), cookieMap.get("cookie_value"));
        // Shortening is asynchronous, so the WebView is only configured and loaded later, from
        // onPostExecute.
        new URLShort().execute();
    }

    private void loadUrl(String fullShortenedUrl) {
        // A null or empty value means nothing was cached and the API gave no "id".
        if (fullShortenedUrl != null && !fullShortenedUrl.equals("")) {
            mTinyUrl = String.format("http://docs.google.com/gview?embedded=true&url=%s",
                    fullShortenedUrl);
            mTinySecureUrl = String.format("https://docs.google.com/gview?embedded=true&url=%s",
                    fullShortenedUrl);

            mWebView.getSettings().setJavaScriptEnabled(true);

            mWebView.setWebViewClient(new WebViewClient() {

                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true cancels navigation, so the WebView stays on the viewer page;
                    // only the http or https viewer URL (compared case-insensitively) may load.
                    if (!url.equalsIgnoreCase(mTinyUrl) && !url.equalsIgnoreCase(mTinySecureUrl)) {

                        return true;

                    } else {

                        super.shouldOverrideUrlLoading(view, url);

                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    dismissProgressDialog();
                }
            });

            showProgressDialog(getString(R.string.downloading));
            // The https form is loaded, and the WebViewClient's onPageFinished dismisses the
            // dialog shown just before.
            mWebView.loadUrl(mTinySecureUrl);
        } else {
            BMUtility.showDialogFinish(
                    getResources().getString(R.string.error),
                    getString(R.string.download_error),
                    BMConfidentialViewActivity.this,
                    false);
        }
    }

    public class URLShort extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BMConfidentialViewActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reuse a previously shortened URL if one is cached
            String shortUrl = BMUtility.getDataFromSharedPrefString(mLongUrl);
            // Cache miss: either no entry exists or an empty string was stored for this long URL.
            if (shortUrl == null || shortUrl.equals("")) {

                BMURLShortenerApi jParser = new BMURLShortenerApi();
                JSONObject json = jParser.getJSONFromUrl(null, mLongUrl);

                // Starts from "" so that a null JSON response is returned, and cached, as an empty
                // string, which later lookups treat as a miss again.
                shortUrl = "";
                try {
                    if (json != null) {
                        // getString throws JSONException when "id" is absent; the catch then skips
                        // caching and "" is returned.
                        shortUrl = json.getString("id");
                    }
                    pDialog.dismiss();
                    BMUtility.addDataToSharedPrefsString(mLongUrl, shortUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return shortUrl;
        }

        @Override
        protected void onPostExecute(String url) {
            pDialog.dismiss();
            // onPostExecute runs on the main thread, so loadUrl can touch the WebView and show
            // dialogs.
            loadUrl(url);
        }

    }
}
