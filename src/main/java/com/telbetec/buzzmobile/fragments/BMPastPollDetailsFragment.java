/*
 * Shows one past poll read only and lets the user like it or share it. onCreateView runs a fixed
 * sequence: it inflates the layout, looks up the views, reads the arguments, fills the views,
 * scales the text and then wires the clicks. setUpViews fills the labels, date, question,
 * description, user count and cover. It then calls setResults, which turns response counts into
 * percentages and pie angles, stores them on each option model for BMPieChart, and builds one
 * legend row per option. A successful like updates the model and both count views, then reports
 * the new count with the list position through BMInteractionUpdateManager and a local broadcast.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMPieChart;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Map;

/**
 * A closed or answered poll, read only: question, description and cover, the results as a pie with
 * one legend row per option, and like and share. Opened from a result it shows a Done button
 * instead of the status labels.
 */
public class BMPastPollDetailsFragment extends BMBaseFragment implements BMTextSizeChangeListener {

    /**
     * Root of the inflated layout; every findViewById here goes through it, so it must be set
     * before initViews runs.
     */
    private View mView;
    private BMPollModel mPollModel;
    /**
     * Row position of this poll in the list that opened it; it is used only to send like updates
     * back (updateLike and the broadcast's scroll position).
     */
    private int mPosition;
    /**
     * Chooses in setLabels between the Done button and the answered and expired labels;
     * newInstance always stores false.
     */
    private boolean mIsFromResult = false;
    /**
     * The like count is written into both mLikesTextView and txtLike; like is only ever resized.
     */
    private TextView mType, mExpiredText, mTakenText, mDateTime, mQuestionText, mPollDescriptionText,
            mNoOfUsersText, mNoResultText, mLikesTextView, txtLike, like;
    private LinearLayout mOptionsLayout;
    /**
     * Created lazily, the first time the share screen returns a message.
     */
    private Handler mHandler;

    /**
     * The position is stored so that like updates can name the row to refresh.
     */
    public static final BMPastPollDetailsFragment newInstance(BMPollModel bean, int position) {
        BMPastPollDetailsFragment fragment = new BMPastPollDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("content_bean", bean);
        args.putInt("position", position);
        // BMPollResultsActivity builds its own arguments with true.
        args.putBoolean("is_from_result", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_past_poll_details, container, false);
        initViews();
        getExtras();
        setUpViews();
        // Runs after setUpViews because changeAllTextSizes also resizes the legend rows that
        // setResults adds to mOptionsLayout.
        setTextSize();
        setOnClicks();
        return mView;
    }

    private void initViews() {
        mType = (TextView) mView.findViewById(R.id.type);
        mExpiredText = (TextView) mView.findViewById(R.id.expiredText);
        mTakenText = (TextView) mView.findViewById(R.id.takenText);
        mDateTime = (TextView) mView.findViewById(R.id.postedDateTime);
        mQuestionText = (TextView) mView.findViewById(R.id.questionText);
        mPollDescriptionText = (TextView) mView.findViewById(R.id.pollDescriptionText);
        mNoOfUsersText = (TextView) mView.findViewById(R.id.noOfUsersTV);
        mNoResultText = (TextView) mView.findViewById(R.id.noResultText);
        mLikesTextView = (TextView) mView.findViewById(R.id.likeText);
        txtLike = (TextView) mView.findViewById(R.id.likeCount);
        like = (TextView) mView.findViewById(R.id.textLike);
        mOptionsLayout = (LinearLayout) mView.findViewById(R.id.optionsLayout);
    }

    /**
     * Without arguments mPollModel stays null: setUpViews then stops after setting fonts, and the
     * like, share and likers clicks return at once.
     */
    private void getExtras() {
        if (getArguments() != null) {
            mPollModel = (BMPollModel) getArguments().getSerializable("content_bean");
            mPosition = getArguments().getInt("position");
            mIsFromResult = getArguments().getBoolean("is_from_result");
        }
    }

    /**
     * Resizes nothing when the manager is missing or its factor is 0 or 1, so the sizes from the
     * layout stay.
     */
    private void setTextSize() {
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0 &&
                BMFontSizeManager.getInstance().getFontRefractor() != 1) {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    private void setUpViews() {
        // Fonts are applied before the null check, so they are set even when there is no poll to
        // show.
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mQuestionText, "Raleway-SemiBold.ttf", getActivity());
        BMUtility.setCachedFont(mType, "Raleway-SemiBold.ttf", getActivity());
        if (mPollModel == null)
            return;
        setLabels();
        // With an invalid modified date the date view keeps the text from the layout.
        if (BMUtility.isValid(mPollModel.getModifiedDate()))
            mDateTime.setText(BMUtility.getFormattedJsonDate(mPollModel.getModifiedDate()));
        mQuestionText.setText(mPollModel.getQuestion());
        if (BMUtility.isValid(mPollModel.getDescription()))
            mPollDescriptionText.setText(getString(R.string.description) + " " + mPollModel.getDescription());
        else
            mPollDescriptionText.setVisibility(View.GONE);
        if (mPollModel.isUserResultAvailable()) {
            mNoOfUsersText.setVisibility(View.VISIBLE);
            // setResults, called below, writes the sum of the response counts over this when the
            // poll has options.
            mNoOfUsersText.setText(getString(R.string.no_of_users) + " " + mPollModel.getNoofUsers());
        }
        // With a URL, AQuery shows and hides the spinner as the progress view; without one, the
        // spinner would never be hidden, so it is removed here.
        if (BMUtility.isValid(mPollModel.getCoverImageUrl())) {
            setImage(mPollModel.getCoverImageUrl(), (ImageView) mView.findViewById(R.id.coverImage));
        } else {
            mView.findViewById(R.id.progressCoverImage).setVisibility(View.GONE);
        }
        setResults();
        setLikeInfo();
    }

    private void setLabels() {
        if (mIsFromResult) {
            mView.findViewById(R.id.labelLayout).setVisibility(View.GONE);
            mView.findViewById(R.id.doneButton).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.viewDone).setVisibility(View.VISIBLE);
        } else {
            if (mPollModel.isAnswered())
                mTakenText.setVisibility(View.VISIBLE);
            // The expired label appears when checkDateBefore returns false for the poll's end
            // date.
            if (!BMUtility.checkDateBefore(mPollModel.getPollEndDate()))
                mExpiredText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each option gets its share of the responses: the percentage as label, the sweep in degrees, and
     * slices laid clockwise from the top. The legend below names the options in the slice colours and
     * marks the user's own answer.
     */
    private void setResults() {
        ArrayList<BMPollQuizOptionsModel> options = mPollModel.getOptions();
        // Clearing first keeps the rows from being added twice if this runs again.
        mOptionsLayout.removeAllViews();
        // With no options there is no chart and no legend, only the no-result text.
        if (options == null || options.isEmpty()) {
            mNoResultText.setVisibility(View.VISIBLE);
            return;
        }
        // showResult decides whether percentages, coloured squares and the pie are shown; the
        // legend titles are listed either way.
        boolean showResult = mPollModel.isShowResult();
        int[] colors = getResources().getIntArray(R.array.pie_color_hex_array);
        int total = 0;
        for (BMPollQuizOptionsModel option : options)
            total += option.getResponseCount();
        // The line gives the total the chart counts: after a vote, the model's NoofUsers is from before it.
        if (mPollModel.isUserResultAvailable())
            mNoOfUsersText.setText(getString(R.string.no_of_users) + " " + total);
        // Angles are in degrees; -90 puts the first slice's start at the top.
        float startAngle = -90;
        for (int i = 0; i < options.size(); i++) {
            BMPollQuizOptionsModel option = options.get(i);
            // When the total is 0, every option gets 0% and a zero sweep, which avoids dividing by
            // zero. Example with counts 3 and 1, total 4: the first option gets 75%, a sweep of
            // 270, a start of -90 and a middle of 45; the second gets 25%, a sweep of 90, a start
            // of 180 and a middle of 225, so the slices end at 270.
            float percentage = total == 0 ? 0 : option.getResponseCount() * 100f / total;
            float sweep = total == 0 ? 0 : option.getResponseCount() * 360f / total;
            option.setLabel(percentage);
            option.setScaledValue(sweep);
            option.setStartAngle(startAngle);
            // The middle angle is halfway through the slice.
            option.setMiddleAngle(startAngle + sweep / 2);
            startAngle += sweep;
            // The chart draws the count from the first option only.
            option.setTotalParticipants(i == 0 && mPollModel.isShowNoofUserinPoll() ? String.valueOf(total) : null);

            // A null title becomes empty, so the row still shows its square.
            String title = option.getTitle() == null ? "" : option.getTitle();
            // The row is a square mark, the title, and then the percentage when results are shown;
            // only the square (character 0 to 1) is coloured below.
            String text = "\u25A0  " + title + (showResult ? "  " + BMUtility.setDecimalPoint(percentage)
                    + getString(R.string.percentage_symbol) : "");
            // The user's own option gets a "your response" suffix and the semibold font.
            boolean isUserResponse = option.getId() == mPollModel.getSelectedOptionId();
            if (isUserResponse)
                text = text + "  (" + getString(R.string.your_response) + ")";
            SpannableString row = new SpannableString(text);
            // Options past the end of the colour array keep an uncoloured square; the colour for
            // option i is colors[i].
            if (showResult && i < colors.length)
                row.setSpan(new ForegroundColorSpan(colors[i]), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView optionText = new TextView(getActivity());
            optionText.setText(row);
            // 15 matches the base size that changeAllTextSizes uses for legend rows.
            optionText.setTextSize(15);
            optionText.setTextColor(getResources().getColor(R.color.black_2f2e2e));
            // Padding is in pixels, not dp.
            optionText.setPadding(0, 8, 0, 8);
            BMUtility.setCachedFont(optionText, isUserResponse ? "Raleway-SemiBold.ttf" : "Raleway-Regular.ttf", getActivity());
            mOptionsLayout.addView(optionText);
        }
        FrameLayout chartLayout = (FrameLayout) mView.findViewById(R.id.chartLayout);
        // Cleared so that a rerun replaces the chart rather than stacking a second one.
        chartLayout.removeAllViews();
        // The pie has one colour per option, so it is drawn only when the colours cover them all.
        if (showResult && options.size() <= colors.length) {
            // The chart's height is set to the screen width in pixels, giving it a square area
            // across the width.
            int width = getResources().getDisplayMetrics().widthPixels;
            chartLayout.addView(new BMPieChart(getActivity(), options),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
        }
        // The no-result text is shown whenever results are hidden, even if legend rows are listed.
        mNoResultText.setVisibility(showResult ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the cover with the cached session cookie attached, caching the image in memory and on
     * file, with no target width and no fallback resource id. The callback scales a loaded bitmap
     * and falls back to the placeholder when the bitmap is null.
     */
    private void setImage(String url, ImageView imageView) {
        Map<String, String> cookie = BMDataCache.getInstance().getCookie();
        BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
                if (bitmap != null)
                    targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                else
                    targetView.setImageResource(R.drawable.album_large_placeholder);
            }
        };
        // Map.get returns null for a key that is not there.
        bitmapAjaxCallback.cookie(cookie.get("cookie_name"), cookie.get("cookie_value"));
        new AQuery(getActivity()).id(imageView).progress(mView.findViewById(R.id.progressCoverImage))
                .image(url, true, true, 0, 0, bitmapAjaxCallback);
    }

    private void setOnClicks() {
        mView.findViewById(R.id.likeImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPollModel == null)
                    return;
                // A poll can be liked only once from here; when it is already liked, a toast is
                // shown and no request is sent.
                if (!mPollModel.isLiked())
                    requestLike();
                else
                    showToast(getString(R.string.already_liked));
            }
        });
        mView.findViewById(R.id.shareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPollModel == null)
                    return;
                if (mPollModel.isAllowsharing()) {
                    Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
                    intent.putExtra("comment_title", mPollModel.getQuestion());
                    intent.putExtra("content_type", mPollModel.getContentType());
                    intent.putExtra("content_id", mPollModel.getId());
                    // Request code 17 is matched in onActivityResult to show the message the share
                    // screen returns.
                    startActivityForResult(intent, 17);
                } else {
                    // When sharing is not allowed, a dialog with an empty title is shown instead.
                    BMUtility.showDialogOk("", getString(R.string.message), getActivity(), false);
                }
            }
        });
        mView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking isAdded keeps getActivity() from being used after the fragment is
                // detached.
                if (isAdded())
                    getActivity().onBackPressed();
            }
        });
        // Opens the list of likers; here the id is passed as a String, while share passes it as
        // returned by getId.
        mView.findViewById(R.id.likeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPollModel == null)
                    return;
                Intent intent = new Intent(getActivity(), BMLikeActivity.class);
                intent.putExtra("content_type", mPollModel.getContentType());
                intent.putExtra("content_id", String.valueOf(mPollModel.getId()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
            }
        });
    }

    /**
     * Both count views show the same number; only mLikesTextView changes its icon, and it is
     * greyed when the poll is not liked.
     */
    private void setLikeInfo() {
        BMUtility.setLikeOrCommentCount(mPollModel.getLikesCount(), mLikesTextView);
        BMUtility.setLikeOrCommentCount(mPollModel.getLikesCount(), txtLike);
        if (mPollModel.isLiked()) {
            mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        } else {
            mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
            mLikesTextView.setTextColor(getResources().getColor(R.color.gray_like_text));
        }
    }

    /**
     * The progress dialog is dismissed first thing in the callback, even when the fragment has
     * since been detached.
     */
    private void requestLike() {
        showProgressDialog(getString(R.string.loading));
        BMAddLikeRequestBean bean = new BMAddLikeRequestBean(mPollModel.getContentType(), mPollModel.getId());
        new BMAddLikeApi().startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                // Everything after this uses the views or the activity, so the response is dropped
                // once the fragment is detached.
                if (!isAdded())
                    return;
                if (error == WebServiceError.NONE) {
                    setLiked();
                    // Runs after setLiked, so the count sent is already incremented.
                    BMInteractionUpdateManager.getInstance().updateLike(mPosition, mPollModel.getLikesCount(), mPollModel.getId(), mPollModel.getContentType());
                    BMBadgeNotificationManager.getInstance().showUserMessage(((BMPostSuccessResponseBean) response).getDataResult().getUserMessage(), getActivity());
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // Service failures take their message from the response body; other errors use
                    // the generic text for their error code.
                    BMUtility.showDialogOk(getString(R.string.error), ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), getActivity(), false);
                } else {
                    BMUtility.showDialogOk(getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        });
    }

    /**
     * The count is raised locally by one rather than read back from the server; 4 likes become 5
     * in both views and in the broadcast.
     */
    private void setLiked() {
        mPollModel.setLikesCount(mPollModel.getLikesCount() + 1);
        mPollModel.setIsLiked(true);
        mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        mLikesTextView.setTextColor(getResources().getColor(R.color.blue_text));
        mLikesTextView.setText("" + mPollModel.getLikesCount());
        txtLike.setText("" + mPollModel.getLikesCount());
        // The poll list updates its row from this broadcast; it also reads the comment count.
        Intent intent = new Intent("POLL_UPDATE_BROADCAST");
        // The extra keys are the values of string resources, not the resource names.
        intent.putExtra(getString(R.string.isLike), true);
        intent.putExtra(getString(R.string.count_250), mPollModel.getLikesCount());
        intent.putExtra(getString(R.string.scroll_position), mPosition);
        intent.putExtra(getString(R.string.id), mPollModel.getId());
        intent.putExtra(getString(R.string.comment), mPollModel.getCommentCount());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the share screen, which returns the server's message.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            final String userMessage = data.getExtras().getString("user_message");
            if (BMUtility.isValid(userMessage)) {
                if (mHandler == null)
                    mHandler = new Handler();
                // Posted 50 ms later; isAdded is checked when the runnable runs, because the
                // fragment may be gone by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Text size updates are received only between onResume and onPause; onPause unregisters
        // the fragment.
        BMFontSizeManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BMFontSizeManager.getInstance().unRegister(this);
        super.onPause();
    }

    @Override
    public void onTextSizeUpdate(int textSize) {
        // The int size is widened to the float that changeAllTextSizes takes.
        changeAllTextSizes(textSize);
    }

    /**
     * Each view is scaled from its own base size: 14 for most views, 16 for the question and the
     * no-result text, and 15 for legend rows. The cast in the loop holds because setResults adds
     * only TextViews to mOptionsLayout.
     */
    private void changeAllTextSizes(float textSize) {
        BMUtility.changeTextSize(mType, 14, textSize);
        BMUtility.changeTextSize(mExpiredText, 14, textSize);
        BMUtility.changeTextSize(mTakenText, 14, textSize);
        BMUtility.changeTextSize(mDateTime, 14, textSize);
        BMUtility.changeTextSize(mQuestionText, 16, textSize);
        BMUtility.changeTextSize(mPollDescriptionText, 14, textSize);
        BMUtility.changeTextSize(mNoOfUsersText, 14, textSize);
        BMUtility.changeTextSize(mNoResultText, 16, textSize);
        BMUtility.changeTextSize(txtLike, 14, textSize);
        BMUtility.changeTextSize(like, 14, textSize);
        for (int i = 0; i < mOptionsLayout.getChildCount(); i++)
            BMUtility.changeTextSize((TextView) mOptionsLayout.getChildAt(i), 15, textSize);
    }
}
