/*
 * Shows a swipeable pager of content items passed in the intent, starting at a given index, with
 * the page title in the header and a seek bar that sets text size. Each page shown gets a tracking
 * entry marked "S", and each page left gets one marked "E". mPosition holds the page currently
 * shown, so onPageSelected can close it before opening the new one. onDestroy closes the last page
 * and calls updateTrackingDetails. getExtras must run before setUpViews, because the adapter and
 * the tracking code index mContentBeans by mPosition.
 */
package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMContentByCategoryDetailPagerAdapter;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.UUID;

public class BMContentByCategoryDetailsActivity extends BMBaseActivity {

    private ViewPager mViewPager;
    private ImageView mActionIcon;
    private ImageView mBackButton;
    private SeekBar mSeekBar;
    private TextView mTitleTextView;
    /**
     * Every position used by the pager and by addToTrackingList indexes this list, so the intent
     * must carry "all_beans".
     */
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    private BMContentByCategoryDetailPagerAdapter mContentDetailPagerAdapter;
    /**
     * mSeekBarProgress is the last progress applied to text size, and lets a seek bar release be
     * ignored when the value is unchanged. mPosition is the index of the page currently shown.
     */
    private int mSeekBarProgress = 0, mPosition;
    private String mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentbycategory_details);

        initViews();
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.articleDetailViewpager);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    @SuppressWarnings("unchecked")
    private void getExtras() {
        Bundle extras = null;
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        if (extras != null) {
            mContentBeans = (ArrayList<BMContentByCategoryModel>) extras.getSerializable("all_beans");
            // Bundle.getInt returns 0 when "position" is absent, so the pager then opens on the
            // first item.
            mPosition = extras.getInt("position");
            mCategory = (String) extras.getSerializable("category");
        }
    }

    @SuppressWarnings("deprecation")
    private void setUpViews() {
        findViewById(R.id.header)
                .setBackgroundColor(
                        getResources().getColor(
                                R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);

        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", this);

        mContentDetailPagerAdapter = new BMContentByCategoryDetailPagerAdapter(
                mCategory,
                getSupportFragmentManager(),
                mContentBeans,
                this);
        mViewPager.setAdapter(mContentDetailPagerAdapter);
        // false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(mPosition, false);

        // Restores the stored size step onto the seek bar and keeps it as the baseline for later
        // comparisons.
        BMUtility.setSeekBarProgress(mSeekBar);
        mSeekBarProgress = mSeekBar.getProgress();

        mTitleTextView.setText(mContentDetailPagerAdapter.getPageTitle(mPosition));

        // The page-change listener is added only later in setOnClickListeners, so this initial
        // page gets its start entry here rather than from onPageSelected.
        addToTrackingList(mPosition, "S");
    }

    private void setOnClickListeners() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTitleTextView.setText(mContentDetailPagerAdapter.getPageTitle(position));

                // mPosition still holds the page being left, so its end entry must be added before
                // mPosition is overwritten.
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
            public void onClick(View view) {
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

    private void setSeekBarChangedListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0, initialProgress = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                initialProgress = progressChanged;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the raw value first, then compares the snapped progress with
                // mSeekBarProgress, so only a real step change updates text size.
                setSeekBar(seekBar.getProgress());

                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    // BMUtility.getFontRefactor converts the progress step, and BMFontSizeManager
                    // receives the result.
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                }
            }
        });
    }

    /**
     * Maps progress onto steps: 3 becomes 0, 8 and 13 become 10, and 18 becomes 20. A value above
     * 20 leaves the progress as it is.
     */
    private void setSeekBar(int progressChanged) {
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
        BMFontSizeManager.getInstance().updateTextSize(progressChanged);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the fade-in and left-to-right animations replace the
        // default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);

        if (mContentDetailPagerAdapter.getPageTitle(mPosition).toString().equalsIgnoreCase(getString(R.string.video_details))) {
        }
    }

    private void addToTrackingList(int position, String startOrEnd) {
        BMTrackingDetailsModel trackingDetailsModel = new BMTrackingDetailsModel();
        trackingDetailsModel.setId(mContentBeans.get(position).getId());
        trackingDetailsModel.setStartOrEnd(startOrEnd);

        String type;
        // The type name "Quiz" is recorded as "Quizzes"; every other content type is passed
        // through unchanged.
        if (mContentBeans.get(position).getContentType().equals("Quiz")) {
            type = "Quizzes";
        } else {
            type = mContentBeans.get(position).getContentType();
        }
        trackingDetailsModel.setTypeName(type);
        // Uppercases the meridiem text, turning "10:05 pm" into "10:05 PM".
        trackingDetailsModel.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        // Each entry gets a fresh random GUID, so the start and end entries for the same page
        // carry different GUIDs.
        trackingDetailsModel.setActivityGuid(UUID.randomUUID().toString());

        BMTrackingCacheManager.getInstance().addToTrackingList(trackingDetailsModel);
    }

    @Override
    protected void onDestroy() {
        // Closes the page still on screen before updateTrackingDetails, so that end entry is
        // included.
        addToTrackingList(mPosition, "E");
        BMTrackingCacheManager.getInstance().updateTrackingDetails();

        super.onDestroy();
    }
}
