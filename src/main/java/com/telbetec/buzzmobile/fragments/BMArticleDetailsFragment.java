/*
 * Shows one article's detail screen. It renders the content bean passed in the fragment arguments
 * right away, then fetches the full details from the server and renders again, this time with up
 * to five extra attachment rows. Likes, favourites and comments are sent through the API classes;
 * on success the local model is updated and BMInteractionUpdateManager is given the list position
 * so other screens can update that item. Attachment downloads pass through a write-storage
 * permission check. The fields mPendingDownloadType, attachmentPos, dataType and mOutPutFile carry
 * one download's state from the click handler, through the permission callback, to the download
 * callbacks.
 */
package com.telbetec.buzzmobile.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMConfidentialViewActivity;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.methods.BMAddToFavoritesApi;
import com.telbetec.buzzmobile.api.methods.BMContentDetailsApi;
import com.telbetec.buzzmobile.api.methods.BMDeleteFavouritesApi;
import com.telbetec.buzzmobile.api.methods.BMDownloadTrackingApi;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment which renders article details page.
 */
public class BMArticleDetailsFragment extends BMBaseFragment implements BMTextSizeChangeListener,
		BMCommentUpdateListener {

	/**
	 * Request code shared by every download path; onRequestPermissionsResult matches it and then
	 * uses mPendingDownloadType to pick which download to resume.
	 */
	private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 32;

	/**
	 * Target file of the download in progress. It is set before the request starts, read by the
	 * success handlers to build the view intent, and deleted by the failure handlers if it exists;
	 * downloadImageSuccess clears it.
	 */
	private File mOutPutFile;

	private TextView mPostedPerson, mDateTime, mCommentTextView, mLikeTextView, mArticleHeader;

	private ImageView mArticleCoverImage;

	private WebView mArticleContent;

	/**
	 * The article being shown. It starts as the argument bean and is replaced by the server's
	 * detail object when getContentDetails succeeds. Like, favourite and comment actions change it
	 * locally so the screen and the list notifications stay consistent.
	 */
	private BMContentByCategoryModel mResponseData;
	/**
	 * Holds the same detail object as mResponseData once the details call succeeds, and is used
	 * only for the attachment list. It stays null until then, so the attachment methods depend on
	 * their try/catch or on rows not being visible yet.
	 */
	private BMContentByCategoryModel mResposeDataAttachment;

	private TextView mAttachmentFileName, categoryValue, subCategoryValue, likeCount,attachmentFile1,attachmentFile2,
			attachmentFile3,attachmentFile4,attachmentFile5;
	private LinearLayout liCategory, liSubCategory, likeLayout;
	private View mView, mViewFavs;

	/**
	 * Holds either a short tag written by the attachment row listeners ("xlsx", "ppt", "mp4"...)
	 * or a MIME type written by the make-available methods; DownloadManager.addCompletedDownload
	 * receives whatever it holds at that moment.
	 */
	private String dataType;
	/**
	 * Only the exact, case-sensitive value "Favorites" puts the screen in remove-from-favourites
	 * mode (see getExtras).
	 */
	private String mCategory = "";
	/**
	 * MIME types used when building the ACTION_VIEW intents that open a downloaded document.
	 */
	private static final String TYPE_EXCEL = "application/vnd.ms-excel";
	private static final String TYPE_PDF = "application/pdf";
	private static final String doc = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	private static final String ppt = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

	/**
	 * size is the attachment count from the last details response; attachmentPos is the index (0
	 * to 4) of the row tapped last. The permission callback and the download callbacks read
	 * attachmentPos later, so it must be set before any download starts.
	 */
	private int size,attachmentPos;
	/**
	 * List position of this article on the previous screen, sent with every interaction update; -1
	 * when no arguments were supplied.
	 */
	private int mPosition = -1;
	// Download waiting for storage permission: 0 main attachment, 1 media attachment, 2 list attachment
	private int mPendingDownloadType = 0;
	/**
	 * Set from mCategory. When true, an article already in favourites shows the remove icon and
	 * tapping it deletes the favourite instead of showing a toast.
	 */
	private boolean mIsFromFavourites = false;
	private boolean mIsFromBanner = false;
	private static final String PDF = "pdf";
	private ImageButton mAddToFavImage;
	/**
	 * Created lazily in showUserMessage and reused for later delayed posts.
	 */
	private Handler mHandler;

	/**
	 * Packs the bean, category, position and banner flag under the keys that getExtras reads back,
	 * so the key strings in both methods must stay identical.
	 */
	public static final BMArticleDetailsFragment newInstance(BMContentByCategoryModel mContentBean,
															 String category, int position, boolean mIsFromBanner) {
		BMArticleDetailsFragment f = new BMArticleDetailsFragment();
		final Bundle bdl = new Bundle();
		bdl.putSerializable("article_bean", mContentBean);
		bdl.putInt("position", position);
		bdl.putString("category", category);
		bdl.putBoolean("is_from_banner", mIsFromBanner);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_article_details, container, false);
		initViews();
		getExtras();
		setUpViews();
		setUpDetails();
		setOnClickListeners(); 
		if (mIsFromBanner) {
			getContentDetails();
		}else {
			getContentDetails();
		}
		return mView;
	}

	/**
	 * Looks up every view once into fields. The single-attachment label is hidden here and is not
	 * made visible again anywhere in this class.
	 */
	private void initViews() {
		mPostedPerson = (TextView) mView.findViewById(R.id.postedPerson);
		mDateTime = (TextView) mView.findViewById(R.id.postedDateTime);
		mCommentTextView = (TextView) mView.findViewById(R.id.commentText);
		mLikeTextView = (TextView) mView.findViewById(R.id.likeText);
		mArticleContent = (WebView) mView.findViewById(R.id.articleContent);
		mArticleHeader = (TextView) mView.findViewById(R.id.articleHeader);
		mArticleCoverImage = (ImageView) mView.findViewById(R.id.articleCoverImage);
		mAttachmentFileName = (TextView) mView.findViewById(R.id.attachmentFileName);
		mAttachmentFileName.setVisibility(View.GONE);
		categoryValue = (TextView) mView.findViewById(R.id.categoryValue);
		subCategoryValue = (TextView) mView.findViewById(R.id.subCategoryValue);
		likeCount = (TextView) mView.findViewById(R.id.likeCount);
		mViewFavs = mView.findViewById(R.id.viewFavs);
		mAddToFavImage = (ImageButton) mView.findViewById(R.id.addToFavImage);
		liCategory = (LinearLayout) mView.findViewById(R.id.categoryLayout);
		liSubCategory = (LinearLayout) mView.findViewById(R.id.subCategoryLayout);
		likeLayout = (LinearLayout) mView.findViewById(R.id.likeLayout);
		attachmentFile1 = (TextView) mView.findViewById(R.id.attachmentFile1);
		attachmentFile2 = (TextView) mView.findViewById(R.id.attachmentFile2);
		attachmentFile3 = (TextView) mView.findViewById(R.id.attachmentFile3);
		attachmentFile4 = (TextView) mView.findViewById(R.id.attachmentFile4);
		attachmentFile5 =(TextView) mView.findViewById(R.id.attachmentFile5);
	}

	/**
	 * Applies the stored text-size factor, makes the content, footer and favourite views visible,
	 * then sets one font over the whole view tree and other faces on the header, category, author
	 * and list-attachment rows.
	 */
	private void setUpViews() {
		setTextSize();
		mAddToFavImage.setVisibility(View.VISIBLE);
		mViewFavs.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.articleContentLayout).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);

		BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
		BMUtility.setCachedFont(mArticleHeader, "Raleway-Bold.ttf", getActivity());
		BMUtility.setCachedFont(categoryValue, "Raleway-SemiBold.ttf", getActivity());
		BMUtility.setCachedFont(subCategoryValue, "Raleway-SemiBold.ttf", getActivity());
		BMUtility.setCachedFont(mPostedPerson, "Raleway-SemiBold.ttf", getActivity());
		BMUtility.setCachedFont(attachmentFile1, "Raleway-Regular.ttf", getActivity());
		BMUtility.setCachedFont(attachmentFile2, "Raleway-Regular.ttf", getActivity());
		BMUtility.setCachedFont(attachmentFile3, "Raleway-Regular.ttf", getActivity());
		BMUtility.setCachedFont(attachmentFile4, "Raleway-Regular.ttf", getActivity());
		BMUtility.setCachedFont(attachmentFile5, "Raleway-Regular.ttf", getActivity());
	}
	/**
	 * Shows as many attachment rows as the details hold and writes an underlined name into each
	 * one. Example: 3 attachments make rows 1 to 3 visible and hide rows 4 and 5. A count above 5
	 * falls to default and leaves every row as the layout set it. A null model or list throws
	 * inside the try and is only logged.
	 */
	private void attachmentdata(){
		try{
		if(mResposeDataAttachment.getAttachments().size()!=0){
			 size=mResposeDataAttachment.getAttachments().size();
		}else{
			 size=0;
		}
		switch (size){
			case 0:
				attachmentFile1.setVisibility(View.GONE);
				attachmentFile2.setVisibility(View.GONE);
				attachmentFile3.setVisibility(View.GONE);
				attachmentFile4.setVisibility(View.GONE);
				attachmentFile5.setVisibility(View.GONE);
				break;
			case 1:
				attachmentFile1.setVisibility(View.VISIBLE);
				attachmentFile2.setVisibility(View.GONE);
				attachmentFile3.setVisibility(View.GONE);
				attachmentFile4.setVisibility(View.GONE);
				attachmentFile5.setVisibility(View.GONE);
				setAttachmentListFileName(0,attachmentFile1);
				break;
			case 2 :
				attachmentFile1.setVisibility(View.VISIBLE);
				attachmentFile2.setVisibility(View.VISIBLE);
				attachmentFile3.setVisibility(View.GONE);
				attachmentFile4.setVisibility(View.GONE);
				attachmentFile5.setVisibility(View.GONE);
				setAttachmentListFileName(0,attachmentFile1);
				setAttachmentListFileName(1,attachmentFile2);
				break;
			case 3:
				attachmentFile1.setVisibility(View.VISIBLE);
				attachmentFile2.setVisibility(View.VISIBLE);
				attachmentFile3.setVisibility(View.VISIBLE);
				attachmentFile4.setVisibility(View.GONE);
				attachmentFile5.setVisibility(View.GONE);
				setAttachmentListFileName(0,attachmentFile1);
				setAttachmentListFileName(1,attachmentFile2);
				setAttachmentListFileName(2,attachmentFile3);
				break;
			case 4:
				attachmentFile1.setVisibility(View.VISIBLE);
				attachmentFile2.setVisibility(View.VISIBLE);
				attachmentFile3.setVisibility(View.VISIBLE);
				attachmentFile4.setVisibility(View.VISIBLE);
				attachmentFile5.setVisibility(View.GONE);
				setAttachmentListFileName(0,attachmentFile1);
				setAttachmentListFileName(1,attachmentFile2);
				setAttachmentListFileName(2,attachmentFile3);
				setAttachmentListFileName(3,attachmentFile4);
				break;
			case 5:
				attachmentFile1.setVisibility(View.VISIBLE);
				attachmentFile2.setVisibility(View.VISIBLE);
				attachmentFile3.setVisibility(View.VISIBLE);
				attachmentFile4.setVisibility(View.VISIBLE);
				attachmentFile5.setVisibility(View.VISIBLE);
				setAttachmentListFileName(0,attachmentFile1);
				setAttachmentListFileName(1,attachmentFile2);
				setAttachmentListFileName(2,attachmentFile3);
				setAttachmentListFileName(3,attachmentFile4);
				setAttachmentListFileName(4,attachmentFile5);
				break;
			default:
				break;

		}}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads back the values stored by newInstance. If the bundle has no "category", mCategory
	 * becomes null, the equals call throws, and the catch leaves mIsFromFavourites false.
	 */
	private void getExtras() {
		try {
			if (getArguments() != null) {
				mResponseData = (BMContentByCategoryModel) getArguments().get("article_bean");

				mCategory = (String) getArguments().get("category");
				mPosition = getArguments().getInt("position");
				mIsFromBanner = getArguments().getBoolean("is_from_banner");
			}

			// Case-sensitive comparison; "favorites" would not enable remove mode.
			if (mCategory.equals("Favorites")) {
				mIsFromFavourites = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Applies the saved factor only when it is neither 0 nor 1. A factor of 1 means 100% zoom in
	 * setWebViewTextSize, so skipping 0 and 1 leaves the layout sizes as they are.
	 */
	private void setTextSize() {
		if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0
				&& BMFontSizeManager.getInstance().getFontRefractor() != 1) {
			changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
		}
	}

	@SuppressWarnings("deprecation")
	private void setUpDetails() {
		try {
			if (mResponseData != null) {
				setCoverImage();


				// Title and author are parsed as HTML, so entities and tags from the server are
				// rendered rather than shown raw.
				if (BMUtility.isValid(mResponseData.getTitle())) {
					mArticleHeader.setText(Html.fromHtml(mResponseData.getTitle()));
				}
				setArticleDescription();
				if (BMUtility.isValid(mResponseData.getModifiedDate())) {
					mDateTime.setText(BMUtility.getFormattedJsonDate(mResponseData.getModifiedDate()));
				}
				if (BMUtility.isValid(mResponseData.getAuthorName())) {
					mView.findViewById(R.id.authorLayout).setVisibility(View.VISIBLE);
					mPostedPerson.setText(Html.fromHtml(mResponseData.getAuthorName()));
				} else {
					mView.findViewById(R.id.authorLayout).setVisibility(View.GONE);
				}
				if (BMUtility.isValid(mResponseData.getAttachmentFileName())) {
					setAttachmentFileName();
				} else {
					mAttachmentFileName.setVisibility(View.GONE);
				}
				// A null or empty category hides its whole row rather than showing a blank label;
				// the sub-category below follows the same rule.
				if (mResponseData != null && mResponseData.getCategory() != null) {
					if (!mResponseData.getCategory().equals("")) {
						liCategory.setVisibility(View.VISIBLE);
						categoryValue.setText(mResponseData.getCategory());
					} else
						liCategory.setVisibility(View.GONE);

				} else liCategory.setVisibility(View.GONE);
				if (mResponseData != null && mResponseData.getSubCategory() != null) {
					if (!mResponseData.getSubCategory().equals("")) {
						liSubCategory.setVisibility(View.VISIBLE);
						subCategoryValue.setText(mResponseData.getSubCategory());
					} else
						liSubCategory.setVisibility(View.GONE);


				} else liSubCategory.setVisibility(View.GONE);
				// likeCount shows the raw number, while setLikeCommentInfo formats the footer
				// counts through BMUtility.
				likeCount.setText(String.valueOf(mResponseData.getLikesCount()));
				setLikeCommentInfo();
				setFavouriteInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@SuppressWarnings("deprecation")
	private void setArticleDescription() {
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER, BMUtility.getCookieString());
			mArticleContent.getSettings().setJavaScriptEnabled(true);
			mArticleContent.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent  intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;

				}
			});

			// Wraps the description in a page whose CSS loads two font files from the app's assets
			// and stretches images and videos to full width with automatic height. The server base
			// URL is passed as base so relative links and images resolve against the server. An
			// empty or invalid description leaves the WebView untouched.
			if (BMUtility.isValid(mResponseData.getDescription())) {
				String body = mResponseData.getDescription();

				mArticleContent.loadDataWithBaseURL(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER ,"<html><style type=\"text/css\"> \n" +
						"    @font-face { \n" +
						"        font-family:\"customFont\"; \n" +
						"        src:url('file:///android_asset/fonts/Raleway-Regular.ttf');\n" +
						"    }\n" +
						"    @font-face { \n" +
						"        font-family:\"customFont1\"; \n" +
						"        src:url('file:///android_asset/fonts/Raleway-SemiBold.ttf');\n" +
						"    }\n\n" +
						"    body { font-family:'customFont'; word-wrap: break-word; }\n" +
						"    h1 { font-family:'customFont1'; }\n" +
						"video {\n" +
						"  width: 100%    !important;\n" +
						"  height: auto   !important;\n" +
						"}img {\n" +
						"  width: 100%    !important;\n" +
						"  height: auto   !important;\n" +
						"}" +
						"</style><body>"+ body + "</body></html>",

						"text/html", "UTF-8","");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts brackets around everything from the first dot onward and underlines the result.
	 * Example: "report.v2.pdf" becomes "report[.v2.pdf]". A name with no dot makes indexOf return
	 * -1, substring throws, and the catch leaves the label text unchanged.
	 */
	private void setAttachmentFileName() {
		try {
			String attachmentName = mResponseData.getAttachmentFileName().substring(0, mResponseData.getAttachmentFileName()
					.indexOf("."))
					+ "["
					+ mResponseData.getAttachmentFileName().substring(mResponseData.getAttachmentFileName()
					.indexOf("."))
					+ "]";
			SpannableString content = new SpannableString(attachmentName);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			mAttachmentFileName.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Underlines the name of the attachment at the given index; an index past the end of the list
	 * throws inside the try and leaves the row text unchanged.
	 */
	private void setAttachmentListFileName(int position,TextView textView) {
		try {
			SpannableString content = new SpannableString(mResposeDataAttachment.getAttachments().get(position).getAttachmentName());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			textView.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void setLikeCommentInfo() {
		try {
			BMUtility.setLikeOrCommentCount(mResponseData.getCommentCount(),mCommentTextView);
			BMUtility.setLikeOrCommentCount(mResponseData.getLikesCount(), mLikeTextView);
			if (mResponseData.isHasCurrentUserLiked()) {
				mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
				if (isAdded()) {
					mLikeTextView.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
					likeCount.setTextColor(getResources().getColor(R.color.blue_text));
				}
			} else {
				mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
				if (isAdded()) {
					mLikeTextView.setTextColor(getResources().getColor(R.color.gray_like_text));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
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
	 * Loads the cover through setImage when a URL exists, otherwise hides the spinner and shows
	 * the placeholder. The WebView is made non-focusable and the ScrollView is scrolled to the top
	 * 50 ms later, after pending layout, so the screen opens at the header rather than at the
	 * article body.
	 */
	private void setCoverImage() {
		try {
			if (BMUtility.isValid(mResponseData.getCoverImageWebFriendlyUrl())) {
				setImage(mResponseData.getCoverImageWebFriendlyUrl(), mArticleCoverImage);
			} else {
				mView.findViewById(R.id.progressCoverImage).setVisibility(View.GONE);
				mArticleCoverImage.setImageResource(R.drawable.album_large_placeholder);
			}
			mArticleContent.setFocusable(false);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					((ScrollView) mView.findViewById(R.id.articleContentLayout)).fullScroll(ScrollView.FOCUS_UP);
				}
			}, 50L);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires every button. Like is sent only if the user has not liked yet, share only when the
	 * model allows sharing, and favourite either adds, removes (remove mode only) or shows an
	 * "already" toast.
	 */
	private void setOnClickListeners() {
		try {
			mView.findViewById(R.id.commentButton).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startCommentActivity();
				}

			});
			mView.findViewById(R.id.likeImageButton).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mResponseData.isHasCurrentUserLiked()) {
						requestLike();
					} else {
						showToast(getResources().getString(R.string.already_liked));
					}
				}
			});
			mView.findViewById(R.id.shareImage).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mResponseData.isAllowsharing()) {
						startShareContentActivity();
					}else{
						BMUtility.showDialogOk("", getActivity().getResources().getString(R.string.message),getActivity(),false);
					}
				}
			});
			mAddToFavImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mResponseData.isFavourite()) {
						addItemToFavourite();
					} else {
						if (mIsFromFavourites) {
							removeFromFavorite();
						} else {
							showToast(getResources().getString(R.string.already_favourite));
						}
					}
				}
			});
			mAttachmentFileName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confidential attachments are passed by URL to a viewer activity instead of
					// being saved to storage.
					if(mResponseData.isConfidential()){
						launchConfidentialActivity();
					}else {
						directDownload();
					}



				}
			});
			// Opens the list of likers for this content type and id.
			likeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent likeIntent = new Intent(getActivity(), BMLikeActivity.class);
					likeIntent.putExtra("content_type", mResponseData.getContentType());
					likeIntent.putExtra("content_id", String.valueOf(mResponseData.getId()));
					startActivity(likeIntent);
					getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
				}
			});
			// Each row first stores its index in attachmentPos, because the permission callback
			// and the download callbacks read it later. The extension comes from the attachment
			// URL and is compared without case. Example: "files/plan.XLSX" gives "XLSX", so
			// dataType is "xlsx" and the file goes through directAttachmentListDownload. Documents
			// go to the Downloads folder and are then opened; mp4, mp3 and images go through
			// onClickDownloadAttachment to the media folder. Any other extension only shows a
			// toast.
			attachmentFile1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attachmentPos=0;
					if(getAttachmentDataType(attachmentPos).equalsIgnoreCase(PDF)){
						dataType= TYPE_PDF;
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")){
						dataType = "xlsx";
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt")){
						dataType = "ppt";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")){
						dataType = "doc";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp4")){
						dataType = "mp4";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp3")){
						dataType = "mp3";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpeg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("png")){
						dataType = "jpg";
						onClickDownloadAttachment();
					}else
						Toast.makeText(getActivity(),getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel),Toast.LENGTH_SHORT).show();
				}
			});
			// Same dispatch as the first row, for the attachment at index 1.
			attachmentFile2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attachmentPos=1;
					if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pdf")){
						dataType= TYPE_PDF;
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")){
						dataType = "xlsx";
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx")|| getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt")){
						dataType = "ppt";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")){
						dataType = "doc";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp4")){
						dataType = "mp4";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp3")){
						dataType = "mp3";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpeg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("png")){
						dataType = "jpg";
						onClickDownloadAttachment();
					}else
						Toast.makeText(getActivity(),getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel),Toast.LENGTH_SHORT).show();
				}
			});
			// Same dispatch for the attachment at index 2.
			attachmentFile3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attachmentPos=2;
					if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pdf")){
						dataType= TYPE_PDF;
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")){
						dataType = "xlsx";
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx")|| getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt")){
						dataType = "ppt";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")){
						dataType = "doc";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp4")){
						dataType = "mp4";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp3")){
						dataType = "mp3";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpeg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("png")){
						dataType = "jpg";
						onClickDownloadAttachment();
					}else
						Toast.makeText(getActivity(),getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel),Toast.LENGTH_SHORT).show();

				}
			});
			// Same dispatch for the attachment at index 3; the pdf branch also shows a short
			// toast.
			attachmentFile4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attachmentPos=3;
					if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pdf")){
						dataType= TYPE_PDF;
						directAttachmentListDownload();
						Toast.makeText(getActivity(),"pdf file",Toast.LENGTH_SHORT).show();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")){
						dataType = "xlsx";
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx")|| getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt")){
						dataType = "ppt";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")){
						dataType = "doc";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp4")){
						dataType = "mp4";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp3")){
						dataType = "mp3";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpeg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("png")){
						dataType = "jpg";
						onClickDownloadAttachment();
					}else
						Toast.makeText(getActivity(),getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel),Toast.LENGTH_SHORT).show();
				}
			});
			// Same dispatch for the attachment at index 4, the last of the five rows.
			attachmentFile5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attachmentPos=4;
					if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pdf")){
						dataType= TYPE_PDF;
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")){
						dataType = "xlsx";
						directAttachmentListDownload();
					}
					else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx")|| getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt")){
						dataType = "ppt";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")){
						dataType = "doc";
						directAttachmentListDownload();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp4")){
						dataType = "mp4";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("mp3")){
						dataType = "mp3";
						onClickDownloadAttachment();
					}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("jpeg")||getAttachmentDataType(attachmentPos).equalsIgnoreCase("png")){
						dataType = "jpg";
						onClickDownloadAttachment();
					}else
						Toast.makeText(getActivity(),getString(R.string.supported_files_video_audioimage_word_pdf_pptexcel),Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Registers this fragment as the comment listener before launching, so commentUpdated receives
	 * the new count. onResume ends that registration when this screen comes back.
	 */
	private void startCommentActivity() {
		try {
			Intent commentIntent = new Intent(getActivity(), BMCommentActivity.class);
			commentIntent.putExtra("comment_title", mResponseData.getTitle());
			commentIntent.putExtra("content_type", mResponseData.getContentType());
			commentIntent.putExtra("content_id", mResponseData.getId());
			commentIntent.putExtra(getString(R.string.isAnonymous),mResponseData.isAnonymous());
			BMCommentUpdateManager.getInstance().register(this);
			startActivity(commentIntent);
			getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Request code 17 is matched in onActivityResult to show the message returned by the share
	 * screen.
	 */
	private void  startShareContentActivity(){
		try{
			Intent shareContent = new Intent(getActivity(),BMShareContentActivity.class);
			shareContent.putExtra("comment_title",mResponseData.getTitle());
			shareContent.putExtra("content_type", mResponseData.getContentType());
			shareContent.putExtra("content_id", mResponseData.getId());
			startActivityForResult(shareContent,17);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void launchConfidentialActivity(){
		try{
			Intent confidential = new Intent(getActivity(),BMConfidentialViewActivity.class);
			confidential.putExtra("attachment_url",mResponseData.getAttachmentURL());
			startActivity(confidential);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog and posts the like. On success it updates the UI and model, tells
	 * the list, and shows the server's user message; any other result goes to likeFailed.
	 */
	private void requestLike() {
		try {
			showProgressDialog(getString(R.string.loading));
			BMAddLikeRequestBean bean = new BMAddLikeRequestBean(mResponseData.getContentType(), mResponseData.getId());
			BMAddLikeApi addLikeApi = new BMAddLikeApi();
			addLikeApi.startRequest(bean, new APIRequestCallBack() {

				@Override
				public void requestCompleted(BaseResponseBean bean, WebServiceError error) {
					dismissProgressDialog();
					if (error == WebServiceError.NONE) {
						setLiked();
						notifyLiked();
						BMPostSuccessResponseBean response = (BMPostSuccessResponseBean) bean;
						BMBadgeNotificationManager.getInstance().showUserMessage(response.getDataResult().getUserMessage(),getActivity());
					} else {
						likeFailed(error, bean);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Increments the count locally instead of fetching it again. Example: with 4 likes, both
	 * labels show 5 and the model becomes 5. The model is updated last because the two label
	 * expressions read the old count; moving it earlier would show 6.
	 */
	private void setLiked() {
		try {

			mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
			mLikeTextView.setTextColor(getResources().getColor(R.color.text_blue));
			likeCount.setText(""+(mResponseData.getLikesCount()+1));
			likeCount.setTextColor(getResources().getColor(R.color.blue_text));
			mLikeTextView.setText(""+(mResponseData.getLikesCount()+1));
			mResponseData.setLikesCount(mResponseData.getLikesCount()+1);
			mResponseData.setHasCurrentUserLiked(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the already-incremented count with the list position so the previous screen can update
	 * that row.
	 */
	private void notifyLiked() {
		try {
			BMInteractionUpdateManager.getInstance().updateLike(mPosition, mResponseData.getLikesCount(),
					mResponseData.getId(), mResponseData.getContentType());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SERVICE_FAILURE shows the server's own error text from the response bean; other errors show
	 * the mapped text. Nothing is shown when the fragment is detached.
	 */
	private void likeFailed(WebServiceError error, BaseResponseBean bean) {
		try {
			if (isAdded()) {
				if (error == WebServiceError.SERVICE_FAILURE) {
					BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
							((BMPostSuccessResponseBean) bean).getDataResult().getError().getMessage().getValue(),
							getActivity(), false);
				} else {
					BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), getActivity(), false);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The add request carries no body; type and id are passed to the API constructor. On success
	 * the model flag, icon and list are updated in that order.
	 */
	private void addItemToFavourite() {
		try {
			showProgressDialog(getString(R.string.adding_to_favorites));
			BMAddToFavoritesApi favApi = new BMAddToFavoritesApi(mResponseData.getContentType(), mResponseData.getId());
			favApi.startRequest(null, new APIRequestCallBack() {

				@Override
				public void requestCompleted(BaseResponseBean response, WebServiceError error) {
					dismissProgressDialog();
					if (error == WebServiceError.NONE) {
						mResponseData.setIsFavourite(true);
						setFavouriteInfo();
						notifyAddedToFavorite();
					} else {
						failedToAddFavorite(response, error);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same error split as likeFailed: server message for SERVICE_FAILURE, mapped text otherwise,
	 * and only while attached.
	 */
	private void failedToAddFavorite(BaseResponseBean bean, WebServiceError error) {
		try {
			if (isAdded()) {
				if (error == WebServiceError.SERVICE_FAILURE) {
					BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
							((BMPostSuccessResponseBean) bean).getDataResult().getError().getMessage().getValue(),
							getActivity(), false);
				} else {
					BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), getActivity(), false);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyAddedToFavorite() {
		try {
			BMInteractionUpdateManager.getInstance().updateAddedToFavourite(mPosition, mResponseData.getId(),
					mResponseData.getContentType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a delete request for a single id with item type "Articles".
	 */
	private void removeFromFavorite() {

		try {

			ArrayList<Integer> selectedIds = new ArrayList<Integer>();
			selectedIds.add(mResponseData.getId());
			BMDeleteFavouriteRequestBean deleteBean = new BMDeleteFavouriteRequestBean();
			deleteBean.setItemType("Articles");
			deleteBean.setListIds(selectedIds);
			invokeDeleteFavouriteApi(deleteBean);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows progress, then handles three outcomes: success, a server-reported failure with its
	 * message, and any other error with mapped text.
	 */
	private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean bean) {

		try {

			BMDeleteFavouritesApi deleteFavoritesApi = new BMDeleteFavouritesApi();
			showProgressDialog(getResources().getString(R.string.remove_from_favorites));
			deleteFavoritesApi.startRequest(bean, new APIRequestCallBack() {

				@Override
				public void requestCompleted(BaseResponseBean bean, WebServiceError webSerivceError) {
					dismissProgressDialog();

					if (webSerivceError == WebServiceError.NONE) {
						onSuccessDeleteFavourite();
					} else if (webSerivceError == WebServiceError.SERVICE_FAILURE) {
						if (isAdded()) {
							BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
									((BMPostSuccessResponseBean) bean).getDataResult().getError().getMessage().getValue(),
									getActivity(), false);
						}
					} else {
						if (isAdded()) {
							BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
									WebServiceError.getMessageForError(webSerivceError), getActivity(), false);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the favourite flag first so setFavouriteInfo picks the add icon, then tells the list
	 * to drop the item and shows the success dialog.
	 */
	private void onSuccessDeleteFavourite() {
		try {
			mResponseData.setIsFavourite(false);
			setFavouriteInfo();
			BMInteractionUpdateManager.getInstance().removeFromFavorites(mPosition, mResponseData.getId(),
					mResponseData.getContentType());
			BMUtility.showDialogFinish(getString(R.string.success), getString(R.string.removed_from_favourites),
					getActivity(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void directDownload() {
		try {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							PERMISSIONS_WRITE_EXTERNAL_STORAGE);
					mPendingDownloadType = 0;
				} else {
					downLoadAttachment();
				}
			} else {
				downLoadAttachment();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the main attachment into the public Downloads folder under its own file name. A file
	 * already there is opened without downloading again. Otherwise an empty file is created, then
	 * filled through the server's download handler with the session cookie; on success it is
	 * opened, registered with DownloadManager and reported to the tracking API.
	 */
	private void downLoadAttachment() {
		try {
			if (mResponseData.getAttachmentURL() != null && !mResponseData.getAttachmentURL().equals("")) {
				File outPutFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (!outPutFolder.exists()) {
					outPutFolder.mkdirs();
				}
				File outPutFile = new File(outPutFolder, mResponseData.getAttachmentFileName());
				// Rejects names that resolve outside the folder. Example: "../x.pdf" resolves to
				// the folder's parent, so the prefix check fails. mOutPutFile is nulled first so
				// downloadFailed deletes nothing.
				if (!isInsideFolder(outPutFolder, outPutFile)) {
					mOutPutFile = null;
					downloadFailed();
					return;
				}
				mOutPutFile = outPutFile;
				try {
					if (mOutPutFile.exists()) {
						downloadSuccess();
						return;
					}
					mOutPutFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					downloadFailed();
					return;
				}

				AQuery mAQuery = new AQuery(getActivity());
				Map<String, String> cookie = BMDataCache.getInstance().getCookie();
				// The attachment URL is encoded with "/" kept unescaped and passed as a query
				// parameter, along with the session cookie value as the user token.
				String downloadUrl = com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER
						+ String.format("/Services/FileDownLoadHandler.ashx?url=%s&UserToken=%s",
						Uri.encode(mResponseData.getAttachmentURL(), "/"), cookie.get("cookie_value"));

				ProgressDialog prgDialog = getDialog();
				mAQuery.progress(prgDialog).download(downloadUrl, mOutPutFile, new AjaxCallback<File>() {
					public void callback(String url, File file, AjaxStatus status) {
						if (file != null) {
							downloadSuccess();
							makeFileAvailableInDownloads(file);
							invokeDownloadTrackingApi();
						} else {
							downloadFailed();
						}
					}

				}.cookie(cookie.get("cookie_name"), cookie.get("cookie_value")));
			} else {
				downloadFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The separator is appended so a
	 * sibling folder such as "Downloads2" does not count as inside "Downloads". Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			return file.getCanonicalPath().startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a fresh, non-cancelable horizontal dialog from 0 to 100 for each download; AQuery
	 * drives its progress through the progress() call.
	 */
	private ProgressDialog getDialog() {
		ProgressDialog prgDialog = new ProgressDialog(getActivity());
		prgDialog.setMessage(getActivity().getString(R.string.downloading));
		prgDialog.setIndeterminate(false);
		prgDialog.setMax(100);
		prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		prgDialog.setCancelable(false);
		return prgDialog;
	}

	/**
	 * Deletes the empty or partial file created before the request, so a later tap does not
	 * mistake it for a finished download. The error dialog appears only while attached.
	 */
	private void downloadFailed() {
		try {
			if (mOutPutFile != null && mOutPutFile.exists()) {
				mOutPutFile.delete();
			}
			if (isAdded()) {
				BMUtility.showDialogOk(getResources().getString(R.string.error),
						getActivity().getString(R.string.failed_to_download_attachment), getActivity(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the file name's extension to a MIME type and registers the finished file with
	 * DownloadManager, using the file name as both title and description, with scanning and the
	 * notification enabled. Extensions outside the list leave dataType as it was.
	 */
	private void makeFileAvailableInDownloads(File mFile) {
		try {
			if (getDataType().equalsIgnoreCase("pdf")) {
				dataType = "application/pdf";
			}else if(getDataType().equalsIgnoreCase("xlsx") || getDataType().equalsIgnoreCase("xls")){
				dataType = "application/vnd.ms-excel";
			}
			else if(getDataType().equalsIgnoreCase("ppt") || getDataType().equalsIgnoreCase("pptx")){
				dataType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			}else if(getDataType().equalsIgnoreCase("doc") || getDataType().equalsIgnoreCase("docx") || getDataType().equalsIgnoreCase("txt")){
				dataType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}
			DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			dm.addCompletedDownload(mResponseData.getAttachmentFileName(), mResponseData.getAttachmentFileName(), true,
					dataType, mFile.getAbsolutePath(), mFile.length(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the downloaded main attachment. A name without an extension shows the unknown-type
	 * error instead. Known document extensions set the data and MIME type. The new-task flag and
	 * read grant are added, and a missing viewer app shows the program-not-found dialog.
	 */
	private void downloadSuccess() {
		try {
			Intent target = new Intent(Intent.ACTION_VIEW);
			if (getDataType().equals("")) {
				// File is not known
				BMUtility.showDialogOk(getResources().getString(R.string.error),
						getActivity().getString(R.string.unknown_file_type),
						getActivity(), false);
			} else {
				// File is known
				if (getDataType().equalsIgnoreCase("pdf")) {
					target.setDataAndType(Uri.fromFile(mOutPutFile), TYPE_PDF);
				}else if(getDataType().equalsIgnoreCase("xlsx") || getDataType().equalsIgnoreCase("xls")){
					target.setDataAndType(Uri.fromFile(mOutPutFile), TYPE_EXCEL);
				}
				else if(getDataType().equalsIgnoreCase("ppt") || getDataType().equalsIgnoreCase("pptx")){
					target.setDataAndType(Uri.fromFile(mOutPutFile), ppt);
				}else if(getDataType().equalsIgnoreCase("doc") || getDataType().equalsIgnoreCase("docx") || getDataType().equalsIgnoreCase("txt")){
					target.setDataAndType(Uri.fromFile(mOutPutFile), doc);
				}
				target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(target);
				} catch (ActivityNotFoundException e) {
					if (isAdded()) {
						BMUtility.showDialogOk(getResources().getString(R.string.error),
								getActivity().getString(R.string.program_not_found),
								getActivity(), false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a completed download for this content id; the response is ignored.
	 */
	private void invokeDownloadTrackingApi() {
		BMDownloadTrackingApi downloadTrackingApi = new BMDownloadTrackingApi(mResponseData.getId());
		downloadTrackingApi.startRequest(null, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean response, WebServiceError error) {

			}
		});
	}

	/**
	 * Returns the text after the last dot of the attachment file name. Example: "Q3.report.PDF"
	 * gives "PDF". No dot gives "". Split drops trailing empty parts, so "name." also gives "".
	 */
	private String getDataType() {
		String[] separated = mResponseData.getAttachmentFileName().split("\\.");
		if (separated.length > 1) {
			return separated[separated.length - 1];
		} else {
			return "";
		}
	}

	/**
	 * Same rule as getDataType, but it reads the attachment URL at the given index, not its
	 * display name, and throws if the index is past the list.
	 */
	private String getAttachmentDataType(int pos) {
		String[] separated = mResposeDataAttachment.getAttachments().get(pos).getAttachmentUrl().split("\\.");
		if (separated.length > 1) {
			return separated[separated.length - 1];
		} else {
			return "";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BMFontSizeManager.getInstance().register(this);
		BMCommentUpdateManager.getInstance().unRegister(this);
		if (mArticleContent != null) {
			mArticleContent.onResume();
		}
	}

	@Override
	public void onPause() {
		BMFontSizeManager.getInstance().unRegister(this);
		super.onPause();
		mArticleContent.onPause();
	}

	@Override
	public void onTextSizeUpdate(int textSize) {
		changeAllTextSizes(textSize);
	}

	/**
	 * Scales the header from a base of 16 and the other labels from 14 by the factor, then sets
	 * the WebView zoom separately because its text is not a TextView.
	 */
	private void changeAllTextSizes(int textSize) {
		BMUtility.changeTextSize(mArticleHeader, 16, textSize);
		BMUtility.changeTextSize(mDateTime, 14, textSize);
		BMUtility.changeTextSize(mPostedPerson, 14, textSize);
		BMUtility.changeTextSize(mAttachmentFileName, 14, textSize);
		BMUtility.changeTextSize((TextView) mView.findViewById(R.id.articleBy), 14, textSize);
		setWebViewTextSize(textSize);
	}

	/**
	 * Only three factors are mapped: 1 gives 100%, 3 gives 115% and 6 gives 130%. Any other value
	 * leaves the current zoom unchanged.
	 */
	private void setWebViewTextSize(int textSize) {
		switch (textSize) {
			case 1:
				mArticleContent.getSettings().setTextZoom(100);
				break;
			case 3:
				mArticleContent.getSettings().setTextZoom(115);
				break;
			case 6:
				mArticleContent.getSettings().setTextZoom(130);
				break;
			default:
				break;
		}
	}

	/**
	 * Loads the cover with the session cookie so protected images are served. The AQuery call
	 * enables memory and file caching, and the cover spinner is handed to AQuery as its progress
	 * view. A decoded bitmap is scaled by BMUtility; a failed load shows the placeholder.
	 */
	private void setImage(String url, ImageView imageView) {
		try {
			Map<String, String> cookie = BMDataCache.getInstance().getCookie();
			BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
					if (bitmap != null) {
						targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
					} else {
						targetView.setImageResource(R.drawable.album_large_placeholder);
					}
				}
			};
			bitmapAjaxCallback.cookie(cookie.get("cookie_name"), cookie.get("cookie_value"));
			new AQuery(getActivity()).id(imageView).progress(mView.findViewById(R.id.progressCoverImage)).image(url,
					true, true, 0, 0, bitmapAjaxCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests full details by content type and id. On success the same detail object goes into
	 * both model fields, and the attachment rows are built before the screen is rendered again. A
	 * server-reported failure shows the server's message and other errors show mapped text, both
	 * through showDialogFinish and only while attached.
	 */
	private void getContentDetails() {
		showProgressDialog(getString(R.string.loading));
		new BMContentDetailsApi(mResponseData.getContentType(), "" + mResponseData.getId(),
				new APIRequestCallBack() {
					@Override
					public void requestCompleted(BaseResponseBean bean, WebServiceError error) {
						dismissProgressDialog();
						if (error.equals(WebServiceError.NONE)) {
							mResponseData = ((BMContentDetailsResponseBean) bean).getData();
							mResposeDataAttachment = ((BMContentDetailsResponseBean) bean).getData();
							attachmentdata();
							setUpDetails();
						} else if (error == WebServiceError.SERVICE_FAILURE) {
							if (isAdded()) {
								BMUtility.showDialogFinish(getResources().getString(R.string.error),
										((BMContentDetailsResponseBean) bean).getData().getError().getMessage().getValue(),
										getActivity(), false);
							}
						} else {
							try {
								if (isAdded()) {
									BMUtility.showDialogFinish(getResources().getString(R.string.error),
											WebServiceError.getMessageForError(error), getActivity(), false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			String userMessage = data.getExtras().getString("user_message");
			showUserMessage(userMessage);
		}
	}

	/**
	 * Skips invalid messages. The message is posted 50 ms later, and isAdded is checked when the
	 * post runs rather than when it is scheduled, because the fragment may be detached by then.
	 */
	private void showUserMessage(final String userMessage) {
		if (BMUtility.isValid(userMessage)) {
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
					}
				}
			}, 50L);
		}
	}

	@Override
	public void commentUpdated(int commentCount) {
		BMUtility.setLikeOrCommentCount(commentCount, mCommentTextView);
		mResponseData.setCommentCount(commentCount);
		BMInteractionUpdateManager.getInstance().updateComment(mPosition, commentCount, mResponseData.getId(), mResponseData.getContentType());
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mArticleContent.destroy();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {

			case PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (mPendingDownloadType == 1) {
						downloadImagesAttachment();
					} else if (mPendingDownloadType == 2) {
						try {
							downLoadListAttachment();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						downLoadAttachment();
					}
				}
				else{
					Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}
	/**
	 * Same permission gate as directDownload, recording type 1 so the callback resumes with
	 * downloadImagesAttachment.
	 */
	private void onClickDownloadAttachment() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						PERMISSIONS_WRITE_EXTERNAL_STORAGE);
				mPendingDownloadType = 1;
			} else {
				downloadImagesAttachment();
			}
		} else {
			downloadImagesAttachment();
		}
	}

	/**
	 * Saves a media attachment under a folder in external storage whose two names come from string
	 * resources, prefixing the file name with "BuzzMedia". A file already there only shows a toast
	 * and is not reopened. The containment check and the empty-file creation work as in
	 * downLoadAttachment.
	 */
	private void downloadImagesAttachment() {
		if (mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentUrl() != null && !mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentUrl().equals("")) {

			File outPutFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_name)
					+ File.separator + getString(R.string.buzzImages));
			if (!outPutFolder.exists()) {
				outPutFolder.mkdirs();
			}
			String imageName = "BuzzMedia" + mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentName();

			File outPutFile = new File(outPutFolder, imageName);
			if (!isInsideFolder(outPutFolder, outPutFile)) {
				mOutPutFile = null;
				downloadFailedAttachment();
				return;
			}
			mOutPutFile = outPutFile;
			try {
				if (mOutPutFile.exists()) {
					showToast(getString(R.string.image_already_downloaded));
					return;
				}
				mOutPutFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				// Failed to download the file
				downloadFailedAttachment();
				return;
			}

			ExecuteDownload();

		} else {
			downloadFailedAttachment();
		}

	}

	/**
	 * Deletes the empty or partial target file and shows the download error dialog.
	 */
	private void downloadFailedAttachment() {
		if (mOutPutFile != null && mOutPutFile.exists()) {
			mOutPutFile.delete();
		}
		BMUtility.showDialogOk(getResources().getString(R.string.error),
				getString(R.string.failed_to_download_attachment), getActivity(), false);
	}

	/**
	 * Downloads from the URL built by BMUtility.getEncodedImageUrl, not through the download
	 * handler, sending the session cookie. On success the file is scanned into the gallery, a
	 * toast is shown and the download is tracked.
	 */
	private void ExecuteDownload() {
		AQuery mAQuery = new AQuery(getActivity());
		Map<String, String> cookie = BMDataCache.getInstance().getCookie();
		String imageUrl = BMUtility.getEncodedImageUrl(mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentUrl());
		ProgressDialog prgDialog = getDialog();
		mAQuery.progress(prgDialog).download(imageUrl, mOutPutFile, new AjaxCallback<File>() {
			public void callback(String url, File file, AjaxStatus status) {
				if (file != null) {
					makeImageAvailableInGallery(file.getAbsolutePath());
					downloadImageSuccess();
					invokeDownloadTrackingApi();
				} else {
					// Failed to download the file
					downloadFailedAttachment();
				}
			}

		}.cookie(cookie.get("cookie_name"), cookie.get("cookie_value")));
	}

	/**
	 * Broadcasts a media-scan request for the file so gallery apps list it.
	 */
	private void makeImageAvailableInGallery(String mCurrentPhotoPath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Clears mOutPutFile once the media file is saved.
	 */
	private void downloadImageSuccess() {
		showToast(getString(R.string.image_downloaded));
		mOutPutFile = null;
	}
	/**
	 * Same permission gate, recording type 2 so the callback resumes with downLoadListAttachment.
	 */
	private void directAttachmentListDownload() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						PERMISSIONS_WRITE_EXTERNAL_STORAGE);
				mPendingDownloadType = 2;
			} else {
				try {
					downLoadListAttachment();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				downLoadListAttachment();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works like downLoadAttachment, but uses the tapped entry's name for the file in Downloads
	 * and its URL for the request. A file already present is opened and a toast is shown; a new
	 * download is registered with DownloadManager, opened, toasted and tracked.
	 */
	private void downLoadListAttachment() {
		if (mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentUrl() != null && !mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentUrl().equals("")) {
			File outPutFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (!outPutFolder.exists()) {
				outPutFolder.mkdirs();
			}
			File outPutFile = new File(outPutFolder, mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentName());
			if (!isInsideFolder(outPutFolder, outPutFile)) {
				mOutPutFile = null;
				downloadFailedAttachment();
				return;
			}
			mOutPutFile = outPutFile;
			try {
				if (mOutPutFile.exists()) {
					fileAttchmentsDownloadSuccess();
					showToast(getString(R.string.image_already_downloaded));

					return;
				}
				mOutPutFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailedAttachment();
				return;
			}

				AQuery mAQuery = new AQuery(getActivity());
				Map<String, String> cookie = BMDataCache.getInstance().getCookie();
				String downloadUrl = com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER
						+ String.format("/Services/FileDownLoadHandler.ashx?url=%s&UserToken=%s",
						Uri.encode(mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentUrl(), "/"), cookie.get("cookie_value"));

				ProgressDialog prgDialog = getDialog();
				mAQuery.progress(prgDialog).download(downloadUrl, mOutPutFile, new AjaxCallback<File>() {
					public void callback(String url, File file, AjaxStatus status) {
						if (file != null) {
							makeFileAttachmentsAvailableInDownloads(file);
							fileAttchmentsDownloadSuccess();
							showToast(getString(R.string.image_downloaded));
							invokeDownloadTrackingApi();
						} else {
							downloadFailedAttachment();
						}
					}

				}.cookie(cookie.get("cookie_name"), cookie.get("cookie_value")));
			} else {
			downloadFailedAttachment();
		}

	}

	/**
	 * Picks the MIME type from the URL extension of the tapped entry. Media extensions are not
	 * mapped, so dataType keeps the tag set by the click handler.
	 */
	private void makeFileAttachmentsAvailableInDownloads(File mFile) {

			if (getAttachmentDataType(attachmentPos).equalsIgnoreCase("pdf")) {
				dataType = "application/pdf";
			} else if (getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")) {
				dataType = "application/vnd.ms-excel";
			} else if (getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx")) {
				dataType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			} else if (getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")) {
				dataType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}

		DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			dm.addCompletedDownload(mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentName(), mResposeDataAttachment.getAttachments().get(attachmentPos).getAttachmentName(), true,
					dataType, mFile.getAbsolutePath(), mFile.length(), true);

	}
	/**
	 * Opens a downloaded list document the same way downloadSuccess opens the main one, but the
	 * extension comes from the entry's URL and no read-permission grant is added.
	 */
	private void  fileAttchmentsDownloadSuccess(){
		Intent target = new Intent(Intent.ACTION_VIEW);
		if (getAttachmentDataType(attachmentPos).equals("")) {
			BMUtility.showDialogOk(getResources().getString(R.string.error),
					getActivity().getString(R.string.unknown_file_type),
					getActivity(), false);
		}else{
			if (getAttachmentDataType(attachmentPos).equalsIgnoreCase("pdf")){
				target.setDataAndType(Uri.fromFile(mOutPutFile), TYPE_PDF);
			}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("xlsx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("xls")){
				target.setDataAndType(Uri.fromFile(mOutPutFile), TYPE_EXCEL);
			}
			else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("ppt") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("pptx")){
				target.setDataAndType(Uri.fromFile(mOutPutFile),ppt);
			}else if(getAttachmentDataType(attachmentPos).equalsIgnoreCase("doc") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("docx") || getAttachmentDataType(attachmentPos).equalsIgnoreCase("txt")){
				target.setDataAndType(Uri.fromFile(mOutPutFile), doc);
			}
			target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(target);
			} catch (ActivityNotFoundException e) {
				BMUtility.showDialogOk("",getActivity().getString(R.string.program_not_found),getActivity(),false);
			}
		}

	}
}
