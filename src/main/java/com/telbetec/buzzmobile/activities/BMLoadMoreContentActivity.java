/*
 * Hosts one content-listing fragment under a header whose title is the load_more_type intent
 * extra. onCreate reads the extras, sets the title and back icon, then picks the fragment. Buzz
 * Picks gets the category fragment, with the ok extra passed through; any other title gets the
 * headlines fragment. The action-bar progress bar is exposed through showProgress and
 * hideProgress.
 */
package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.enumerations.BMCategory;
import com.telbetec.buzzmobile.fragments.BMContentByCategoryFragment;
import com.telbetec.buzzmobile.fragments.BMHeadLinesListingFragment;
import com.telbetec.buzzmobile.utilities.BMUtility;

public class BMLoadMoreContentActivity extends BMBaseActivity {

    //instances
    private ProgressBar mProgressIndicator;

    /**
     * Header title and fragment selector; the empty default stays in place when the intent carries
     * no extras.
     */
    private String mLoadMoreType = "";

    /**
     * Passed unchanged to the Buzz Picks fragment as its third argument.
     */
    private String mLoadMore = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmore);
        initViews();
        // Extras must be read before setUpViews, which uses them for the title and for the choice
        // of fragment.
        getExtras();
        setUpViews();
        setOnClickListeners();
    }

    /**
     * initiate views
     */
    private void initViews() {
        mProgressIndicator = (ProgressBar) findViewById(R.id.actionBarProgress);
    }

    /**
     * getExtras
     */
    private void getExtras() {
        Bundle mBundle = null;
        if (getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }
        if (mBundle != null) {
            mLoadMoreType = mBundle.getString("load_more_type");
            mLoadMore = mBundle.getString("ok");

        }
    }

    /**
     * setUpViews
     */
    private void setUpViews() {
        ((TextView) findViewById(R.id.titleTextView)).setText(mLoadMoreType);
        ((ImageView) findViewById(R.id.menuIcon)).setImageResource(R.drawable.back_image);
        BMUtility.setCustomFont(this, findViewById(R.id.titleTextView), "Raleway-SemiBold.ttf");

        setContent();
    }

    /**
     * setContent
     */
    private void setContent() {
        Fragment fragment;
        // Exact, case-sensitive match; any other title, including the empty default, gets the
        // headlines list.
        if (mLoadMoreType.equals("Buzz Picks"))
            fragment = BMContentByCategoryFragment.newInstance(BMCategory.BUZZ_PICKS, false, mLoadMore);
        else
            fragment = BMHeadLinesListingFragment.newInstance(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out whatever fragment is in contentLayout, so running this again does not
        // stack fragments.
        fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    private void setOnClickListeners() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Both methods change visibility only when it differs from the target state.
     */
    public void showProgress() {
        if (mProgressIndicator.getVisibility() != View.VISIBLE)
            mProgressIndicator.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (mProgressIndicator.getVisibility() != View.GONE)
            mProgressIndicator.setVisibility(View.GONE);
    }
}
