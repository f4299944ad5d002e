package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.BuildConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the URL shortener for a short address: POST {"longUrl": ...}, answered by {"id": short, ...}.
 * Blocking; run it off the main thread.
 */
public class BMURLShortenerApi {

    /**
     * address null means BuildConfig.URL_SHORTENER. Returns null when the call fails.
     */
    public JSONObject getJSONFromUrl(String address, String longUrl) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(address != null ? address : BuildConfig.URL_SHORTENER);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(new JSONObject().put("longUrl", longUrl).toString(), "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
