/*
 * Inflates the page, hides the home screen's add button, sets up a WebView, then either requests
 * the text or shows the kept copy. The request callback stores the text in mAboutBuzz before
 * showing it, so both paths end in showAboutBuzz, which wraps the text in an HTML page with font
 * rules. Failures end in an OK dialog, showing the server's message for a service failure and a
 * generic one for any other error.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.api.methods.BMAboutBuzzApi;
import com.telbetec.buzzmobile.api.models.responsebeans.BMAboutBuzzResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * The About Buzz page: the HTML text fetched from the server, shown with the app's fonts. The text
 * is kept, so a recreated view shows it again without a new request.
 */
public class BMAboutBuzzFragment extends BMBaseFragment {

    private View mView;
    private WebView mWebView;
    /**
     * Null until a reply succeeds; while it stays null, every new view sends a new request.
     */
    private String mAboutBuzz;

    public BMAboutBuzzFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_about_buzz, container, false);
        // Only the home screen has the add button; other hosts have nothing to hide.
        if (getActivity() instanceof BMHomeActivity) {
            View addTweet = getActivity().findViewById(R.id.addTweetButton);
            if (addTweet != null)
                addTweet.setVisibility(View.GONE);
        }
        // Must run before showAboutBuzz, which loads into mWebView.
        initWebView();
        if (mAboutBuzz == null)
            getAboutBuzz();
        else
            showAboutBuzz();
        return mView;
    }

    private void initWebView() {
        mWebView = (WebView) mView.findViewById(R.id.aboutWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links in the text open outside the app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true keeps the WebView from loading the link itself. This holds even
                // when no app can open the link and the exception is only logged.
                return true;
            }
        });
    }

    private void getAboutBuzz() {
        mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        new BMAboutBuzzApi().startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // A reply that arrives after the fragment is detached is dropped before any view
                // or getString call. The text is then not kept, so the next view asks for it
                // again.
                if (!isAdded() || mView == null)
                    return;
                mView.findViewById(R.id.progress).setVisibility(View.GONE);
                if (error == WebServiceError.NONE) {
                    mAboutBuzz = ((BMAboutBuzzResponseBean) response).getData().getAboutBuzz();
                    showAboutBuzz();
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // A service failure carries the server's own message inside the Error of Data.
                    BMUtility.showDialogOk(getString(R.string.error),
                            ((BMAboutBuzzResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
                } else {
                    // Any other error gets the text WebServiceError gives for it.
                    BMUtility.showDialogOk(getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        });
    }

    private void showAboutBuzz() {
        // With no valid text, the WebView stays empty and the no-content label shows instead.
        if (!BMUtility.isValid(mAboutBuzz)) {
            mView.findViewById(R.id.noContentText).setVisibility(View.VISIBLE);
            return;
        }
        // The asset base URL lets the font-face rules load the Raleway files from the app's
        // assets. The style also breaks long words and fits images to the page width. The text is
        // inserted unescaped, so its tags are rendered as HTML.
        mWebView.loadDataWithBaseURL("file:///android_asset/",
                "<html><style type=\"text/css\">\n    @font-face {\n        font-family:\"customFont\";\n        src:url('file:///android_asset/fonts/Raleway-Regular.ttf');\n    }\n    @font-face {\n        font-family:\"customFont1\";\n        src:url('file:///android_asset/fonts/Raleway-SemiBold.ttf');\n    }\n    body { font-family:'customFont'; word-wrap: break-word; color:#2F2E2E; }\n    h1, h2, h3 { font-family:'customFont1'; }\n    img { width: 100% !important; height: auto !important; }\n</style><body>"
                        + mAboutBuzz + "</body></html>",
                "text/html", "UTF-8", null);
    }
}
