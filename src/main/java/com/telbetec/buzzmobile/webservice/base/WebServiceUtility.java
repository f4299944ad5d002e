/*
 * Provides a check that a network is connected, and builds an Apache SSLSocketFactory whose trust
 * store is a PKCS12 key store loaded from a raw resource.
 */
package com.telbetec.buzzmobile.webservice.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbetec.buzzmobile.webservice.base.constants.WebServiceConstants;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class WebServiceUtility {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Trusts the certificates of the PKCS12 key store in res/raw, whose password is SSL_KEYSTORE_PASSWORD.
	 */
	public static SSLSocketFactory getSslSocketFactory(Context context, int rawKeyStoreId) {
		try {
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			InputStream in = context.getResources().openRawResource(rawKeyStoreId);
			try {
				trusted.load(in, WebServiceConstants.SSL_KEYSTORE_PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			// The loaded store becomes the factory's trust store for server certificates.
			return new SSLSocketFactory(trusted);
		} catch (Exception e) {
			// Any failure, such as a missing resource, wrong password or bad format, becomes an
			// unchecked exception for the caller.
			throw new IllegalStateException(e);
		}
	}
}
