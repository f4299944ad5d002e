/*
 * Shows a badge's image, name and description, with one button that closes the dialog. Callers
 * supply the content through showDialog, which stores it before showing. On the first show the
 * views don't exist yet, so onCreate reads the stored fields through setView and setBadgeDetails.
 * On later calls mBadgeName is already bound and the details are refreshed directly. The image is
 * loaded with AQuery using the cached session cookie, with a placeholder if no bitmap arrives.
 */
package com.telbetec.buzzmobile.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.Map;

public class BMBadgeInfoDialog extends Dialog
{
    private TextView mBadgeName;
    private TextView mBadgeDescription;
    private Button mSubmitButton;
    private Context mContext;
    private ImageView mBadgeImage;
    private String mImageUrl;
    private String mName;
    private String mDescription;

    public BMBadgeInfoDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailog_badge_info);

        initDialog();
        setView();
        setOnClickListeners();
    }

    private void initDialog()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mBadgeName = (TextView) findViewById(R.id.badgeName);
        mBadgeImage = (ImageView) findViewById(R.id.badgesImageView);
        mSubmitButton = (Button) findViewById(R.id.submit);
        mBadgeDescription = (TextView) findViewById(R.id.badgeDescription);
    }

    private void setView()
    {
        BMUtility.setCachedFont(mBadgeDescription, "Raleway-Regular.ttf", mContext);
        BMUtility.setCachedFont(mBadgeName, "Raleway-SemiBold.ttf", mContext);
        BMUtility.setCachedFont(mSubmitButton, "Raleway-Bold.ttf", mContext);

        setBadgeDetails();
    }

    private void setBadgeDetails()
    {
        // Values that BMUtility.isValid rejects become empty strings, so the views are cleared
        // rather than left with old content.
        setImage(BMUtility.isValid(mImageUrl) ? BMUtility.getEncodedImageUrl(mImageUrl) : "", mBadgeImage);
        mBadgeName.setText(BMUtility.isValid(mName) ? mName : "");
        mBadgeDescription.setText(BMUtility.isValid(mDescription) ? mDescription : "");
    }

    private void setOnClickListeners()
    {
        mSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void showDialog(String imageUrl, String name, String description)
    {
        mImageUrl = imageUrl;
        mName = name;
        mDescription = description;
        // A null mBadgeName means onCreate hasn't run yet, and it will apply the stored values
        // itself when show creates the dialog.
        if(mBadgeName != null)
        {
            setBadgeDetails();
        }
        show();
    }

    private void setImage(String imageUrl, ImageView badgeImageView)
    {
        // Two entries of the cached cookie map, under the keys cookie_name and cookie_value, are
        // attached to the image request.
        Map<String, String> cookieMap = BMDataCache.getInstance().getCookie();

        BitmapAjaxCallback callback = new BitmapAjaxCallback()
        {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
            {
                // A bitmap is scaled before display; a null bitmap shows the badge placeholder
                // instead.
                if(bm != null)
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                else
                    iv.setImageResource(R.drawable.badge_placeholder);
            }
        };
        callback.cookie(cookieMap.get("cookie_name"), cookieMap.get("cookie_value"));
        AQuery aQuery = new AQuery(mContext);
        // Uses memory and file caching, no target width and no fallback resource, and shows the
        // progress view while loading.
        aQuery.id(badgeImageView).progress(findViewById(R.id.progressBadges)).image(imageUrl, true, true, 0, 0, callback);
    }
}
