package com.telbetec.buzzmobile.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.utilities.BMUtility;

/**
 * Shows the social advocacy page of the given URL inside the app. Links open in the same view, and
 * back walks through the page history before leaving the screen.
 */
public class BMSocioAdvocacyFragment extends BMBaseFragment {

    private View mView;
    private WebView mWebView;
    private String mUrl;

    public BMSocioAdvocacyFragment() {

    }

    public static BMSocioAdvocacyFragment newInstance(String url) {
        BMSocioAdvocacyFragment fragment = new BMSocioAdvocacyFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_socio_advocacy, container, false);
        // Only the home screen has the add button; other hosts have nothing to hide.
        if (getActivity() instanceof BMHomeActivity) {
            View addTweet = getActivity().findViewById(R.id.addTweetButton);
            if (addTweet != null)
                addTweet.setVisibility(View.GONE);
        }
        mWebView = (WebView) mView.findViewById(R.id.webView);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
        loadPage();
        return mView;
    }

    private void loadPage() {
        // Opened from the drawer there is no URL, so the page says there is nothing to show.
        if (!BMUtility.isValid(mUrl)) {
            mWebView.setVisibility(View.GONE);
            mView.findViewById(R.id.noContentText).setVisibility(View.VISIBLE);
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(mUrl, BMUtility.getCookieString());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (isAdded())
                    mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isAdded())
                    mView.findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    /**
     * @return true when the page went back in its own history, false when the host should leave.
     */
    public boolean onBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        super.onDestroyView();
    }
}
