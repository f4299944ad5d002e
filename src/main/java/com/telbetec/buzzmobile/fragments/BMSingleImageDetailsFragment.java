/*
 * Shows one image item full-screen with its title, like and comment counts and favourite state,
 * all read from a content model passed in the fragment arguments. onCreateView runs view lookup,
 * argument reading, UI setup and listener wiring in that order, and setUpViews depends on the
 * model that getExtras loads. Like and favourite taps call web APIs, update the model in place and
 * report the new state to BMInteractionUpdateManager together with the item's position. A download
 * first checks the storage permission, then creates an empty target file on external storage,
 * fetches the image through a server image handler with the session cookie, and asks the media
 * scanner to index the result. Font size changes come from BMFontSizeManager while the fragment is
 * resumed, and comment counts come from BMCommentUpdateManager after the comment screen has been
 * opened.
 */
package com.telbetec.buzzmobile.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.methods.BMAddToFavoritesApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMTouchImageView;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Fragment for the image details view
 */
public class BMSingleImageDetailsFragment extends BMBaseFragment implements
		BMTextSizeChangeListener, BMCommentUpdateListener {

	/**
	 * Sent as the content type with comment, like and favourite requests, while sharing sends
	 * "Image" instead.
	 */
	private String mContentType = "Image Album";

	private ImageView mDownloadButton;

	private TextView mCommentTextView;
	private TextView mLikeTextView;

	private ImageButton mAddToFavImage;
	private BMTouchImageView mPagerImageView;
	private BMContentByCategoryModel mResponseData;
	private View mView;
	private int mPosition;

	private TextView mPagerTitleText;

	private ImageView mCloseButton;

	/**
	 * Session cookie read once in initViews; setImage reads its "cookie_name" and "cookie_value"
	 * entries, whereas executeDownload fetches its own map from the cache.
	 */
	private Map<String, String> mCookie;

	/**
	 * Target of the current download: set by downloadImage, deleted by downloadFailed if it
	 * exists, and set back to null by downloadSuccess.
	 */
	private File mOutPutFile;

	/**
	 * Created lazily on the first call to showUserMessage and reused afterwards.
	 */
	private Handler mHandler;

	/**
	 * Request code for the storage permission; onRequestPermissionsResult matches it to resume the
	 * download.
	 */
	private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 33;

	private static final String JPG = ".jpg";

	private static final String IMAGE = "BuzzImage";

	/**
	 * When true, the close button starts BMHomeActivity before finishing instead of only
	 * finishing.
	 */
	private boolean mIsFromNotificationTap;

	/**
	 * Creates a new instance of the fragment with input params
	 *
	 * @param mContentBean         content model to show
	 * @param position             Position of the fragment item
	 * @param isFromNotificationTap true if launched from notification
	 * @return BMSingleImageDetailsFragment instance
	 */
	public static final BMSingleImageDetailsFragment newInstance(
			BMContentByCategoryModel mContentBean, int position,
			boolean isFromNotificationTap) {
		// Values travel in the argument Bundle rather than in fields so that they survive when the
		// system re-creates the fragment.
		BMSingleImageDetailsFragment f = new BMSingleImageDetailsFragment();
		Bundle b = new Bundle();
		b.putSerializable("selected_image", mContentBean);
		b.putInt("position", position);
		b.putBoolean("is_from_notification", isFromNotificationTap);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_image_details, container,
				false);
		initViews();
		// Must run before setUpViews, which reads mResponseData; with no arguments the model stays
		// null and setUpViews throws on its first use.
		getExtras();
		setUpViews();
		setOnClickListeners();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Initialises the views used
	 */
	private void initViews() {

		mCommentTextView = (TextView) mView.findViewById(R.id.commentText);
		mLikeTextView = (TextView) mView.findViewById(R.id.likeText);

		mAddToFavImage = (ImageButton) mView.findViewById(R.id.addToFavImage);

		mPagerImageView = (BMTouchImageView) mView
				.findViewById(R.id.pagerImageView);

		mPagerTitleText = (TextView) mView.findViewById(R.id.pagerTitleText);
		mCloseButton = (ImageView) mView.findViewById(R.id.closeButton);

		mDownloadButton = (ImageView) mView.findViewById(R.id.download);
		mCookie = BMDataCache.getInstance().getCookie();

	}

	/**
	 * Gets the argument values
	 */
	private void getExtras() {
		if (getArguments() != null) {
			mResponseData = (BMContentByCategoryModel) getArguments().get(
					"selected_image");
			mPosition = getArguments().getInt("position");
			mIsFromNotificationTap = getArguments().getBoolean(
					"is_from_notification");
		}

	}

	/**
	 * Initialises the UI
	 */
	private void setUpViews() {
		setTextSize();
		mAddToFavImage.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.viewFavs).setVisibility(View.VISIBLE);
		mPagerTitleText.setMovementMethod(new ScrollingMovementMethod());

		// Set the fonts
		BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
		BMUtility.setCachedFont(mPagerTitleText, "Raleway-SemiBold.ttf",
				getActivity());

		mPagerTitleText.setText(mResponseData.getTitle());

		// Without a valid URL no load starts, so the progress view is hidden and the placeholder
		// is shown straight away.
		if (BMUtility.isValid(mResponseData.getImageUrl())) {
			setImage(
					BMUtility
							.getEncodedImageUrl(mResponseData.getImageUrl()),
					mPagerImageView, R.drawable.album_large_placeholder);
		} else {
			mView.findViewById(R.id.progressPagerImage)
					.setVisibility(View.GONE);
			mPagerImageView
					.setImageResource(R.drawable.album_large_placeholder);
		}

		setLikeCommentInfo();
		setFavouriteInfo();

	}

	/**
	 * Sets the initial font size
	 */
	private void setTextSize() {
		// A missing manager, or a factor of 0 or 1, keeps the layout's default size; any other
		// factor rescales the title.
		if (BMFontSizeManager.getInstance() == null
				|| BMFontSizeManager.getInstance().getFontRefractor() == 0
				|| BMFontSizeManager.getInstance().getFontRefractor() == 1) {

		} else {
			changeAllTextSizes(BMFontSizeManager.getInstance()
					.getFontRefractor());
		}
	}

	/**
	 * Sets favourite information
	 */
	private void setFavouriteInfo() {
		// Also called after a successful add so that the icon follows the model's flag.
		if (mResponseData.isFavourite())
			mAddToFavImage.setImageResource(R.drawable.added_favourite);
		else
			mAddToFavImage.setImageResource(R.drawable.add_favourite);
	}

	/**
	 * Sets like and comment information
	 */
	private void setLikeCommentInfo() {
		BMUtility.setLikeOrCommentCount(mResponseData.getCommentCount(),
				mCommentTextView);
		BMUtility.setLikeOrCommentCount(mResponseData.getLikesCount(),
				mLikeTextView);

		// The isAdded checks guard the resource lookups, since getResources throws when the
		// fragment is not attached.
		if (mResponseData.isHasCurrentUserLiked()) {
			mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.liked_details, 0, 0, 0);
			if (isAdded()) {
				mLikeTextView.setTextColor(getActivity().getResources()
						.getColor(R.color.text_blue));
			}
		} else {
			mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.like_details, 0, 0, 0);
			if (isAdded()) {
				mLikeTextView.setTextColor(getResources().getColor(
						R.color.gray_like_text));
			}
		}

	}

	/**
	 * Sets the onclick listeners
	 */
	private void setOnClickListeners() {

		mView.findViewById(R.id.commentButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startCommentActivity();

					}
				});

		mView.findViewById(R.id.likeImageButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only an item not yet liked sends a request; setLiked sets the flag, so a
						// later tap shows a toast instead.
						if (!mResponseData.isHasCurrentUserLiked())
							requestLike();
						else
							showToast(getActivity().getString(
									R.string.already_liked));

					}
				});

		// Same pattern as the like button: a request is sent only while the model's favourite flag
		// is false.
		mAddToFavImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mResponseData.isFavourite())
					addItemToFavourite();
				else
					showToast(getActivity()
							.getString(R.string.already_favourite));
			}
		});

		mView.findViewById(R.id.shareImage).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startShareContentActivity();

					}
				});
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CLEAR_TOP brings an existing BMHomeActivity to the front and removes the
				// activities above it, or starts a new one; this activity then finishes in either
				// branch.
				if (mIsFromNotificationTap) {
					Intent intent = new Intent(getActivity(),
							BMHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				} else
					getActivity().finish();
			}
		});

		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickDownload();
			}
		});

	}

	/**
	 * Starts comment activity
	 */
	private void startCommentActivity() {
		Intent intent = new Intent(getActivity(), BMCommentActivity.class);
		intent.putExtra("comment_title", mResponseData.getTitle());
		intent.putExtra("content_type", mContentType);
		intent.putExtra("content_id", mResponseData.getId());
		// Registering before the comment screen opens lets its count changes reach commentUpdated;
		// onResume unregisters once this screen is shown again.
		BMCommentUpdateManager.getInstance().register(this);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_to_left,
				R.anim.fade_out);
	}

	/**
	 * Adds an item to favourite
	 */
	private void addItemToFavourite() {
		showProgressDialog(getString(R.string.adding_to_favorites));
		BMAddToFavoritesApi api = new BMAddToFavoritesApi(mContentType,
				mResponseData.getId());
		api.startRequest(null, new APIRequestCallBack() {
			@Override
			public void requestCompleted(BaseResponseBean data,
					WebServiceError error) {
				// The progress dialog is dismissed before checking the result, so it closes on
				// both success and failure.
				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					mResponseData.setIsFavourite(true);
					setFavouriteInfo();
					notifyAddedToFavorite();
				} else
					failedToAddFavorite(data, error);
			}
		});
	}

	/**
	 * Called on failure to add to favorite
	 *
	 * @param data  Response data
	 * @param error Error status
	 */
	private void failedToAddFavorite(BaseResponseBean data, WebServiceError error) {
		if (isAdded()) {
			if (error == WebServiceError.SERVICE_FAILURE) {
				// For SERVICE_FAILURE the server's own message is read from the response body,
				// cast to BMPostSuccessResponseBean; any other error shows the generic text for
				// that error code.
				BMUtility.showDialogOk(
						getActivity().getResources().getString(R.string.error),
						((BMPostSuccessResponseBean) data).getDataResult()
								.getError().getMessage().getValue(),
						getActivity(), false);
			} else {
				BMUtility.showDialogOk(
						getActivity().getResources().getString(R.string.error),
						WebServiceError.getMessageForError(error),
						getActivity(), false);
			}
		}

	}

	/**
	 * Notify to update on add to favorite
	 */
	private void notifyAddedToFavorite() {
		// Passes mPosition together with the id and type so the receiver can match the changed
		// item.
		BMInteractionUpdateManager.getInstance().updateAddedToFavourite(
				mPosition, mResponseData.getId(),
				mResponseData.getContentType());

	}

	/**
	 * Sends like request
	 */
	private void requestLike() {
		showProgressDialog(getString(R.string.loading));
		BMAddLikeRequestBean addLikeBean = new BMAddLikeRequestBean(
				mContentType, mResponseData.getId());
		new BMAddLikeApi().startRequest(addLikeBean, new APIRequestCallBack() {
			@Override
			public void requestCompleted(BaseResponseBean data,
					WebServiceError error) {
				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					setLiked();
					notifyLiked();
					// The success body is cast to read the server's user message, which is shown
					// through the badge notification manager.
					BMPostSuccessResponseBean object = (BMPostSuccessResponseBean) data;
					BMBadgeNotificationManager.getInstance().showUserMessage(
							object.getDataResult().getUserMessage(),
							getActivity());
				} else
					likeFailed(error, data);
			}
		});
	}

	/**
	 * Sets liked UI
	 */
	private void setLiked() {
		// The isAdded check covers the color lookup only; the icon and count update even if the
		// fragment is detached.
		mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.liked_details, 0, 0, 0);
		if (isAdded()) {
			mLikeTextView.setTextColor(getResources().getColor(
					R.color.text_blue));
		}

		// The count is raised locally rather than taken from the response: 4 likes shows "5" and
		// the model stores 5, which notifyLiked then sends on.
		mLikeTextView.setText("" + (mResponseData.getLikesCount() + 1));
		mResponseData.setLikesCount(mResponseData.getLikesCount() + 1);
		mResponseData.setHasCurrentUserLiked(true);
	}

	/**
	 * Notify the interaction update manager about the like update
	 */
	private void notifyLiked() {
		BMInteractionUpdateManager.getInstance().updateLike(mPosition,
				mResponseData.getLikesCount(), mResponseData.getId(),
				mResponseData.getContentType());
	}

	/**
	 * Failure response for like request
	 *
	 * @param error Error status
	 * @param data  Response data
	 */
	private void likeFailed(WebServiceError error, BaseResponseBean data) {
		if (isAdded()) {
			// Same error handling as failedToAddFavorite: a server message for SERVICE_FAILURE,
			// otherwise the generic message.
			if (error == WebServiceError.SERVICE_FAILURE) {
				BMUtility.showDialogOk(
						getActivity().getResources().getString(R.string.error),
						((BMPostSuccessResponseBean) data).getDataResult()
								.getError().getMessage().getValue(),
						getActivity(), false);
			} else {
				BMUtility.showDialogOk(
						getActivity().getResources().getString(R.string.error),
						WebServiceError.getMessageForError(error),
						getActivity(), false);
			}
		}

	}

	/**
	 * Starts Share content activity
	 */
	private void startShareContentActivity() {
		Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
		intent.putExtra("comment_title", mResponseData.getTitle());
		intent.putExtra("content_type", "Image");
		intent.putExtra("content_id", mResponseData.getId());
		// Request code 17 is matched in onActivityResult to show the message returned by the share
		// screen.
		startActivityForResult(intent, 17);

	}

	/**
	 * Called when download is clicked
	 */
	private void onClickDownload() {

		// Runtime permission checks apply only from Marshmallow on, so older versions download
		// directly; otherwise the permission dialog's answer arrives in
		// onRequestPermissionsResult, which calls downloadImage on grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					PERMISSIONS_WRITE_EXTERNAL_STORAGE);
		} else {
			downloadImage();
		}

	}

	/**
	 * Downloads image into gallery
	 */
	private void downloadImage() {
		if (mResponseData.getImageUrl() != null
				&& !mResponseData.getImageUrl().equals("")) {
			// The folder is external storage, then folder_name, then buzzImages, created together
			// with any missing parents.
			File outPutFolder = new File(Environment
					.getExternalStorageDirectory(),
					getString(R.string.folder_name) + File.separator
							+ getString(R.string.buzzImages));
			if (!outPutFolder.exists())
				outPutFolder.mkdirs();
			// The name depends only on the id, e.g. id 42 gives BuzzImage42.jpg, so downloading
			// the same item again hits the exists check below.
			String imageName = IMAGE + mResponseData.getId() + JPG;
			mOutPutFile = new File(outPutFolder, imageName);

			try {
				if (mOutPutFile.exists()) {
					showToast(getString(R.string.image_already_downloaded));
					return;
				}
				// The empty file is created up front so a storage failure shows here as an
				// IOException before any network work starts.
				mOutPutFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailed();
				return;
			}
			executeDownload();
		} else {
			downloadFailed();

		}
	}

	/**
	 * Return the download progress dialog
	 *
	 * @return the progress dialog
	 */
	@NonNull
	private ProgressDialog getDialog() {
		// A horizontal bar from 0 to 100 that cannot be cancelled; AQuery drives its progress and
		// shows and hides it.
		ProgressDialog prgDialog = new ProgressDialog(getActivity());
		if (isAdded())
			prgDialog.setMessage(getString(R.string.downloading));
		prgDialog.setIndeterminate(false);
		prgDialog.setMax(100);
		prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		prgDialog.setCancelable(false);
		return prgDialog;
	}

	/**
	 * UI helper for downloadFailed
	 */
	private void downloadFailed() {
		// Deleting the empty or partial file keeps the "already downloaded" check from blocking a
		// retry.
		if (mOutPutFile != null && mOutPutFile.exists())
			mOutPutFile.delete();
		if (isAdded()) {
			BMUtility.showDialogOk(
					getResources().getString(R.string.error),
					getString(R.string.failed_to_download_attachment),
					getActivity(), false);
		}

	}

	/**
	 * Starts downloading image file
	 */
	private void executeDownload() {

		AQuery mAQuery = new AQuery(getActivity());
		// Cookie map read fresh from the cache for this request.
		Map<String, String> cookie = BMDataCache.getInstance().getCookie();
		// The image URL is put into the handler's query through %s, then the whole URL goes
		// through formatGetUrl.
		String imageUrl = String
				.format(com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER + "/Services/SPImageHandler.ashx?url=%s",
						mResponseData.getImageUrl());

		imageUrl = BMUtility.formatGetUrl(imageUrl);
		ProgressDialog prgDialog = getDialog();

		// The callback carries the session cookie, so the image handler gets the same session as
		// the API calls.
		mAQuery.progress(prgDialog).download(imageUrl, mOutPutFile,
				new AjaxCallback<File>() {
					@Override
					public void callback(String url, File file,
							AjaxStatus status) {

						// AQuery passes a null file when the download did not succeed.
						if (file != null) {
							makeImageAvailableInGallery(file.getAbsolutePath());
							downloadSuccess();
						} else
							downloadFailed();
					}
				}.cookie(cookie.get("cookie_name"),
						cookie.get("cookie_value")));
	}

	/**
	 * Makes Images available in gallery
	 *
	 * @param mCurrentPhotoPath path of the current photo
	 */
	private void makeImageAvailableInGallery(String mCurrentPhotoPath) {
		// Broadcasting a media scan for the file URI makes the saved image appear in the gallery.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);

	}

	/**
	 * Image download success
	 */
	private void downloadSuccess() {
		showToast(getString(R.string.image_downloaded));
		// Clearing the field stops a later downloadFailed from deleting this finished file.
		mOutPutFile = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Font updates are received only while resumed, since onPause unregisters; the comment
		// listener registered in startCommentActivity is removed here.
		BMFontSizeManager.getInstance().register(this);
		BMCommentUpdateManager.getInstance().unRegister(this);

	}

	@Override
	public void onPause() {
		BMFontSizeManager.getInstance().unRegister(this);
		super.onPause();
	}

	@Override
	public void onTextSizeUpdate(int textSize) {
		changeAllTextSizes(textSize);
	}

	/**
	 * Helper for setting appropriate font size
	 *
	 * @param textSize text size
	 */
	private void changeAllTextSizes(int textSize) {
		// 14 is passed as the base size that the factor is applied to.
		BMUtility.changeTextSize(mPagerTitleText, 14, textSize);

	}

	/**
	 * Loads the image into the view, sending the session cookie
	 *
	 * @param url         The image url
	 * @param imageView   View to put image
	 * @param placeholder image shown when loading fails
	 */
	private void setImage(String url, ImageView imageView,
			final int placeholder) {

		// A loaded bitmap is scaled by BMUtility before display; a null bitmap leaves the
		// placeholder in the view.
		BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {

				if (bm != null) {
					iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
				} else {
					iv.setImageResource(placeholder);
				}
			}

		}
				.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));

		// AQuery shows the progress view while loading and hides it afterwards; the arguments turn
		// on memory and file caching, with no target width and no fallback resource, so the
		// callback handles the fallback instead.
		new AQuery(getActivity()).id(imageView).progress(
				mView.findViewById(R.id.progressPagerImage)).image(url, true,
				true, 0, 0, mBitmapAjaxCallback);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the share screen started with code 17 shows a message.
		if (requestCode == 17
				&& resultCode == Activity.RESULT_OK) {
			// The share screen returns its message under "user_message" in the result extras.
			String result = data.getExtras().getString("user_message");
			showUserMessage(result);
		}
	}

	/**
	 * Show user message
	 *
	 * @param result Response from the share activity
	 */
	private void showUserMessage(final String result) {
		// Empty or invalid messages are ignored.
		if (BMUtility.isValid(result)) {
			if (mHandler == null) {
				mHandler = new Handler();
			}
			// The 50 ms delay runs the message after onActivityResult has returned; the isAdded
			// check drops it if the fragment was detached in the meantime.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded())
						BMBadgeNotificationManager.getInstance()
								.showUserMessage(result, getActivity());
				}
			}, 50);

		}

	}

	@Override
	public void commentUpdated(int commentCount) {
		// The view, the model and the receivers of BMInteractionUpdateManager all get the new
		// count, so later screens see the same number.
		mCommentTextView.setText("" + commentCount);
		mResponseData.setCommentCount(commentCount);
		BMInteractionUpdateManager.getInstance().updateComment(mPosition,
				commentCount, mResponseData.getId(),
				mResponseData.getContentType());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
			// An interrupted request delivers empty results
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				downloadImage();
			} else {
				Toast.makeText(getActivity(), R.string.permission_denied,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			// Request codes other than the storage one are passed to the superclass unchanged.
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
}
