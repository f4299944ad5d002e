/*
 * Shows a user's profile screen with tabs for profile, following, leaderboard, tweets and
 * followers, and swaps each tab's fragment into one content container. onCreate runs in a fixed
 * order: it looks up the views, reads the intent extras, uses the role to choose the visible tabs
 * and show the profile tab, then attaches the click listeners. mPreviousText holds the selected
 * tab label, so tapping the tab that is already active does nothing. On back, the follow state
 * reported through onFollowed is returned to the caller together with the list position, unless
 * the screen was opened from a notification, in which case the home screen is started instead.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.fragments.BMFollowingFragment;
import com.telbetec.buzzmobile.fragments.BMLeaderBoardFragment;
import com.telbetec.buzzmobile.fragments.BMTweetListingFragment;
import com.telbetec.buzzmobile.fragments.BMUserProfileFragment;
import com.telbetec.buzzmobile.interfaces.BMFollowStateListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

public class BMUserProfileActivity extends BMBaseActivity implements BMFollowStateListener {

    /**
     * mPreviousText is the currently selected tab label, compared by reference in every tab click
     * handler.
     */
    private TextView mPreviousText, mTitleTextView, mProfileTextView, mFollowingTextView, mLeaderBoardTextView,
            mTweetsTextView, mFollowersTextView;
    private View mProfileView, mFollowingView, mLeaderBoardView, mTweetsView;
    private RelativeLayout mActionLayout;
    private ImageView mBackButton, mActionIcon;
    private BMUserProfileFragment mProfileFragment;
    private BMFollowingFragment mFollowingFragment;
    private BMTweetListingFragment mTweetsFragment;
    private BMLeaderBoardFragment mLeaderBoardFragment;
    /**
     * Starts empty so the role comparisons in setUserRoleView have a string to compare when no
     * extras arrive.
     */
    private String mUserRole = "";
    /**
     * mUserId of 0 is treated as the signed-in user's own profile by setUserProfileFragment and
     * setTweetsFragment; mId is the id handed to the fragments; mSearchListPosition is echoed back
     * in the activity result.
     */
    private int mSearchListPosition, mId, mUserId;
    /**
     * mIsFollowed is written by onFollowed and returned on back; mIFromNotification switches
     * onBackPressed to open the home screen.
     */
    private boolean mIsFollowed, mIFromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initView();
        // Must run before setView, because setView reads mUserRole and mUserId to pick tabs and
        // fragments.
        getExtras();
        setView();
        setOnClicks();
    }

    /**
     * method used to init all the views
     */
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mProfileTextView = (TextView) findViewById(R.id.profileTextView);
        mFollowingTextView = (TextView) findViewById(R.id.followingTextView);
        mLeaderBoardTextView = (TextView) findViewById(R.id.leaderboardTextView);
        mTweetsTextView = (TextView) findViewById(R.id.tweetsTextView);
        mFollowersTextView = (TextView) findViewById(R.id.followersTextView);
        mProfileView = findViewById(R.id.profileView);
        mFollowingView = findViewById(R.id.followingView);
        mLeaderBoardView = findViewById(R.id.leaderBoardView);
        mTweetsView = findViewById(R.id.tweetsView);
        mActionIcon = (ImageView) findViewById(R.id.actionButton);
        mActionLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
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
            // Bundle.getInt returns 0 for a missing key, so an absent user_id means the own
            // profile.
            mUserId = extras.getInt("user_id");
            mId = extras.getInt("sp_id");
            mSearchListPosition = extras.getInt("position");
            mUserRole = extras.getString("user_role");
            mIFromNotification = extras.getBoolean("is_from_notification", false);
        }
    }

    /**
     * method used to set view
     */
    private void setView() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mActionIcon.setImageResource(R.drawable.edit_black);
        mTitleTextView.setText(getResources().getString(R.string.user_profile));
        BMUtility.setCustomFont(this, findViewById(R.id.userProfileLayout), "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", this);
        BMUtility.setCachedFont(mProfileTextView, "Raleway-Bold.ttf", this);
        setUserRoleView();
    }

    /**
     * method used to show the profile tab and set the tab visibility for the user role
     */
    private void setUserRoleView() {
        // The profile label becomes the initial selection directly, without BMUtility.setSelected,
        // so the first tab switch compares against it.
        mPreviousText = mProfileTextView;
        setUserProfileFragment();
        // The role is matched against string resources; any other value, including the empty
        // default, falls through to the CEO layout.
        if (mUserRole.equals(getResources().getString(R.string.normal))) {
            setViewNormalUser();
        } else if (mUserRole.equals(getResources().getString(R.string.leader))) {
            setViewLeaderUser();
        } else {
            setViewCeoUser();
        }
    }

    /**
     * method used to set view visibility if role is normal
     */
    private void setViewNormalUser() {
        // Leaves the profile, following and leaderboard labels visible.
        mFollowersTextView.setVisibility(View.GONE);
        mTweetsTextView.setVisibility(View.GONE);
        mLeaderBoardView.setVisibility(View.GONE);
        mTweetsView.setVisibility(View.GONE);
    }

    /**
     * method used to set view visibility if role is leader
     */
    private void setViewLeaderUser() {
        // Leaves the profile, tweets and followers labels visible.
        mFollowingTextView.setVisibility(View.GONE);
        mLeaderBoardTextView.setVisibility(View.GONE);
        mFollowingView.setVisibility(View.GONE);
        mLeaderBoardView.setVisibility(View.GONE);
    }

    /**
     * method used to set view visibility if role is ceo
     */
    private void setViewCeoUser() {
        // Leaves only the profile and tweets labels visible.
        mFollowingTextView.setVisibility(View.GONE);
        mLeaderBoardTextView.setVisibility(View.GONE);
        mFollowersTextView.setVisibility(View.GONE);
        mProfileView.setVisibility(View.GONE);
        mFollowingView.setVisibility(View.GONE);
        mTweetsView.setVisibility(View.GONE);
    }

    /**
     * method used to set on click listeners to the views
     */
    private void setOnClicks() {
        mProfileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reference check makes re-tapping the active tab a no-op instead of replacing
                // its fragment again.
                if (mPreviousText != mProfileTextView) {
                    setSelection(mProfileTextView);
                    setUserProfileFragment();
                }
            }
        });

        mFollowingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreviousText != mFollowingTextView) {
                    setSelection(mFollowingTextView);
                    setFollowingFragment();
                }
            }
        });

        mLeaderBoardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreviousText != mLeaderBoardTextView) {
                    setSelection(mLeaderBoardTextView);
                    setLeaderBoardFragment();
                }
            }
        });

        mTweetsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreviousText != mTweetsTextView) {
                    setSelection(mTweetsTextView);
                    setTweetsFragment();
                }
            }
        });

        mFollowersTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreviousText != mFollowersTextView) {
                    setSelection(mFollowersTextView);
                    setFollowersFragment();
                }
            }
        });
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mProfileFragment is already created by setUserRoleView during onCreate, before
                // this listener can fire.
                mProfileFragment.editProfile();
            }
        });
    }

    /**
     * method used to select tab
     *
     * @param selectedText - selected item
     */
    private void setSelection(TextView selectedText) {
        // The old and new labels both go to setSelected so it can restyle them; mPreviousText is
        // updated afterwards so the next click compares against this tab.
        BMUtility.setSelected(this, mPreviousText, selectedText);
        mPreviousText = selectedText;
    }

    /**
     * method used to set Profile fragment
     */
    private void setUserProfileFragment() {
        // The edit action is shown only for the own profile: either no user id was passed (0) or
        // it equals the cached signed-in user's id. The other tabs hide it, and this method
        // reshows it only under the same condition.
        if (mUserId == 0 || BMDataCache.getInstance().getUser().getUserId() == mUserId) {
            mActionLayout.setVisibility(View.VISIBLE);
        }
        // Fragments are kept in fields, so switching back to a tab reuses the same instance
        // instead of building a new one.
        if (mProfileFragment == null) {
            mProfileFragment = BMUserProfileFragment.newInstance(mUserId, mId, mUserRole);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.profileContentLayout, mProfileFragment).commit();
    }


    /**
     * method used to set Following fragment
     */
    private void setFollowingFragment() {
        mActionLayout.setVisibility(View.GONE);
        if (mFollowingFragment == null) {
            mFollowingFragment = BMFollowingFragment.newInstance(mId, true);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.profileContentLayout, mFollowingFragment).commit();
    }

    /**
     * method used to set LeaderBoardFragment
     */
    private void setLeaderBoardFragment() {
        mActionLayout.setVisibility(View.GONE);
        if (mLeaderBoardFragment == null) {
            mLeaderBoardFragment = BMLeaderBoardFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.profileContentLayout, mLeaderBoardFragment).commit();
    }

    /**
     * method used to set TweetListing fragment
     */
    private void setTweetsFragment() {
        mActionLayout.setVisibility(View.GONE);
        if (mTweetsFragment == null) {
            // With no user id the list shows the caller's own tweets; otherwise mId is turned into
            // a string, for example 42 becomes "42", to filter tweets by that user.
            if (mUserId == 0) {
                mTweetsFragment = BMTweetListingFragment.newInstance("my_tweets", "", false);
            } else {
                mTweetsFragment = BMTweetListingFragment.newInstance("tweet_by_user", "" + mId, false);
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.profileContentLayout, mTweetsFragment).commit();
    }


    /**
     * method used to set Followers fragment
     */
    private void setFollowersFragment() {
        mActionLayout.setVisibility(View.GONE);
        if (mFollowingFragment == null) {
            mFollowingFragment = BMFollowingFragment.newInstance(mId, false);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.profileContentLayout, mFollowingFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Starts the home activity and finishes this one, so no result is set on this path.
        if (mIFromNotification) {
            Intent intent = new Intent(this, BMHomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The result is set before super.onBackPressed finishes the activity, so the caller
            // receives it.
            setActivityResult(mIsFollowed);
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
        }
    }

    @Override
    public void onFollowed(boolean followed) {
        mIsFollowed = followed;
    }

    /**
     * method used to setActivityResult
     *
     * @param followed - value to be set to previous screen fragment
     */
    private void setActivityResult(boolean followed) {
        Intent intent = new Intent();
        Bundle extrasResult = new Bundle();
        int result = RESULT_OK;
        extrasResult.putInt("position", mSearchListPosition);
        extrasResult.putBoolean("is_following", followed);
        intent.putExtras(extrasResult);
        // When this activity runs inside a parent activity, the result is set on the parent so
        // that it reaches the caller.
        if (getParent() == null) {
            setResult(result, intent);
        } else {
            getParent().setResult(result, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
