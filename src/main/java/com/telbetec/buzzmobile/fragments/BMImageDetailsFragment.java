/*
 * Shows one image item on a pager page. It loads the picture with the session cookie, shows the
 * title, like and comment counts and favourite state, and handles like, add or remove favourite,
 * comment, share and download to external storage. newInstance packs the arguments, and
 * onCreateView reads them into mResponseData before setting up the views. Every change to that
 * model is pushed through BMSingleImageUpdateManager so other screens can refresh. The font-size
 * listener is active only between onResume and onPause, and the comment listener is registered
 * when the comment screen opens and dropped on the next onResume.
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
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.methods.BMAddToFavoritesApi;
import com.telbetec.buzzmobile.api.methods.BMDeleteFavouritesApi;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMDeleteFavouriteRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMSingleImageUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMTouchImageView;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class BMImageDetailsFragment extends BMBaseFragment implements BMTextSizeChangeListener, BMCommentUpdateListener {

  private View mView;

  /**
   * Model for the shown item, read from the arguments and changed in place by the like, favourite
   * and comment callbacks before being passed to BMSingleImageUpdateManager.
   */
  private BMImageModel mResponseData;

  private BMTouchImageView mPagerImageView;
  private TextView mLikeTextView, mCommentTextView;
  /**
   * Session cookie read once in initViews and attached to the image load in setImage;
   * ExecuteDownload reads the cookie again from the cache instead of using this field.
   */
  private Map<String, String> mCookie;

  /**
   * Target file of the current download, set in downloadImage, cleared by downloadSuccess and
   * deleted by downloadFailed while it is still set.
   */
  private File mOutPutFile;
  private ImageButton mAddToFavImage;

  private static final String JPG = ".jpg";
  private static final String IMAGE = "BuzzImage";

  private String mContentType;
  private ImageView mDownloadButton;
  private TextView mPagerTitleText;
  private Handler mHandler;
  /**
   * Decides what a tap on an already-favourite item does: true removes it from favourites, false
   * only shows a toast.
   */
  private boolean mIsFromFavourites = false;
  private int mPosition;

  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult to resume
   * the download.
   */
  private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 55;

  /**
   * Keys written here must match those read in getExtras; the model goes in through
   * putSerializable, so it must be Serializable.
   */
  public static final BMImageDetailsFragment newInstance(BMImageModel imageBean, String contentType, boolean isFromfavorite,int position) {
    BMImageDetailsFragment fragment = new BMImageDetailsFragment();
    Bundle args = new Bundle();
    args.putSerializable("selected_image", imageBean);
    args.putString("content_type", contentType);
    args.putBoolean("is_from_favorite", isFromfavorite);
    args.putInt("position",position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The order matters: views are looked up first, then the arguments are read, because setUpViews
   * uses both the views and mResponseData; listeners are attached last, when the model is ready.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.layout_image_album_pager, container, false);
    initViews();
    getExtras();
    setUpViews();
    setOnClickListeners();
    return mView;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  private void initViews() {
    mCommentTextView = (TextView) mView.findViewById(R.id.commentText);
    mLikeTextView = (TextView) mView.findViewById(R.id.likeText);
    mAddToFavImage = (ImageButton) mView.findViewById(R.id.addToFavImage);
    mPagerImageView = (BMTouchImageView) mView.findViewById(R.id.pagerImageView);
    mPagerTitleText = (TextView) mView.findViewById(R.id.pagerTitleText);
    mDownloadButton = (ImageView) mView.findViewById(R.id.download);
    // Cached here because setImage, called from setUpViews, needs the cookie before any load
    // starts.
    mCookie = BMDataCache.getInstance().getCookie();
  }

  private void getExtras() {
    // Without arguments every field keeps its default, and mResponseData stays null, which the
    // later setup steps dereference, so the fragment must be created through newInstance.
    if (getArguments() != null) {
      mResponseData = (BMImageModel) getArguments().get("selected_image");
      mContentType = getArguments().getString("content_type");
      mIsFromFavourites = getArguments().getBoolean("is_from_favorite");
      mPosition = getArguments().getInt("position");
    }
  }

  private void setUpViews() {
    setTextSize();

    mAddToFavImage.setVisibility(View.VISIBLE);
    mView.findViewById(R.id.viewFavs).setVisibility(View.VISIBLE);
    // Lets a long title scroll inside its TextView instead of being cut off.
    mPagerTitleText.setMovementMethod(new ScrollingMovementMethod());

    BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
    BMUtility.setCachedFont(mPagerTitleText, "Raleway-SemiBold.ttf", getActivity());

    mPagerTitleText.setText(mResponseData.getTitle());

    // Only a valid URL starts a load; otherwise the progress view is hidden here, because no load
    // will hide it, and the placeholder is shown.
    if (BMUtility.isValid(mResponseData.getImageWebFriendlyUrl())) {
      setImage(BMUtility.getEncodedImageUrl(mResponseData.getImageWebFriendlyUrl()), mPagerImageView,
          R.drawable.album_large_placeholder);
    } else {
      mView.findViewById(R.id.progressPagerImage).setVisibility(View.GONE);
      mPagerImageView.setImageResource(R.drawable.album_large_placeholder);
    }

    setLikeCommentInfo();
    setFavouriteInfo();
  }

  /**
   * Sets the text size.
   */
  private void setTextSize() {
    if (BMFontSizeManager.getInstance() != null) {
      // A factor of 0 or 1 leaves the title at its layout size; any other value rescales it the
      // same way a live onTextSizeUpdate would.
      if (BMFontSizeManager.getInstance().getFontRefractor() != 0 && BMFontSizeManager.getInstance().getFontRefractor() != 1) {
        changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
      }
    }
  }

  /**
   * Chooses one of three icons: not a favourite shows the add icon; a favourite opened from the
   * favourites list shows the remove icon; a favourite opened elsewhere shows the added icon.
   */
  private void setFavouriteInfo() {
    if (mResponseData.isFavourite()) {
      if (mIsFromFavourites) {
        mAddToFavImage.setImageResource(R.drawable.favorite_remove);
      } else {
        mAddToFavImage.setImageResource(R.drawable.added_favourite);
      }
    } else {
      mAddToFavImage.setImageResource(R.drawable.add_favourite);
    }
  }

  private void setLikeCommentInfo() {
    BMUtility.setLikeOrCommentCount(mResponseData.getCommentCount(), mCommentTextView);
    BMUtility.setLikeOrCommentCount(mResponseData.getLikesCount(), mLikeTextView);

    // The icon is always set, but the colour only while attached, since getResources needs a host
    // activity.
    if (mResponseData.isHasCurrentUserLiked()) {
      mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
      if (isAdded()) {
        mLikeTextView.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
      }
    } else {
      mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_details, 0, 0, 0);
      if (isAdded()) {
        mLikeTextView.setTextColor(getResources().getColor(R.color.gray_like_text));
      }
    }
  }

  private void setOnClickListeners() {

    mView.findViewById(R.id.commentButton).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startCommentActivity();
      }
    });

    mView.findViewById(R.id.likeImageButton).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // A like is sent only once per item; when the model already says liked, the user just gets
        // a toast and no request is made.
        if (!mResponseData.isHasCurrentUserLiked()) {
          requestLike();
        } else {
          showToast(getActivity().getString(R.string.already_liked));
        }
      }
    });

    mAddToFavImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Mirrors the icon choice in setFavouriteInfo: add when not a favourite, remove when
        // opened from favourites, otherwise a toast.
        if (!mResponseData.isFavourite()) {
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
      @Override public void onClick(View v) {
        startShareContentActivity();
      }
    });

    mDownloadButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onClickDownload();
      }
    });
  }

  private void startCommentActivity() {
    Intent intent = new Intent(getActivity(), BMCommentActivity.class);
    intent.putExtra("comment_title", mResponseData.getTitle());
    intent.putExtra("content_type", mContentType);
    intent.putExtra("content_id", mResponseData.getId());
    // Registered just before the comment screen opens so that commentUpdated receives the new
    // count; onResume unregisters it once this page is visible again.
    BMCommentUpdateManager.getInstance().register(this);
    startActivity(intent);
    getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
  }

  /**
   * Makes the service call to add the item to the favourites.
   */
  private void addItemToFavourite() {
    // The progress dialog is dismissed first in the callback on every outcome; only success marks
    // the model, swaps the icon and notifies listeners.
    showProgressDialog(getString(R.string.adding_to_favorites));
    BMAddToFavoritesApi api = new BMAddToFavoritesApi(mContentType, mResponseData.getId());
    api.startRequest(null, new APIRequestCallBack() {
      @Override public void requestCompleted(BaseResponseBean response, WebServiceError error) {
        dismissProgressDialog();
        if (error == WebServiceError.NONE) {
          mResponseData.setIsFavourite(true);
          setFavouriteInfo();
          notifyImageUpdated();
        } else {
          failedToAddFvorite(response, error);
        }
      }
    });
  }

  /**
   * This method displays a pop up message if request to add the item
   * to the favourites fails.
   */
  private void failedToAddFvorite(BaseResponseBean response, WebServiceError error) {
    // A SERVICE_FAILURE response carries the server's own message, read by casting to
    // BMPostSuccessResponseBean; every other error gets the generic text for its code, and nothing
    // is shown once detached.
    if (isAdded()) {
      if (error == WebServiceError.SERVICE_FAILURE) {
        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
            ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), getActivity(), false);
      } else {
        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error),
            getActivity(), false);
      }
    }
  }

  /**
   * Called whenever the image is updated. We will let the previous fragment know
   */
  private void notifyImageUpdated() {
    // Passes the same model instance, already changed, so listeners see the new like, favourite or
    // comment state.
    BMSingleImageUpdateManager.getInstance().imageUpdated(mResponseData);
  }

  /**
   * Makes the service call to add the like.
   */
  private void requestLike() {
    showProgressDialog(getString(R.string.loading));
    BMAddLikeRequestBean bean = new BMAddLikeRequestBean(mContentType, mResponseData.getId());
    new BMAddLikeApi().startRequest(bean, new APIRequestCallBack() {
      @Override public void requestCompleted(BaseResponseBean response, WebServiceError error) {
        dismissProgressDialog();
        if (error == WebServiceError.NONE) {
          setLiked();
          notifyImageUpdated();

          // On success the response body is cast to read the server's user message, which is shown
          // as a badge notice.
          BMPostSuccessResponseBean bean = (BMPostSuccessResponseBean) response;
          BMBadgeNotificationManager.getInstance().showUserMessage(bean.getDataResult().getUserMessage(), getActivity());
        } else {
          likeFailed(error, response);
        }
      }
    });
  }

  /**
   * This method changes the like icon to represent already liked state.
   */
  private void setLiked() {
    mLikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_details, 0, 0, 0);
    if (isAdded()) {
      mLikeTextView.setTextColor(getResources().getColor(R.color.text_blue));
    }

    // Text and model are both computed from the old count before it is stored, so a count of 4
    // shows "5" and then stores 5.
    mLikeTextView.setText("" + (mResponseData.getLikesCount() + 1));
    mResponseData.setLikesCount(mResponseData.getLikesCount() + 1);
    mResponseData.setHasCurrentUserLiked(true);
  }

  /**
   * This method displays a pop up message when the request to add a like fails
   */
  private void likeFailed(WebServiceError error, BaseResponseBean response) {
    // Same error handling as failedToAddFvorite: the server message for SERVICE_FAILURE, the
    // generic text otherwise, and no dialog when detached.
    if (isAdded()) {
      if (error == WebServiceError.SERVICE_FAILURE) {
        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
            ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), getActivity(), false);
      } else {
        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error),
            getActivity(), false);
      }
    }
  }

  /**
   * Removes a single item by wrapping its id in a one-element list, with the item type fixed as
   * "Image Album".
   */
  private void removeFromFavorite() {
    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    selectedIds.add(mResponseData.getId());

    BMDeleteFavouriteRequestBean bean = new BMDeleteFavouriteRequestBean();
    bean.setItemType("Image Album");
    bean.setListIds(selectedIds);

    invokeDeleteFavouriteApi(bean);
  }

  private void invokeDeleteFavouriteApi(BMDeleteFavouriteRequestBean bean) {
    BMDeleteFavouritesApi api = new BMDeleteFavouritesApi();
    showProgressDialog(getString(R.string.remove_from_favorites));
    api.startRequest(bean, new APIRequestCallBack() {
      @Override public void requestCompleted(BaseResponseBean response, WebServiceError error) {
        dismissProgressDialog();
        // Three outcomes: success updates the state, SERVICE_FAILURE shows the server's message,
        // and any other error shows the generic text; both dialogs need the fragment attached.
        if (error == WebServiceError.NONE) {
          onSuccessDeleteFavourite();
        } else if (error == WebServiceError.SERVICE_FAILURE) {
          if (isAdded()) {
            BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                ((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), getActivity(), false);
          }
        } else {
          if (isAdded()) {
            BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error),
                getActivity(), false);
          }
        }
      }
    });
  }

  /**
   * The model and its listeners are updated even when detached; only the confirmation dialog needs
   * a host activity.
   */
  private void onSuccessDeleteFavourite() {

    mResponseData.setIsFavourite(false);
    mAddToFavImage.setImageResource(R.drawable.add_favourite);
    BMSingleImageUpdateManager.getInstance().imageUpdated(mResponseData);
    if (isAdded()) {
      BMUtility.showDialogFinish(getString(R.string.success), getString(R.string.removed_from_favourites), getActivity(), false);
    }
  }


  private void startShareContentActivity() {
    Intent intent = new Intent(getActivity(), BMShareContentActivity.class);
    intent.putExtra("comment_title", mResponseData.getTitle());
    intent.putExtra("content_type", "Image");
    intent.putExtra("content_id", mResponseData.getId());
    // Request code 17 is matched in onActivityResult to pick up the share screen's user message.
    startActivityForResult(intent, 17);
  }

  private void onClickDownload() {
    // On Android 6.0 and later, writing to external storage needs a runtime grant; without it the
    // download resumes from onRequestPermissionsResult, and on older versions it starts at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_WRITE_EXTERNAL_STORAGE);
    } else {
      downloadImage();
    }
  }

  private void downloadImage() {
    // No URL means nothing to fetch, so the failure dialog is shown; mOutPutFile is still unset
    // here, except after an earlier failed attempt cleared nothing.
    if (mResponseData.getEncodedImageUrl() == null || mResponseData.getEncodedImageUrl().equals("")) {
      downloadFailed();
      return;
    }
    // The folder sits under the external storage root, named by two string resources; mkdirs
    // creates both levels when missing.
    File outPutFolder =
        new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_name) + File.separator + getString(R.string.buzzImages));

    if (!outPutFolder.exists()) {
      outPutFolder.mkdirs();
    }

    // One file per item id, so id 42 gives BuzzImage42.jpg, and a second download of the same item
    // is detected by the file's existence.
    String imageName = IMAGE + mResponseData.getId() + JPG;
    mOutPutFile = new File(outPutFolder, imageName);

    try {
      // An existing file means the item was already saved, so no request is made.
      if (mOutPutFile.exists()) {
        showToast(getString(R.string.image_already_downloaded));
        return;
      }
      // An empty file is created before the download; if creation throws, downloadFailed deletes
      // whatever was made and the download is skipped.
      mOutPutFile.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
      downloadFailed();
      return;
    }
    ExecuteDownload();
  }

  /**
   * Return the Progress Dialog.
   *
   * @return the download progress dialog
   */
  private ProgressDialog getDialog() {
    // A new determinate dialog with a 0–100 bar that the user cannot cancel; AQuery drives its
    // progress and closes it.
    ProgressDialog prgDialog = new ProgressDialog(getActivity());

    prgDialog.setMessage(getString(R.string.downloading));
    prgDialog.setIndeterminate(false);
    prgDialog.setMax(100);
    prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    prgDialog.setCancelable(false);

    return prgDialog;
  }

  private void downloadFailed() {
    // Deleting the partial or empty file keeps the existence check in downloadImage from reporting
    // a failed download as already done.
    if (mOutPutFile != null && mOutPutFile.exists()) {
      mOutPutFile.delete();
    }

    if (isAdded()) {
      BMUtility.showDialogOk(getResources().getString(R.string.error), getString(R.string.failed_to_download_attachment), getActivity(),
          false);
    }
  }

  private void ExecuteDownload() {
    AQuery mAQuery = new AQuery(getActivity());
    Map<String, String> cookie = BMDataCache.getInstance().getCookie();
    // Encoded through the same helper setImage uses, so both requests use the same URL form.
    String imageUrl = BMUtility.getEncodedImageUrl(mResponseData.getEncodedImageUrl());
    ProgressDialog prgDialog = getDialog();
    // AQuery shows the dialog while it writes the response into mOutPutFile, with the session
    // cookie attached through cookie(); the callback gets a null file when the download fails.
    mAQuery.progress(prgDialog).download(imageUrl, mOutPutFile, new AjaxCallback<File>() {

      @Override
      public void callback(String url, File file, AjaxStatus status) {
        if (file != null) {
          makeImageAvailableInGallery(file.getAbsolutePath());
          downloadSuccess();
        } else {
          downloadFailed();
        }
      }
    }.cookie(cookie.get("cookie_name"), cookie.get("cookie_value")));
  }

  private void makeImageAvailableInGallery(String mCurrentPhotoPath) {
    // A media-scanner broadcast for the new file so that gallery apps index it.
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File f = new File(mCurrentPhotoPath);
    Uri contentUri = Uri.fromFile(f);
    mediaScanIntent.setData(contentUri);
    getActivity().sendBroadcast(mediaScanIntent);
  }

  private void downloadSuccess() {
    showToast(getString(R.string.image_downloaded));
    // Cleared so that a later downloadFailed cannot delete this finished file.
    mOutPutFile = null;
  }

  @Override public void onResume() {
    super.onResume();
    // Font-size updates reach this page only while it is resumed, and onPause undoes this.
    BMFontSizeManager.getInstance().register(this);
    // Undoes the registration made in startCommentActivity, so count updates are received only
    // while the comment screen is in front.
    BMCommentUpdateManager.getInstance().unRegister(this);
  }

  @Override public void onPause() {
    BMFontSizeManager.getInstance().unRegister(this);
    super.onPause();
  }

  @Override public void onTextSizeUpdate(int textSize) {
    changeAllTextSizes(textSize);
  }

  private void changeAllTextSizes(int textSize) {
    // Only the title is resized, passing 14f as the base size together with the factor from
    // BMFontSizeManager.
    BMUtility.changeTextSize(mPagerTitleText, 14f, textSize);
  }

  /**
   * The callback shows a scaled copy of the bitmap, or the placeholder when the load fails, and
   * then asks the touch view to lay out again for the new content.
   */
  private void setImage(String url, final BMTouchImageView imageView, final int placeholder) {
    BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {
      @Override public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
        if (bitmap != null) {
          targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
        } else {
          targetView.setImageResource(placeholder);
        }
        imageView.requestLayout();
      }
    };
    mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
    // In AQuery's image call, the two true flags turn on memory and file caching, the zeros ask
    // for no target width and no fallback id, and the progress view is hidden when the load ends.
    new AQuery(getActivity()).id(imageView).progress(mView.findViewById(R.id.progressPagerImage)).image(url, true, true, 0, 0, mBitmapAjaxCallback);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the share screen started with code 17 is handled; its extras
    // must carry the user message.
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
      // The message is shown after a 50 ms delay, and isAdded is checked again because the
      // fragment may detach during the wait.
      mHandler.postDelayed(new Runnable() {
        @Override public void run() {
          if (isAdded()) {
            BMBadgeNotificationManager.getInstance().showUserMessage(userMessage, getActivity());
          }
        }
      }, 50);
    }
  }

  /**
   * Called by BMCommentUpdateManager with the new total; it updates the model and the label, then
   * notifies the other listeners.
   */
  @Override public void commentUpdated(int commentCount) {
    mResponseData.setCommentCount(commentCount);
    BMUtility.setLikeOrCommentCount(commentCount, mCommentTextView);
    notifyImageUpdated();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only the download permission is handled here; any other request code goes to the superclass.
    switch(requestCode) {
      case PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
        // The result array is empty when the permission request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          downloadImage();
        } else {
          Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
