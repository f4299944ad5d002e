/*
 * Shows the details of a past quiz: title, feedback, status labels, a score summary and a
 * per-question results list, plus like, likers-list and share actions. onCreateView reads the
 * arguments that newInstance stored, binds the views, applies the current font factor, fills the
 * views from the model and wires the clicks, in that order. A successful like changes the model's
 * count and liked flag in place, then announces the new values by a local broadcast and through
 * the interaction update manager. Font-size changes reach the fragment only while it is resumed,
 * because it registers with the font-size manager in onResume and unregisters in onPause.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.adapters.BMQuizResultsRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Implements BMTextSizeChangeListener so the font-size manager can call onTextSizeUpdate, which
 * rescales the texts and rebuilds the results adapter.
 */
public class BMPastQuizDetailsFragment extends BMBaseFragment implements BMTextSizeChangeListener {

    private View mView;
    private RecyclerView mQuizRecycler;
    private BMQuizResultsRecyclerViewAdapter mAdapter;
    private RelativeLayout mDoneButton, mScoreLayout;
    private TextView mTitleText, mActiveText, mExpiredText, mTakenText,
            mFeedbackText, mResultText, mNoResultText, mCorrectText, mInCorrectText, mLikesTextView, txtLike, like;
    private BMQuizModel mQuizModel;
    /**
     * mPosition is passed back unchanged in the like broadcast and the interaction update;
     * mTotalPassed is the model's passed-question count used by setScore.
     */
    private int mPosition, mTotalPassed;
    /**
     * When true, setLabels hides the status labels and shows the Done button instead.
     */
    private boolean mIsFromResult = false;
    /**
     * Created on first use in showUserMessage.
     */
    private Handler mHandler;
    private LinearLayout linearLike;
    private String mFeedBackMessage;

    /**
     * Stores the model as a Serializable along with the position. is_from_result is always false
     * here, so setLabels takes the status-label branch for fragments built this way.
     */
    public static final BMPastQuizDetailsFragment newInstance(BMQuizModel bean, int position) {
        BMPastQuizDetailsFragment fragmentFirst = new BMPastQuizDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("content_bean", bean);
        args.putInt("position", position);
        args.putBoolean("is_from_result", false);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_past_quiz_details, container, false);
        initViews();
        // Arguments are read before setTextSize because changeAllTextSizes rebuilds the adapter
        // from mQuizModel.
        getExtras();
        setTextSize();
        setUpViews();
        setOnClicks();
        return mView;
    }

    private void setTextSize() {

        // A factor of 0 or 1 keeps the layout's own sizes; any other factor rescales every text
        // and rebuilds the adapter.
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0 &&
                BMFontSizeManager.getInstance().getFontRefractor() != 1) {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    private void initViews() {
        mActiveText = (TextView) mView.findViewById(R.id.activeText);
        mTitleText = (TextView) mView.findViewById(R.id.titleText);
        mExpiredText = (TextView) mView.findViewById(R.id.expiredText);
        mTakenText = (TextView) mView.findViewById(R.id.takenText);
        mFeedbackText = (TextView) mView.findViewById(R.id.feedbackText);
        mLikesTextView = (TextView) mView.findViewById(R.id.likeText);
        mResultText = (TextView) mView.findViewById(R.id.resultText);
        mCorrectText = (TextView) mView.findViewById(R.id.correctText);
        mNoResultText = (TextView) mView.findViewById(R.id.noResultText);
        mInCorrectText = (TextView) mView.findViewById(R.id.incorrectText);
        mQuizRecycler = (RecyclerView) mView.findViewById(R.id.quizRecycler);
        mDoneButton = (RelativeLayout) mView.findViewById(R.id.doneButton);
        mScoreLayout = (RelativeLayout) mView.findViewById(R.id.scoreLayout);
        txtLike = (TextView) mView.findViewById(R.id.likeCount);
        like = (TextView) mView.findViewById(R.id.textLike);
        linearLike = (LinearLayout) mView.findViewById(R.id.likeLayout);
        // Rows are separated by the divider drawable and stacked vertically; setHasFixedSize tells
        // RecyclerView that its own size does not depend on the adapter's contents.
        mQuizRecycler.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mQuizRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mQuizRecycler.setHasFixedSize(true);
    }

    private void getExtras() {
        if (getArguments() != null) {
            mQuizModel = (BMQuizModel) getArguments().getSerializable("content_bean");
            mPosition = getArguments().getInt("position");
            mIsFromResult = getArguments().getBoolean("is_from_result");
            // The message and passed count are cached here so setUpViews and setScore can read
            // them without going back to the model.
            mFeedBackMessage = mQuizModel.getMessage();
            mTotalPassed = mQuizModel.getTotalPassed();
        }
    }

    private void setUpViews() {
        setFont();

        // The comment controls in the shared layout are hidden, and the share label is set to the
        // quiz string.
        mView.findViewById(R.id.commentButton).setVisibility(View.GONE);
        mView.findViewById(R.id.viewComment).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.shareText)).setText(getString(R.string.quiz));
        // Without a model, only fonts and the hidden comment views are set, and the labels,
        // counts, score and list stay as inflated.
        if (mQuizModel != null) {
            setLabels();
            setLikeInfo();
            mTitleText.setText(mQuizModel.getTitle());
            mFeedbackText.setText(mFeedBackMessage);
            setScore();
            setRecyclerAdapter();
        }
    }

    private void setFont() {
        // Every text in the view gets the semi-bold face first, then the feedback and like texts
        // are switched to the regular face.
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
        BMUtility.setCachedFont(mFeedbackText, "Raleway-Regular.ttf", getActivity());
        BMUtility.setCachedFont(mLikesTextView, "Raleway-Regular.ttf", getActivity());
        BMUtility.setCachedFont(txtLike, "Raleway-Regular.ttf", getActivity());
        BMUtility.setCachedFont(like, "Raleway-Regular.ttf", getActivity());
    }

    private void setScore() {
        // Example: 3 passed out of 5 questions at 2.0 per question shows 3 correct and 2
        // incorrect, and the result text joins the strings setDecimalPoint makes from 6.0 and 10.0
        // with a slash.
        if (mQuizModel.isParticipated()) {
            mNoResultText.setVisibility(View.GONE);
            mScoreLayout.setVisibility(View.VISIBLE);
            mCorrectText.setText("" + mTotalPassed);
            mInCorrectText.setText("" + (mQuizModel.getTotalQuestions() - mTotalPassed));
            float passedScore = (float) mTotalPassed * mQuizModel.getScorePerQuestion();
            float totalScore = (float) mQuizModel.getTotalQuestions() * mQuizModel.getScorePerQuestion();
            String passed = BMUtility.setDecimalPoint(passedScore);
            String total = BMUtility.setDecimalPoint(totalScore);
            mResultText.setText(passed + "/" + total);
        } else {
            mNoResultText.setVisibility(View.VISIBLE);
            mScoreLayout.setVisibility(View.GONE);
        }
    }

    private void setRecyclerAdapter() {
        // The adapter gets the current font factor and the participation flag, and it is rebuilt
        // whenever the text size changes.
        mAdapter = new BMQuizResultsRecyclerViewAdapter(getActivity(), mQuizModel.getQuestions(), BMFontSizeManager.getInstance().getFontRefractor(), mQuizModel.isParticipated());
        mQuizRecycler.setAdapter(mAdapter);

    }

    private void setLabels() {
        if (mIsFromResult) {
            mView.findViewById(R.id.labelLayout).setVisibility(View.GONE);
            mDoneButton.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.viewDone).setVisibility(View.VISIBLE);
        } else {
            if (mQuizModel.isParticipated()) {
                mTakenText.setVisibility(View.VISIBLE);
            }
            // If checkDateBefore returns false for the end date, Expired is shown and Active
            // hidden; otherwise both keep their layout visibility.
            if (!BMUtility.checkDateBefore(mQuizModel.getQuizEndDate())) {
                mExpiredText.setVisibility(View.VISIBLE);
                mActiveText.setVisibility(View.GONE);
            }
        }
    }

    private void setOnClicks() {
        mView.findViewById(R.id.likeImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An already liked quiz only shows a toast and sends no request.
                if (!mQuizModel.isLiked())
                    requestLike();
                else
                    showToast(getActivity().getString(R.string.already_liked));
            }
        });
        mView.findViewById(R.id.shareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When sharing is allowed, the share screen is opened with request code 17, and
                // onActivityResult handles its result; otherwise an OK dialog is shown.
                if (mQuizModel.isAllowsharing()) {
                    Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
                    intent.putExtra("comment_title", mQuizModel.getTitle());
                    intent.putExtra("content_type", mQuizModel.getContentType());
                    intent.putExtra("content_id", mQuizModel.getId());
                    startActivityForResult(intent, 17);
                } else {
                    BMUtility.showDialogOk("", getActivity().getResources().getString(R.string.message), getActivity(), false);
                }
            }
        });
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded keeps getActivity from being used after the fragment is detached.
                if (isAdded())
                    getActivity().onBackPressed();
            }
        });
        linearLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BMLikeActivity.class);
                intent.putExtra("content_type", mQuizModel.getContentType());
                // The likers list receives the content id as a String, while the share screen
                // receives it as the model's id value.
                String value = String.valueOf(mQuizModel.getId());
                intent.putExtra("content_id", value);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
            }
        });
    }

    private void setLikeInfo() {
        // Both like-count texts are filled from the same model count.
        BMUtility.setLikeOrCommentCount(mQuizModel.getLikesCount(), mLikesTextView);
        BMUtility.setLikeOrCommentCount(mQuizModel.getLikesCount(), txtLike);
        if (mQuizModel.isLiked()) {
            mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        } else {
            mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
            // The gray text color is applied only when the quiz is not liked and the fragment is
            // attached, since getResources needs an attached fragment.
            if (isAdded()) {
                mLikesTextView.setTextColor(getResources().getColor(R.color.gray_like_text));
            }
        }
    }

    private void requestLike() {
        // The progress dialog is dismissed first in the callback, on success and on error alike.
        showProgressDialog(getString(R.string.loading));
        BMAddLikeRequestBean bean = new BMAddLikeRequestBean(mQuizModel.getContentType(), mQuizModel.getId());
        new BMAddLikeApi().startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    // setLiked runs before notifyLiked because it raises the model's count.
                    // Example: a count of 4 shows 5 in both texts, and both the broadcast and the
                    // interaction update carry 5.
                    setLiked();
                    notifyLiked();
                    // On success the response is read as a post-success bean whose user message
                    // goes to the badge notification manager.
                    BMPostSuccessResponseBean bean = (BMPostSuccessResponseBean) response;
                    BMBadgeNotificationManager.getInstance().showUserMessage(bean.getDataResult().getUserMessage(), getActivity());
                } else {
                    likeFailed(error, response);
                }
            }
        });
    }

    private void setLiked() {
        mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        // Both texts are computed from the old count plus one before the model itself is updated,
        // so they match the stored value.
        mLikesTextView.setText("" + (mQuizModel.getLikesCount() + 1));
        txtLike.setText("" + (mQuizModel.getLikesCount() + 1));
        mQuizModel.setLikesCount(mQuizModel.getLikesCount() + 1);
        mQuizModel.setIsLiked(true);
        // The broadcast is sent only when attached, because sendBroadCast uses getString and
        // getContext.
        if (isAdded())
            sendBroadCast(mQuizModel.getIsLiked(), mQuizModel.getLikesCount(), mPosition, mQuizModel.getId());
    }

    private void notifyLiked() {
        BMInteractionUpdateManager.getInstance().updateLike(mPosition, mQuizModel.getLikesCount(), mQuizModel.getId(), mQuizModel.getContentType());
    }

    private void likeFailed(WebServiceError error, BaseResponseBean response) {
        // On a service failure, the server's error message is taken from the response body; any
        // other error shows the generic message for that error code. Neither dialog is shown
        // unless the fragment is attached.
        if (isAdded())
            if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), getActivity(), false);
            } else if (isAdded()) {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unRegister in onPause, so updates arrive only while the
        // fragment is resumed.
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
    public void onTextSizeUpdate(int textSize) {
        changeAllTextSizes(textSize);
    }

    private void changeAllTextSizes(float textSize) {
        // Each text is passed a base size together with the factor, and BMUtility.changeTextSize
        // works out the displayed size from them.
        BMUtility.changeTextSize(mFeedbackText, 16.0F, textSize);
        BMUtility.changeTextSize(mTitleText, 16.0F, textSize);
        BMUtility.changeTextSize(mActiveText, 14.0F, textSize);
        BMUtility.changeTextSize(mExpiredText, 14.0F, textSize);
        BMUtility.changeTextSize(mTakenText, 14.0F, textSize);
        BMUtility.changeTextSize(txtLike, 14.0F, textSize);
        BMUtility.changeTextSize(like, 14.0F, textSize);

        BMUtility.changeTextSize(mResultText, 20.0F, textSize);
        BMUtility.changeTextSize(mCorrectText, 15.0F, textSize);
        BMUtility.changeTextSize(mInCorrectText, 15.0F, textSize);
        BMUtility.changeTextSize(mNoResultText, 16.0F, textSize);
        // These labels have no fields, so they are looked up by id on each call.
        BMUtility.changeTextSize(((TextView) mView.findViewById(R.id.textInCorrect)), 15.0F, textSize);
        BMUtility.changeTextSize(((TextView) mView.findViewById(R.id.textCorrect)), 15.0F, textSize);

        BMUtility.changeTextSize(((TextView) mView.findViewById(R.id.yourScoreText)), 18.0F, textSize);
        // The adapter is rebuilt so its rows pick up the new factor.
        setRecyclerAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the share screen, matched by request code 17, reads the
        // user_message extra.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            final String userMessage = data.getExtras().getString("user_message");
            showUserMessage(userMessage);
        }
    }

    private void showUserMessage(final String userMessage) {
        // Empty or invalid messages are dropped. A valid one is posted 50 ms later on the
        // main-thread handler, and isAdded is checked again when it runs because the fragment may
        // have been detached during the delay.
        if (BMUtility.isValid(userMessage)) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
                }
            }, 50);
        }
    }

    private void sendBroadCast(boolean isLiked, int likesCount, int position, int id) {
        // Receivers listen for the QUIZ_UPDATE_BROADCAST action and must read the extras with the
        // same string-resource keys used here.
        Intent intent = new Intent("QUIZ_UPDATE_BROADCAST");
        intent.putExtra(getString(R.string.isLike), isLiked);
        intent.putExtra(getString(R.string.count_250), likesCount);
        intent.putExtra(getString(R.string.scroll_position), position);
        intent.putExtra(getString(R.string.id), id);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


}
