/*
 * Lets the user change the phone number and profile picture handed in through the launching
 * intent, sends the change through BMUpdateProfPicApi, and returns the new values to the caller.
 * onCreate binds the views, reads the extras, styles the header and shows the current details
 * before wiring the click handlers. Tapping the edit icon asks for storage read permission on
 * Android M and above, then opens a gallery picker, and onActivityResult loads the picked file
 * into profilePic. The update button checks the phone number first. It then sends a multipart
 * upload if a picture was picked, or a phone-only request if not. On a success reply the new
 * values are stored, and onBackPressed hands them back through setActivityResultContent.
 */
package com.telbetec.buzzmobile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMUpdateProfPicApi;
import com.telbetec.buzzmobile.api.models.responsebeans.BMEditProfileResponseBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class BMEditProfileActivity extends BMBaseActivity {
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private static final int SELECT_PICTURE = 10;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_READ_EXTERNAL_STORAGE = 45;
    private TextView mTitleTextView;
    private EditText mPhoneEditText;
    private Button mUpdateButton;
    private ImageView mEditIcon;
    private ImageView mUserImage;
    private ImageView mBackButton;
    /**
     * Path of the picked image file, resolved in onActivityResult and read by
     * invokeUpdateProfileApi to build the uploaded file part.
     */
    private String picturePath = "";

    private String mUserRole = "";
    private String mUserPhone = "";
    /**
     * Phone value returned to the caller. It starts as the incoming phone and only changes after a
     * successful update, so backing out without saving returns the original number.
     */
    private String mUpdatedUserPhone = "";
    private String mUserImageUrl = "";
    /**
     * Image url returned to the caller; it stays empty unless a successful response supplies one.
     */
    private String mUpdatedImageUrl = "";

    /**
     * The picked picture; when it is non-null, the update button takes the multipart upload path
     * instead of the phone-only request.
     */
    private Bitmap profilePic = null;
    /**
     * Fade from 20% to full opacity, played on the edit icon as touch feedback.
     */
    private AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.2F, 1.0F);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Views must be bound before setView and setUserDetails use them, and extras must be read
        // before setUserDetails checks the role and phone.
        initView();
        getExtras();
        setView();
        setUserDetails();
        setOnClicks();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mPhoneEditText = (EditText) findViewById(R.id.phoneEditText);
        mUpdateButton = (Button) findViewById(R.id.updateButton);
        mEditIcon = (ImageView) findViewById(R.id.editIcon);
        mUserImage = (ImageView) findViewById(R.id.userImage);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    private void getExtras() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mUserImageUrl = bundle.getString("user_image");
            mUserPhone = bundle.getString("user_phone");
            mUserRole = bundle.getString("user_role");
            // Seeded with the incoming phone so that leaving without a successful update hands
            // back the unchanged number.
            mUpdatedUserPhone = mUserPhone;
        }
    }

    private void setView() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mTitleTextView.setText(getResources().getString(R.string.edit_profile));
        BMUtility.setCustomFont(BMEditProfileActivity.this, findViewById(R.id.editProfileLayout), "Raleway-SemiBold.ttf");
        BMUtility.setCachedFont(mUpdateButton, "Raleway-Bold.ttf", BMEditProfileActivity.this);
    }

    private void setUserDetails() {
        // For the leader and CEO roles the phone field and its label are made INVISIBLE, which
        // keeps their layout space. The field is still filled below, so an update still sends
        // whatever it holds.
        if (mUserRole.equals(getResources().getString(R.string.leader)) || mUserRole
                .equals(getResources().getString(R.string.ceo))) {
            mPhoneEditText.setVisibility(View.INVISIBLE);
            findViewById(R.id.phoneText).setVisibility(View.INVISIBLE);
        }
        mPhoneEditText.setText(mUserPhone);
        // With a usable url the picture is fetched remotely. Otherwise the progress indicator is
        // hidden and the placeholder is shown at once.
        if (BMUtility.isValid(mUserImageUrl)) {
            setImage(BMUtility.getEncodedImageUrl(mUserImageUrl), mUserImage, R.drawable.placeholder_profile_image);
        } else {
            findViewById(R.id.progressUserImage).setVisibility(View.GONE);
            mUserImage.setImageResource(R.drawable.placeholder_profile_image);

        }
    }

    private void setImage(String url, final ImageView imageView, final int placeholder) {
        // The session cookie from the data cache is attached to the image request below.
        Map<String, String> cookie = BMDataCache.getInstance().getCookie();

        BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // On a failed load the callback hides the progress view itself and falls back to
                // the placeholder passed in. A loaded bitmap is scaled by BMUtility before
                // display.
                if (bm != null) {
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                } else {
                    findViewById(R.id.progressUserImage).setVisibility(View.GONE);
                    iv.setImageResource(placeholder);
                }
            }
        };
        mBitmapAjaxCallback.cookie(cookie.get("cookie_name"), cookie.get("cookie_value"));
        // AQuery image call with memory and file caching on, target width 0 (no downsampling),
        // fallback 0, and the custom callback deciding what is shown.
        new AQuery(this).id(imageView).progress(findViewById(R.id.progressUserImage)).image(url, true, true, 0, 0,
                mBitmapAjaxCallback);
    }

    private void setOnClicks() {
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text replaces mUserPhone before validation, so this is the value
                // both update requests carry.
                mUserPhone = mPhoneEditText.getText().toString().trim();
                // An empty phone is accepted. Any other value must be 10 to 14 digits only:
                // "9876543210" passes, while "98765 43210" (inner space) and "+919876543210" (plus
                // sign) fail.
                Pattern patternPhone = Pattern.compile("^[0-9]{10,14}$");
                Matcher match = patternPhone.matcher(mUserPhone);

                if (!mUserPhone.equals("") && !match.matches()) {
                    BMUtility.showDialogOk(getString(R.string.error), getString(R.string.please_enter_a_valid_phone),
                            BMEditProfileActivity.this, false);
                } else {
                    // A picked picture takes the multipart path, which also carries the phone.
                    // Without one, only the phone is sent.
                    if (profilePic == null) {
                        updatePhoneNumberApi();
                    } else {
                        invokeUpdateProfileApi();
                    }
                }
            }
        });

        mEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoto(v);
            }
        });

        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void editPhoto(View v) {
        mAlphaAnimation.setDuration(10);
        v.startAnimation(mAlphaAnimation);
        // Runtime permission is only requested on API 23 and later. If it is granted,
        // onRequestPermissionsResult opens the gallery; below API 23 the gallery opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,},
                        PERMISSIONS_READ_EXTERNAL_STORAGE);
            } else {
                launchGallery();
            }
        } else {
            launchGallery();
        }
    }

    private void launchGallery() {
        Intent selectImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        selectImageIntent.setType(getString(R.string.image_path));
        Intent chooser = Intent.createChooser(selectImageIntent, getString(R.string.select_image_from));
        // The chooser is started only when some app can handle the pick intent; otherwise the tap
        // does nothing.
        if (selectImageIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(chooser, SELECT_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri mImageUri = null;
        // A cancelled pick keeps any earlier selection.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == SELECT_PICTURE) {
                if (data != null) {
                    mImageUri = data.getData();
                }

                // The URI is turned into a file path and decoded through BMUtility. The bitmap
                // previews at once and marks that a picture was chosen.
                picturePath = BMUtility.getRealPathFromURI(mImageUri);
                profilePic = BMUtility.getBitmap(picturePath);
                mUserImage.setImageBitmap(profilePic);
            }
        }
    }

    private void invokeUpdateProfileApi() {
        showProgressDialog(getString(R.string.image_uploading));
        // The picked file goes in the "file" part, next to a "filename" part with a fixed name.
        FileBody fileBody = new FileBody(new File(picturePath));
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The StringBody constructor declares UnsupportedEncodingException. If it is thrown, the
        // trace is printed and the upload continues with only the file part.
        try {
            multipartEntity.addPart("filename", new StringBody("BuzzMobile_profilePic.jpg"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        multipartEntity.addPart("file", fileBody);

        // The second constructor flag is true for this multipart upload and false for the
        // phone-only request.
        BMUpdateProfPicApi api = new BMUpdateProfPicApi(mUserPhone, true);
        api.startMutlipartUploadRequest(multipartEntity, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                showRequestResult(response, error);
            }
        });
    }

    private void updatePhoneNumberApi() {
        showProgressDialog(getString(R.string.loading));
        BMUpdateProfPicApi api = new BMUpdateProfPicApi(mUserPhone, false);
        // The phone travels through the constructor, so no request body is passed here.
        api.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                dismissProgressDialog();
                showRequestResult(response, error);
            }
        });
    }

    private void showRequestResult(BaseResponseBean response, WebServiceError error) {
        // On NONE the response is cast to the edit-profile bean. Only a response text equal to the
        // success string stores the results and closes the screen; any other text leaves the
        // screen open with no message.
        if (error == WebServiceError.NONE) {
            BMEditProfileResponseBean bean = ((BMEditProfileResponseBean) response);
            if (bean.getData().getResponseText().equals(getString(R.string.success))) {
                showToast(getString(R.string.profile_updated_info));
                // Recorded so that setActivityResultContent can return them to the caller.
                mUpdatedImageUrl = bean.getData().getProfilePictureUrl();
                mUpdatedUserPhone = mUserPhone;
                onBackPressed();
            }

        } else if (error == WebServiceError.SERVICE_FAILURE) {
            // SERVICE_FAILURE shows the server's own message from the response body. Every other
            // error shows the generic message for its error code.
            BMUtility.showDialogOk(getString(R.string.error),
                    ((BMEditProfileResponseBean) response).getData().getError().getMessage().getValue(),
                    BMEditProfileActivity.this, false);
        } else {
            BMUtility.showDialogOk(getString(R.string.error), WebServiceError.getMessageForError(error),
                    BMEditProfileActivity.this, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setActivityResultContent();
        super.onBackPressed();
        BMUtility.hideKeyBoard(this);
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }

    private void setActivityResultContent() {

        // Hand the updated image url and phone back to the caller
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("user_image", mUpdatedImageUrl);
        bundle.putString("user_phone", mUpdatedUserPhone);
        data.putExtras(bundle);
        // When this activity is hosted in a parent activity, the result is set on the parent
        // instead.
        if (getParent() == null) {
            setResult(RESULT_OK, data);
        } else {
            getParent().setResult(RESULT_OK, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                // Empty grantResults, as when the request is interrupted, is treated the same as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchGallery();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
