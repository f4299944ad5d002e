/*
 * Shows the detail screen for one headline: its title, HTML body, modified date, and like and
 * comment counts, all read from a serialized model passed in the fragment arguments. The screen
 * also lets the user comment, like, share or open the list of likers. onCreateView builds the
 * screen in a fixed order: look up views, read arguments, apply the stored font factor, fill in
 * content, then wire the click handlers. A successful like raises the count locally and reports
 * it, with the list position, through BMInteractionUpdateManager, and comment updates take the
 * same route. Font-size callbacks arrive only while the fragment is resumed, while the comment
 * listener is registered just before the comment screen opens and removed on the next onResume.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Implements both listener interfaces so BMFontSizeManager can push new text-size factors and
 * BMCommentUpdateManager can push new comment counts into this fragment.
 */
public class BMHeadlineDetailFragment extends BMBaseFragment implements
        BMTextSizeChangeListener, BMCommentUpdateListener {
    private View mView;
    private BMHeadlineModel mHeadlinesBean;
    private TextView mHeadlinesHeader;
    private TextView mLikeCount;
    private TextView mCommentCount;
    private TextView mDateTime;
    private TextView mArticleContent;
    private TextView txtlikeText, txtlikeCount;
    private TextView attachmentFile1, attachmentFile2, attachmentFile3, attachmentFile4, attachmentFile5;
    private LinearLayout likeCountLayout;
    /**
     * List index given by the creator, forwarded unchanged to BMInteractionUpdateManager with
     * every like or comment update; stays 0 when no arguments were set.
     */
    private int mPosition;
    /**
     * Created lazily the first time a valid share message has to be shown, then reused for later
     * delayed posts.
     */
    private Handler mHandler;


    /**
     * The keys "headline_details" and "position" must match the ones read in getExtras; the model
     * is stored with putSerializable, so it travels as a Serializable.
     */
    public static final BMHeadlineDetailFragment newInstance(
            BMHeadlineModel bean, int position) {

        BMHeadlineDetailFragment fragment = new BMHeadlineDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("headline_details", bean);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_headline_details, container,
                false);
        // The order matters: every later step dereferences the fields set by initViews, and
        // setUpViews reads mHeadlinesBean, so getExtras has to run before it.
        initViews();
        getExtras();
        setTextSize();
        setUpViews();
        setOnClickListeners();
        attachmentDownload();
        return mView;
    }

    // Attachments are disabled: the count is fixed at 0, so all attachment views stay hidden.
    private void attachmentDownload(){
        int countAttachment = 0;
        switch(countAttachment)
        {
            case 0:

                attachmentFile1.setVisibility(View.GONE);
                attachmentFile2.setVisibility(View.GONE);
                attachmentFile3.setVisibility(View.GONE);
                attachmentFile4.setVisibility(View.GONE);
                attachmentFile5.setVisibility(View.GONE);
                break;

            case 1:
                attachmentFile1.setVisibility(View.VISIBLE);
                attachmentFile2.setVisibility(View.GONE);
                attachmentFile3.setVisibility(View.GONE);
                attachmentFile4.setVisibility(View.GONE);
                attachmentFile5.setVisibility(View.GONE);
                break;

            case 2:
                attachmentFile1.setVisibility(View.VISIBLE);
                attachmentFile2.setVisibility(View.VISIBLE);
                attachmentFile3.setVisibility(View.GONE);
                attachmentFile4.setVisibility(View.GONE);
                attachmentFile5.setVisibility(View.GONE);
                break;

            case 3:
                attachmentFile1.setVisibility(View.VISIBLE);
                attachmentFile2.setVisibility(View.VISIBLE);
                attachmentFile3.setVisibility(View.VISIBLE);
                attachmentFile4.setVisibility(View.GONE);
                attachmentFile5.setVisibility(View.GONE);
                break;

            case 4:
                attachmentFile1.setVisibility(View.VISIBLE);
                attachmentFile2.setVisibility(View.VISIBLE);
                attachmentFile3.setVisibility(View.VISIBLE);
                attachmentFile4.setVisibility(View.VISIBLE);
                attachmentFile5.setVisibility(View.GONE);
                break;
            case 5:
                attachmentFile1.setVisibility(View.VISIBLE);
                attachmentFile2.setVisibility(View.VISIBLE);
                attachmentFile3.setVisibility(View.VISIBLE);
                attachmentFile4.setVisibility(View.VISIBLE);
                attachmentFile5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setTextSize() {
        // Resizes only when the manager exists and its factor is neither 0 nor 1; for example, a
        // factor of 2 calls changeAllTextSizes(2), while 0 or 1 leaves the layout's own sizes in
        // place.
        if(BMFontSizeManager.getInstance() != null && (BMFontSizeManager.getInstance().getFontRefractor() != 0) &&
                (BMFontSizeManager.getInstance().getFontRefractor() != 1)) {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    private void initViews() {
        mDateTime = (TextView) mView.findViewById(R.id.postedDateTime);
        mCommentCount = (TextView) mView.findViewById(R.id.commentText);
        mLikeCount = (TextView) mView.findViewById(R.id.likeText);
        mHeadlinesHeader = (TextView) mView.findViewById(R.id.headlinesHeader);
        mArticleContent = (TextView) mView.findViewById(R.id.headlineContent);
        likeCountLayout =(LinearLayout) mView.findViewById(R.id.likeCountLayout);
        txtlikeText=(TextView) mView.findViewById(R.id.txtlikeText);
        txtlikeCount=(TextView) mView.findViewById(R.id.txtlikeCount);
        attachmentFile1 =  (TextView) mView.findViewById(R.id.attachmentFile1);
        attachmentFile2 =  (TextView) mView.findViewById(R.id.attachmentFile2);
        attachmentFile3 =  (TextView) mView.findViewById(R.id.attachmentFile3);
        attachmentFile4 =  (TextView) mView.findViewById(R.id.attachmentFile4);
        attachmentFile5 =  (TextView) mView.findViewById(R.id.attachmentFile5);

    }

    private void getExtras() {
        // Without arguments mHeadlinesBean stays null, so setUpViews skips all content and the
        // click handlers would then dereference a null model.
        if (getArguments() != null) {
            mHeadlinesBean = (BMHeadlineModel) getArguments()
                    .getSerializable("headline_details");
            mPosition = getArguments().getInt("position");
        }
    }

    private void setUpViews() {
        // The regular font is applied to the whole view tree first, and the header is then
        // switched to bold; swapping these two calls would overwrite the bold header.
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mHeadlinesHeader, "Raleway-Bold.ttf",getActivity());
        if (mHeadlinesBean != null) {
            setLikeCommentInfo();
            // The date and the body are only set when BMUtility.isValid accepts them; otherwise
            // those views keep whatever text the layout gives them.
            if (BMUtility.isValid(mHeadlinesBean.getModified())) {
                mDateTime.setText(BMUtility
                        .getFormattedJsonDate(mHeadlinesBean.getModified()));
            }
            if (BMUtility.isValid(mHeadlinesBean.getBody())) {
                setHeadlineDescription();
            }
            mHeadlinesHeader.setText(mHeadlinesBean.getTitle());
        }
    }

    private void setLikeCommentInfo() {
        BMUtility.setLikeOrCommentCount(mHeadlinesBean.getCommentCount(), mCommentCount);
        // The like count is written to two views, txtlikeCount and mLikeCount, and setLiked
        // likewise updates both so they stay equal.
        BMUtility.setLikeOrCommentCount(mHeadlinesBean.getLikesCount(), txtlikeCount);
        BMUtility.setLikeOrCommentCount(mHeadlinesBean.getLikesCount(), mLikeCount);
        // The icon reflects the model's liked flag: the filled drawable if the user already liked,
        // the outline one otherwise.
        if(mHeadlinesBean.isCurrentUserLiked())
            mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        else
            mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
    }

    private void setHeadlineDescription() {
        String body = mHeadlinesBean.getBody();
        // The body is treated as HTML, so Html.fromHtml turns its tags into styled spans instead
        // of showing raw markup.
        mArticleContent.setText(Html.fromHtml(body));
    }


    private void setOnClickListeners() {
        // Registers this fragment with BMCommentUpdateManager before launching the comment screen
        // so commentUpdated can receive the new count; onResume removes that registration when the
        // fragment comes back.
        mView.findViewById(R.id.commentButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent commentActivityIntent = new Intent(getActivity(), BMCommentActivity.class);
                commentActivityIntent.putExtra("comment_title",mHeadlinesBean.getTitle());
                commentActivityIntent.putExtra("content_type","Headlines");
                commentActivityIntent.putExtra("content_id",mHeadlinesBean.getId());
                commentActivityIntent.putExtra(getString(R.string.isAnonymous),mHeadlinesBean.isAnonymous());
                BMCommentUpdateManager.getInstance().register(BMHeadlineDetailFragment.this);
                startActivity(commentActivityIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
            }
        });
        mView.findViewById(R.id.likeImageButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends a like request only when the model says the user has not liked
                        // yet; otherwise it shows the already_liked toast. Exceptions thrown while
                        // starting the request are printed and dropped.
                        if (!mHeadlinesBean.isCurrentUserLiked()) {
                            try {
                                requestLike();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(getActivity().getString(
                                    R.string.already_liked));
                        }
                    }
                });
        mView.findViewById(R.id.shareImage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startShareContentActivity();
                    }
                });
        // The likers screen gets the id converted to a String, whereas the comment and share
        // intents pass getId() as is.
        likeCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent likeActivityIntent = new Intent(getActivity(),BMLikeActivity.class);
                likeActivityIntent.putExtra("content_type", "Headlines");
                likeActivityIntent.putExtra("content_id", String.valueOf(mHeadlinesBean.getId()));
                startActivity(likeActivityIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
            }
        });
    }


    private void requestLike(){
        // The progress dialog is shown before the request starts and dismissed first in the
        // callback, whatever the outcome.
        showProgressDialog(getActivity().getResources().getString(R.string.loading));
        BMAddLikeRequestBean bean = new BMAddLikeRequestBean("Headlines", mHeadlinesBean.getId());
        new BMAddLikeApi().startRequest(bean, new APIRequestCallBack() {

            @Override
            public void requestCompleted(
                    BaseResponseBean response,
                    WebServiceError serviceError) {
                dismissProgressDialog();
                // Three outcomes: NONE marks the like and shows the server's user message;
                // SERVICE_FAILURE shows the error text carried in the response body; any other
                // error shows WebServiceError's generic message. The error dialogs are only shown
                // while isAdded() holds, because getActivity() is null once the fragment is
                // detached.
                if(serviceError == WebServiceError.NONE)
                {
                    setLiked();
                    // On success the response is cast to BMPostSuccessResponseBean to reach the
                    // user message in its data result.
                    BMPostSuccessResponseBean likeResponseBean = (BMPostSuccessResponseBean) response;
                    BMBadgeNotificationManager.getInstance().showUserMessage(likeResponseBean.getDataResult().getUserMessage(),getActivity());
                }

                else if (serviceError == WebServiceError.SERVICE_FAILURE) {
                    if (isAdded()) {
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                                ((BMPostSuccessResponseBean)response).getDataResult()
                                        .getError().getMessage().getValue(),
                                getActivity(), false);
                    }
                } else {
                    if (isAdded()) {
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                                WebServiceError
                                        .getMessageForError(serviceError),
                                getActivity(), false);
                    }
                }
            }
        });
    }

    private void setLiked() {
        // Adds one like locally without re-fetching. For a model count of 4, both views show 5,
        // the model is set to 5, the manager receives 5, and the liked flag turns true so the next
        // tap only shows the toast.
        mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        if(isAdded()) {
        }
        mLikeCount.setText("" + (mHeadlinesBean.getLikesCount() + 1));
        txtlikeCount.setText("" + (mHeadlinesBean.getLikesCount() + 1));
        // The views are written from the old count plus one before the model is updated, so the
        // manager call below reads the already incremented value.
        mHeadlinesBean.setLikesCount(mHeadlinesBean.getLikesCount() + 1);
        BMInteractionUpdateManager.getInstance().updateLike(mPosition, mHeadlinesBean.getLikesCount(), mHeadlinesBean.getId(), "Headlines");
        mHeadlinesBean.setHasCurrentUserLiked(true);
    }

    private void startShareContentActivity() {
        Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
        intent.putExtra("comment_title", mHeadlinesBean.getTitle());
        // The share screen receives "Latest News" as the content type, while the comment and like
        // screens receive "Headlines"; request code 17 is the one checked in onActivityResult.
        intent.putExtra("content_type", "Latest News");
        intent.putExtra("content_id", mHeadlinesBean.getId());
        startActivityForResult(intent, 17);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Font-size updates are taken only between onResume and onPause, and returning from the
        // comment screen ends its comment-update registration.
        BMFontSizeManager.getInstance().register(this);
        BMCommentUpdateManager.getInstance().unRegister(this);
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

    private void changeAllTextSizes(int textSize) {
        // The base sizes are 16 for the header and 14 for the date and body;
        // BMUtility.changeTextSize scales each base by the given factor.
        BMUtility.changeTextSize(mHeadlinesHeader, 16.0f, textSize);
        BMUtility.changeTextSize(mDateTime, 14.0f, textSize);
        BMUtility.changeTextSize(mArticleContent, 14.0f, textSize);
    }

    @Override
    public void commentUpdated(int commentCount) {
        // Stores the new count in the model, shows it, and forwards it with the list position so
        // the list item can be updated as well.
        mHeadlinesBean.setCommentCount(commentCount);
        BMUtility.setLikeOrCommentCount(commentCount, mCommentCount);
        BMInteractionUpdateManager.getInstance().updateComment(mPosition,commentCount,mHeadlinesBean.getId(), "Headlines");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a share result with request code 17 and RESULT_OK is read, taking the
        // "user_message" string from the returned extras.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            String userMessage = data.getExtras().getString("user_message");
            showUserMessage(userMessage);
        }
    }
    private void showUserMessage(final String userMessage) {
        // Messages that BMUtility.isValid rejects are dropped without any handler being created.
        if(BMUtility.isValid(userMessage)){
            if(mHandler == null) {
                mHandler = new Handler();
            }
            // Posts the badge message with a 50 ms delay and checks isAdded() inside the runnable,
            // since the fragment may have been detached before it runs.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if(isAdded()) {
                        BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
                    }
                }
            }, 50);
        }
    }
}
