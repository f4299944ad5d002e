package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMPollDetailPagerAdapter;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This activity displays the detail of the all the polls inside the view pager.
 * It also handles the font resizing of the text present.
 */
public class BMPollDetailsActivity extends BMBaseActivity {

    private ArrayList<BMPollModel> mPollList;
    private int mPosition;
    private ViewPager mViewPager;
    private BMPollDetailPagerAdapter mAdapter;
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private ImageView mActionIcon;
    private SeekBar mSeekBar;
    private int mSeekBarProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentbycategory_details);

        // getExtras must run before setUpViews, which builds the adapter and records the first
        // tracking entry from mPollList and mPosition. Without the "all_beans" extra the list
        // stays null, and the tracking call in setUpViews fails.
        initViews();
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    /**
     * This method is used to initialize all the views on the layout
     */
    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.articleDetailViewpager);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    /**
     * This method is used to get all the data passed from previous activity
     */
    private void getExtras() {
        Bundle bundle = null;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // The keys "all_beans" and "position" must match what the caller puts. A missing
            // position reads as 0.
            mPollList = (ArrayList<BMPollModel>) bundle.getSerializable("all_beans");
            mPosition = bundle.getInt("position");

        }

    }


    /**
     * This method is used to initialize and setup all the views on the layout
     */
    private void setUpViews() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.font_size);
        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", BMPollDetailsActivity.this);
        /*this viewpager displays the detailed view of each poll*/
        mAdapter = new BMPollDetailPagerAdapter(getSupportFragmentManager(), mPollList);
        mViewPager.setAdapter(mAdapter);
        // The page change listener is only attached later in setOnClickListeners, so this initial
        // selection fires no onPageSelected. That is why the first "S" entry is added by hand
        // below.
        mViewPager.setCurrentItem(mPosition, false);

        /*set default position of seekbar*/
        BMUtility.setSeekBarProgress(mSeekBar);
        // This is the baseline step. A resize is sent only when a released drag lands on a
        // different step.
        mSeekBarProgress = mSeekBar.getProgress();
        mTitleTextView.setText(getString(R.string.poll_details));
        /*For tracking*/
        addToTrackingList(mPosition, "S");
    }

    /**
     * This method is used to initialize all the listener on the views of the layout
     */
    private void setOnClickListeners() {
        /*this is used to go back on back button click*/
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /*this tracks the poll being viewed when the page changes*/
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                /*For tracking*/
                addToTrackingList(mPosition, "E");
                addToTrackingList(position, "S");
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*to toggle the visibility of seekbar on click of font change button*/
        findViewById(R.id.actionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVisibilityOfSeekBar();
            }
        });
        setSeekBarChangedListeners();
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
     * This method is used to set the progress on the seekbar when user does not do perfect swipe to predefined position on seekbar
     */
    private void setSeekBarChangedListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = mSeekBar.getProgress();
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
                setSeekBar(progressChanged);
                // The comparison happens after snapping, so a drag that settles back on the same
                // step sends no update.
                if (mSeekBarProgress != mSeekBar.getProgress()) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    /*change all the text sizes of the activity*/
                    ChangeTextSize(BMUtility.getFontRefactor(mSeekBarProgress));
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
        // Snaps the released value to one of three steps: 0–5 becomes 0, 6–15 becomes 10, and
        // 16–20 becomes 20. For example, a release at 13 becomes 10. Values above 20 are left as
        // they are.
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
     * This method is used to change all the text sizes in the given activity
     *
     * @param textSize it will hold the factor deciding how much texts need to be increased or decreased
     */
    private void ChangeTextSize(int textSize) {
        BMFontSizeManager.getInstance().updateTextSize(textSize);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }

    /**
     * This method is used to add an entry to the tracking list
     *
     * @param position   to get the position of the content whose details are being shown
     * @param startOrEnd whether user has started reading the content or ended
     */
    private void addToTrackingList(int position, String startOrEnd) {
        BMTrackingDetailsModel bmTrackingDetailsModel = new BMTrackingDetailsModel();
        // The position must lie within mPollList. It comes either from the extras or from the
        // pager.
        bmTrackingDetailsModel.setId(mPollList.get(position).getId());
        bmTrackingDetailsModel.setStartOrEnd(startOrEnd);
        bmTrackingDetailsModel.setTypeName(mPollList.get(position).getContentType());
        // replace changes every "am" and "pm" in the timestamp to upper case, for example "pm"
        // becomes "PM".
        bmTrackingDetailsModel.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        // Every entry gets a fresh random id, so the start and end entries of one view do not
        // share it.
        bmTrackingDetailsModel.setActivityGuid(UUID.randomUUID().toString());
        BMTrackingCacheManager.getInstance().addToTrackingList(bmTrackingDetailsModel);
    }


    @Override
    protected void onDestroy() {
        // The end entry must be added before updateTrackingDetails so that it is included.
        // onDestroy also runs when the activity is recreated, and onCreate then records a new
        // start.
        addToTrackingList(mPosition, "E");
        /*update the collected tracking details*/
        BMTrackingCacheManager.getInstance().updateTrackingDetails();
        super.onDestroy();
    }
}
