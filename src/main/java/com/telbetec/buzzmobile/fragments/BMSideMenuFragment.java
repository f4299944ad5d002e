/*
 * Builds the navigation drawer: a list of fixed menu rows under three section headers, a profile
 * header with name and picture, and badge and points counters. onCreateView finds the views, fills
 * the adapter and wires the header click, and it fetches the profile from the server only when the
 * launching intent asks for it. onResume redraws the profile from the user cached in BMDataCache
 * and registers a local broadcast receiver that updates the counters; onDestroy unregisters it.
 * Menu choices and header clicks are passed to the host BMHomeActivity.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.adapters.BMSlideMenuListAdapter;
import com.telbetec.buzzmobile.api.methods.BMProfileDetailsApi;
import com.telbetec.buzzmobile.api.models.BMProfileDetails;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.interfaces.BMMenuDrawerItemSelectedListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.models.BMSlideMenuItemModel;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.Map;

public class BMSideMenuFragment extends Fragment implements BMMenuDrawerItemSelectedListener {

    private View view;
    private ListView mListDrawer;
    private BMSlideMenuListAdapter mAdapter;
    private AQuery aQuery;
    private LinearLayout mUserProfileLayout;
    public ImageView mProfileImageView;
    private TextView mNameTextView, txtTotalBadges, txtTotalPoints, txtTotalBadgesTitle, txtTotalPointsTitle;
    /**
     * Full name as "first last", stored in the "app" preferences after a successful profile fetch.
     */
    private String userName;
    /**
     * Spinners shown until the first counts broadcast arrives; each is hidden by the receiver
     * whichever value comes in.
     */
    private ProgressBar progressImagepoints, progressImagebadges;

    /**
     * The order matters: view must be inflated before initView looks up children, and initView
     * must fill the fields before setViews and setOnClick use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_side_menu, container, false);
        initView();
        setViews();
        setOnClick();
        return view;
    }

    /**
     * Looks up every child view once and sets fonts; the two title labels get the regular face
     * after the bold passes, so their bold setting does not stick.
     */
    private void initView() {
        aQuery = new AQuery(getActivity());
        mListDrawer = (ListView) view.findViewById(R.id.listDrawer);
        mUserProfileLayout = (LinearLayout) view.findViewById(R.id.userProfileLayout);
        mProfileImageView = (ImageView) view.findViewById(R.id.profileImageView);
        mNameTextView = (TextView) view.findViewById(R.id.nameTextView);
        progressImagepoints = (ProgressBar) view.findViewById(R.id.progressImagepoints);
        progressImagebadges = (ProgressBar) view.findViewById(R.id.progressImagebadges);
        txtTotalBadges = (TextView) view.findViewById(R.id.txt_total_badges);
        txtTotalPoints = (TextView) view.findViewById(R.id.txt_total_points);
        txtTotalBadgesTitle = (TextView) view.findViewById(R.id.txt_badges_title);
        txtTotalPointsTitle = (TextView) view.findViewById(R.id.points_title);
        BMUtility.setCustomFont(getActivity(), view, "Raleway-Bold.ttf");
        BMUtility.setCustomFont(getActivity(), txtTotalBadges, "Raleway-Bold.ttf");
        BMUtility.setCustomFont(getActivity(), txtTotalPoints, "Raleway-Bold.ttf");
        BMUtility.setCustomFont(getActivity(), txtTotalBadgesTitle, "Raleway-Regular.ttf");
        BMUtility.setCustomFont(getActivity(), txtTotalPointsTitle, "Raleway-Regular.ttf");
    }

    /**
     * createData runs before setAdapter so the list is complete when first drawn. The profile
     * request is made only when the intent has extras and the value under the R.string.login key
     * equals "id", ignoring case; otherwise the header relies on the cache read in onResume.
     */
    private void setViews() {
        mAdapter = new BMSlideMenuListAdapter(getActivity(), this);
        createData();
        mListDrawer.setAdapter(mAdapter);

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null &&
                "id".equalsIgnoreCase(getActivity().getIntent().getStringExtra(getString(R.string.login)))) {
            apiCall();
        }
    }


    /**
     * Requests the profile with no parameters. On success, the fields are copied into a new
     * BMUserModel that replaces the cached user, and then the header is updated. Any other error
     * leaves the header and the cache untouched.
     */
    private void apiCall() {
        final BMProfileDetailsApi api = new BMProfileDetailsApi();
        api.startRequest(null, new APIRequestCallBack() {

            @Override
            public void requestCompleted(final BaseResponseBean response, WebServiceError error) {
                if (error == WebServiceError.NONE) {
                    BMProfileDetails bean = (BMProfileDetails) response;
                    if (bean != null) {
                        BMProfileDetails.ProfileDetails profileDetails = bean.getData().getProfileDetails();
                        BMUserModel bmUserModel = new BMUserModel();
                        bmUserModel.setUserId(profileDetails.getUserId());
                        bmUserModel.setFirstName(profileDetails.getFirstName());
                        bmUserModel.setLastName(profileDetails.getLastName());
                        bmUserModel.setEmail(profileDetails.getEmail());
                        bmUserModel.setPictureURL(profileDetails.getPictureURL());
                        bmUserModel.setRole(profileDetails.getRole());
                        BMDataCache dataCache = BMDataCache.getInstance();
                        // The stored email is read before the cached user is replaced, so it can
                        // fill in a missing address below.
                        String email = BMUtility.getDataFromSharedPrefString("email");
                        dataCache.setUser(bmUserModel);

                        // If the server sends a null or invalid email, the previously stored one
                        // is used instead and written back to preferences.
                        if (dataCache.getUser().getEmail() == null || !BMUtility.isValid(dataCache.getUser().getEmail())) {
                            dataCache.getUser().setEmail(email);
                            BMUtility.addDataToSharedPrefsString("email", email);
                        }

                        // The cache is already updated at this point, so a detached fragment still
                        // leaves fresh user data; everything below needs getActivity() and the
                        // views, so it stops here.
                        if (!isAdded()) {
                            return;
                        }
                        userName = bean.getData().getProfileDetails().getFirstName() + " " + bean.getData().getProfileDetails().getLastName();
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("app", Context.MODE_PRIVATE).edit();
                        editor.putString("name", userName);
                        editor.apply();
                        mNameTextView.setText(bean.getData().getProfileDetails().getFirstName() + " " + bean.getData().getProfileDetails().getLastName());

                        // A valid picture URL is encoded and loaded; without one, the header
                        // spinner is hidden and the placeholder is shown straight away.
                        if (BMUtility.isValid(bean.getData().getProfileDetails().getPictureURL())) {
                            setImage(BMUtility.getEncodedImageUrl(bean.getData().getProfileDetails().getPictureURL()), mProfileImageView, view);
                        } else {
                            view.findViewById(R.id.progressImage).setVisibility(View.GONE);
                            mProfileImageView.setImageResource(R.drawable.placeholder_menu);
                        }
                    }
                } else if (error == WebServiceError.SERVICE_FAILURE) {

                }
            }
        });
    }


    /**
     * Runs on every resume. With no cached user nothing changes. A bitmap already held by AQuery
     * under the picture URL is shown without a request. Otherwise the image is loaded the same way
     * as after the API call, or the placeholder is shown.
     */
    private void setProfile() {
        BMUserModel user = BMDataCache.getInstance().getUser();
        if (user != null) {
            mNameTextView.setText(user.getFirstName() + " " + user.getLastName());
            // Retrieve cached image.
            Bitmap imageBitmap = aQuery.getCachedImage(user.getPictureURL());
            if (imageBitmap == null) {
                if (BMUtility.isValid(user.getPictureURL())) {
                    setImage(BMUtility.getEncodedImageUrl(user.getPictureURL()), mProfileImageView, view);
                } else {
                    view.findViewById(R.id.progressImage).setVisibility(View.GONE);
                    mProfileImageView.setImageResource(R.drawable.placeholder_menu);
                }
            } else {
                mProfileImageView.setImageBitmap(imageBitmap);
            }
        }
    }

    /**
     * The isAdded check keeps the cast from running on a null activity after detach; the host is
     * assumed to be BMHomeActivity.
     */
    private void setOnClick() {
        mUserProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    BMHomeActivity homeActivity = (BMHomeActivity) getActivity();
                    homeActivity.getUserProfile();
                }
            }
        });
    }

    /**
     * Rows appear in the order they are added. Headers use resource id 0 for no icon, and Home is
     * the only row created as selected. Any position passed to selectItemAtPosition refers to this
     * order.
     */
    private void createData() {
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.home), R.drawable.home_menu, true));
        mAdapter.addSectionHeaderItem(menuModel(getActivity().getResources().getString(R.string.categories), 0, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.workplace_guru), R.drawable.workplace_guru_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.leadership_circles), R.drawable.leadership_circles_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.knowledge_gateway), R.drawable.knowledge_gateway_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.general), R.drawable.mixed_bag_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.poll_quiz), R.drawable.poll_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.Videos), R.drawable.menu_video_icon, false));
        mAdapter.addSectionHeaderItem(menuModel(getActivity().getResources().getString(R.string.connect), 0, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.tweets), R.drawable.buzzits, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.socio_advocacy), R.drawable.socioadvocacy, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.search_users), R.drawable.search_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.share_app), R.drawable.share_menu, false));
        mAdapter.addSectionHeaderItem(menuModel(getActivity().getResources().getString(R.string.options), 0, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.favourites), R.drawable.favourites_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.about_buzz), R.drawable.about_menu, false));
        mAdapter.addItem(menuModel(getActivity().getResources().getString(R.string.logout), R.drawable.logout_menu, false));
    }

    /**
     * Called with the title of the tapped row. The activity decides what to open from that title,
     * so renaming a string resource changes what it receives.
     */
    @Override
    public void menuItemSelected(String title) {
        if (isAdded()) {
            BMHomeActivity homeActivity = (BMHomeActivity) getActivity();
            homeActivity.onMenuSelected(title);
        }
    }

    private BMSlideMenuItemModel menuModel(String title, int resId, boolean isSelected) {
        BMSlideMenuItemModel menuItemModel = new BMSlideMenuItemModel();
        menuItemModel.setName(title);
        menuItemModel.setResId(resId);
        menuItemModel.setIsSelected(isSelected);
        return menuItemModel;
    }

    /**
     * Loads a picture with the session cookie from BMDataCache attached (map keys "cookie_name"
     * and "cookie_value"). The header spinner is shown while loading, and memory and file caching
     * are on. Any exception, such as a null cookie map, is printed and leaves the image as it was.
     */
    private void setImage(String url, ImageView imageView, final View view) {
        try {
            Map<String, String> cookie = BMDataCache.getInstance().getCookie();
            BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
                    status.getCookies();
                    status.getError();
                    // A loaded bitmap is scaled before display; a failed load falls back to the
                    // menu placeholder.
                    if (bitmap != null) {
                        targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                    } else {
                        targetView.setImageResource(R.drawable.placeholder_menu);
                    }
                }
            };
            bitmapAjaxCallback.cookie(cookie.get("cookie_name"),
                    cookie.get("cookie_value"));
            // The arguments are memCache and fileCache true, targetWidth 0 and fallback id 0; the
            // callback decides what is shown.
            new AQuery(getActivity()).id(imageView)
                    .progress(view.findViewById(R.id.progressImage))
                    .image(url, true, true, 0, 0,
                            bitmapAjaxCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the adapter, which exists only after onCreateView, so this must not be called
     * before the view is created.
     */
    public void selectItemAtPosition(int pos) {
        mAdapter.selectItem(pos);
    }

    /**
     * Unregistering first keeps repeated resumes from adding the same receiver twice. It stays
     * registered through pauses until onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        setProfile();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, new IntentFilter("SIDE_MENU_BADGES_COUNT"));
    }

    /**
     * Updates the counters from a "SIDE_MENU_BADGES_COUNT" broadcast whose extras use the
     * R.string.badges and R.string.points keys. If either key is missing, toString throws, the
     * exception is printed, and neither counter changes.
     */
    private BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    String badges = intent.getExtras().get(getString(R.string.badges)).toString();
                    String points = intent.getExtras().get(getString(R.string.points)).toString();
                    // An empty value or "0" both display "0". For example, badges "5" and points
                    // "" show 5 and 0, and both spinners are hidden.
                    if (badges != null && !badges.isEmpty() && !badges.equals("0")) {
                        txtTotalBadges.setText(badges);
                        progressImagepoints.setVisibility(View.GONE);
                    } else {
                        progressImagepoints.setVisibility(View.GONE);
                        txtTotalBadges.setText("0");
                    }
                    if (points != null && !points.isEmpty() && !points.equals("0")) {
                        txtTotalPoints.setText(points);
                        progressImagebadges.setVisibility(View.GONE);
                    } else {
                        progressImagebadges.setVisibility(View.GONE);
                        txtTotalPoints.setText("0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pairs with the registration in onResume so the receiver does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
    }
}
