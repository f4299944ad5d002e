package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMImageDetailPagerAdapter;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMTrackingCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This activity is used to display the full screen image and add to tracking list for starting the tracking process
 */

public class BMViewImageActivity extends BMBaseActivity {

    private int mPosition;
    private BMImageDetailPagerAdapter mImageViewPagerAdapter;
    private ViewPager mImageViewpager;
    private ArrayList<BMImageModel> mImagesList;
    private String mContentType;
    private ImageView mCloseButton;
    private boolean mIsFromFavourites = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        initViews();
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    /**
     * method used to init views
     */
    private void initViews() {
        mImageViewpager = (ViewPager) findViewById(R.id.imageViewpager);
        mCloseButton = (ImageView) findViewById(R.id.closeButton);
    }

    /**
     * method used to get extras passed from previous activity
     */
    private void getExtras() {
        Bundle extras = null;
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {

            mImagesList = (ArrayList<BMImageModel>) extras.getSerializable("all_images");
            mPosition = extras.getInt("image_position");
            mContentType = extras.getString("content_type");
            mIsFromFavourites = extras.getBoolean("is_from_favorite");
        }
    }

    /**
     * methodd used to setUpViews
     */
    private void setUpViews() {
        if (mImageViewPagerAdapter == null) {
            mImageViewPagerAdapter = new BMImageDetailPagerAdapter(getSupportFragmentManager(), mImagesList, mContentType, mIsFromFavourites);
            mImageViewpager.setAdapter(mImageViewPagerAdapter);
            mImageViewpager.setCurrentItem(mPosition);
        }
        addToTrackingList(mPosition, "S");
    }

    /**
     * method used to set on click listeners
     */
    private void setOnClickListeners() {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mImageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                addToTrackingList(mPosition, "E");
                addToTrackingList(position, "S");
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * method used to add to tracking list so that tracking of the file can be started
     *
     * @param position   the position of the file whose tracking has to be done
     * @param startOrEnd flag to specify tracking should start or end
     */
    private void addToTrackingList(int position, String startOrEnd) {
        BMTrackingDetailsModel trackingDetailsModel = new BMTrackingDetailsModel();
        trackingDetailsModel.setId(mImagesList.get(position).getId());
        trackingDetailsModel.setStartOrEnd(startOrEnd);
        trackingDetailsModel.setTypeName("Images");
        trackingDetailsModel.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        trackingDetailsModel.setActivityGuid(UUID.randomUUID().toString());
        BMTrackingCacheManager.getInstance().addToTrackingList(trackingDetailsModel);
    }

    @Override
    protected void onDestroy() {
        addToTrackingList(mPosition, "E");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }
}
