/*
 * Shows a user's profile screen. The arguments supply a user id, a second id used for following,
 * and a role string, and the role decides which sections of one inflated layout stay visible. On a
 * fresh fragment no profile model is held, so the profile is fetched over the network and the
 * callback fills the name, counts, badges, rank, phone, email and picture. Taps start a phone call
 * (after a runtime permission prompt on Android 6.0 and later), an email chooser, an information
 * screen, a follow request or a badge dialog. Follow state is pushed to the host activity as a
 * listener, and edits returned from the edit-profile screen update both the views and the shared
 * data cache.
 */
package com.telbetec.buzzmobile.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMEditProfileActivity;
import com.telbetec.buzzmobile.activities.BMInformationActivity;
import com.telbetec.buzzmobile.adapters.BMBadgesGridAdapter;
import com.telbetec.buzzmobile.api.methods.BMFollowLeaderApi;
import com.telbetec.buzzmobile.api.methods.BMGetProfileApi;
import com.telbetec.buzzmobile.api.models.BMProfileBadgesModel;
import com.telbetec.buzzmobile.api.models.BMProfileModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMFollowLeaderRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMGetProfileResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMFollowStateListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMBadgeInfoDialog;
import com.telbetec.buzzmobile.views.BMExpandableHeightGridView;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Map;

/**
 * shows data of user
 */
public class BMUserProfileFragment extends BMBaseFragment {

    /**
     * Number of badge grid columns; setBadges pads the badge list to a multiple of this so the
     * last row is full.
     */
    private final int gridSize = 2;
    /**
     * Holds the sp_id argument; only the follow request sends it, while profile loading uses
     * mUserId.
     */
    private int mId;
    /**
     * Created on the first badge tap in showInfoDialog and reused for later taps.
     */
    private BMBadgeInfoDialog mBadgeDialog;
    private TextView mNameText, mDesignationText, mAboutMeText;
    private TextView mResultText, mPointsText, mEmailTextView, mNumberTextView, mRankText;
    private ImageView mUserImage, mInfoIcon;
    private TextView mShareTextView, mLikeTextView, mCommentTextView, mPollTextView, mQuizTextView;
    private TextView mFollowersTextView, mTweetsTextView, mFollowTextView;
    /**
     * Null until the profile request succeeds; setViewUserProfileDetails checks it to choose
     * between filling the views and starting the request.
     */
    private BMProfileModel mProfileModel;
    /**
     * Holds the user_id argument; it is sent with the profile request and also gates the rank and
     * follow-button rules, where zero is handled apart from every other value.
     */
    private int mUserId;
    /**
     * Follow state copied from the profile, set true after a successful follow request, and
     * reported to mListener.
     */
    private boolean mIsFollowed;
    /**
     * Starts empty so role comparisons never meet null before getExtras replaces it with the
     * user_role argument.
     */
    private String mUserRole = "";
    private LinearLayout mNormalUserLayout, mOtherUserLayout;
    private View mView;
    /**
     * The host activity, cast in onAttach; it is told the follow state whenever the profile is
     * shown or a follow request finishes.
     */
    private BMFollowStateListener mListener;
    private BMExpandableHeightGridView mGridView;
    private RelativeLayout mCallLayout, mEmailLayout;

    /**
     * Request code for the edit-profile screen; onActivityResult only acts on results that carry
     * it together with RESULT_OK.
     */
    private static final int REQUEST_CODE = 22;
    /**
     * Request code for the CALL_PHONE permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_TELEPHONE = 34;

    /**
     * Packs the three values into the argument bundle under the keys that getExtras reads back, so
     * they survive the system recreating the fragment.
     */
    public static BMUserProfileFragment newInstance(int user_id, int sp_id, String role) {
        Bundle args = new Bundle();
        args.putInt("user_id", user_id);
        args.putInt("sp_id", sp_id);
        args.putString("user_role", role);
        BMUserProfileFragment fragment = new BMUserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is kept as the listener for follow state changes.
            mListener = (BMFollowStateListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters below: views must be looked up before anything touches them, and arguments
        // must be read before setViews picks a layout from the role. The detail step runs last
        // because on a fresh fragment it starts the network request, whose callback reuses the
        // same views.
        mView = inflater.inflate(R.layout.fragment_user_profile, container,
                false);
        initViews();
        getExtras();
        setOnclickListeners();
        setViews();
        setViewUserProfileDetails();

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * <d>Called to get the id from the arguments</d>
     */
    private void getExtras() {
        // Without arguments the ids stay zero and the role stays empty, which setUserRoleView
        // treats as the CEO layout.
        if (getArguments() != null) {
            mUserId = getArguments().getInt("user_id");
            mId = getArguments().getInt("sp_id");
            mUserRole = getArguments().getString("user_role");
        }
    }

    /**
     * <b>Description : Initialize the views</b>*
     */
    private void initViews() {
        // Every later method reads these fields, so this must run right after inflation and before
        // any other setup step.
        mNormalUserLayout = (LinearLayout) mView
                .findViewById(R.id.normalUserLayout);
        mOtherUserLayout = ((LinearLayout) mView
                .findViewById(R.id.otherUserLayout));
        mNameText = (TextView) mView
                .findViewById(R.id.nameText);
        mDesignationText = (TextView) mView
                .findViewById(R.id.designationText);
        mAboutMeText = (TextView) mView
                .findViewById(R.id.aboutMeText);
        mEmailLayout = (RelativeLayout) mView
                .findViewById(R.id.emailLayout);
        mCallLayout = (RelativeLayout) mView
                .findViewById(R.id.callLayout);

        mResultText = (TextView) mView
                .findViewById(R.id.resultText);
        mPointsText = ((TextView) mView
                .findViewById(R.id.pointsText));
        mUserImage = (ImageView) mView
                .findViewById(R.id.userImage);
        mShareTextView = ((TextView) mView
                .findViewById(R.id.shareTextView));
        mLikeTextView = ((TextView) mView
                .findViewById(R.id.likeTextView));
        mCommentTextView = ((TextView) mView
                .findViewById(R.id.commentTextView));
        mPollTextView = ((TextView) mView
                .findViewById(R.id.pollTextView));
        mQuizTextView = ((TextView) mView
                .findViewById(R.id.quizTextView));
        mFollowersTextView = ((TextView) mView
                .findViewById(R.id.followersTextView));
        mTweetsTextView = ((TextView) mView
                .findViewById(R.id.tweetsTextView));
        mFollowTextView = ((TextView) mView
                .findViewById(R.id.followTextView));
        mEmailTextView = ((TextView) mView
                .findViewById(R.id.emailTextView));
        mNumberTextView = ((TextView) mView
                .findViewById(R.id.numberTextView));
        mRankText = ((TextView) mView
                .findViewById(R.id.rankText));
        mInfoIcon = ((ImageView) mView
                .findViewById(R.id.infoIcon));
        mGridView = ((BMExpandableHeightGridView) mView
                .findViewById(R.id.badgesGridView));
        mGridView.setFocusable(false);
    }

    private void setViews() {
        // Applies the regular font to the whole profile layout first, then overrides the name and
        // rank with heavier weights.
        BMUtility.setCustomFont(getActivity(), mView.findViewById(R.id.profileLayout), "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mNameText, "Raleway-SemiBold.ttf", getActivity());
        BMUtility.setCachedFont(mRankText, "Raleway-Medium.ttf", getActivity());
        mGridView.setExpanded(true);
        // Needs mUserRole, so getExtras must already have run.
        setUserRoleView();
    }

    private void setUserRoleView() {
        // The role is matched against string resources, so the argument must carry the same text
        // as those strings. Any value other than the normal or leader string, including an empty
        // one, gets the CEO layout.
        if (mUserRole.equals(getResources().getString(R.string.normal))) {
            // Normal users get extra bottom padding under the picture area, taken from the
            // padding_30dp dimension.
            mView.findViewById(R.id.userImageLayout).setPadding(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.padding_30dp));
            setViewNormalUser();
        } else if (mUserRole.equals(getResources().getString(R.string.leader))) {
            setViewLeaderUser();
        } else {
            setViewCeoUser();
        }
    }

    /**
     * Normal users see their own section and no about-me text.
     */
    private void setViewNormalUser() {
        mNormalUserLayout.setVisibility(View.VISIBLE);
        mOtherUserLayout.setVisibility(View.GONE);
        mAboutMeText.setVisibility(View.GONE);
    }

    /**
     * Leaders see the shared section without rank, points, the email divider or the call row.
     */
    private void setViewLeaderUser() {
        mNormalUserLayout.setVisibility(View.GONE);
        mOtherUserLayout.setVisibility(View.VISIBLE);
        mRankText.setVisibility(View.GONE);
        mPointsText.setVisibility(View.GONE);
        mView.findViewById(R.id.dividerEmail).setVisibility(View.GONE);
        mCallLayout.setVisibility(View.GONE);

    }

    /**
     * The CEO layout hides everything the leader layout hides, plus tweets, the follower count,
     * the call divider and the whole badge area with its info icon.
     */
    private void setViewCeoUser() {
        mNormalUserLayout.setVisibility(View.GONE);
        mOtherUserLayout.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.viewTweets).setVisibility(View.GONE);
        mFollowersTextView.setVisibility(View.GONE);
        mRankText.setVisibility(View.GONE);
        mPointsText.setVisibility(View.GONE);
        mView.findViewById(R.id.dividerEmail).setVisibility(View.GONE);
        mView.findViewById(R.id.dividerCall).setVisibility(View.GONE);

        mView.findViewById(R.id.badgesTextView).setVisibility(View.GONE);
        mView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
        mView.findViewById(R.id.gridLayout).setVisibility(View.GONE);
        mCallLayout.setVisibility(View.GONE);
    }

    /**
     * <p>Description: this method is used to set the  views depending upon the details by webservice call</p>
     */
    private void setViewUserProfileDetails() {
        // Called again from the async profile callback, and both branches need getResources, so it
        // returns once the fragment is no longer attached.
        if (!isAdded()) {
            return;
        }
        if (mProfileModel != null) {
            setCounts();
            setName();
            setDesignationText();
            // About-me text is rendered as HTML through Html.fromHtml; when it is not valid, the
            // view's text is left as it was.
            if (BMUtility.isValid(mProfileModel.getAboutMe()))
                mAboutMeText.setText(Html.fromHtml(mProfileModel.getAboutMe()));
            // Points are shown as the total on one line and the points string below it, e.g. 120
            // becomes "120\n" followed by that string.
            mPointsText.setText(mProfileModel.getTotalPoints() + "\n"
                    + getResources().getString(R.string.points));
            if (BMUtility.isValid(mProfileModel.getEmail())) {
                mEmailTextView.setText(mProfileModel.getEmail());
            } else {
                mEmailLayout.setVisibility(View.GONE);
            }
            setBadges();
            setFollow();
            setRank();
            setPhoneNumber();
            setProfilePic(mProfileModel.getProfilePicUrl());
        } else {
            // A fresh fragment lands here; on success the callback sets mProfileModel and calls
            // this method again, which then takes the fill branch.
            getUserProfile();
        }
    }

    /**
     * Joins first and last name with a space. When only the last name is valid, the result is a
     * space followed by the last name, and when neither is valid the name view is set empty.
     */
    private void setName() {
        String name = "";
        if (BMUtility.isValid(mProfileModel.getFirstName())) {
            name = mProfileModel.getFirstName();
        }
        if (BMUtility.isValid(mProfileModel.getLastName())) {
            name = name + " " + mProfileModel.getLastName();
        }
        mNameText.setText(name);
    }

    /**
     * Starts from the designation. For normal users with a valid department it is replaced by the
     * department, plus ", " and the location when that is valid, e.g. department Sales and
     * location North give "Sales, North", while a leader keeps the designation. The view is hidden
     * when the trimmed result is not valid.
     */
    private void setDesignationText() {
        String designation = "";
        if (BMUtility.isValid(mProfileModel.getDesignation()))
            designation = mProfileModel.getDesignation();
        if (BMUtility.isValid(mProfileModel.getDepartment()) && mUserRole.equals
                (getResources().getString(R.string.normal))) {
            designation = mProfileModel.getDepartment();
            if (BMUtility.isValid(mProfileModel.getLocation()))
                designation = (designation + ", " + mProfileModel.getLocation());
        }
        if (BMUtility.isValid(designation.trim()))
            mDesignationText.setText(designation);
        else
            mDesignationText.setVisibility(View.GONE);
    }

    /**
     * CEO profiles skip this entirely because setViewCeoUser has hidden their badge area.
     */
    private void setBadges() {
        if (!mUserRole.equals(getResources().getString(R.string.ceo))) {
            ArrayList<BMProfileBadgesModel> badgesModels = mProfileModel.getBadgesReceived();
            if (badgesModels != null && !badgesModels.isEmpty()) {
                // Pads with blank badges up to the next multiple of gridSize, e.g. for 3 badges 3
                // % 2 = 1 and diff = 2 - 1 = 1, so one blank is added and the grid shows two full
                // rows of two; 4 badges need no padding.
                int modeValue = (badgesModels.size() % gridSize);
                if (modeValue != 0) {
                    int diff = gridSize - modeValue;
                    for (int i = 0; i < diff; i++) {
                        // Filler entries carry empty strings in every field; showInfoDialog opens
                        // a dialog only for entries with a valid name, image URL or description.
                        BMProfileBadgesModel badgesModel = new BMProfileBadgesModel();
                        badgesModel.setImageUrl("");
                        badgesModel.setType("");
                        badgesModel.setDescription("");
                        badgesModel.setName("");
                        badgesModels.add(badgesModel);
                    }
                }
                mGridView.setAdapter(new BMBadgesGridAdapter(getActivity(),
                        badgesModels));
            } else {
                // With no badges, the result text is shown in place of the grid.
                mResultText.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            }
        }
    }

    private void setProfilePic(String imageUrl) {
        // A valid URL is encoded and loaded with the placeholder as fallback; otherwise the
        // progress spinner is hidden at once and the placeholder shown.
        if (BMUtility.isValid(imageUrl)) {
            setImage(BMUtility.getEncodedImageUrl(imageUrl),
                    mUserImage, R.drawable.placeholder_profile_image);
        } else {
            mView.findViewById(R.id.progressUserImage).setVisibility(View.GONE);
            mUserImage.setImageResource(R.drawable.placeholder_profile_image);
        }
    }

    private void setRank() {
        String temp = "";
        int num = mProfileModel.getRank();
        if (!((num >= 10) && (num <= 20))) {
            switch (num % 10) {
                case 1:
                    temp = getResources().getString(R.string._st);
                    break;
                case 2:
                    temp = getResources().getString(R.string._nd);
                    break;
                case 3:
                    temp = getResources().getString(R.string._rd);
                    break;
                default:
                    temp = getResources().getString(R.string._th);
            }
        } else {
            temp = getResources().getString(R.string._th);
        }
        // Shows the rank label, a space and the bare number.
        mRankText.setText(getString(R.string.rank) + " " + num);
        // Only normal users get a rank rule here, since the leader and CEO layouts already hid
        // this view. With mUserId zero any rank up to 100 is shown, zero and negative values
        // included, while a nonzero mUserId shows only ranks 1 to 20. For example, rank 57 is
        // visible with mUserId 0 but hidden with mUserId 5.
        if (mUserRole.equals(getResources().getString(R.string.normal))) {
            if ((mUserId == 0 && num <= 100) || (mUserId != 0 && num <= 20 && num > 0)) {
                mRankText.setVisibility(View.VISIBLE);
            } else {
                mRankText.setVisibility(View.GONE);
            }
        }
    }

    private void setPhoneNumber() {
        // Also called from updateProfileDetails after an edit, so it checks isAdded itself before
        // reading resources. The call row appears only for normal users with a valid number and is
        // hidden in every other case.
        if (isAdded() && mUserRole.equals(getResources().getString(R.string.normal)) && BMUtility.isValid(mProfileModel.getPhoneNumber())) {
            mNumberTextView.setText(mProfileModel.getPhoneNumber());
            mCallLayout.setVisibility(View.VISIBLE);
        } else {
            mCallLayout.setVisibility(View.GONE);
        }
    }

    /**
     * <d>Setting tabs count for shares,likes,etc</d>
     */
    private void setCounts() {
        try {
            // Each format string receives one count from the model; if any step throws, the counts
            // after it are left unset and the exception is only printed.
            mShareTextView.setText(String.format(getResources().getString(
                    R.string.profile_share), mProfileModel.getNoOfShares()));
            mLikeTextView.setText(String.format(getResources().getString(
                    R.string.likes_profile), mProfileModel.getNoOfLikes()));
            mCommentTextView
                    .setText(String.format(
                            getResources().getString(R.string.comments_profile),
                            mProfileModel.getNoOfComments()));
            mPollTextView.setText(String.format(getResources().getString(
                    R.string.polls_profile), mProfileModel.getNoOfpolls()));
            mQuizTextView.setText(String.format(getResources().getString(
                    R.string.quiz_profile), mProfileModel.getNoOfQuizzes()));
            mTweetsTextView.setText(String.format(getResources().getString(
                    R.string.tweet_profile), mProfileModel.getNoOfTweets()));
            mFollowersTextView
                    .setText(String.format(
                            getResources().getString(R.string.followers_profile),
                            mProfileModel.getNoOfFollowers()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFollow() {
        // Copies the server follow state into mIsFollowed and reports it to the listener before
        // deciding on the follow button.
        mIsFollowed = mProfileModel.isFollowStatus();
        mListener.onFollowed(mIsFollowed);
        // The follow controls are shown only on a leader profile with a nonzero user id that is
        // not yet followed and is not the user stored in BMDataCache; otherwise this method leaves
        // their visibility unchanged.
        if (mUserRole.equals(getResources().getString(R.string.leader)) && mUserId != 0 &&
                !mIsFollowed && BMDataCache.getInstance().getUser().getUserId() != mUserId) {
            mView.findViewById(R.id.viewFollowers).setVisibility(View.VISIBLE);
            mFollowTextView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * <d> on click listeners are set </d>
     */
    private void setOnclickListeners() {
        // Call and email read their targets back from the text views filled by setPhoneNumber and
        // setViewUserProfileDetails, not from the model.
        mCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTelephone();
            }
        });
        mEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a mailto URI with the address and an empty subject and body, then lets
                // the user choose the mail app; nothing happens when the text is not valid.
                String emailId = mEmailTextView.getText().toString().trim();
                if (BMUtility.isValid(emailId)) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                            .fromParts("mailto", emailId, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, getResources()
                            .getString(R.string.sending_mail)));
                }
            }
        });
        mInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        BMInformationActivity.class));
            }
        });
        // The follow request sends mId, not mUserId.
        mFollowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFollowApi();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as an index into the profile's badge list.
                showInfoDialog(i);
            }
        });
    }

    private void startTelephone() {
        // From Android 6.0, CALL_PHONE must be granted at runtime; without it a prompt is shown
        // and the call resumes in onRequestPermissionsResult. Older versions grant it at install
        // and call at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSIONS_REQUEST_TELEPHONE);
            } else {
                callUser();
            }
        } else {
            callUser();
        }
    }

    private void callUser() {
        // The number comes from the text view filled by setPhoneNumber and is appended to the
        // call_intent prefix. ACTION_CALL dials directly instead of opening the dialer, which is
        // why startTelephone checks the permission first.
        String phoneNumber = mNumberTextView.getText().toString().trim();
        if (BMUtility.isValid(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getActivity().getString(R.string.call_intent) + phoneNumber));
            startActivity(intent);
        }
    }

    /**
     * <p> Description : fetches the user profile and shows its details in the layout </p>
     */
    private void getUserProfile() {
        showProgressDialog(getResources().getString(R.string.loading));
        // The request is built with this callback and mUserId converted to a string.
        new BMGetProfileApi(new APIRequestCallBack() {

            @Override
            public void requestCompleted(BaseResponseBean response,
                                         WebServiceError error) {
                // Dismissed before the attachment check so the dialog closes even when the
                // fragment has detached.
                dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // A success response replaces mProfileModel with the model from its data and
                // reruns setViewUserProfileDetails; a null model leaves the screen unfilled with
                // no message.
                if (error == WebServiceError.NONE) {
                    BMGetProfileResponseBean mBean = (BMGetProfileResponseBean) response;
                    if (mBean != null) {
                        mProfileModel = mBean.getData().getTList();
                    }
                    if (mProfileModel != null) {
                        setViewUserProfileDetails();
                    }

                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // Service failures carry a server message inside the response bean, shown in
                    // an OK dialog; other error codes are turned into text by
                    // WebServiceError.getMessageForError.
                    if (isAdded()) {
                        BMUtility.showDialogOk(
                                getResources().getString(R.string.error),
                                ((BMGetProfileResponseBean) (response)).getData().getError().getMessage()
                                        .getValue(), getActivity(), false);
                    }
                } else {
                    if (isAdded()) {
                        BMUtility.showDialogOk(
                                getResources().getString(R.string.error),
                                WebServiceError.getMessageForError(error),
                                getActivity(), false);
                    }
                }
            }
        }, "" + mUserId);
    }

    /**
     * <d>Set image according to image url for corresponding image view of specified resource id</d>
     *
     * @param url        : image url
     * @param imageView  : View in which image to be set
     * @param resourceId : Default image resource id.
     */
    private void setImage(String url, final ImageView imageView,
                          final int resourceId) {
        // The session cookie from BMDataCache is attached to the image request under its stored
        // name and value.
        Map<String, String> cookie = BMDataCache.getInstance().getCookie();
        BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {

            @Override
            public void callback(String url, ImageView iv, Bitmap bitmap,
                                 AjaxStatus status) {

                // A loaded bitmap is scaled by BMUtility.getScaledBitmap before display; a failed
                // load hides the spinner and shows the fallback resource passed in.
                if (bitmap != null) {
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                } else {
                    mView.findViewById(R.id.progressUserImage).setVisibility(View.GONE);
                    iv.setImageResource(resourceId);
                }
            }

        };
        mBitmapAjaxCallback.cookie(cookie.get("cookie_name"),
                cookie.get("cookie_value"));
        // AQuery shows the progress view while loading and is asked for memory and file caching,
        // no target width and no fallback id, which leaves failure handling to the callback above.
        new AQuery(getActivity()).id(imageView)
                .progress(mView.findViewById(R.id.progressUserImage)).image(url, true, true,
                0, 0, mBitmapAjaxCallback);
    }


    /**
     * <p> Description : start the edit profile Activity and pass the current image, phone and role to it </p>
     */
    public void editProfile() {
        // Starts the edit screen only while attached; once the profile has loaded, its picture
        // URL, phone and role go along as extras. The result returns to onActivityResult under
        // REQUEST_CODE, and the transition slides right to left with a fade.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(),
                    BMEditProfileActivity.class);
            if (mProfileModel != null) {
                intent.putExtra("user_image", mProfileModel.getProfilePicUrl());
                intent.putExtra("user_phone", mProfileModel.getPhoneNumber());
                intent.putExtra("user_role", mProfileModel.getUserRole());
            }
            startActivityForResult(intent, REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.right_to_left,
                    R.anim.fade_out);
        }
    }

    private void callFollowApi() {
        // Shows the loading dialog; the callback dismisses it before handling any outcome.
        showProgressDialog(getActivity().getResources().getString(R.string.loading));
        BMFollowLeaderRequestBean bean = new BMFollowLeaderRequestBean(
                mId);
        new BMFollowLeaderApi().startRequest(bean,
                new APIRequestCallBack() {

                    @Override
                    public void requestCompleted(BaseResponseBean response,
                                                 WebServiceError error) {
                        dismissProgressDialog();
                        // On success the follow controls are hidden, the state is set to followed,
                        // and the follower count is raised locally by one instead of being
                        // reloaded, e.g. 41 followers become "42" above the followers label.
                        if (error == WebServiceError.NONE) {
                            mView.findViewById(R.id.viewFollowers).setVisibility(View.GONE);
                            mFollowTextView.setVisibility(View.GONE);
                            mIsFollowed = true;
                            mProfileModel.setNoOfFollowers(mProfileModel.getNoOfFollowers() + 1);
                            if (isAdded()) {
                                mFollowersTextView.setText(mProfileModel.getNoOfFollowers() + "\n" + getResources().getString(R.string.followers));
                            }
                        } else if (error == WebServiceError.SERVICE_FAILURE) {
                            if (isAdded()) {
                                BMUtility.showDialogOk(
                                        getActivity().getResources().getString(
                                                R.string.error),
                                        ((BMPostSuccessResponseBean) (response))
                                                .getDataResult().getError().getMessage().getValue(),
                                        getActivity(), false);
                            }
                        } else {
                            if (isAdded()) {
                                BMUtility.showDialogOk(
                                        getActivity().getResources().getString(
                                                R.string.error),
                                        WebServiceError.getMessageForError(error),
                                        getActivity(), false);
                            }
                        }
                        // Runs after every outcome, so on failure the stored state and the
                        // listener keep the previous value of mIsFollowed.
                        mProfileModel.setFollowStatus(mIsFollowed);
                        mListener.onFollowed(mIsFollowed);
                    }
                });
    }

    /**
     * <p> Description : Show the description of the badge selected</p>
     *
     * @param i : position of selected item in grid .
     */
    private void showInfoDialog(int i) {
        // Skips positions outside the badge list before reading from it.
        if (i < (mProfileModel.getBadgesReceived().size())) {
            BMProfileBadgesModel badge = mProfileModel.getBadgesReceived().get(i);
            // Entries with no valid name, image URL or description open no dialog.
            if (BMUtility.isValid(badge.getName()) || BMUtility.isValid(badge.getImageUrl()) ||
                    BMUtility.isValid(badge.getDescription())) {
                if (mBadgeDialog == null) {
                    mBadgeDialog = new BMBadgeInfoDialog(getActivity());
                }
                mBadgeDialog.showDialog(mProfileModel.getBadgesReceived().get(i).getImageUrl(), mProfileModel
                                .getBadgesReceived().get(i).getName(),
                        mProfileModel.getBadgesReceived().get(i)
                                .getDescription());
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and edits that do not return RESULT_OK, are ignored.
        if (requestCode == REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            updateProfileDetails(data);
        }
    }

    private void updateProfileDetails(Intent data) {
        // The phone number is applied even when missing, so setPhoneNumber hides the call row when
        // the edit returns no valid number. The picture changes only for a valid URL, and then the
        // cached user model gets the same URL so the cache matches the screen.
        String imageUrl = data.getExtras().getString("user_image");
        String phoneNum = data.getExtras().getString("user_phone");
        if (mProfileModel != null) {
            mProfileModel.setPhoneNumber(phoneNum);
            setPhoneNumber();
            BMDataCache dataCache = BMDataCache.getInstance();
            if (BMUtility.isValid(imageUrl)) {
                mProfileModel.setProfilePicUrl(imageUrl);
                setProfilePic(imageUrl);
                BMUserModel user = dataCache.getUser();
                user.setPictureURL(imageUrl);
                BMDataCache.getInstance().setUser(user);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the telephone prompt is handled here; other request codes go to the superclass.
            case PERMISSIONS_REQUEST_TELEPHONE: {
                // an interrupted permission request delivers no results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callUser();
                } else {
                    // A denied or empty result shows a short toast and no call is made.
                    Toast.makeText(getActivity(), R.string.permission_denied,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
