/*
 * Shows a two-tab screen where one frame container switches between a notification list fragment
 * and a celebration wall fragment. Both fragments are created once in onCreate and reused on every
 * tab click. Each click swaps the container's content and the two tabs' colours to mark the
 * selected one. Going back runs the inherited back handling, then sends a local broadcast so the
 * side menu profile details can refresh, and plays a custom exit animation.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.fragments.BMCelebrationWallFragment;
import com.telbetec.buzzmobile.fragments.BMNotificationListFragment;
import com.telbetec.buzzmobile.utilities.BMUtility;

/**
 * Activity showing the notification list and the celebration wall in two tabs.
 */

public class BMNotificationListActivity extends BMBaseActivity {

    /**
     * Created once and kept for the activity's lifetime, so the celebration wall tab always
     * reopens this same instance.
     */
    private BMCelebrationWallFragment bmCelebrationWallFragment;
    private BMNotificationListFragment notificationListFragment;
    private FrameLayout container;
    private TextView notificationTab, celebrationWallTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmnotification_list);
        notificationTab = (TextView) findViewById(R.id.txt_notifc_tab);
        celebrationWallTab = (TextView) findViewById(R.id.txt_celeb_wall_tab);
        // Its id is the target of every replace in openFragment.
        container = (FrameLayout) findViewById(R.id.container_notic_list);
        setupViews();
        onClicks();
        /*Fragment creation and opening is done*/
        notificationListFragment = new BMNotificationListFragment();
        bmCelebrationWallFragment = new BMCelebrationWallFragment();
        // Only the fragment is shown here; tab colours are first set when a tab is clicked.
        openFragment(notificationListFragment);
    }

    /*Set the fonts of the tab text views*/
    private void setupViews() {
        // The bold font marks the notifications tab, which is the one opened first.
        BMUtility.setCachedFont(notificationTab, "Raleway-Bold.ttf", getApplicationContext());
        BMUtility.setCachedFont(celebrationWallTab, "Raleway-Regular.ttf", getApplicationContext());
    }

    /*Set listeners for the back navigation icon and the tabs, which open their respective fragments*/
    private void onClicks() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        notificationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already open still replaces the container with the same
                // fragment.
                openFragment(notificationListFragment);
                notificationTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                celebrationWallTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.divider_gray));
                celebrationWallTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            }
        });

        celebrationWallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(bmCelebrationWallFragment);
                notificationTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.divider_gray));
                notificationTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                celebrationWallTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                celebrationWallTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            }
        });
    }

    private void openFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment the container holds and adds this one.
        ft.replace(container.getId(), fragment);
        // The transaction is not added to the back stack, so pressing back leaves the activity
        // instead of returning to the previous tab.
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the inherited back handling, so the broadcast and transition happen as the
        // screen leaves.
        notificationCount();

    }
    /**
     * Method to broadcast a refresh of the side menu profile details and apply the exit transition.
     * */
    private void notificationCount() {
        // Receivers must register for this exact action string, and only receivers in this app
        // process get it.
        Intent intent = new Intent("SIDE_MENU_PROFILE_DETAILS");
        LocalBroadcastManager.getInstance(BMNotificationListActivity.this).sendBroadcast(intent);
        // Called after the back step so these animations replace the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }
}
