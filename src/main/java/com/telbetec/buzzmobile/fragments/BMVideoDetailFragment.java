/*
 * Shows one video item: its title, date, cover image, HTML description in a WebView, like and
 * comment counts, category labels and favourite state. newInstance packs the item model into the
 * arguments, and onCreateView reads it back, fills the views and wires the click handlers; a
 * banner launch also fetches the full details and fills the screen again. Like and favourite taps
 * call web APIs whose callbacks change the shared mResponseData model, redraw the views and tell
 * other screens through BMInteractionUpdateManager and local broadcasts keyed by list position.
 * Font size updates are received only while resumed, and comment count updates from opening the
 * comment screen until the next resume.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.activities.BMVideoPlayerActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.methods.BMAddToFavoritesApi;
import com.telbetec.buzzmobile.api.methods.BMContentDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMDeleteFavouritesApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMDeleteFavouriteRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMContentDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class BMVideoDetailFragment extends BMBaseFragment implements BMTextSizeChangeListener, BMCommentUpdateListener {

    /**
     * The item model every method reads. Like, favourite and comment callbacks change it in place,
     * and getContentDetails replaces it with the model the server returns.
     */
    private BMContentByCategoryModel mResponseData;
    /**
     * Category label from the arguments. "Favorites" puts the favourite button into remove mode,
     * and "Search", "Favorites" or an empty label hide the type text.
     */
    private String mCategory = "";
    private TextView mDateTime, mVideoHeader, mLikeCount, mCommentsCount;
    private TextView likeListCount, commentListCount;
    private ImageView mVideoCoverImage;
    private WebView mVideoContent;
    private View mView;
    /**
     * Stays empty unless the model carries a valid video URL; while it is empty, tapping the cover
     * does nothing.
     */
    private String mVideoUrl = "";
    /**
     * True only when the category argument is "Favorites". It picks the remove icon and the remove
     * action for an item that is already a favourite.
     */
    private boolean mIsFromFavourites = false;
    private View mViewFavs;
    private ImageButton mAddToFavImage;
    /**
     * Position of this item in the calling list. It is sent with every update so that list can
     * patch the matching row.
     */
    private int mPosition;
    private TextView txtDescription, txtLike, txtComment, txtCategory, txtSubCategory, txtCategoryTitle, txtSubCategoryTitle;
    private RelativeLayout liCategory, liSubCategory;
    /**
     * Last known comment count. Like broadcasts send it so receivers keep the comment number in
     * step.
     */
    private int commentcount;
    /**
     * Item id captured once in getExtras. The comment broadcast sends this value, and it is not
     * reset when getContentDetails replaces the model.
     */
    private int id;
    /**
     * Set from the arguments. When true, onCreateView fetches the full item details from the
     * server after showing the passed model.
     */
    private boolean mIsFromBanner = false;
    private RelativeLayout relLikeComment;


    /**
     * Stores the model, category, position and banner flag under the keys getExtras reads back, so
     * the fragment can be rebuilt from its arguments alone. The model must be Serializable for
     * putSerializable.
     */
    public static final BMVideoDetailFragment newInstance(BMContentByCategoryModel mContentBean, String category,
                                                          int position, boolean isFromBanner) {
        BMVideoDetailFragment fragment = new BMVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_bean", mContentBean);
        bundle.putInt("position", position);
        bundle.putString("category", category);
        bundle.putBoolean("is_from_banner", isFromBanner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // The steps depend on each other. Views must be looked up before any field is touched, and
        // arguments must be read before setContentDetails uses mResponseData and mCategory. Any
        // exception is caught, so the inflated view is still returned, possibly only partly
        // filled.
        try {
            initViews();
            getExtras();
            setUpViews();
            setContentDetails();
            setOnClickListeners();
            // The passed model is shown at once. The details request runs asynchronously, and its
            // callback calls setContentDetails again with the fuller model.
            if (mIsFromBanner)
                getContentDetails();
            if (mResponseData != null)
                setLikeCommentInfo();
            // The category row shows only for a non-null, non-empty category. For example, a
            // category of "" hides the row with GONE, so it takes no space.
            if (mResponseData != null && mResponseData.getCategory() != null) {
                if (!mResponseData.getCategory().equals("")) {
                    liCategory.setVisibility(View.VISIBLE);
                    txtCategory.setText(mResponseData.getCategory());
                } else {
                    liCategory.setVisibility(View.GONE);
                }
            } else {
                liCategory.setVisibility(View.GONE);
            }
            // Same rule for the sub-category row: a non-empty value shows it with its text, and an
            // empty or null value hides it.
            if (mResponseData.getSubCategory() != null) {
                if (mResponseData != null && !mResponseData.getSubCategory().equals("")) {
                    liSubCategory.setVisibility(View.VISIBLE);
                    txtSubCategory.setText(mResponseData.getSubCategory());
                } else {
                    liSubCategory.setVisibility(View.GONE);
                }
            } else
                liSubCategory.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }


    /**
     * Binds every widget field from the inflated mView. It must run before any other setup method,
     * because they all use these fields.
     */
    private void initViews() {

        mDateTime = (TextView) mView.findViewById(R.id.postedDateTime);
        mVideoContent = (WebView) mView.findViewById(R.id.videoContent);
        mVideoHeader = (TextView) mView.findViewById(R.id.videoHeader);
        mVideoCoverImage = (ImageView) mView.findViewById(R.id.videoCoverImage);
        mViewFavs = mView.findViewById(R.id.viewFavs);
        mAddToFavImage = (ImageButton) mView.findViewById(R.id.addToFavImage);
        mCommentsCount = (TextView) mView.findViewById(R.id.commentText);
        mLikeCount = (TextView) mView.findViewById(R.id.likeText);
        likeListCount = (TextView) mView.findViewById(R.id.txt_video_detail_like_count);
        commentListCount = (TextView) mView.findViewById(R.id.txt_video_detail_comment_count);

        txtDescription = (TextView) mView.findViewById(R.id.txt_desc);
        txtLike = (TextView) mView.findViewById(R.id.txt_video_detail_like);
        txtComment = (TextView) mView.findViewById(R.id.txt_video_detail_comment);
        txtCategory = (TextView) mView.findViewById(R.id.txt_category);
        txtSubCategory = (TextView) mView.findViewById(R.id.txt_sub_category);
        txtCategoryTitle = (TextView) mView.findViewById(R.id.txt_category_title);
        txtSubCategoryTitle = (TextView) mView.findViewById(R.id.txt_sub_category_title);
        relLikeComment = (RelativeLayout) mView.findViewById(R.id.rel_like_commemt);

        liCategory= (RelativeLayout)mView.findViewById(R.id.rel_category);
        liSubCategory=(RelativeLayout)mView.findViewById(R.id.rel_sub_category);
    }

    /**
     * Reads back the keys written by newInstance. If the model is missing, getId throws, the catch
     * swallows it, and the position and banner flag keep their default values.
     */
    private void getExtras() {
        try {
            if (getArguments() != null) {
                mResponseData = (BMContentByCategoryModel) getArguments().get("content_bean");
                mCategory = (String) getArguments().get("category");
                id = mResponseData.getId();
                mPosition = getArguments().getInt("position");
                mIsFromBanner = getArguments().getBoolean("is_from_banner");
            }
            // Opening from the Favorites list switches setFavouriteInfo and the favourite click
            // handler into remove mode.
            if (mCategory.equals("Favorites"))
                mIsFromFavourites = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the favourite controls, applies the Raleway fonts and then applies any saved text size
     * factor.
     */
    private void setUpViews() {
        mAddToFavImage.setVisibility(View.VISIBLE);
        mViewFavs.setVisibility(View.VISIBLE);

        // The whole tree gets the regular face first, so the per-view calls below run afterwards
        // and set the bold and semi-bold faces on specific labels.
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mVideoHeader, "Raleway-Bold.ttf", getActivity());

        BMUtility.setCachedFont(txtDescription, "Raleway-Bold.ttf", getActivity());
        BMUtility.setCachedFont(txtLike, "Raleway-Regular.ttf", getActivity());
        BMUtility.setCachedFont(txtComment, "Raleway-Regular.ttf", getActivity());
        BMUtility.setCachedFont(txtDescription, "Raleway-Bold.ttf", getActivity());
        BMUtility.setCachedFont(txtCategory, "Raleway-SemiBold.ttf", getActivity());
        BMUtility.setCachedFont(txtSubCategory, "Raleway-SemiBold.ttf", getActivity());
        BMUtility.setCachedFont(txtCategoryTitle, "Raleway-Regular.ttf", getActivity());
        BMUtility.setCachedFont(txtSubCategoryTitle, "Raleway-Regular.ttf", getActivity());

        // Runs after the fonts are set, so the saved size factor is applied to views that are
        // already styled.
        setTextSize();

    }

    /**
     * Fills every content view from mResponseData. It runs once during creation and again when the
     * banner details request succeeds, so it must cope with being called twice.
     */
    private void setContentDetails() {
        try {
            if (mResponseData != null) {
                // INVISIBLE hides the type label but keeps its space. In any other category the
                // label shows the category name.
                if (mCategory.equals("Search") || mCategory.equals("Favorites") || mCategory.equals("")) {
                    mView.findViewById(R.id.type).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) mView.findViewById(R.id.type)).setText(mCategory);
                }
                try {
                    // With a valid cover URL, the image loads asynchronously while the progress
                    // view shows. Otherwise the progress view is hidden and the large placeholder
                    // is shown at once.
                    if (BMUtility.isValid(mResponseData.getCoverImageWebFriendlyUrl())) {
                        mVideoContent.setFocusable(false);
                        setImage(mResponseData.getCoverImageWebFriendlyUrl(), mVideoCoverImage, R.drawable.album_large_placeholder);
                    } else {
                        mView.findViewById(R.id.progressCoverImage).setVisibility(View.GONE);
                        mVideoCoverImage.setImageResource(R.drawable.album_large_placeholder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVideoHeader.setText(mResponseData.getTitle());
                // The date is shown only when the modified date is valid, so an empty date leaves
                // the label as laid out.
                if (BMUtility.isValid(mResponseData.getModifiedDate()))
                    mDateTime.setText(getTimeAgoString(mResponseData.getModifiedDate()));
                setVideoDescription();
                // An invalid URL leaves mVideoUrl at its earlier value, which starts as "".
                // startVideoPlayerActivity then ignores cover taps.
                if (BMUtility.isValid(mResponseData.getVideoUrl()))
                    mVideoUrl = mResponseData.getVideoUrl();
                setLikeCommentInfo();
                setFavouriteInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the server date with BMUtility.formatDateString and passes it, with the current time,
     * to printDifference. Because printDifference formats only the start date, the result is an
     * absolute date, not a relative age.
     */
    public static String getTimeAgoString(String strDate) {
        Calendar calendar = Calendar.getInstance();
        Date date1 = BMUtility.formatDateString(strDate).getTime();
        return printDifference(date1, calendar.getTime());
    }

    /**
     * Formats the start date as "MMM dd, yyyy"; the end date is not used.
     */
    public static String printDifference(Date startDate, Date endDate) {
        // A new formatter is built on each call in the default locale, so the month abbreviation
        // follows the device language.
        SimpleDateFormat outFormatNoTime = new SimpleDateFormat("MMM dd, yyyy");
        return outFormatNoTime.format(startDate);
    }

    /**
     * Prepares the description WebView. It sets the session cookie for the API host, enables
     * JavaScript, sends link taps to outside apps, and loads the description wrapped in a styled
     * HTML page.
     */
    private void setVideoDescription() {
        try {
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.setAcceptCookie(true);
            // The cookie URL is the same BASE_URL plus port string that loadDataWithBaseURL uses
            // below, so the page and the cookie share one origin.
            mCookieManager.setCookie(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER, BMUtility.getCookieString());
            mVideoContent.getSettings().setJavaScriptEnabled(true);
            // Returning true stops the WebView from loading any navigation itself. Each link goes
            // to an ACTION_VIEW intent instead. When no app can handle the link, the exception is
            // caught and the tap does nothing.
            mVideoContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(url));

                    try {

                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                        e.printStackTrace();

                    }

                    return true;
                }
            });
            // With no valid description, nothing is loaded and the WebView stays blank.
            if (BMUtility.isValid(mResponseData.getDescription())) {
                String body = mResponseData.getDescription();
                // The base URL lets relative paths in the description resolve against the API
                // server. The style block maps the bundled Raleway fonts from assets and forces
                // videos and images to full width with automatic height, so embedded media fit the
                // screen. The description markup is inserted as-is inside the body.
                mVideoContent.loadDataWithBaseURL(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER,
                        "<html><style type=\"text/css\"> \n    @font-face { \n        font-family:\"customFont\"; \n        src:url('file:///android_asset/fonts/Raleway-Regular.ttf');\n    }\n    @font-face { \n        font-family:\"customFont1\"; \n        src:url('file:///android_asset/fonts/Raleway-SemiBold.ttf');\n    }\n\n    body { font-family:'customFont'; word-wrap: break-word; }\n    h1 { font-family:'customFont1'; }\nvideo {\n  width: 100%    !important;\n  height: auto   !important;\n}img {\n  width: 100%    !important;\n  height: auto   !important;\n}</style><body>"
                                + body + "</body></html>", "text/html", "UTF-8", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the like and comment counts into their labels and picks the filled or outline like
     * icon. The icon depends on whether the current user has already liked the item.
     */
    private void setLikeCommentInfo() {
        try {
            // Cached here so a later like broadcast can report the current comment count without
            // reading the model again.
            commentcount = mResponseData.getCommentCount();
            BMUtility.setLikeOrCommentCount(mResponseData.getCommentCount(), mCommentsCount);
            BMUtility.setLikeOrCommentCount(mResponseData.getLikesCount(), mLikeCount);
            BMUtility.setLikeOrCommentCount(mResponseData.getLikesCount(), likeListCount);
            if (mResponseData.isHasCurrentUserLiked()) {
                mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
            } else {
                mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks one of three icons. A non-favourite gets the add icon, a favourite opened from
     * Favorites gets the remove icon, and a favourite opened elsewhere gets the added icon. These
     * cases match the branches of the favourite click handler.
     */
    private void setFavouriteInfo() {
        try {
            if (mResponseData.isFavourite()) {
                if (mIsFromFavourites) {
                    mAddToFavImage.setImageResource(R.drawable.favorite_remove);
                } else {
                    mAddToFavImage.setImageResource(R.drawable.added_favourite);
                }
            } else {
                mAddToFavImage.setImageResource(R.drawable.add_favourite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the saved size factor only when it is neither 0 nor 1. With factor 1,
     * setWebViewTextSize gives the 100 percent default zoom, so neither value resizes anything.
     */
    private void setTextSize() {
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance()
                .getFontRefractor() != 0 && BMFontSizeManager.getInstance().getFontRefractor() != 1) {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    /**
     * Loads a remote image with AQuery. The two true flags enable memory and file caching, and the
     * progress view shows during the download. The callback scales a received bitmap with
     * BMUtility.getScaledBitmap, or shows the placeholder when no bitmap arrives.
     */
    private void setImage(String imageUrl, ImageView image, final int placeholder) {
        try {
            BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm,
                                     AjaxStatus status) {
                    if (bm != null) {
                        Bitmap scaledBitmap = BMUtility.getScaledBitmap(bm);
                        iv.setImageBitmap(scaledBitmap);
                    } else {
                        iv.setImageResource(placeholder);
                    }
                }
            };
            AQuery mAQuery = new AQuery(getActivity());
            Map<String, String> mCookie = BMDataCache.getInstance().getCookie();
            // Attaches the cached session cookie, stored under "cookie_name" and "cookie_value",
            // so the image request is sent with the user's session.
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            mAQuery.id(image).progress(mView.findViewById(R.id.progressCoverImage))
                    .image(imageUrl, true, true, 0, 0, mBitmapAjaxCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setOnClickListeners() {
        try {
            // Three cases. A non-favourite is added. A favourite opened from Favorites is removed.
            // Any other favourite only gets a toast.
            mAddToFavImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mResponseData.isFavourite()) {
                        addItemToFavourite();
                    } else if (mIsFromFavourites) {
                        removeFromFavorite();
                    } else {
                        showToast(getActivity().getString(R.string.already_favourite));
                    }
                }
            });

            mLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking works one way only. A second tap shows a toast and sends no request,
                    // and there is no unlike.
                    if (mResponseData.isHasCurrentUserLiked()) {
                        showToast(getActivity().getString(R.string.already_liked));
                    } else {
                        requestLike();
                    }
                }
            });
            mCommentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCommentActivity();
                }
            });
            mVideoCoverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideoPlayerActivity();
                }
            });
            mView.findViewById(R.id.shareImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing opens only when the model allows it; otherwise an OK dialog shows
                    // the generic message string.
                    if (mResponseData.isAllowsharing())
                        startShareContentActivity();
                    else
                        BMUtility.showDialogOk("", getActivity().getResources().getString(R.string.message), getActivity(), false);
                }
            });
            // Opens the list of users who liked the item. This screen receives the content id as a
            // String, while the comment and share screens receive an int.
            relLikeComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(),BMLikeActivity.class);
                    i.putExtra("content_type",mResponseData.getContentType());
                    i.putExtra("content_id",String.valueOf(mResponseData.getId()));
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog and calls the add-to-favourites API with the item's type and id. On
     * success, the callback marks the model as a favourite, redraws the icon and notifies the list
     * screens; any other result goes to failedToAddFvorite.
     */
    private void addItemToFavourite() {
        try {
            showProgressDialog(getString(R.string.adding_to_favorites));
            BMAddToFavoritesApi api = new BMAddToFavoritesApi(mResponseData.getContentType(), mResponseData.getId());
            api.startRequest(null, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    if (error == WebServiceError.NONE) {
                        mResponseData.setIsFavourite(true);
                        setFavouriteInfo();
                        notifyAddedToFavorite();
                    } else {
                        failedToAddFvorite(response, error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows errors only while the fragment is attached. For SERVICE_FAILURE the server's own
     * message is read from the response, cast to BMPostSuccessResponseBean. Other errors use the
     * generic text from WebServiceError.getMessageForError.
     */
    private void failedToAddFvorite(BaseResponseBean response, WebServiceError error) {
        try {
            if (isAdded()) {
                if (error == WebServiceError.SERVICE_FAILURE) {
                    BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) response)
                            .getDataResult().getError().getMessage().getValue(), getActivity(), false);
                } else {
                    BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Tells list screens through BMInteractionUpdateManager that the item at mPosition became a
     * favourite, identified by its id and content type.
     */
    private void notifyAddedToFavorite() {
        BMInteractionUpdateManager.getInstance().updateAddedToFavourite(mPosition, mResponseData.getId(),
                mResponseData.getContentType());
    }

    /**
     * Builds a delete request whose id list holds only this item, with item type "Videos", and
     * hands it to invokeDeleteFavouriteApi.
     */
    private void removeFromFavorite() {
        try {
            ArrayList<Integer> selectedIds = new ArrayList<>();
            selectedIds.add(mResponseData.getId());
            BMDeleteFavouriteRequestBean requestBean = new BMDeleteFavouriteRequestBean();
            requestBean.setItemType("Videos");
            requestBean.setListIds(selectedIds);
            invokeDeleteFavouriteApi(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a progress dialog, then calls the delete API. Success is handled whether or not the
     * fragment is attached. Error branches return silently once it is detached, and otherwise show
     * the server message for SERVICE_FAILURE or the generic text for other errors.
     */
    private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean requestBean) {
        try {
            BMDeleteFavouritesApi deleteFavouritesApi = new BMDeleteFavouritesApi();
            showProgressDialog(getString(R.string.remove_from_favorites));
            deleteFavouritesApi.startRequest(requestBean, new APIRequestCallBack() {

                @Override
                public void requestCompleted(BaseResponseBean response,
                                             WebServiceError error) {
                    dismissProgressDialog();
                    if (error == WebServiceError.NONE) {
                        onSuccessDeleteFavourite();
                    } else if (!isAdded()) {
                        return;
                    } else if (error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) response)
                                .getDataResult().getError().getMessage().getValue(), getActivity(), false);
                    } else {
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the favourite flag, restores the add icon and tells list screens about the removal
     * before showing the success dialog.
     */
    private void onSuccessDeleteFavourite() {
        try {

            mResponseData.setIsFavourite(false);
            mAddToFavImage.setImageResource(R.drawable.add_favourite);
            BMInteractionUpdateManager.getInstance().removeFromFavorites(mPosition, mResponseData.getId(),
                    mResponseData.getContentType());
            BMUtility.showDialogFinish(getString(R.string.success), getString(R.string.removed_from_favourites),
                    getActivity(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this fragment with BMCommentUpdateManager before starting the comment screen, so
     * commentUpdated receives new counts. onResume unregisters it when this screen comes back.
     */
    private void startCommentActivity() {
        try {
            Intent intent = new Intent(getActivity(), BMCommentActivity.class);
            intent.putExtra("comment_title", mResponseData.getTitle());
            intent.putExtra("content_type", mResponseData.getContentType());
            intent.putExtra("content_id", mResponseData.getId());
            intent.putExtra(getString(R.string.isAnonymous), mResponseData.isAnonymous());
            BMCommentUpdateManager.getInstance().register(this);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full item by content type and id. On success, the returned model replaces
     * mResponseData and setContentDetails fills the screen again. Error branches return silently
     * when detached and otherwise show a finish dialog with the server or generic message.
     */
    private void getContentDetails() {
        try {
            showProgressDialog(getString(R.string.loading));
            new BMContentDetailsApi(mResponseData.getContentType(), "" + mResponseData.getId(), new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    // Here the enum is compared with equals, which gives the same result as == for
                    // enum constants.
                    if (error.equals(WebServiceError.NONE)) {
                        mResponseData = ((BMContentDetailsResponseBean) response).getData();
                        setContentDetails();
                    } else if (!isAdded()) {
                        return;
                    } else if (error == WebServiceError.SERVICE_FAILURE) {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), ((BMContentDetailsResponseBean) response).getData()
                                .getError().getMessage().getValue(), getActivity(), false);
                    } else {
                        BMUtility.showDialogFinish(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an add-like request for the item's type and id under a progress dialog.
     */
    private void requestLike() {
        try {
            showProgressDialog(getString(R.string.loading));
            BMAddLikeRequestBean requestBean = new BMAddLikeRequestBean(mResponseData.getContentType(),
                    mResponseData.getId());
            new BMAddLikeApi().startRequest(requestBean, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    dismissProgressDialog();
                    // On success, setLiked updates the model and views first, so notifyLiked then
                    // reads the new count. The server's user message from the response is shown
                    // after that.
                    if (error == WebServiceError.NONE) {

                        setLiked();
                        notifyLiked();
                        BMPostSuccessResponseBean successResponseBean = (BMPostSuccessResponseBean) response;
                        BMBadgeNotificationManager.getInstance().showUserMessage(successResponseBean.getDataResult()
                                .getUserMessage(), getActivity());

                    } else {
                        likeFailed(error, response);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the like state locally instead of fetching it again. Example: with 4 likes,
     * likeListCount shows 5, the model count becomes 5, and mLikeCount shows "5". The broadcast
     * then carries 5, the liked flag and the cached comment count.
     */
    private void setLiked() {
        try {
            mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
            likeListCount.setText(""+(mResponseData.getLikesCount()+1));
            mResponseData.setLikesCount(mResponseData.getLikesCount() + 1);
            mResponseData.setHasCurrentUserLiked(true);
            mLikeCount.setText(String.valueOf(mResponseData.getLikesCount()));
            sendBroadCast(mResponseData.isHasCurrentUserLiked(),mResponseData.getLikesCount(),mPosition,mResponseData.getId(),commentcount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the new like count for mPosition to list screens. It must run after setLiked so the
     * count already includes the new like.
     */
    private void notifyLiked() {
        BMInteractionUpdateManager.getInstance().updateLike(mPosition, mResponseData.getLikesCount(),
                mResponseData.getId(), mResponseData.getContentType());
    }

    /**
     * Like errors are shown only while attached, using the server message for SERVICE_FAILURE and
     * the generic text for other errors.
     */
    private void likeFailed(WebServiceError error, BaseResponseBean response) {
        if (isAdded()) {
            if (error == WebServiceError.SERVICE_FAILURE) {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMPostSuccessResponseBean) response)
                        .getDataResult().getError().getMessage().getValue(), getActivity(), false);
            } else {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
            }
        }

    }

    /**
     * Does nothing unless mVideoUrl holds a valid URL; otherwise it opens the player with the URL,
     * id and content type.
     */
    private void startVideoPlayerActivity() {
        try {
            if (BMUtility.isValid(mVideoUrl)) {
                Intent intent = new Intent(getActivity(), BMVideoPlayerActivity.class);
                intent.putExtra("video_url", mVideoUrl);
                intent.putExtra("content_id", mResponseData.getId());
                intent.putExtra("content_type", mResponseData.getContentType());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code 17 links this share screen to the result handling in onActivityResult.
     */
    private void startShareContentActivity() {
        try {
            Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
            intent.putExtra("comment_title", mResponseData.getTitle());
            intent.putExtra("content_type", mResponseData.getContentType());
            intent.putExtra("content_id", mResponseData.getId());
            startActivityForResult(intent, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Handles only a successful share result. Its "user_message" extra is passed on for
            // display, and a missing intent or extras throws and is caught.
            if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
                String userMessage = data.getExtras().getString("user_message");
                showUserMessage(userMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the message after a 50 ms delay. The handler is created on first use, and the runnable
     * checks isAdded again because the fragment may detach during the delay.
     */
    private void showUserMessage(final String userMessage) {
        try {
            if (BMUtility.isValid(userMessage)) {
                if (mHandler == null)
                    mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily in showUserMessage. The no-argument Handler binds to the looper of the
     * creating thread, which here is the one delivering onActivityResult.
     */
    private Handler mHandler;


    /**
     * Starts receiving font size updates while visible and ends the comment registration made in
     * startCommentActivity, since the comment screen has closed by the time this screen resumes.
     * It also resumes the WebView.
     */
    @Override
    public void onResume() {
        super.onResume();
        BMFontSizeManager.getInstance().register(this);
        BMCommentUpdateManager.getInstance().unRegister(this);
        if (mVideoContent != null)
            mVideoContent.onResume();

    }

    /**
     * Stops font size updates while hidden and pauses the WebView.
     */
    @Override
    public void onPause() {
        BMFontSizeManager.getInstance().unRegister(this);
        super.onPause();
        mVideoContent.onPause();
    }


    /**
     * Resizes each label from its own base size using the given factor through
     * BMUtility.changeTextSize, then sets the WebView zoom for the same factor.
     */
    private void changeAllTextSizes(final int value) {
        BMUtility.changeTextSize(mVideoHeader, 16, value);
        BMUtility.changeTextSize(mDateTime, 14, value);

        BMUtility.changeTextSize(txtLike, 13, value);
        BMUtility.changeTextSize(txtComment, 13, value);
        BMUtility.changeTextSize(txtDescription, 14, value);
        BMUtility.changeTextSize(likeListCount, 13, value);
        BMUtility.changeTextSize(commentListCount, 12, value);
        BMUtility.changeTextSize(txtCategory, 14, value);
        BMUtility.changeTextSize(txtSubCategory, 14, value);
        BMUtility.changeTextSize(txtCategoryTitle, 14, value);
        BMUtility.changeTextSize(txtSubCategoryTitle, 14, value);

        // The type label has no field, so it is looked up in mView on each call.
        BMUtility.changeTextSize((TextView) mView.findViewById(R.id.type), 14, value);

        setWebViewTextSize(value);
    }


    /**
     * Maps the size factor to a WebView text zoom: 1 gives 100, 3 gives 115 and 6 gives 130
     * percent. Any other value leaves the current zoom unchanged; for example, factor 2 changes
     * nothing.
     */
    private void setWebViewTextSize(int size) {
        switch (size) {
            case 1:
                mVideoContent.getSettings().setTextZoom(100);
                break;
            case 3:
                mVideoContent.getSettings().setTextZoom(115);
                break;
            case 6:
                mVideoContent.getSettings().setTextZoom(130);
                break;

        }
    }

    /**
     * Called by BMFontSizeManager while the fragment is registered between onResume and onPause.
     */
    @Override
    public void onTextSizeUpdate(int textRefractor) {
        changeAllTextSizes(textRefractor);
    }

    /**
     * Receives the new count from the comment screen. It updates the model and the cached count,
     * sends a local "VIDEO_UPDATE_BROAD_CAST_COMMENT" broadcast with position, count and the id
     * captured in getExtras, and redraws the comment label. BMInteractionUpdateManager is told
     * only when mPosition is 0 or more.
     */
    @Override
    public void commentUpdated(int commentCount) {
        try {
            mResponseData.setCommentCount(commentCount);
            commentcount = commentCount;
            Intent i = new Intent("VIDEO_UPDATE_BROAD_CAST_COMMENT");
            i.putExtra(getString(R.string.scroll_position), mPosition);
            i.putExtra(getString(R.string.comment), commentcount);
            i.putExtra(getString(R.string.id), id);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
            BMUtility.setLikeOrCommentCount(commentCount, mCommentsCount);
            if (mPosition >= 0)
                BMInteractionUpdateManager.getInstance().updateComment(mPosition, commentCount,
                        mResponseData.getId(), mResponseData.getContentType());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The WebView is destroyed together with the view hierarchy. A new one is bound in initViews
     * if the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideoContent.destroy();
    }

    /**
     * Sends the local "VIDEO_UPDATE_BROAD_CAST" broadcast. The "isLike", "likeCount" and "pos"
     * keys are literals, while the id and comment keys come from string resources, so receivers
     * must read them with the same keys.
     */
    private void sendBroadCast(boolean isLike,int like,int pos,int id,int comment){
        try{
            Intent i = new Intent("VIDEO_UPDATE_BROAD_CAST");
            i.putExtra("isLike", isLike);
            i.putExtra("likeCount", like);
            i.putExtra("pos", pos);
            i.putExtra(getString(R.string.id), id);
            i.putExtra(getString(R.string.comment), comment);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


}
