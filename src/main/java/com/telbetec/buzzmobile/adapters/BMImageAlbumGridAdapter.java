/*
 * Fills a grid with album thumbnails and reuses cells through a holder that is stored in each
 * cell's tag. Every getView call loads the image's web-friendly URL through AQuery with the cached
 * cookie, or shows a placeholder when the URL is invalid. It then binds a click listener that
 * holds that image's id. Positions are the only key used: getItem returns null and getItemId
 * returns 0 for every position.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.fragments.BMImageAlbumDetailsFragment;
import com.telbetec.buzzmobile.interfaces.BMImageGridItemSelectListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.List;
import java.util.Map;

/**
 * Grid of album images. A tap reports its image id to the selection listener.
 */
public class BMImageAlbumGridAdapter extends BaseAdapter {

    private Context mContext ;
    private List<BMImageModel> mImageList ;
    private BMImageGridItemSelectListener mOnImageGridItemSelect ;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private AQuery mAQuery;
    private Map<String, String> mCookie;

    /**
     * The callback is declared as the album details fragment but stored as a
     * BMImageGridItemSelectListener, so that fragment must implement the listener interface.
     */
    public BMImageAlbumGridAdapter(Context context, List<BMImageModel> list, BMImageAlbumDetailsFragment callBack ){
        mImageList = list ;
        mOnImageGridItemSelect = callBack ;
        mContext = context ;

        mAQuery = new AQuery(mContext);
        // The cookie map is read once, and every image request attaches its "cookie_name" and
        // "cookie_value" entries.
        mCookie = BMDataCache.getInstance().getCookie();

    }



    public int getCount() {
        return mImageList.size();
    }


    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewCache;
        // A fresh cell is inflated and its holder kept in the tag. A recycled cell gets its holder
        // back from the tag, so the view lookups are not repeated.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.single_item_image_album_grid, parent, false);
            viewCache = new ViewHolder(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewHolder) rowView.getTag();
        }
        setUpViews(viewCache,position);

        // Rebound on every getView because a recycled cell would otherwise report its old
        // image id.
        setOnClickListeners(viewCache,mImageList.get(position).getId());

        return rowView;
    }

    private void setUpViews(ViewHolder viewCache, int position){

        if(!mImageList.isEmpty() && mImageList != null ){
            // With no valid URL, no request is made: the spinner is hidden and the album
            // placeholder is shown.
            if(BMUtility.isValid(mImageList.get(position).getImageWebFriendlyUrl())){
                setImage(BMUtility.getEncodedImageUrl(mImageList.get(position).getImageWebFriendlyUrl()), viewCache.getSingleImageView(),
                        R.drawable.album_small_placeholder,viewCache.progressAlbum);
            }else{
                viewCache.progressAlbum.setVisibility(View.GONE);
                viewCache.getSingleImageView().setImageResource(R.drawable.album_small_placeholder);
            }
        }

    }

    /**
     * The image id is captured per bind, and the new listener replaces the old one on the same
     * view.
     */
    private void setOnClickListeners(ViewHolder viewCache,final int imageId){

        viewCache.getSingleImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImageGridItemSelect.onImageSelected(imageId);
            }
        });
    }

    /**
     * The progress bar is looked up when the holder is made, but the image view is only looked up
     * on the first getSingleImageView call and then cached.
     */
    private class ViewHolder {
        private final View baseView;
        private ImageView singleImage ;
        private ProgressBar progressAlbum;

        private ViewHolder(View view) {
            baseView = view;
            progressAlbum = (ProgressBar)baseView.findViewById(R.id.progressAlbum);
        }

        private ImageView getSingleImageView() {
            if (singleImage == null) {
                singleImage = (ImageView) baseView.findViewById(R.id.albumImageView);
            }
            return singleImage;
        }
    }
    /**
     * Method to set image for given url
     *
     * @param url       represents url of image
     * @param imageView is view where image has to set
     */
    private void setImage(String url, ImageView imageView, final int placeholder, final ProgressBar progressBar) {
        // A new callback replaces the field on each call. On failure it sets the placeholder
        // passed in, and the progress view registered with AQuery is left to AQuery.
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
        // This enables the memory and file caches, a target width of 0 (no downsampling) and a
        // fallback id of 0 (none), so the callback handles failure.
        mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);
    }
}
