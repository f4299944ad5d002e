/*
 * Lets the user answer one quiz's questions in a list and submit them, then opens the results
 * screen. The quiz comes from the "content_bean" extra. When an "id" extra is present, it also
 * comes from BMQuizDetailsApi, and the fetched quiz replaces the list once loaded. The adapter
 * reports answers back through onAnswerQuiz. Submit checks that every mandatory question is
 * answered, sends the answered ones with BMSaveQuizApi, and on success hands the returned quiz to
 * BMQuizResultsActivity. Text scale comes from BMFontSizeManager at start, from the local seek
 * bar, and from broadcasts received while the activity is resumed; each change rebuilds the
 * adapter.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMQuizQuestionsRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMQuizDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMSaveQuizApi;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.BMQuizQuestionsModel;
import com.telbetec.buzzmobile.api.models.BMSaveQuizModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSaveQuizRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSaveQuizResponseBean;
import com.telbetec.buzzmobile.interfaces.BMQuizAnswerListener;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * Activity used for Quiz questions
 */

public class BMQuizQuestionsActivity extends BMBaseActivity implements BMQuizAnswerListener, BMTextSizeChangeListener {

    private BMQuizQuestionsRecyclerViewAdapter mAdapter;
    /**
     * Latest answers reported by the adapter; this stays null until the first onAnswerQuiz call,
     * and submit treats null as nothing answered.
     */
    private ArrayList<BMQuizQuestionsModel> answerModels;
    private ImageView mActionIcon, mBackButton;
    private RecyclerView mQuizRecycler;
    private Button mSubmitButton;
    private TextView mTitleTextView, mQuizTitleText;
    private BMQuizModel mQuizModel;
    /**
     * Index of this quiz in the calling screen, passed on to the interaction manager and the
     * results screen; getInt gives 0 when the extra is absent.
     */
    private int mPosition;
    /**
     * Last snapped seek bar value; it is also what setRecyclerAdapter turns into the rows' text
     * factor.
     */
    private int mSeekBarProgress=0;
    private boolean mIsFromNotification = false;
    private SeekBar mSeekBar;
    /**
     * Quiz id from the "id" extra; 0 means none was given, and then no server fetch happens.
     */
    private int idNotificationWidget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_questions);

        initViews();

        getExtras();

        // Runs before setUpViews while mSeekBarProgress is still 0, so any adapter built here uses
        // getFontRefactor(0). setUpViews then builds the adapter again from the seek bar's stored
        // position.
        setTextSize();

        setUpViews();

        setOnClickListeners();

    }

    private void setTextSize() {
        // A stored factor of 0 or 1 leaves the default sizes in place.
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0 && BMFontSizeManager.getInstance().getFontRefractor() != 1) {
            float textSize = BMFontSizeManager.getInstance().getFontRefractor();
            changeAllTextSizes(textSize);
        }

    }

    private void initViews() {

        mQuizRecycler = (RecyclerView) findViewById(R.id.quizRecycler);
        mQuizTitleText = (TextView) findViewById(R.id.quizTitleText);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mSubmitButton = (Button) findViewById(R.id.submitButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);

        //Setting Linear Layout Manager and item decoration properties to Recycler view.
        mQuizRecycler.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mQuizRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Declares that item changes never alter the RecyclerView's own size.
        mQuizRecycler.setHasFixedSize(true);
    }


    /**
     * Get required data from the Intent Extras
     */
    private void getExtras() {

        if (getIntent().getExtras() != null) {
            mQuizModel = (BMQuizModel) getIntent().getExtras().getSerializable("content_bean");
            mPosition = getIntent().getExtras().getInt("position");
            mIsFromNotification = getIntent().getExtras().getBoolean("is_from_notification", false);
            if (getIntent().getExtras().get("id") != null) {
                // The id is read as an object and cast only when the key is present; otherwise
                // idNotificationWidget stays 0.
                idNotificationWidget = (Integer) getIntent().getExtras().get("id");
            }
        }
    }

    /**
     * Initialize view and set layout
     */
    private void setUpViews() {

        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        BMUtility.setCustomFont(this, findViewById(R.id.quizQuestionsView), "Raleway-SemiBold.ttf");

        mTitleTextView.setText(getResources().getString(R.string.participate_quiz));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        BMUtility.setSeekBarProgress(mSeekBar);
        mSeekBarProgress = mSeekBar.getProgress();

        // A quiz passed in the extras is shown at once; a non-zero id then also starts a fetch
        // that replaces it.
        if (mQuizModel != null) {

            if (BMUtility.isValid(mQuizModel.getTitle())) {
                mQuizTitleText.setText(mQuizModel.getTitle());
            }

            setRecyclerAdapter();
        }
        if (idNotificationWidget != 0) {
            getQuizDetails();
        }
    }

    private void getQuizDetails() {

        showProgressDialog(getString(R.string.loading));

        // The id is sent as a string, and the callback dismisses the progress dialog opened above
        // before it handles the result.
        new BMQuizDetailsApi("" + idNotificationWidget ,new APIRequestCallBack() {

            @Override
            public void requestCompleted(BaseResponseBean baseResponseBean, WebServiceError webServiceError) {

                dismissProgressDialog();

                if (webServiceError.equals(WebServiceError.NONE)) {
                    BMQuizDetailsResponseBean mResponseBean = (BMQuizDetailsResponseBean) baseResponseBean;
                    BMQuizModel mQuizModel = mResponseBean.getData();
                    if (mQuizModel != null) {
                        // The local mQuizModel shadows the field, so the field is set through the
                        // outer instance before the list is rebuilt. A null data payload leaves
                        // the screen unchanged.
                        BMQuizQuestionsActivity.this.mQuizModel = mQuizModel;
                        addQuizContent(BMQuizQuestionsActivity.this.mQuizModel);
                    }
                } else if (webServiceError == WebServiceError.SERVICE_FAILURE) {

                    BMQuizDetailsResponseBean mResponseBean = (BMQuizDetailsResponseBean) baseResponseBean;
                    // On a service failure the server's own error message is shown; any other
                    // error shows the generic message for that error code.
                    BMUtility.showDialogFinish(getResources().getString(R.string.error), mResponseBean.getData().getError().getMessage().getValue(), BMQuizQuestionsActivity.this, false);
                } else {
                    BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(webServiceError), BMQuizQuestionsActivity.this, false);
                }
            }

        });
    }

    /**
     * Same as setRecyclerAdapter but for a freshly fetched quiz. It also sets the title without
     * the validity check that setUpViews uses.
     */
    private void addQuizContent(BMQuizModel mQuizModel) {

        mQuizTitleText.setText(mQuizModel.getTitle());
        mAdapter = new BMQuizQuestionsRecyclerViewAdapter(BMQuizQuestionsActivity.this, mQuizModel.getQuestions(), BMQuizQuestionsActivity.this, BMUtility.getFontRefactor(mSeekBarProgress));
        mQuizRecycler.setAdapter(mAdapter);
    }


    /**
     * method setting the recycler adapter
     */
    private void setRecyclerAdapter() {
        // A new adapter is created each time. Its text factor comes from the current seek bar
        // step, not from any value passed to changeAllTextSizes.
        mAdapter = new BMQuizQuestionsRecyclerViewAdapter(BMQuizQuestionsActivity.this, mQuizModel.getQuestions(), BMQuizQuestionsActivity.this, BMUtility.getFontRefactor(mSeekBarProgress));
        mQuizRecycler.setAdapter(mAdapter);
    }

    /**
     * Setup OnClick Listeners
     */
    private void setOnClickListeners() {

        //submit button listener
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<BMSaveQuizModel> bmSaveQuizModels = new ArrayList<>();

                if (answerModels != null) {
                    //checking if mandatory fields are filled
                    boolean hasMandatoryFilled = true;
                    // Walks the questions in order and stops at the first mandatory one left
                    // unanswered. Answered ones become save entries of quiz id, question id and
                    // selected option id. For example, mandatory answered, optional unanswered,
                    // mandatory answered gives two entries and a submit. If none is mandatory and
                    // none is answered, an empty list is sent.
                    for (int i = 0; i < answerModels.size(); i++) {
                        if (answerModels.get(i).isMandatory()) {
                            if (!answerModels.get(i).isAnswered()) {
                                hasMandatoryFilled = false;
                                break;
                            }
                        }
                        if(answerModels.get(i).isAnswered()){
                            BMSaveQuizModel quizModel = new BMSaveQuizModel(mQuizModel.getId(),
                                    answerModels.get(i).getId(), answerModels.get(i).getSelectedOptionId());

                            bmSaveQuizModels.add(quizModel);
                        }
                    }
                    if (hasMandatoryFilled) {

                        callSaveResponseApi(bmSaveQuizModels);

                    } else {
                        BMUtility.showDialogOk("", getResources().getString(R.string.please_answer_mandatory_questions), BMQuizQuestionsActivity.this, false);
                    }

                } else {
                    // Reached when the adapter has not yet reported any answers at all.
                    BMUtility.showDialogOk("", getResources().getString(R.string.please_answer_at_least_one_question), BMQuizQuestionsActivity.this, false);
                }
            }
        });

        // Finish Activity when back button clicked.
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.actionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibilityOfSeekBar();
            }
        });

        setSeekBarChangedListeners();
    }

    /**
     * method to call save response api
     */
    private void callSaveResponseApi(ArrayList<BMSaveQuizModel> bmSaveQuizModels) {
        showProgressDialog(getResources().getString(R.string.loading));
        BMSaveQuizRequestBean bmSaveQuizRequestBean = new BMSaveQuizRequestBean(bmSaveQuizModels);
        BMSaveQuizApi bmSaveQuizApi = new BMSaveQuizApi();

        bmSaveQuizApi.startRequest(bmSaveQuizRequestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean baseResponseBean, WebServiceError webServiceError) {
                dismissProgressDialog();

                if (webServiceError == WebServiceError.NONE) {

                    BMSaveQuizResponseBean saveQuizResponseBean = (BMSaveQuizResponseBean) baseResponseBean;

                    // Only a response text equal to the success string moves on to the results;
                    // any other text just leaves the progress dialog closed.
                    if (saveQuizResponseBean.getData().getResponseText().equals(getString(R.string.success))) {

                        setResult(saveQuizResponseBean);
                    }
                } else if (webServiceError == WebServiceError.SERVICE_FAILURE) {

                    BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMSaveQuizResponseBean) baseResponseBean).getData().getError().getMessage().getValue(), BMQuizQuestionsActivity.this,false);
                } else {
                    BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(webServiceError), BMQuizQuestionsActivity.this,false);
                }
            }
        });
    }

    /**
     * setting result
     */
    private void setResult(BMSaveQuizResponseBean saveQuizResponseBean) {

        if (saveQuizResponseBean != null) {
            BMQuizModel quizModel = saveQuizResponseBean.getData();
            // mPosition is 0 when no position extra came in, so the update then targets index 0.
            if (mPosition >= 0) {
                BMInteractionUpdateManager.getInstance().updateQuizAnswered(mPosition, quizModel);
            }

            Intent intent = new Intent(this, BMQuizResultsActivity.class);
            intent.putExtra("content_bean", quizModel);
            intent.putExtra("position", mPosition);
            intent.putExtra("is_from_notification", mIsFromNotification);
            if (BMUtility.isValid(saveQuizResponseBean.getData().getUserMessage()))
                intent.putExtra("user_message", saveQuizResponseBean.getData().getUserMessage());
            startActivity(intent);
            // Finishing removes this screen, so going back from the results does not return to the
            // answered questions.
            finish();

        }
    }


    private void setSeekBarChangedListeners()
    {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged=0,initialProgress=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                initialProgress = progressChanged;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw drag value is snapped first; only a new step is both broadcast to other
                // listeners and applied to this screen directly.
                setSeekBar(seekBar.getProgress());
                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    BMFontSizeManager.getInstance().updateTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                    changeAllTextSizes(BMUtility.getFontRefactor(mSeekBarProgress));
                }
            }
        });
    }

    /**
     * Snaps a raw value to a step: up to 5 becomes 0, 6 to 15 becomes 10, and 16 to 20 becomes 20,
     * so 18 becomes 20. Values above 20 are left as they are.
     */
    private void setSeekBar(int progress)
    {
        if (progress <= 5){
            mSeekBar.setProgress(0);
        }
        else if (progress > 5 && progress <= 10){
            mSeekBar.setProgress(10);
        }
        else if (progress > 10 && progress <= 15){
            mSeekBar.setProgress(10);
        }
        else if (progress > 15 && progress <= 20){
            mSeekBar.setProgress(20);
        }

    }


    private void toggleVisibilityOfSeekBar() {

        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // The activity is registered only while resumed; onResume does not re-read the stored
        // factor, so that is applied only once, in onCreate.
        super.onResume();
        // Register for Font Size change
        BMFontSizeManager.getInstance().register(this);
    }

    @Override
    public void onPause() {

        // Unregister from Font Size change
        BMFontSizeManager.getInstance().unRegister(this);
        super.onPause();
    }

    @Override
    public void onTextSizeUpdate(int newTextSize) {
        // The int size from the broadcast is widened to float for the shared resize path.
        changeAllTextSizes(newTextSize);
    }

    private void changeAllTextSizes(float textSize) {
        // Title and submit button start from a base size of 17, scaled by textSize; the list rows
        // get their scale from the rebuilt adapter instead.
        BMUtility.changeTextSize(mQuizTitleText, 17.0F, textSize);
        BMUtility.changeTextSize(mSubmitButton, 17.0F, textSize);
        // Quiz may not be loaded yet when opened from a notification
        if (mQuizModel != null) {
            setRecyclerAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }

    @Override
    public void onAnswerQuiz(ArrayList<BMQuizQuestionsModel> answerModels) {
        // Selected Answers to Questions
        this.answerModels = new ArrayList<>(answerModels);

    }
}
