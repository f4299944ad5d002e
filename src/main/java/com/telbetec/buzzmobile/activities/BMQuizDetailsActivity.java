/*
 * Shows a list of quizzes in a swipeable pager that opens at a chosen index, and records a start
 * and an end tracking event for each quiz viewed. onCreate binds the views, reads the list and
 * index from the intent extras, then builds the pager before it attaches the listeners. Each page
 * shown gets a start ("S") event and each page left gets an end ("E") event. These are queued in
 * BMTrackingCacheManager and flushed when the activity is destroyed. A seek bar toggled from the
 * header snaps to 0, 10 or 20 and broadcasts the matching text scale through BMFontSizeManager.
 */
package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMQuizDetailPagerAdapter;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Activity showing the details of quizzes in a pager
 */

public class BMQuizDetailsActivity extends BMBaseActivity {

    private ImageView mBackButton, mActionIcon;
    private TextView mTitleTextView;
    private ViewPager mViewPager;
    private BMQuizDetailPagerAdapter mAdapter;
    private ArrayList<BMQuizModel> mQuizList;
    /**
     * Index of the page now shown; onPageSelected and onDestroy read it to close that page's
     * tracking event.
     */
    private int mPosition;
    /**
     * Last snapped seek bar value whose text scale was broadcast; a drag that ends on the same
     * step broadcasts nothing.
     */
    private int mSeekBarProgress=0;
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentbycategory_details);

        initViews();

        // Order matters: views must be bound first, and extras must be read before setUpViews uses
        // mViewPager, mQuizList and mPosition.
        getExtras();

        setUpViews();

        setOnClickListeners();
    }

    private void initViews() {

        mViewPager = (ViewPager) findViewById(R.id.articleDetailViewpager);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);

    }

    /**
     * Reads the quiz list from "all_beans" and the start index from "position"; with no extras
     * both keep their defaults, null and 0. The list must hold an entry at that index, because
     * setUpViews tracks it at once.
     */
    private void getExtras() {

        Bundle mBundle = null;
        if (getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }
        if (mBundle != null) {
            mQuizList = (ArrayList<BMQuizModel>) mBundle.getSerializable("all_beans");
            mPosition = mBundle.getInt("position");
        }
    }

    private void setUpViews() {

        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);

        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf",this);
        mAdapter = new BMQuizDetailPagerAdapter(getSupportFragmentManager(), mQuizList);
        mViewPager.setAdapter(mAdapter);
        // Passing false jumps straight to the start page without a scroll animation.
        mViewPager.setCurrentItem(mPosition, false);
        BMUtility.setSeekBarProgress(mSeekBar);
        // setSeekBarProgress places the bar, and its value is cached so the first drag is compared
        // against it.
        mSeekBarProgress = mSeekBar.getProgress();
        mTitleTextView.setText(getString(R.string.quiz_details));

        // The page change listener is attached only later, in setOnClickListeners, so the first
        // page's start event is recorded here by hand.
        addToTrackingList(mPosition, "S");

    }

    private void setOnClickListeners() {

        // Finish Activity when back button clicked.
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The end event must be written before mPosition moves: swiping from page 2 to
                // page 3 records E for quiz 2, then S for quiz 3.
                addToTrackingList(mPosition, "E");
                addToTrackingList(position, "S");
                mPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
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


    private void toggleVisibilityOfSeekBar() {

        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }

    private void setSeekBarChangedListeners()
    {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // progressChanged holds the latest value the bar reported. The drag's end reads the
            // bar itself, since a touch without a move reports nothing.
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
                // The raw drag value is snapped first, and the bar is then read again so the
                // comparison uses the snapped step.
                setSeekBar(seekBar.getProgress());
                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                }
            }
        });
    }

    /**
     * Snaps a raw value to a step: up to 5 becomes 0, 6 to 15 becomes 10, and 16 to 20 becomes 20,
     * so 13 becomes 10. Values above 20 are left as they are.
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

    private void ChangeTextSize(int progress)
    {
        BMFontSizeManager.getInstance().updateTextSize(progress);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }

    /**
     * Builds one tracking event for the quiz at position: its id, the S or E flag, the type name,
     * a timestamp with lower-case am/pm turned to upper case, and a fresh random GUID for each
     * event. The event is then queued in the shared cache manager.
     */
    private void addToTrackingList(int position, String eventFlag) {
        BMTrackingDetailsModel trackingDetailsModel = new BMTrackingDetailsModel();

        trackingDetailsModel.setId(mQuizList.get(position).getId());
        trackingDetailsModel.setStartOrEnd(eventFlag);
        trackingDetailsModel.setTypeName("Quizzes");
        trackingDetailsModel.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        trackingDetailsModel.setActivityGuid(UUID.randomUUID().toString());

        BMTrackingCacheManager.getInstance().addToTrackingList(trackingDetailsModel);
    }

    @Override
    protected void onDestroy() {
        // The open page's event is closed before the flush, so the last page viewed also gets its
        // end entry.
        addToTrackingList(mPosition, "E");
        BMTrackingCacheManager.getInstance().updateTrackingDetails();
        super.onDestroy();
    }


}
