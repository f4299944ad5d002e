/*
 * Shows one image album: a cover image, a grid of the remaining images, a caption with the image
 * count, like and comment counts, a favourite button and an HTML description in a WebView. The
 * album model arrives through the fragment arguments; when the fragment is opened from a banner,
 * the full details are fetched again and the whole display is rebuilt from the response. Likes,
 * favourite changes and comment counts are changed in the local model first, then reported to
 * BMInteractionUpdateManager with the list position, so other screens can refresh. The fragment
 * subscribes to the image-viewer and comment managers only while those activities are open, and to
 * font-size changes only while resumed.
 */
package com.telbetec.buzzmobile.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.activities.BMViewImageActivity;
import com.telbetec.buzzmobile.adapters.BMImageAlbumGridAdapter;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.methods.BMAddToFavoritesApi;
import com.telbetec.buzzmobile.api.methods.BMContentDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMDeleteFavouritesApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMDeleteFavouriteRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMContentDetailsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMImageGridItemSelectListener;
import com.telbetec.buzzmobile.interfaces.BMSingleImageUpdateListner;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMSingleImageUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMCustomTypefaceSpan;
import com.telbetec.buzzmobile.utilities.BMFontCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMExpandableHeightGridView;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment that implements four listener interfaces: grid taps, text-size changes, edits to single
 * images made in the image viewer, and comment-count changes made in the comment screen.
 */
public class BMImageAlbumDetailsFragment extends BMBaseFragment implements BMImageGridItemSelectListener,
        BMTextSizeChangeListener, BMSingleImageUpdateListner, BMCommentUpdateListener {
    /**
     * Created in setUpViews, which must run before setImage uses it to load the cover.
     */
    private AQuery mAQuery;
    /**
     * Cookie map from BMDataCache; setImage reads its "cookie_name" and "cookie_value" entries and
     * attaches them to each cover download.
     */
    private Map<String, String> mCookie;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private TextView mImageDetailsTextView, mLikesTextView, mCommentsTextView;
    private BMExpandableHeightGridView mImagesGridView;
    private ImageView mTopImageView;
    private ImageButton mAddToFavImage;
    private View mView;
    /**
     * Defaults to empty so the equals checks in getExtras and setAlbumDetails still have a value
     * when no arguments are set; "Favorites", "Search" and "" hide the type label.
     */
    private String mCategory = "";
    private WebView mAlbumDescription;
    private TextView mDateTextView, mType;
	/**
	 * Album model shown on screen; getContentDetails replaces it with the fetched copy, and the
	 * like, favourite and comment handlers change its counts and flags in place.
	 */
	private BMContentByCategoryModel mContentBean;
    private View mViewFavs;
    /**
     * mCoverImageId stays 0 until an album image flagged as cover is found; mPosition is the
     * caller's list position, passed back in every interaction update.
     */
    private int mCoverImageId, mPosition;
    /**
     * True only when the category is "Favorites"; it makes a favourite item's button remove the
     * item instead of showing a toast.
     */
    private boolean mIsFromFavourites = false;
    /**
     * Created lazily by showUserMessage and reused for later delayed messages.
     */
    private Handler mHandler;
    private boolean mIsFromBanner = false;

    /**
     * Packs the model, position, category and banner flag into the argument bundle under the keys
     * that getExtras reads back, so the values survive fragment re-creation.
     */
    public static final BMImageAlbumDetailsFragment newInstance(BMContentByCategoryModel imageAlbumModel, String
            category, int position, boolean isFromBanner) {
        BMImageAlbumDetailsFragment f = new BMImageAlbumDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_image", imageAlbumModel);
        bundle.putInt("position", position);
        bundle.putString("category", category);
        bundle.putBoolean("is_from_banner", isFromBanner);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click listener on the root view consumes taps so they do not reach views stacked
        // beneath this fragment.
        mView = inflater.inflate(R.layout.fragment_image_album, container, false);
        mView.setClickable(true);
        // The order matters: views must be found before setUpViews configures them, and getExtras
        // together with setUpViews (which creates mAQuery and reads the cookie) must run before
        // setAlbumDetails loads the cover image.
        initViews();
        getExtras();
        setUpViews();
        setAlbumDetails();
        setOnClickListeners();
        // A banner opening may carry only part of the model, so the full details are requested;
        // their callback calls setAlbumDetails a second time.
        if (mIsFromBanner) {
            getContentDetails();
        }
        return mView;
    }

    private void initViews() {
        mImageDetailsTextView = (TextView) mView.findViewById(R.id.imageDetailsTextView);
        mLikesTextView = (TextView) mView.findViewById(R.id.likeText);
        mType = (TextView) mView.findViewById(R.id.type);
        mCommentsTextView = (TextView) mView.findViewById(R.id.commentText);
        mDateTextView = (TextView) mView.findViewById(R.id.dateTextView);
        mTopImageView = (ImageView) mView.findViewById(R.id.topImageView);
        mViewFavs = mView.findViewById(R.id.viewFavs);
        mAddToFavImage = (ImageButton) mView.findViewById(R.id.addToFavImage);
        mImagesGridView = (BMExpandableHeightGridView) mView.findViewById(R.id.imagesGridView);
        mAlbumDescription = (WebView) mView.findViewById(R.id.albumDescription);
    }

    private void getExtras() {
        if (getArguments() != null) {
            mCategory = (String) getArguments().get("category");
            mPosition = getArguments().getInt("position");
            mContentBean = (BMContentByCategoryModel) getArguments().get("selected_image");
            mIsFromBanner = getArguments().getBoolean("is_from_banner");
        }
        // Any other category, including Search, leaves the favourite button in add-only mode.
        if (mCategory.equals("Favorites")) {
            mIsFromFavourites = true;
        }

    }

    private void setUpViews() {
        mAQuery = new AQuery(getActivity());
        mCookie = BMDataCache.getInstance().getCookie();
        setTextSize();
        mAddToFavImage.setVisibility(View.VISIBLE);
        mViewFavs.setVisibility(View.VISIBLE);
        // An expanded grid takes its full content height, so the outer ScrollView scrolls the
        // whole page rather than the grid scrolling by itself.
        mImagesGridView.setExpanded(true);
        BMUtility.setCustomFont(getActivity(), mView.findViewById(R.id.imageAlbumLayout), "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mImageDetailsTextView, "Raleway-SemiBold.ttf", getActivity());
    }

    private void setTextSize() {
        // The adjustment is applied only when the manager exists and getFontRefractor returns
        // something other than 0 or 1; for those two values the layout's default sizes stay.
        if(BMFontSizeManager.getInstance()!=null && BMFontSizeManager.getInstance().getFontRefractor()!=0 && BMFontSizeManager.getInstance().getFontRefractor()!=1){
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    private void setAlbumDetails() {
        // The grid and cover are built from this new model, and the cover entry is removed from
        // its list; onImageSelected still searches mContentBean's album list.
        BMContentByCategoryModel contentBeanGrid = new BMContentByCategoryModel(mContentBean);
        selectAndSetCoverImage(contentBeanGrid);
        if (mContentBean != null) {
            setCaption();
            setLikeCommentInfo();
            setFavouriteInfo();
            setAlbumDescription();
            // A real category name is shown as the type label; the Search, Favorites and empty
            // categories keep the label's space but hide its text.
            if (!mCategory.equals("Search") && !mCategory.equals("Favorites") && !mCategory.equals("")) {
                mType.setText(mCategory);
            } else {
                mType.setVisibility(View.INVISIBLE);
            }
            // The date line is left unchanged when the model has no valid modified date.
            if (BMUtility.isValid(mContentBean.getModifiedDate())) {
                mDateTextView.setText(BMUtility.getFormattedJsonDate(mContentBean.getModifiedDate()));
            }
        }
    }

    private void setCaption() {
        // A null image list counts as zero, so the suffix then reads "(0 …)".
        int albumSize = 0;
        if (mContentBean.getAlbumImages() != null){
            albumSize = mContentBean.getAlbumImages().size();
        }
        String caption = "";
        if (BMUtility.isValid(mContentBean.getCaption())) {
            caption = mContentBean.getCaption();
        }
        int captionLength = caption.length();
        // The singular string is used only for exactly one image; any other count, including zero,
        // uses the plural. The chosen string is lower-cased.
        String noOfImages = " (" + albumSize + " " + (albumSize == 1 ? getResources().getString(R.string.image) :
                getResources().getString(R.string.images)).toLowerCase() + ")";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(caption + noOfImages);
        // Example: a caption "Rome" of length 4 with 3 images. Characters 0 to 4 get the SemiBold
        // face, and the Regular span starts at index 5, which skips the space at index 4. With an
        // empty caption the first span is empty and the suffix's leading space stays unstyled.
        stringBuilder.setSpan(new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-SemiBold.ttf",
                getActivity())), 0, captionLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-Regular.ttf", getActivity
                ())), captionLength + 1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mImageDetailsTextView.setText(stringBuilder);
    }

    private void selectAndSetCoverImage(BMContentByCategoryModel contentBeanGrid) {
        BMImageModel coverImageBean = null;
        // For a banner album with no image list yet, the model's own cover URL is shown; the
        // fetched details later fill the list and the grid.
        if (mIsFromBanner && contentBeanGrid.getAlbumImages() == null) {
            setCoverImage(mContentBean.getCoverImageUrl());
        }
        if (contentBeanGrid.getAlbumImages() != null) {
            for (int i = 0; i < contentBeanGrid.getAlbumImages().size(); i++) {
                // The first image whose flag is exactly "1" is taken as the cover, and break stops
                // the search there; a missing or other flag never matches.
                if (BMUtility.isValid(contentBeanGrid.getAlbumImages().get(i).getIsCoverImage()) && contentBeanGrid
                        .getAlbumImages().get(i).getIsCoverImage().equals("1")) {
                    mCoverImageId = contentBeanGrid.getAlbumImages().get(i).getId();
                    coverImageBean = contentBeanGrid.getAlbumImages().get(i);
                    break;
                }
            }
            // When no image is flagged, nothing is removed, the cover view is not set from the
            // list, and mCoverImageId keeps its previous value.
            if (coverImageBean != null) {
                contentBeanGrid.getAlbumImages().remove(coverImageBean);
                setCoverImage(coverImageBean.getImageWebFriendlyUrl());
            }
            setGridAdapter(contentBeanGrid);
        }
    }

    private void setGridAdapter(BMContentByCategoryModel contentBeanGrid) {
        // The grid's taps come back to this fragment through onImageSelected.
        BMImageAlbumGridAdapter imageAlbumGridAdapter = new BMImageAlbumGridAdapter(getActivity(), contentBeanGrid
                .getAlbumImages(), this);
        mImagesGridView.setAdapter(imageAlbumGridAdapter);
        // Without focus the grid cannot pull the ScrollView down to itself when it gets its items.
        mImagesGridView.setFocusable(false);
        // After 50 ms the grid has been laid out at full height, and the page is scrolled back to
        // the top so the cover and caption are shown first. The new Handler posts to the looper of
        // the thread that calls this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) mView.findViewById(R.id.mainScroll)).fullScroll(ScrollView.FOCUS_UP);
            }
        }, 50);
    }

    private void setCoverImage(String imageUrl) {
        // A valid URL is encoded and loaded with a spinner; otherwise the spinner is hidden at
        // once and the large placeholder is shown, because no download would ever hide it.
        if (BMUtility.isValid(imageUrl)) {
            setImage(BMUtility.getEncodedImageUrl(imageUrl), mTopImageView, R.drawable.album_large_placeholder);
        } else {
            mView.findViewById(R.id.progressCoverImage).setVisibility(View.GONE);
            mTopImageView.setImageResource(R.drawable.album_large_placeholder);
        }
    }

    private void setLikeCommentInfo() {
        BMUtility.setLikeOrCommentCount(mContentBean.getCommentCount(), mCommentsTextView);
        BMUtility.setLikeOrCommentCount(mContentBean.getLikesCount(), mLikesTextView);
        // The like icon and colour mirror the current user's like state; the colour is set only
        // while attached, because getResources needs a host activity.
        if (mContentBean.isHasCurrentUserLiked()) {
            mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
            if (isAdded()) {
                mLikesTextView.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
            }
        } else {
            mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
            if (isAdded()) {
                mLikesTextView.setTextColor(getResources().getColor(R.color.gray_like_text));
            }
        }
    }

    private void setFavouriteInfo() {
        // There are three icons: not a favourite, a favourite opened from the Favorites list
        // (shows the remove icon), and a favourite opened from anywhere else.
        if (mContentBean.isFavourite()) {
            if (mIsFromFavourites) {
                mAddToFavImage.setImageResource(R.drawable.favorite_remove);
            } else {
                mAddToFavImage.setImageResource(R.drawable.added_favourite);
            }
        } else {
            mAddToFavImage.setImageResource(R.drawable.add_favourite);
        }
    }

    private void setAlbumDescription() {
        // The session cookie is stored for the server base URL and port, so requests from the
        // description WebView to that server carry it.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER, BMUtility.getCookieString());
        mAlbumDescription.getSettings().setJavaScriptEnabled(true);

        // Links inside the description open in an external app
        mAlbumDescription.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handed to whatever app handles ACTION_VIEW for the URL.
                // Returning true stops the WebView from loading the page itself, even when no app
                // is found and the exception is only logged.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // With no valid description, nothing is loaded and the WebView stays blank.
        if(BMUtility.isValid(mContentBean.getDescription())){
            String body = mContentBean.getDescription();
            // The body is wrapped in a style block that loads both Raleway faces from the app's
            // assets and forces images and videos to full width with proportional height. The
            // server base URL lets relative links and images in the description resolve against
            // that server.
            mAlbumDescription.loadDataWithBaseURL(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER,
                    "<html><style type=\"text/css\"> \n" +
                    "    @font-face { \n" +
                    "        font-family:\"customFont\"; \n" +
                    "        src:url('file:///android_asset/fonts/Raleway-Regular.ttf');\n" +
                    "    }\n" +
                    "    @font-face { \n" +
                    "        font-family:\"customFont1\"; \n" +
                    "        src:url('file:///android_asset/fonts/Raleway-SemiBold.ttf');\n" +
                    "    }\n" +
                    "\n" +
                    "    body { font-family:'customFont'; word-wrap: break-word; }\n" +
                    "    h1 { font-family:'customFont1'; }\n" +
                    "video {\n" +
                    "  width: 100%    !important;\n" +
                    "  height: auto   !important;\n" +
                    "}" +
                    "img {\n" +
                    "  width: 100%    !important;\n" +
                    "  height: auto   !important;\n" +
                    "}" +
                    "</style><body>" + body + "</body></html>",
                    "text/html", "UTF-8", "");
        }
    }

    private void setOnClickListeners() {
        mTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover opens the viewer at the cover image's position; when no cover id
                // matched an image, onImageSelected falls back to position 0.
                onImageSelected(mCoverImageId);
            }
        });
        mView.findViewById(R.id.likeImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like is sent only once; the liked flag is set locally after success, so later
                // taps show a toast instead.
                if (!mContentBean.isHasCurrentUserLiked()) {
                    requestLike();
                } else {
                    showToast(getActivity().getString(R.string.already_liked));
                }
            }
        });
        mView.findViewById(R.id.commentButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCommentActivity();
            }
        });
        mAddToFavImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not a favourite: add it. Already a favourite: remove it only when opened from
                // Favorites; elsewhere, say it is already there.
                if (!mContentBean.isFavourite()) {
                    addItemToFavourite();
                } else {
                    if (mIsFromFavourites) {
                        removeFromFavorite();
                    } else {
                        showToast(getActivity().getString(R.string.already_favourite));
                    }
                }
            }
        });
        mView.findViewById(R.id.shareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShareContentActivity();
            }
        });
    }
	
	@Override
    public void onImageSelected(int id) {
        // Nothing happens when the album has no image list.
        if (mContentBean.getAlbumImages() != null) {
            Intent intent = new Intent(getActivity(), BMViewImageActivity.class);
            int position = 0;
            // Finds the list index of the tapped image by id; if no id matches, the viewer opens
            // at position 0.
            for (int i = 0; i < mContentBean.getAlbumImages().size(); i++) {
                if (mContentBean.getAlbumImages().get(i).getId() == id) {
                    position = i;
                    break;
                }
            }
            intent.putExtra("image_position", position);
            // The full list, including the cover image, goes to the viewer, so positions refer to
            // mContentBean's list rather than the grid's.
            intent.putExtra("all_images", mContentBean.getAlbumImages());
            intent.putExtra("content_type", mContentBean.getContentType());
            intent.putExtra("is_from_favorite", false);
            // Registered just before the viewer opens; onResume unregisters, so onImageUpdate
            // receives only edits made while the viewer is in front.
            BMSingleImageUpdateManager.getInstance().register(this);
            startActivity(intent);
        }
    }

    private void startCommentActivity() {
        Intent intent = new Intent(getActivity(), BMCommentActivity.class);
        intent.putExtra("comment_title", mContentBean.getTitle());
        intent.putExtra("content_type", mContentBean.getContentType());
        intent.putExtra("content_id", mContentBean.getId());
        // As with the image viewer, this registration lasts until onResume runs when the user
        // comes back.
        BMCommentUpdateManager.getInstance().register(this);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
    }

    private void setImage(String url, final ImageView imageView, final int placeholder) {
        try {
            // The callback shows a scaled copy of a loaded bitmap, or the placeholder when the
            // download returns no bitmap.
            mBitmapAjaxCallback = new BitmapAjaxCallback() {

                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm != null) {
                        iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                    } else {
                        iv.setImageResource(placeholder);
                    }
                }
            };
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            // Loads through AQuery with memory and file caching, no target width and no fallback
            // image, showing the cover spinner until the load ends. Any exception is logged and
            // swallowed so view setup continues.
            mAQuery.id(imageView).progress(mView.findViewById(R.id.progressCoverImage)).image(url, true, true, 0,
                    0, mBitmapAjaxCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //######################ADD LIKE###############################################

    private void requestLike() {
        // The dialog stays until the callback runs; dismissProgressDialog is called first on both
        // the success and the error path.
        showProgressDialog(getString(R.string.loading));
        BMAddLikeRequestBean request = new BMAddLikeRequestBean(mContentBean.getContentType(), mContentBean.getId());
        new BMAddLikeApi().startRequest(request, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    setLiked();
                    notifyLiked();
                    // On success the response is read as a BMPostSuccessResponseBean and its user
                    // message is passed to the badge notification manager.
                    BMPostSuccessResponseBean response = (BMPostSuccessResponseBean) responseBean;
                    BMBadgeNotificationManager.getInstance().showUserMessage(response.getDataResult().getUserMessage(), getActivity());

                } else {
                    likeFailed(error, responseBean);
                }
            }
        });

    }

    private void setLiked() {
        mLikesTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
        if (isAdded()) {
            mLikesTextView.setTextColor(getResources().getColor(R.color.text_blue));
        }
        // Both the label and the model are computed from the count before the like: 4 likes show
        // "5", then the model is set to 5. The label is written directly here, not through
        // setLikeOrCommentCount.
        mLikesTextView.setText("" + (mContentBean.getLikesCount() + 1));
        mContentBean.setLikesCount(mContentBean.getLikesCount() + 1);
        mContentBean.setHasCurrentUserLiked(true);
    }

    private void notifyLiked(){
        // Must run after setLiked so the broadcast carries the increased count.
        BMInteractionUpdateManager.getInstance().updateLike(mPosition, mContentBean.getLikesCount(), mContentBean
                .getId(), mContentBean.getContentType());
    }

    private void likeFailed(WebServiceError error, BaseResponseBean responseBean) {
        if (isAdded()) {
            // A SERVICE_FAILURE carries a server-side message inside the response bean; other
            // errors use the generic text mapped from the error code. No dialog is shown once the
            // fragment is detached.
            if (error == WebServiceError.SERVICE_FAILURE) {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                        ((BMPostSuccessResponseBean) responseBean).getDataResult().getError().getMessage().getValue(),
                        getActivity(), false);
            } else {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                        WebServiceError.getMessageForError(error), getActivity(), false);
            }
        }
    }

    //######################ADD ITEM TO FAVOURITE API CALL########################

    /**
     * Method calls add to favourite api
     */
    private void addItemToFavourite() {
        showProgressDialog(getString(R.string.adding_to_favorites));
        BMAddToFavoritesApi api = new BMAddToFavoritesApi(mContentBean.getContentType(),
                mContentBean.getId());
        api.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    // The model flag is set before setFavouriteInfo, which picks its icon from
                    // that flag; the outcome is then broadcast.
                    mContentBean.setIsFavourite(true);
                    setFavouriteInfo();
                    notifyAddedToFavorite();
                } else {
                    failedToAddFavorite(responseBean, error);
                }
            }
        });
    }

    private void failedToAddFavorite(BaseResponseBean responseBean, WebServiceError error) {
        if (isAdded()) {
            // Same error handling as likeFailed: the server message for SERVICE_FAILURE, otherwise
            // the mapped text, and only while attached.
            if (error == WebServiceError.SERVICE_FAILURE) {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                        ((BMPostSuccessResponseBean) responseBean).getDataResult().getError().getMessage().getValue(),
                        getActivity(), false);
            } else {
                BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                        WebServiceError.getMessageForError(error), getActivity(), false);
            }
        }
    }

    private void notifyAddedToFavorite() {
        // Sends the caller's list position with the id and type so the originating list can update
        // that row.
        BMInteractionUpdateManager.getInstance().updateAddedToFavourite(mPosition, mContentBean.getId(), mContentBean
                .getContentType());
    }

    //######################DELETE ITEM FROM FAVORITE API CALL########################

    /**
     * Method to get the album id and invoke api to delete it from favourites
     */
    private void removeFromFavorite() {
        // The delete request takes a list of ids; here it holds only this album's id, with the
        // fixed item type "Image Album".
        ArrayList<Integer> selectedIds = new ArrayList<>();
        selectedIds.add(mContentBean.getId());
        BMDeleteFavouriteRequestBean requestBean = new BMDeleteFavouriteRequestBean();
        requestBean.setItemType("Image Album");
        requestBean.setListIds(selectedIds);
        invokeDeleteFavouriteApi(requestBean);
    }

    /**
     * Method used to call delete favorites API
     */
    private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean requestBean) {
        BMDeleteFavouritesApi api = new BMDeleteFavouritesApi();
        showProgressDialog(getString(R.string.remove_from_favorites));
        api.startRequest(requestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
                dismissProgressDialog();
                if (error == WebServiceError.NONE) {
                    onSuccessDeleteFavourite();
                } else {
                    // The server message is shown only for SERVICE_FAILURE; other errors get the
                    // mapped generic message. Both are skipped once the fragment is detached.
                    if (error == WebServiceError.SERVICE_FAILURE) {
                        if (isAdded()) {
                            BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                                    ((BMPostSuccessResponseBean) responseBean).getDataResult().getError().getMessage()
                                            .getValue(), getActivity(), false);
                        }
                    } else {
                        if (isAdded()) {
                            BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                                    WebServiceError.getMessageForError(error), getActivity(), false);
                        }
                    }
                }
            }
        });
    }

    private void onSuccessDeleteFavourite() {
        // The icon is set directly to the add state instead of through setFavouriteInfo, and the
        // removal is broadcast before the success dialog.
        mContentBean.setIsFavourite(false);
        mAddToFavImage.setImageResource(R.drawable.add_favourite);
        BMInteractionUpdateManager.getInstance().removeFromFavorites(mPosition, mContentBean.getId(), mContentBean
                .getContentType());
        if (isAdded()) {
            BMUtility.showDialogFinish(getString(R.string.success), getString(R.string.removed_from_favourites),
                    getActivity(), false);
        }
    }

    //######################START SHARE CONTENT ACTIVITY##########################

    private void startShareContentActivity() {
        Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
        intent.putExtra("comment_title", mContentBean.getTitle());
        intent.putExtra("content_type", mContentBean.getContentType());
        intent.putExtra("content_id", mContentBean.getId());
        // Request code 17 is the value onActivityResult checks to show the share screen's user
        // message.
        startActivityForResult(intent, 17);
    }

    /**
     * Get the content details
     */
    private void getContentDetails() {
        showProgressDialog(getString(R.string.loading));
        // The id is sent as a string built from the numeric id.
        new BMContentDetailsApi(mContentBean.getContentType(), "" + mContentBean.getId(), new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
                dismissProgressDialog();
                if (error.equals(WebServiceError.NONE)) {
                    // The fetched model replaces the current one entirely, and the display is
                    // rebuilt only while attached. Calling setAlbumDetails again resets the cover
                    // and grid from the new image list.
                    mContentBean = ((BMContentDetailsResponseBean) responseBean).getData();
                    if (isAdded()) {
                        setAlbumDetails();
                    }
                } else {
                    // SERVICE_FAILURE reads the message from the details response; other errors
                    // use the mapped text. Both use showDialogFinish rather than showDialogOk.
                    if (error == WebServiceError.SERVICE_FAILURE) {
                        if (isAdded()) {
                            BMUtility.showDialogFinish(getResources().getString(R.string.error),
                                    ((BMContentDetailsResponseBean) responseBean).getData().getError().getMessage()
                                            .getValue(), getActivity(), false);
                        }
                    } else {
                        if (isAdded()) {
                            BMUtility.showDialogFinish(getResources().getString(R.string.error),
                                    WebServiceError.getMessageForError(error), getActivity(), false);
                        }
                    }

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Font changes are received only while resumed; this is also where the viewer and comment
        // subscriptions made before leaving are dropped.
        BMFontSizeManager.getInstance().register(this);
        BMSingleImageUpdateManager.getInstance().unRegister(this);
        BMCommentUpdateManager.getInstance().unRegister(this);
    }

    @Override
    public void onPause() {
        BMFontSizeManager.getInstance().unRegister(this);
        super.onPause();
    }

    @Override
    public void onTextSizeUpdate(int textSizeCode) {
        changeAllTextSizes(textSizeCode);
    }

    private void changeAllTextSizes(int textSizeCode) {
        // The two text views use a 14 sp base and the date a 13 sp base; BMUtility.changeTextSize
        // scales each from that base by the code, then the WebView zoom follows.
        BMUtility.changeTextSize(mType, 14f, textSizeCode);
        BMUtility.changeTextSize(mImageDetailsTextView, 14f, textSizeCode);
        BMUtility.changeTextSize(mDateTextView, 13f, textSizeCode);
        setWebViewTextSize(textSizeCode);
    }

    private void setWebViewTextSize(int textSizeCode){
        // Only codes 1, 3 and 6 are mapped, to 100, 115 and 130 percent zoom; any other code
        // leaves the current zoom.
        switch (textSizeCode) {
            case 1:
                mAlbumDescription.getSettings().setTextZoom(100);
                break;
            case 3:
                mAlbumDescription.getSettings().setTextZoom(115);
                break;
            case 6:
                mAlbumDescription.getSettings().setTextZoom(130);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the share screen (code 17) is handled; its "user_message"
        // extra may be empty, and then nothing is shown.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            String userMessage = data.getExtras().getString("user_message");
            showUserMessage(userMessage);
        }
    }

    private void showUserMessage(final String userMessage) {
        if (BMUtility.isValid(userMessage)) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The message is shown 50 ms later, and isAdded is checked when it runs, since the
            // fragment may be detached by then.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) {
                        BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onImageUpdate(BMImageModel imageModel) {
        // The edited image replaces the entry equal to it in the album list, and the updated model
        // is broadcast; an image not found in the list is ignored.
        if (mContentBean.getAlbumImages().contains(imageModel)) {
            int pos = mContentBean.getAlbumImages().indexOf(imageModel);
            mContentBean.getAlbumImages().set(pos, imageModel);
            BMInteractionUpdateManager.getInstance().updateContent(mContentBean);
        }
    }


    @Override
    public void commentUpdated(int commentCount) {
        // The new count from the comment screen is stored, shown, and broadcast with the list
        // position so the source list stays in step.
        mContentBean.setCommentCount(commentCount);
        BMUtility.setLikeOrCommentCount(commentCount, mCommentsTextView);
        BMInteractionUpdateManager.getInstance().updateComment(mPosition, commentCount, mContentBean.getId(), mContentBean
                .getContentType());
    }
}
