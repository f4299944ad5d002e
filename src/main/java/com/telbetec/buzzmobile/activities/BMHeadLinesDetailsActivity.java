/*
 * Shows a swipeable pager of headlines handed in through the intent, opening at a given index,
 * with a seek bar for text size and per-headline view tracking. Each page shown gets an "S"
 * tracking record and each page left gets an "E" record, each with a timestamp and a fresh GUID,
 * stored through BMTrackingCacheManager. onDestroy closes the last page's record and asks the
 * manager to update the tracking details. Releasing the seek bar snaps its value and, if the value
 * changed, pushes a new text size through BMFontSizeManager.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMHeadlineDetailPagerAdapter;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.UUID;

public class BMHeadLinesDetailsActivity extends BMBaseActivity {
    private ViewPager mViewPager;
    private TextView mTitleTextView;
    private ImageView mActionIcon;
    private ImageView mBackButton;

    private ArrayList<BMHeadlineModel> mHeadlinesBeans;
    /**
     * Index of the headline on screen, set from the extras and updated in onPageSelected, so the
     * page being left can get its "E" record.
     */
    private int mPosition;

    private SeekBar mSeekBar;

    /**
     * Last applied seek position, compared after each drag so the text size is only pushed on a
     * real change.
     */
    private int mSeekBarProgress = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_detail);
        initViews();
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.headLineDetailViewpager);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    private void getExtras() {
        Bundle bundle = null;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // The list is indexed by addToTrackingList and given to the pager adapter. Without
            // extras it stays null.
            mHeadlinesBeans = (ArrayList<BMHeadlineModel>) bundle.getSerializable("headlines_key");
            // Bundle.getInt falls back to 0 when the key is absent, so the pager then opens on the
            // first headline.
            mPosition = bundle.getInt("headline_pos");
        }
    }

    private void setUpViews() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.headline_details));
        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", BMHeadLinesDetailsActivity.this);

        BMHeadlineDetailPagerAdapter mHeadlineDetailPageAdapter = new BMHeadlineDetailPagerAdapter
                (this.getSupportFragmentManager(), mHeadlinesBeans);
        mViewPager.setAdapter(mHeadlineDetailPageAdapter);
        // Smooth scrolling is off, so the pager opens directly on the chosen headline without
        // animating through earlier pages.
        mViewPager.setCurrentItem(mPosition, false);
        BMUtility.setSeekBarProgress(mSeekBar);
        // The initial progress set by BMUtility becomes the baseline for change detection.
        mSeekBarProgress = mSeekBar.getProgress();
        // The page listener is only attached later in setOnClickListeners, so the first page's
        // start record must be added here.
        addToTrackingList(mPosition, "S");

    }

    private void setOnClickListeners() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The previous page is closed before the new one is opened, and then mPosition
                // moves forward. For example, swiping from page 2 to page 3 logs "E" for 2 and
                // then "S" for 3.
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

    private void setSeekBarChangedListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;
            int initialProgress = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                initialProgress = progressChanged;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is snapped first, so the comparison and the font update use the
                // snapped value.
                setSeekBar(seekBar.getProgress());
                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    // BMUtility maps the snapped progress to the value given to the font size
                    // manager.
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
                }
            }
        });
    }

    private void setSeekBar(int progressChanged) {
        // Snapping traces: 3 goes to 0, 7 and 13 go to 10, and 18 goes to 20. Values above 20 are
        // left unchanged.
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

    private void toggleVisibilityOfSeekBar() {
        if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        }
    }

    private void ChangeTextSize(int progress) {
        BMFontSizeManager.getInstance().updateTextSize(progress);
    }

    private void addToTrackingList(int position, String startOrEnd) {
        BMTrackingDetailsModel trackingDetails = new BMTrackingDetailsModel();
        trackingDetails.setId(mHeadlinesBeans.get(position).getId());
        trackingDetails.setStartOrEnd(startOrEnd);
        trackingDetails.setTypeName("Latest News");
        // The current timestamp is stored with its am/pm marker upper-cased.
        trackingDetails.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        // Each record gets its own random GUID, even when it is for the same headline.
        trackingDetails.setActivityGuid(UUID.randomUUID().toString());
        BMTrackingCacheManager.getInstance().addToTrackingList(trackingDetails);
    }

    @Override
    protected void onDestroy() {
        // The headline still on screen gets its closing record before the manager is asked to
        // update the tracking details.
        addToTrackingList(mPosition, "E");
        BMTrackingCacheManager.getInstance().updateTrackingDetails();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade and slide transition replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
