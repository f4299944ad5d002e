/*
 * Shows one piece of content on a detail screen and picks the detail fragment from the content
 * type carried in the launching intent. The intent supplies either a list of search results with
 * an index or a single banner model, and getExtras stores the type, id and position that every
 * later step reads. setUpViews then fills contentLayout, building poll and quiz models locally for
 * search results or fetching them over the network for banners. A header seek bar snaps to fixed
 * steps and pushes font size changes to BMFontSizeManager, and tracking entries are queued at
 * setup and at destroy.
 */
package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMPollDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMQuizDetailsApi;
import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPollDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizDetailsResponseBean;
import com.telbetec.buzzmobile.fragments.BMArticleDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMHeadlineDetailFragment;
import com.telbetec.buzzmobile.fragments.BMImageAlbumDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPastPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPastQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMSingleImageDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMVideoDetailFragment;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This Activity shows content details and handles Article, Image Album, Image, Video, Poll, Quiz and Headline contents.
 */

public class BMContentDetailsActivity extends BMBaseActivity {

    /**
     * Item taken from mContentModels at mPosition; set only on the search path.
     */
    private BMContentByCategoryModel mContentByCategoryModel;
    /**
     * Set only when not launched from search; supplies the type and id in that case.
     */
    private BMBannerModel mBannerModel;
    private String mContentType;
    private int mContentId;
    private ImageView mActionIcon;
    private ImageView mBackButton;
    private TextView mTitleText;
    /**
     * Index into the search result list, also passed to every detail fragment.
     */
    private int mPosition;
    private ArrayList<BMContentByCategoryModel> mContentModels;
    private SeekBar mSeekBar;
    /**
     * Last seek bar value acted on; a release sends a font update only when the snapped value
     * differs from this.
     */
    private int mSeekBarProgress = 0;
    /**
     * Chooses which extras are read and whether poll and quiz content is built locally or loaded
     * over the network.
     */
    private boolean isFromSearch = false;

    /**
     * Default callback
     *
     * @param savedInstanceState calls onCreate() of Android
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Views are bound first and extras read next, because setContentTitle and setUpViews both
        // read mContentType and the bound views.
        initViews();
        getExtras();
        setContentTitle();
        setUpViews();
        setOnClickListeners();
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.titleTextView);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    private void getExtras() {
        Bundle bundle = null;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // A missing is_from_search flag reads as false, so the banner path is taken.
            isFromSearch = bundle.getBoolean("is_from_search");
            if (isFromSearch) {
                mPosition = bundle.getInt("position");
                // The whole result list arrives under all_beans and the shown item is the one at
                // position, e.g. position 2 picks the third result.
                mContentModels = (ArrayList<BMContentByCategoryModel>) bundle.getSerializable("all_beans");
                mContentByCategoryModel = mContentModels.get(mPosition);
                mContentType = mContentByCategoryModel.getContentType();
                mContentId = mContentByCategoryModel.getId();
            } else {
                mBannerModel = (BMBannerModel) bundle.getSerializable("article_bean");
                mContentType = mBannerModel.getTypeIdentified();
                mContentId = mBannerModel.getId();
                mPosition = bundle.getInt("position");
            }
        }
    }

    private void setUpViews() {
        findViewById(R.id.headerLayout).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar)); // Setting color of header to yellow
        mBackButton.setImageResource(R.drawable.back_image); // Setting back button in header
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        // BMUtility sets the stored progress first, so mSeekBarProgress starts from that value and
        // the first release is compared against it.
        BMUtility.setSeekBarProgress(mSeekBar);
        mSeekBarProgress = mSeekBar.getProgress();
        BMUtility.setCachedFont(mTitleText, "Raleway-SemiBold.ttf", this);
        // A start entry is queued on every call, including after recreation; onDestroy queues the
        // matching end entry.
        addToTrackingList("S");
        if (getSupportFragmentManager().findFragmentById(R.id.contentLayout) != null) {
            // A restored fragment is already in contentLayout, so no new one is added.
            setTitleView();
            return;
        }
        if (isFromSearch) {
            // Without a model no fragment is added and the header visibility is not updated.
            if (mContentByCategoryModel == null)
                return;
            setContentView();
        } else {
            if (mBannerModel == null)
                return;
            setContentCategoryBean();
        }
        setTitleView();
    }

    private void setContentTitle() {
        // Types not listed leave the layout's default title text; "Images" and "Image" share one
        // title.
        switch (mContentType) {
            case "Articles":
                mTitleText.setText(getString(R.string.article_details));
                break;
            case "Image Album":
                mTitleText.setText(getString(R.string.album_details));
                break;
            case "Images":
                mTitleText.setText(getString(R.string.image_details));
                break;
            case "Image":
                mTitleText.setText(getString(R.string.image_details));
                break;
            case "Videos":
                mTitleText.setText(getString(R.string.video_details));
                break;
            case "Polls":
                mTitleText.setText(getString(R.string.poll_details));
                break;
            case "Quiz":
                mTitleText.setText(getString(R.string.quiz_details));
                break;
            case "Headlines":
                mTitleText.setText(getString(R.string.headline_details));
                break;
        }
    }

    private void setTitleView() {
        // Single-image types hide the header entirely and tint the status bar instead.
        if (mContentType.equals("Image") || mContentType.equals("Images")) {
            findViewById(R.id.headerLayout).setVisibility(View.GONE);
            setStatusBarColor(getResources().getColor(R.color.dark_green));
        } else {
            findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
        }
    }

    private void setContentCategoryBean() {
        // Banners carry no poll or quiz data, so those are fetched by id; other types are rebuilt
        // as a category model from the banner's image, id, title and type.
        if (mContentType.equals("Polls"))
            getPollDetails();
        else if (mContentType.equals("Quiz")) {
            getQuizDetails();
        } else {
            BMContentByCategoryModel bean = new BMContentByCategoryModel();
            bean.setCoverImageWebFriendlyUrl(mBannerModel.getBannerImageWebFriendlyUrl());
            bean.setId(mBannerModel.getId());
            bean.setTitle(mBannerModel.getTitle());
            bean.setContentType(mBannerModel.getTypeIdentified());
            addContentView(bean);
        }
    }

    private void setContentView() {
        // Search results already hold the full data, so polls, quizzes and headlines are converted
        // by BMUtility without a network call.
        if (mContentType.equals("Polls")) {
            BMPollModel pollModel = BMUtility.setPollModel(mContentByCategoryModel);
            addPollContent(pollModel);
        } else if (mContentType.equals("Quiz")) {
            BMQuizModel quizModel = BMUtility.setQuizModel(mContentByCategoryModel);
            addQuizContent(quizModel);
        } else if (mContentType.equals("Headlines")) {
            BMHeadlineModel headLineModel = BMUtility.setHeadlineModel(mContentByCategoryModel);
            addHeadLinesFragment(headLineModel);
        } else {
            addContentView(mContentByCategoryModel);
        }
    }

    private void addContentView(BMContentByCategoryModel bean) {
        // Only these four types add a fragment; any other type adds nothing to contentLayout.
        switch (mContentType) {
            case "Articles":
                addArticleContent(bean);
                break;
            case "Image Album":
                addImageAlbumContent(bean);
                break;
            case "Image":
                addImageContent(bean);
                break;
            case "Videos":
                addVideoContent(bean);
                break;
        }
    }

    private void addArticleContent(BMContentByCategoryModel bean) {
        //Creating instance and setting up fragment
        BMArticleDetailsFragment fragment = BMArticleDetailsFragment.newInstance(bean, "", mPosition, !isFromSearch);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commit();
    }

    private void addImageAlbumContent(BMContentByCategoryModel bean) {
        //Creating instance and setting up fragment
        BMImageAlbumDetailsFragment fragment = BMImageAlbumDetailsFragment.newInstance(bean, "", mPosition, !isFromSearch);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commit();
    }

    private void addVideoContent(BMContentByCategoryModel bean) {
        //Creating instance and setting up fragment
        BMVideoDetailFragment fragment = BMVideoDetailFragment.newInstance(bean, "", mPosition, !isFromSearch);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commit();
    }

    private void addImageContent(BMContentByCategoryModel bean) {
        //Creating instance and setting up fragment
        BMSingleImageDetailsFragment fragment = BMSingleImageDetailsFragment.newInstance(bean, mPosition, false);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commit();
    }

    private void addPollContent(BMPollModel bean) {
        Fragment fragment;
        // A poll already answered, or one whose end date fails BMUtility.checkDateBefore, is shown
        // with the past-poll fragment; otherwise the voting fragment is used.
        if (bean.isAnswered() || !BMUtility.checkDateBefore(bean.getPollEndDate())) {
            fragment = BMPastPollDetailsFragment.newInstance(bean, mPosition);
        } else {
            fragment = BMPollDetailsFragment.newInstance(bean, mPosition, false);
        }
        // commitAllowingStateLoss lets this run from the network callback even after the activity
        // state has been saved, where commit would throw; a fragment added then may not be
        // restored later.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commitAllowingStateLoss();
    }

    private void addQuizContent(BMQuizModel bean) {
        Fragment fragment;
        // Same rule as polls, using the participation flag and the quiz end date.
        if (bean.isParticipated() || !BMUtility.checkDateBefore(bean.getQuizEndDate())) {
            fragment = BMPastQuizDetailsFragment.newInstance(bean, mPosition);
        } else {
            fragment = BMQuizDetailsFragment.newInstance(bean, mPosition, false);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commitAllowingStateLoss();
    }

    private void addHeadLinesFragment(BMHeadlineModel bean) {
        // Headlines reach this only from search, where the model is built by BMUtility.
        BMHeadlineDetailFragment fragment = BMHeadlineDetailFragment.newInstance(bean , mPosition);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentLayout, fragment)
                .commit();
    }

    /**
     * Sets click listeners on back button and font size action, and the seek bar listener
     */
    private void setOnClickListeners() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.actionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVisibilityOfSeekBar();
            }
        });
        setSeekBarChangedListeners();
    }

    private void toggleVisibilityOfSeekBar() {
        // Each tap on the font action flips the seek bar row between shown and gone.
        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }

    private void setSeekBarChangedListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;
            int initialProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                initialProgress = progressChanged;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thumb snaps to a step before comparing, so releasing at 13 sets 10; if
                // mSeekBarProgress was 0 it becomes 10 and a font update is sent, while a later
                // release at 8 also snaps to 10 and sends nothing.
                setSeekBar(seekBar.getProgress());
                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                }
            }
        });
    }

    private void setSeekBar(int progressChanged) {
        // Progress 0 to 5 becomes 0, 6 to 15 becomes 10 and 16 to 20 becomes 20; values outside
        // those ranges leave the bar where the user released it.
        if (progressChanged <= 5) {
            mSeekBar.setProgress(0);
        } else if (progressChanged > 5 && progressChanged <= 10) {
            mSeekBar.setProgress(10);
        } else if (progressChanged > 10 && progressChanged <= 15) {
            mSeekBar.setProgress(10);
        } else if (progressChanged > 15 && progressChanged <= 20) {
            mSeekBar.setProgress(20);
        }
    }

    private void ChangeTextSize(int progressChanged) {
        // Receives the value already converted by BMUtility.getFontRefactor and hands it to the
        // shared BMFontSizeManager instance.
        BMFontSizeManager.getInstance().updateTextSize(progressChanged);
    }

    private void getPollDetails() {
        // The dialog stays up until the callback, which dismisses it before handling any outcome.
        showProgressDialog(getString(R.string.loading));

        // The numeric id is sent as a string.
        new BMPollDetailsApi(mContentId + "", new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                // On success a null poll adds nothing; a service failure shows the server's
                // message and other errors a generic one, both through showDialogFinish.
                if (error.equals(WebServiceError.NONE)) {
                    BMPollModel bean = ((BMPollDetailsResponseBean) response).getData();
                    if (bean != null) {
                        addPollContent(bean);
                    }
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMPollDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMContentDetailsActivity.this, false);
                } else {
                    BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMContentDetailsActivity.this, false);
                }
            }
        });
    }

    private void getQuizDetails() {
        // Mirrors getPollDetails, with the quiz endpoint and response bean.
        showProgressDialog(getString(R.string.loading));

        new BMQuizDetailsApi(mContentId + "", new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                // Outcomes are handled as for polls: a null quiz adds nothing, and errors end in
                // showDialogFinish.
                if (error.equals(WebServiceError.NONE)) {
                    BMQuizModel bean = ((BMQuizDetailsResponseBean) response).getData();
                    if (bean != null) {
                        addQuizContent(bean);
                    }
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMQuizDetailsResponseBean) response).getData().getError().getMessage().getValue(), BMContentDetailsActivity.this, false);
                } else {
                    BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMContentDetailsActivity.this, false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after super, which finishes the activity, so the fade and
        // slide apply to this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }

    private void addToTrackingList(String startOrEnd) {
        BMTrackingDetailsModel trackingDetails = new BMTrackingDetailsModel();
        trackingDetails.setId(mContentId);
        trackingDetails.setStartOrEnd(startOrEnd);
        // The tracking type name uses "Quizzes" where the content type says "Quiz"; other types
        // pass through unchanged.
        String contentType = mContentType;
        if(mContentType.equals("Quiz")){
            contentType = "Quizzes";
        }
        trackingDetails.setTypeName(contentType);
        // Lowercase am/pm markers in the timestamp are uppercased.
        trackingDetails.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        // Each entry gets its own random GUID, so the start and end entries of one visit carry
        // different ones.
        trackingDetails.setActivityGuid(UUID.randomUUID().toString());
        BMTrackingCacheManager.getInstance().addToTrackingList(trackingDetails);
    }

    @Override
    protected void onDestroy() {
        // The end entry is queued before updateTrackingDetails is called, and both run ahead of
        // super.onDestroy.
        addToTrackingList("E");
        BMTrackingCacheManager.getInstance().updateTrackingDetails();
        super.onDestroy();
    }
}
