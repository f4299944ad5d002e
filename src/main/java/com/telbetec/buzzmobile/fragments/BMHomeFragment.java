/*
 * Builds the home screen: an auto-advancing banner carousel over a large virtual page range, a
 * three-tab news pager, and a notification badge refresh. onCreateView wires the views, seeds the
 * banner list from cache or a single placeholder, then requests fresh banners, home content and
 * notification counts. onResume attaches the banner adapter once and starts a Timer that posts a
 * shared Runnable to the handler every interval. onPause and onDestroy cancel that timer, and a
 * local broadcast receiver re-runs the notification request while the fragment is resumed.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.adapters.BMBannerViewPagerAdapter;
import com.telbetec.buzzmobile.adapters.BMTopFeedsPagerAdapter;
import com.telbetec.buzzmobile.api.methods.BMNotificationWidgetApi;
import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMBannerImagesResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMHomeResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationWidgetResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMBannerCacheManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.manager.cacheManager.BMHomeApiCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMCircularPagerIndicator;
import com.telbetec.buzzmobile.views.BMFixedSpeedScroller;
import com.telbetec.buzzmobile.views.BMGesture;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BMHomeFragment extends BMBaseFragment {
    /**
     * Page indexes of the news pager; they also index mTabs, whose order in initViews must match.
     */
    private static final int TOP_BUZZ_PICKS = 0;
    private static final int LATEST_HEADLINES = 1;
    private static final int LATEST_TWEETS = 2;

    private View mView;

    private TextView mTopBuzzPicks;
    private TextView mLatestHeadLines;
    private TextView mLatestTweets;

    private HorizontalScrollView mTabView;

    /**
     * The Timer runs on its own thread, so every banner move is posted through this handler to the
     * thread the fragment was created on.
     */
    private Handler mHandler = new Handler();

    private TextView mTabs[];

    private ArrayList<BMBannerModel> mViewPagerImages;

    private ViewPager mNewsFeedsViewPager;
    private ViewPager mBannerViewPager;
    private int mNewsFeedPrevPosition = 0;

    private BMBannerViewPagerAdapter mBannerViewPagerAdapter;
    private BMTopFeedsPagerAdapter mNewsFeedsPageAdapter;
    private BMCircularPagerIndicator mBannerViewPagerIndicator;

    private static final String SCROLLER_FIELD_NAME = "mScroller";
    private static final String INTERPOLATOR_FIELD_NAME = "sInterpolator";
    /**
     * Virtual page the banner runnable moves to next; reset to images × 100 whenever a new banner
     * adapter is attached.
     */
    protected int mSelectedPage;
    private Timer swipeTimer;
    private GestureDetector mGestureDetector;

    private static final int VIEWPAGER_START_DELAY = 100;
    private static final int VIEWPAGER_CHANGE_INTERVAL = 11000;

    private Runnable mViewPagerRunnable;
    private Runnable mScrollTabRunnable;
    /**
     * True right after an adapter is attached, so the first timer tick jumps to the middle of the
     * virtual range without animation.
     */
    private boolean mIsFirstBanner = false;

    /**
     * Set only when banners came from the cache; it picks the small update banner or the full
     * progress view, and the error text on failure.
     */
    private boolean mHasCachedData = false;
    private String mRole = "";

    public static final BMHomeFragment newInstance(Bundle extras) {
        BMHomeFragment myFragment = new BMHomeFragment();
        // Arguments stay unset when extras is null.
        if (extras != null)
            myFragment.setArguments(extras);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be looked up first, since every later step in this sequence reads the fields
        // filled in here.
        initViews();
        // After this call mViewPagerImages is never empty (cache list or one placeholder), which
        // onResume relies on before attaching the banner adapter.
        setBannerFromCache();
        updateBannerImages();
        getHome();
        setUpViews();
        setOnClickListeners();
        apiCallNotificationCount();
        return mView;
    }

    private void apiCallNotificationCount() {
        try {
            // The same update banner the banner request uses is shown during this call and hidden
            // again only on success.
            mView.findViewById(R.id.cacheUpdateBanner).setVisibility(View.VISIBLE);
            BMNotificationWidgetApi notificationWidgetApi = new BMNotificationWidgetApi();
            notificationWidgetApi.startRequest(null, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    if (error == WebServiceError.NONE) {
                        mView.findViewById(R.id.cacheUpdateBanner).setVisibility(View.GONE);
                        try {
                            BMNotificationWidgetResponseBean notificationWidgetResponse = (BMNotificationWidgetResponseBean) response;
                            String notificationCount = String.valueOf(notificationWidgetResponse.getData().getNotificationCount());
                            // A count of "0" hides the badge; any other count is written into the
                            // activity's badge view.
                            if (notificationCount != null && !notificationCount.equals("0")) {
                                ((BMHomeActivity) getContext()).findViewById(R.id.tv_noti_count).setVisibility(View.VISIBLE);
                                ((TextView) ((BMHomeActivity) getContext()).findViewById(R.id.tv_noti_count)).setText(notificationCount);
                            } else {
                                ((BMHomeActivity) getContext()).findViewById(R.id.tv_noti_count).setVisibility(View.GONE);
                            }
                            // Badge and point totals go to the side menu as a local broadcast; its
                            // extras are keyed by string resources, so the receiver must use the
                            // same keys.
                            Intent broadcastIntent = new Intent("SIDE_MENU_BADGES_COUNT");

                            broadcastIntent.putExtra(getString(R.string.badges), notificationWidgetResponse.getData().getTotalBagdes());
                            broadcastIntent.putExtra(getString(R.string.points), notificationWidgetResponse.getData().getTotalPoints());
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (error == WebServiceError.SERVICE_FAILURE && isAdded()) {
                        // On service failure, the error text is taken from the response body. It is
                        // shown only while the fragment is added.
                        BMUtility.showDialogOk(getResources().getString(R.string.error),
                                ((BMNotificationWidgetResponseBean) response).getData().getError().getMessage().getValue(),
                                getActivity(), false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callBackTimer();
        // Stops the banner timer and the receiver registered in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationBroadcast);
    }

    private void initViews() {
        mBannerViewPager = (ViewPager) mView.findViewById(R.id.image_viewer);
        mBannerViewPagerIndicator = (BMCircularPagerIndicator) mView.findViewById(R.id.indicator);

        mNewsFeedsViewPager = (ViewPager) mView.findViewById(R.id.newsFeedsViewpager);
        mTopBuzzPicks = (TextView) mView.findViewById(R.id.topBuzzPicks);
        mLatestHeadLines = (TextView) mView.findViewById(R.id.latestHeadlines);
        mLatestTweets = (TextView) mView.findViewById(R.id.latestTweets);

        // Order matches the TOP_BUZZ_PICKS, LATEST_HEADLINES and LATEST_TWEETS indexes.
        mTabs = new TextView[]{mTopBuzzPicks, mLatestHeadLines, mLatestTweets};

        mTabView = (HorizontalScrollView) mView.findViewById(R.id.tabs);

        mScrollTabRunnable = new Runnable() {
            @Override
            public void run() {
                // Scrolls the tab strip so the selected end tab is in view: far right for the
                // tweets tab, far left otherwise.
                if (mNewsFeedPrevPosition == LATEST_TWEETS)
                    mTabView.fullScroll(View.FOCUS_RIGHT);
                else
                    mTabView.fullScroll(View.FOCUS_LEFT);
            }
        };
    }

    private void setBannerFromCache() {
        // Only a non-null, non-empty cached list counts as cached data.
        if (BMBannerCacheManager.getInstance().getBannerImages() != null && !BMBannerCacheManager.getInstance().getBannerImages().isEmpty()) {
            mViewPagerImages = BMBannerCacheManager.getInstance().getBannerImages();
            mHasCachedData = true;
        } else {
            // One placeholder entry keeps the carousel with a single page until the network reply
            // replaces it.
            mViewPagerImages = new ArrayList<>();
            BMBannerModel tempModel = new BMBannerModel();
            tempModel.setBannerImageWebFriendlyUrl("dummy_image");
            tempModel.setTitle("MobiBuZZ");
            mViewPagerImages.add(tempModel);
        }
    }

    private void setUpViews() {
        // Must run before the banner adapter is attached so the custom scroller drives every page
        // change.
        setScrollerInViewpager();
        setNewsFeedsViewPager();
        BMUtility.setCustomFont(getActivity(), mTabView, "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mTopBuzzPicks, "Raleway-Bold.ttf", getActivity());
        try {
            ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces the banner ViewPager's private scroller via reflection to control the scroll speed
    private void setScrollerInViewpager() {
        try {
            Field mScroller;
            Field interpolator;
            // Reads ViewPager's private scroller field and static interpolator so the replacement
            // scroller keeps the stock easing; if a field is not found, the default scroller stays
            // in place.
            mScroller = ViewPager.class.getDeclaredField(SCROLLER_FIELD_NAME);
            interpolator = ViewPager.class.getDeclaredField(INTERPOLATOR_FIELD_NAME);

            interpolator.setAccessible(true);
            BMFixedSpeedScroller scroller =
                    new BMFixedSpeedScroller(mBannerViewPager.getContext(),
                            (Interpolator) interpolator.get(null));

            mScroller.setAccessible(true);
            interpolator.setAccessible(true);
            mScroller.set(mBannerViewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    /**
     * The adapter is built only once; later resumes just restart the timer after
     * VIEWPAGER_START_DELAY.
     */
    private void setUpViewPager() {
        if (mViewPagerRunnable == null)
            initViewPagerRunnable();
        if (mBannerViewPagerAdapter == null) {
            // Starting at images × 100 gives room to page both ways; with 3 images the value is
            // 300.
            mSelectedPage = mViewPagerImages.size() * 100;
            mBannerViewPagerAdapter = new BMBannerViewPagerAdapter(getActivity(), mViewPagerImages);
            mBannerViewPager.setAdapter(mBannerViewPagerAdapter);
            mIsFirstBanner = true;
            mBannerViewPagerIndicator.setmCount(mViewPagerImages.size());
            // Zero delay makes the first tick fire at once and jump, without animation, into the
            // virtual range.
            autoChangeViewPager(0);
        } else
            autoChangeViewPager(VIEWPAGER_START_DELAY);
    }

    private void initViewPagerRunnable() {
        mViewPagerRunnable = new Runnable() {
            public void run() {
                // Ticks can still arrive after the views or adapter are gone, so the run ends
                // quietly then.
                if (mBannerViewPager == null || mBannerViewPager.getAdapter() == null)
                    return;

                // Wrap around within the large virtual page range used for endless paging
                int currentPage = mBannerViewPager.getCurrentItem();
                // At page 0 the next page becomes images × 100; with 3 images, 0 maps to 299 and
                // then to 300.
                if (currentPage < 1)
                    currentPage = (mViewPagerImages.size() * 100) - 1;

                mSelectedPage = currentPage + 1;
                try {
                    // Past the adapter's last index the carousel restarts at images × 10; with 3
                    // images that is page 30.
                    if (mSelectedPage > mBannerViewPager.getAdapter().getCount() - 1)
                        mSelectedPage = mViewPagerImages.size() * 10;
                }
                catch (IllegalArgumentException ex)
                {
                    ex.printStackTrace();
                }
                // Animation is skipped only for the first move after a new adapter, so that jump
                // into the range is not seen scrolling.
                mBannerViewPager.setCurrentItem(mSelectedPage, !mIsFirstBanner);
                if (mIsFirstBanner)
                    mIsFirstBanner = false;
            }
        };
    }

    private void autoChangeViewPager(int startDelay) {
        // Drops any tick already posted and cancels the old timer, so only one timer ever drives
        // the carousel.
        mHandler.removeCallbacks(mViewPagerRunnable);
        callBackTimer();

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread; the ViewPager itself is touched only inside the posted
                // runnable.
                mHandler.post(mViewPagerRunnable);
            }
        }, startDelay, VIEWPAGER_CHANGE_INTERVAL);
    }

    private void setNewsFeedsViewPager() {
        if (isAdded()) {
            mNewsFeedsPageAdapter = new BMTopFeedsPagerAdapter(getChildFragmentManager());
            mNewsFeedsViewPager.setAdapter(mNewsFeedsPageAdapter);
            // The previous position starts at 0, so this call changes no colours; the first tab's
            // bold font comes from setUpViews.
            setSelectedItem(0);
        }
    }

    private void setSelectedItem(int position) {
        // Selecting the current tab again does nothing. Otherwise the new tab gets the dark
        // background and bold font, and the old tab the gray background and regular font.
        if (mNewsFeedPrevPosition != position) {
            mTabs[position].setBackgroundColor(getResources().getColor(R.color.text_black));
            mTabs[position].setTextColor(getResources().getColor(R.color.text_white));
            BMUtility.setCachedFont(mTabs[position], "Raleway-Bold.ttf", getActivity());
            mTabs[mNewsFeedPrevPosition].setBackgroundColor(getResources().getColor(R.color.gray_like_text));
            mTabs[mNewsFeedPrevPosition].setTextColor(getResources().getColor(R.color.text_white));
            BMUtility.setCachedFont(mTabs[mNewsFeedPrevPosition], "Raleway-Regular.ttf", getActivity());

            mNewsFeedPrevPosition = position;
            // The middle tab needs no strip scroll; for the end tabs the scroll waits 50 ms,
            // letting the new styling settle first.
            if (mNewsFeedPrevPosition != LATEST_HEADLINES)
                mHandler.postDelayed(mScrollTabRunnable, 50);
        }
    }

    private void setOnClickListeners() {
        mTopBuzzPicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab clicks only move the pager; the tab styling follows from its page change
                // listener.
                mNewsFeedsViewPager.setCurrentItem(TOP_BUZZ_PICKS);
                try {
                    ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLatestHeadLines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNewsFeedsViewPager.setCurrentItem(LATEST_HEADLINES);
                try {
                    ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLatestTweets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNewsFeedsViewPager.setCurrentItem(LATEST_TWEETS);
                // mRole keeps its last value when no user is cached; it starts empty, so the
                // add-tweet button then stays hidden.
                BMUserModel userModel = BMDataCache.getInstance().getUser();
                if (userModel != null)
                    mRole = userModel.getRole();
                // Only the "CEO" and "Leader" roles see the add-tweet button on the tweets tab.
                if (mRole.equals("CEO") || mRole.equals("Leader")) {
                    try {
                        ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        setBannerViewPagerListeners();
        setNewsFeedPageChangeListeners();
    }

    private void setBannerViewPagerListeners() {
        mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Maps the virtual page to a real image for the dots; with 3 images, page 301
                // lights dot 1.
                mBannerViewPagerIndicator.pageChanged(index % mViewPagerImages.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mBannerViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the ViewPager still handle the touch; the detector only
                // watches for swipes.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Built after the touch listener is set, but that listener reads the field only when a
        // touch arrives.
        mGestureDetector = new GestureDetector(getActivity(), new BMGesture() {
            @Override
            public void onSwipeRightToLeft() {
                // A manual swipe restarts the timer with a full interval delay, so an auto move
                // does not follow straight after it.
                callBackTimer();
                autoChangeViewPager(VIEWPAGER_CHANGE_INTERVAL);
            }

            @Override
            public void onSwipeLeftToRight() {
                callBackTimer();
                autoChangeViewPager(VIEWPAGER_CHANGE_INTERVAL);
            }
        });
    }

    private void setNewsFeedPageChangeListeners() {
        mNewsFeedsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step with swipes as well as clicks.
                setSelectedItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Always true after onCreateView, as the list holds at least the placeholder.
        if (mViewPagerImages != null && !mViewPagerImages.isEmpty()) {
            setUpViewPager();
        }
        // Unregistering first means repeated resumes never register the receiver twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationBroadcast);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationBroadcast,
                new IntentFilter("SIDE_MENU_PROFILE_DETAILS"));
    }

    /**
     * Each "SIDE_MENU_PROFILE_DETAILS" broadcast re-requests the notification counts.
     */
    private BroadcastReceiver notificationBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                apiCallNotificationCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPause() {
        // Auto paging stops while paused and restarts in onResume.
        callBackTimer();
        super.onPause();
    }

    private void callBackTimer() {
        // Cancel and purge stop the timer thread and drop queued tasks; the null lets the next
        // schedule create a new Timer.
        if (null != swipeTimer) {
            swipeTimer.cancel();
            swipeTimer.purge();
            swipeTimer = null;
        }
    }

    private void updateBannerImages() {
        showBannerApiProgress();
        BMBannerCacheManager.getInstance().invokeBannerUpdate(new BMCacheApiProgressListener<BMBannerImagesResponseBean>() {
            @Override
            public void failed(String errorMsg) {
                hideBannerApiProgress();
                // With cached banners a generic update failure text is shown instead of the server
                // message.
                showErrorMessage(errorMsg, mHasCachedData);
            }

            @Override
            public void completed(BMBannerImagesResponseBean response) {
                // The reply can arrive after the fragment is detached. The pager and its timer
                // are only touched while it is added.
                if (!isAdded())
                    return;
                hideBannerApiProgress();
                // An empty or missing list keeps the current images; the adapter is rebuilt either
                // way.
                if (response.getBannerImageResult().getBannerImages() != null && !response.getBannerImageResult().getBannerImages().isEmpty())
                    mViewPagerImages = response.getBannerImageResult().getBannerImages();

                resetBannerImages();
            }
        });
    }

    private void showBannerApiProgress() {
        // Cached banners stay visible under a small update banner; with only the placeholder a
        // full progress view is shown.
        if (mHasCachedData)
            mView.findViewById(R.id.cacheUpdateBanner).setVisibility(View.VISIBLE);
        else
            mView.findViewById(R.id.progressLoadBanner).setVisibility(View.VISIBLE);
    }

    private void hideBannerApiProgress() {
        if (mHasCachedData)
            mView.findViewById(R.id.cacheUpdateBanner).setVisibility(View.GONE);
        else
            mView.findViewById(R.id.progressLoadBanner).setVisibility(View.GONE);
    }

    private void getHome() {
        ((BMHomeActivity) getActivity()).showProgress();
        BMHomeApiCacheManager.getInstance().getHomeContent(new BMCacheApiProgressListener<BMHomeResponseBean>() {
            @Override
            public void failed(String errorMsg) {
                if (isAdded()) {
                    hideProgress();
                    // Whether cached home data exists is read at failure time, from whether the
                    // cache holds buzz picks.
                    showErrorMessage(errorMsg, getHasCachedHomeData());
                }
            }

            @Override
            public void completed(BMHomeResponseBean response) {
                if (isAdded()) {
                    hideProgress();
                    apiCallSuccess(response);
                }
            }
        });
    }

    private void hideProgress() {
        ((BMHomeActivity) getActivity()).hideProgress();
    }

    private void showErrorMessage(String errorMsg, boolean hasCachedData) {
        // With no activity attached, nothing is shown.
        if (getActivity() != null)
            if (hasCachedData) {
                BMUtility.showSnackBar(getActivity(), getActivity().getString(R.string.failed_to_update_home));
            } else {
                BMUtility.showSnackBar(getActivity(), errorMsg);
            }
    }

    private boolean getHasCachedHomeData() {
        return BMHomeApiCacheManager.getInstance().getBuzzPicks() != null;
    }

    private void apiCallSuccess(BMHomeResponseBean mBean) {
        // A null reply shows a retry message; otherwise the news pages are told to reload.
        if (mBean != null)
            notifyNewsFeedUpdated();
        else
            BMUtility.showSnackBar(getActivity(), getResources().getString(R.string.try_again));
    }

    private void notifyNewsFeedUpdated() {
        // Relies on the adapter created in setNewsFeedsViewPager during onCreateView.
        mNewsFeedsPageAdapter.notifyNewsUpdated();
    }

    private void resetBannerImages() {
        // Stops the old timer before the adapter swap so no tick runs against the replaced
        // adapter.
        callBackTimer();
        mSelectedPage = mViewPagerImages.size() * 100;
        mBannerViewPagerAdapter = new BMBannerViewPagerAdapter(getActivity(), mViewPagerImages);
        mBannerViewPager.setAdapter(mBannerViewPagerAdapter);
        mIsFirstBanner = true;
        mBannerViewPagerIndicator.setmCount(mViewPagerImages.size());
        // The indicator's count may have changed, so its size is measured again.
        mBannerViewPagerIndicator.requestLayout();
        autoChangeViewPager(0);
    }
}
