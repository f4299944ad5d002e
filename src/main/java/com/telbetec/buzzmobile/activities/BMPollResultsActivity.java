package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.fragments.BMPastPollDetailsFragment;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

/**
 * This activity displays the poll result
 * It also handles the font resizing of the text present.
 */
public class BMPollResultsActivity extends BMBaseActivity {


    private ImageView mBackButton;
    private TextView mTitleTextView;
    private ImageView mActionIcon;
    private SeekBar mSeekBar;
    private int mSeekBarProgress = 0;
    private BMPollModel mPollModel;
    private int mPosition;
    /**
     * This defaults to false when the extra is absent, which keeps the normal back behaviour.
     */
    private boolean mIsFromNotification = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_results);
        // getExtras must precede setUpViews because setResultFragment passes mPollModel and
        // mPosition on. setTextSize needs only the content view, which is already set.
        initViews();
        getExtras();
        setTextSize();
        setUpViews();
        setOnClickListeners();
    }

    /**
     * This method is used to initialize all the views on the layout
     */
    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);

    }

    /**
     * This method is used to get all the data passed from previous activity
     */
    private void getExtras() {
        if (getIntent().getExtras() != null) {
            mPollModel = (BMPollModel) getIntent().getExtras().getSerializable("content_bean");
            mPosition = getIntent().getExtras().getInt("position");
            // The keys "content_bean", "position", "is_from_notification" and "user_message" must
            // match those used by the caller.
            mIsFromNotification = getIntent().getExtras().getBoolean("is_from_notification", false);
            //message from polls
            String message = getIntent().getExtras().getString("user_message");
            //display the message
            showUserMessage(message);
        }
    }

    /**
     * This method is used to display the user message if there is one
     * @param message This holds the message passed with the intent
     */
    private void showUserMessage(final String message) {
        if (BMUtility.isValid(message)) {
            // The Handler is bound to the main looper here. Posting the message 50 ms later shows
            // it only after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BMBadgeNotificationManager.getInstance().showUserMessage(message, BMPollResultsActivity.this);
                }
            }, 50);

        }
    }


    /**
     * This method is for setting the saved font size to the activity
     */
    private void setTextSize() {
        // A saved factor of 0 or 1 leaves the layout's own text sizes untouched. Any other factor
        // is applied before the first draw.
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0 && BMFontSizeManager.getInstance().getFontRefractor() != 1) {
            changeAllTextSizesInPage(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    /**
     * This method is used to show the fragment which will display the poll result for the content
     */
    private void setResultFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_bean", mPollModel);
        bundle.putInt("position", mPosition);
        // The fragment receives the same content and position keys, plus "is_from_result" set to
        // true.
        bundle.putBoolean("is_from_result", true);
        BMPastPollDetailsFragment bmPastPollDetailsFragment = new BMPastPollDetailsFragment();
        bmPastPollDetailsFragment.setArguments(bundle);
        // This replaces into contentFrame without a back stack entry, so back is handled only by
        // onBackPressed below.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, bmPastPollDetailsFragment).commit();

    }

    /**
     * This method is used to initialize and setup all the views on the layout
     */
    private void setUpViews() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        /*to set default font on the activity*/
        BMUtility.setCustomFont(this, findViewById(R.id.pollResultLayout), "Raleway-SemiBold.ttf");
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.poll_result));
        /*set default seekbar progress*/
        BMUtility.setSeekBarProgress(mSeekBar);
        mSeekBarProgress = mSeekBar.getProgress();
        setResultFragment();
    }

    /**
     * This method is used to initialize all the listener on the views of the layout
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


    /**
     * This method is used to set the progress on the seekbar when user does not do perfect swipe to predefined position on seekbar
     */
    private void setSeekBarChangedListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;
            int initialProgress = 0;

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
                 /*sets the seekbar to its predefined position*/
                setSeekBar(seekBar.getProgress());
                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    /*change all the text sizes of the activity*/
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                    changeAllTextSizesInPage(BMUtility.getFontRefactor(mSeekBarProgress));
                }
            }
        });
    }

    /**
     * This method is used to set the seekbar to its predefined position
     *
     * @param progressChanged it will hold current progress/position of seekbar
     */
    private void setSeekBar(int progressChanged) {
        // Uses the same snapping as the detail screen: 0–5 becomes 0, 6–15 becomes 10, and 16–20
        // becomes 20.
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


    /**
     * This method is used to toggle the visibility of the seekbar on the click of font change button
     */
    private void toggleVisibilityOfSeekBar() {
        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to change all the text sizes in the given activity
     *
     * @param textSize it will hold the factor deciding how much texts need to be increased or decreased
     */
    private void ChangeTextSize(int textSize) {
        BMFontSizeManager.getInstance().updateTextSize(textSize);
    }


    /**
     * This method is used to change the text sizes on this page
     *
     * @param fontRefactor it will hold the factor deciding how much texts need to be increased or decreased
     */
    private void changeAllTextSizesInPage( float fontRefactor){
        // 14.0 is the base size that the factor is applied to.
        BMUtility.changeTextSize((TextView) findViewById(R.id.thanksText), 14.0F, fontRefactor);

    }



    @Override
    public void onBackPressed() {
        // When opened from a notification, back starts BMHomeActivity and finishes this activity
        // instead of returning to whatever is below. That path applies no custom exit animation.
        if (mIsFromNotification) {
            Intent intent = new Intent(BMPollResultsActivity.this, BMHomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
        }
    }
}
