package com.telbetec.buzzmobile.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMQuizQuestionsActivity;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.Calendar;
import java.util.Map;

public class BMQuizDetailsFragment extends BMBaseFragment implements BMTextSizeChangeListener {
    /**
     * Defines date and time text view and quiz type text view.
     */
    private TextView mDateTime, mType;

    /**
     * Defines ImageView for showing cover image.
     */
    private ImageView mCoverImage;

    /**
     * The end days text.
     */
    private TextView mEndDaysText;

    /**
     * The title text.
     */
    private TextView mTitleText;

    /**
     * The total number text.
     */
    private TextView mTotalNumberText;

    /**
     * The webview for showing the quiz description.
     */
    private WebView mQuizDescription;

    /**
     * The participate button.
     */
    private Button mParticipateButton;

    /**
     * Defines root view.
     */
    private View mView;

    /**
     * Defines content bean object of our quiz.
     */
    private BMQuizModel mQuizModel;

    /**
     * The card position passed on to the questions screen.
     */
    private int mPosition;

    /**
     * The tracker to identify whether this is from notifications or not.
     */
    private boolean mIsFromNotification = false;

    /**
     * create a instance of this fragment
     *
     * @return the new fragment with its arguments set
     */
    public static final BMQuizDetailsFragment newInstance(BMQuizModel bean, int cardPosition,
                                                          boolean isFromNotification) {
        BMQuizDetailsFragment fragment = new BMQuizDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_bean", bean);
        bundle.putInt("position", cardPosition);
        bundle.putBoolean("is_from_notification", isFromNotification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_quiz_details, container, false);
        initViews();
        getExtras();
        setTextSize();
        setUpViews();
        setOnClickListeners();
        return mView;
    }

    /**
     * This method is used to apply the current font size setting.
     */
    private void setTextSize() {
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance()
                .getFontRefractor() != 0 && BMFontSizeManager.getInstance()
                .getFontRefractor() != 1) {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    /**
     * This method is used to initialize all views.
     */
    private void initViews() {
        mDateTime = (TextView) mView.findViewById(R.id.postedDateTime);
        mType = (TextView) mView.findViewById(R.id.type);
        mCoverImage = (ImageView) mView.findViewById(R.id.coverImage);
        mEndDaysText = (TextView) mView.findViewById(R.id.endDaysText);
        mTitleText = (TextView) mView.findViewById(R.id.quizTitleText);
        mTotalNumberText = (TextView) mView.findViewById(R.id.totalNumberText);
        mQuizDescription = (WebView) mView.findViewById(R.id.quizDescription);
        mParticipateButton = (Button) mView.findViewById(R.id.participateButton);
    }

    /**
     * This method is used to get data from activity.
     */
    private void getExtras() {
        if (getArguments() != null) {
            mQuizModel = (BMQuizModel) getArguments().getSerializable("content_bean");
            mPosition = getArguments().getInt("position");
            mIsFromNotification = getArguments().getBoolean("is_from_notification", false);
        }
    }

    /**
     * This method is used to set ui and data for quiz.
     */
    private void setUpViews() {
        BMUtility.setCustomFont(getActivity(), mView,
                "Raleway-Regular.ttf"); // Set default font.
        BMUtility.setCachedFont(mParticipateButton, "Raleway-SemiBold.ttf",
                getActivity());
        BMUtility.setCachedFont(mTitleText, "Raleway-SemiBold.ttf",
                getActivity());

        if (mQuizModel != null) {
            // Set modified date.
            if (BMUtility.isValid(mQuizModel.getModifiedDate())) {
                mDateTime.setText(BMUtility.getFormattedJsonDate(mQuizModel.getModifiedDate()));
            }

            // Set title text
            if (BMUtility.isValid(mQuizModel.getTitle())) {
                mTitleText.setText(mQuizModel.getTitle());
            }

            // Set questions
            if (isAdded()) {
                mTotalNumberText.setText(getActivity().getString(R.string.total_number_of_questions)
                        + " " + mQuizModel.getTotalQuestions());

                mType.setText(getResources().getString(R.string.active_quiz));
            }

            // Set cover Image.
            if (BMUtility.isValid(mQuizModel.getCoverImageWebFriendlyUrl())) {
                setImage(mQuizModel.getCoverImageWebFriendlyUrl(), mCoverImage);
            } else {
                mView.findViewById(R.id.progressCoverImage).setVisibility(View.GONE);
                mCoverImage.setImageResource(R.drawable.album_large_placeholder);
            }

            // Days text.
            setQuizDays();

            // Set description.
            setQuizDescription();
        }
    }

    /**
     * This method is used to show the remaining days according to data.
     */
    private void setQuizDays() {
        // Show days if an end date is given.
        if (isAdded()) {
            if (BMUtility.isValid(mQuizModel.getQuizEndDate())) {
                Calendar givenCalender = BMUtility.formatDateString(mQuizModel.getQuizEndDate());

                int daysDifference = BMUtility.getDaysDifference(Calendar.getInstance(),
                        givenCalender);

                if (daysDifference == 0) {
                    mEndDaysText.setText(getActivity().getResources().getString(R.string.quiz)
                            + " " + getActivity().getResources().getString(R.string.end_today_text));
                } else if (daysDifference == 1) {
                    mEndDaysText.setText(getActivity().getResources().getString(R.string.quiz) + " "
                            + String.format(
                            getActivity().getResources().getString(R.string.end_tomorrow_text),
                            daysDifference));
                } else {
                    mEndDaysText.setText(getActivity().getResources().getString(R.string.quiz) + " "
                            + String.format(
                            getActivity().getResources().getString(R.string.end_days_text),
                            daysDifference));
                }
            } else {
                mEndDaysText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method is used to fetch and set the cover image using Ajax Query.
     *
     * @param imageUrl  Image Url to be fetched.
     * @param ivToApply ImageVIew where the image must be applied.
     */
    private void setImage(String imageUrl, final ImageView ivToApply) {
        @SuppressWarnings("unchecked")
        Map<String, String> cookieMap = BMDataCache.getInstance().getCookie();
        BitmapAjaxCallback bitmapImageCallback = new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                if (bm != null) {
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                } else {
                    iv.setImageResource(R.drawable.album_large_placeholder);
                }
            }
        };
        bitmapImageCallback.cookie(cookieMap.get("cookie_name"),
                cookieMap.get("cookie_value"));
        new AQuery(getActivity()).id(ivToApply).progress(
                mView.findViewById(R.id.progressCoverImage)).image(imageUrl, true, true, 0,
                0, bitmapImageCallback);
    }

    /**
     * This method is used to set quiz description.
     */
    private void setQuizDescription() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER, BMUtility.getCookieString());

        mQuizDescription.getSettings().setJavaScriptEnabled(true);
        mQuizDescription.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Let the OS handle the link
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        if (BMUtility.isValid(mQuizModel.getDescription())) {
            // Wrap the description in a styled HTML page.
            String quizContent = mQuizModel.getDescription();
            mQuizDescription.loadDataWithBaseURL(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER,
                    "<html><style type=\"text/css\"> \n    @font-face { \n        font-family:\"customFont\"; \n        src:url('file:///android_asset/fonts/Raleway-Regular.ttf');\n    }\n    @font-face { \n        font-family:\"customFont1\"; \n        src:url('file:///android_asset/fonts/Raleway-SemiBold.ttf');\n    }\n\n    body { font-family:'customFont'; word-wrap: break-word; }\n    h1 { font-family:'customFont1'; }\nvideo {\n  width: 100%    !important;\n  height: auto   !important;\n}img {\n  width: 100%    !important;\n  height: auto   !important;\n}</style><body>"
                            + quizContent + "</body></html>",
                    "text/html", "UTF-8", "");

        }
    }

    /**
     * This method is used to set click listeners for all items.
     */
    private void setOnClickListeners() {
        mParticipateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent quizQuestionsIntent = new Intent(getActivity(),
                        BMQuizQuestionsActivity.class);
                quizQuestionsIntent.putExtra("content_bean", mQuizModel);
                quizQuestionsIntent.putExtra("position", mPosition);
                quizQuestionsIntent.putExtra("is_from_notification", mIsFromNotification);
                startActivity(quizQuestionsIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BMFontSizeManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BMFontSizeManager.getInstance().unRegister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTextSizeUpdate(int size) {
        changeAllTextSizes(size);
    }

    /**
     * This method is used to change all text sizes.
     *
     * @param size size to change.
     */
    private void changeAllTextSizes(int size) {
        BMUtility.changeTextSize(mType, 14.0F, size);
        BMUtility.changeTextSize(mDateTime, 14.0F, size);
        BMUtility.changeTextSize(mEndDaysText, 14.0F, size);
        BMUtility.changeTextSize(mTitleText, 16.0F, size);
        BMUtility.changeTextSize(mTotalNumberText, 15.0F, size);
        BMUtility.changeTextSize(mParticipateButton, 17.0F, size);
        setWebViewTextSize(size);
    }

    /**
     * This method is used to adjust webview's text size according to level.
     *
     * @param size size to change.
     */
    private void setWebViewTextSize(int size) {
        switch (size) {
            case 1:
                mQuizDescription.getSettings().setTextZoom(100);
                break;
            case 3:
                mQuizDescription.getSettings().setTextZoom(115);
                break;
            case 6:
                mQuizDescription.getSettings().setTextZoom(130);
                break;
        }
    }

}
