/*
 * Backs a GridView of the images in one favourite album, reusing cell views through a holder kept
 * in each view's tag. Each cell loads its image from an encoded URL with the session cookie, or
 * shows a placeholder. In delete mode it overlays a check icon and dims selected images to half
 * alpha. One click listener per cell reads the delete-mode flag when tapped, not when bound: in
 * delete mode it toggles the image model's selected flag and notifies the selection listener,
 * otherwise it passes the position to the image-select callback. notifyDataSetChanged(boolean)
 * changes the mode and redraws the grid.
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
import com.telbetec.buzzmobile.fragments.BMFavouriteImagesFragment;
import com.telbetec.buzzmobile.interfaces.BMImageGridItemSelectListener;
import com.telbetec.buzzmobile.interfaces.BMOnFavItemSelectedListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.List;
import java.util.Map;

/**
 * This adapter class is responsible for displaying the content in saved favorite album as
 * single image view in grid view.
 * <•> ***************************************************************************************************
 * BMFavImageGridAdapter displays the favorite images of an album
 * ****************************************************************************************************
 * <•>
 */
public class BMFavImageGridAdapter extends BaseAdapter {
    /**
     * Alpha for a selected image in delete mode; every other case uses full opacity.
     */
    private static final float SELECTED_ALPHA = 0.5f;
    private static final float NORMAL_ALPHA = 1.0f;
    private Context mContext;
    /**
     * Shared with the caller; getCount follows its size and selection flags are written onto its
     * models.
     */
    private List<BMImageModel> mImageList;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    /**
     * Session cookie map read once in the constructor; its cookie_name and cookie_value entries go
     * with every image request.
     */
    private Map<String, String> mCookie;
    private AQuery mAQuery;
    private boolean mIsDeleteMode;
    /**
     * Receives taps outside delete mode; the constructor takes it as the favourite images
     * fragment.
     */
    private BMImageGridItemSelectListener mOnImageGridItemSelect;
    private BMOnFavItemSelectedListener mOnItemSelectedListener;

    public BMFavImageGridAdapter(Context context, List<BMImageModel> imageList, BMFavouriteImagesFragment callBack, boolean isDeleteMode,
                                 BMOnFavItemSelectedListener onItemSelectedListener) {
        this.mImageList = imageList;
        this.mContext = context;
        this.mAQuery = new AQuery(mContext);
        this.mCookie = BMDataCache.getInstance().getCookie();
        // The fragment is stored only through its image-select listener type.
        this.mOnImageGridItemSelect = callBack;
        this.mOnItemSelectedListener = onItemSelectedListener;
        mIsDeleteMode = isDeleteMode;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and tags a new holder only when no view is offered for reuse; otherwise the
        // holder comes back from the view's tag.
        View view = convertView;
        ViewHolder viewCache;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(
                    R.layout.single_item_image_album_grid, parent, false);
            viewCache = new ViewHolder(view);
            view.setTag(viewCache);
        } else {
            viewCache = (ViewHolder) view.getTag();
        }
        // Both steps run on every call because a reused view still shows the previous cell's
        // image, icon and listener.
        setUpViews(viewCache, position);
        setOnClickListeners(viewCache, position);
        return view;
    }

    private void setUpViews(final ViewHolder viewCache, final int position) {
        // Guards the image step against a null or empty list.
        if (mImageList != null && !mImageList.isEmpty()) {
            if (BMUtility.isValid(mImageList.get(position).getImageWebFriendlyUrl())) {
                // The stored URL is encoded by the utility before it is requested.
                String cellUrl = BMUtility.getEncodedImageUrl(mImageList.get(position).getImageWebFriendlyUrl());
                setImage(cellUrl, viewCache.getSingleImageView(), R.drawable.album_small_placeholder, viewCache.progressAlbum);
            } else {
                viewCache.progressAlbum.setVisibility(View.GONE);
                // Clears the url tag AQuery keeps on the view, so a reused view no longer carries
                // an earlier cell's image URL.
                viewCache.getSingleImageView().setTag(AQuery.TAG_URL, null);
                viewCache.getSingleImageView().setImageResource(R.drawable.album_small_placeholder);
            }
        }

        // Normal mode resets alpha since a reused view may still be dimmed from a selected cell.
        if (!mIsDeleteMode) {
            viewCache.getSelectionImage().setVisibility(View.GONE);
            viewCache.getSingleImageView().setAlpha(NORMAL_ALPHA);
        } else {
            viewCache.getSelectionImage().setVisibility(View.VISIBLE);
            // The checkbox helper sets the icon and dims selected cells; setSelection then sets
            // icon and alpha for both states, so an unselected reused cell returns to full
            // opacity.
            setRemoveCheckBoxSelection(viewCache, position);
            setSelection(viewCache, position);
        }
    }

    private void setRemoveCheckBoxSelection(ViewHolder holder, int position) {
        if (mImageList.get(position).isSelected()) {
            holder.getSelectionImage().setImageResource(R.drawable.favorite_checked);
            holder.getSingleImageView().setAlpha(SELECTED_ALPHA);
        } else {
            holder.getSelectionImage().setImageResource(R.drawable.favorite_unchecked);
        }
    }

    /**
     * Rebuilt per call with this position and holder; mIsDeleteMode is read at tap time, so a mode
     * change applies to the next tap even before the grid redraws.
     */
    private void setOnClickListeners(final ViewHolder viewCache, final int position) {
        viewCache.getBaseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsDeleteMode) {
                    setItemSelection(viewCache, position);
                } else {
                    mOnImageGridItemSelect.onImageSelected(position);
                }
            }
        });
    }

    /**
     * Flips the model's flag, redraws this cell, then reports the new state and position to the
     * selection listener.
     */
    private void setItemSelection(ViewHolder holder, int position) {
        mImageList.get(position).setIsSelected(!mImageList.get(position).isSelected());
        setSelection(holder, position);
        mOnItemSelectedListener.onItemSelected(mImageList.get(position).isSelected(), position);
    }

    /**
     * Example: a selected image gets the checked icon and alpha 0.5; an unselected one gets the
     * unchecked icon and alpha 1.0.
     */
    private void setSelection(ViewHolder holder, int position) {
        holder.getSelectionImage().setImageResource(mImageList.get(position).isSelected() ? R.drawable.favorite_checked : R.drawable.favorite_unchecked);
        holder.getSingleImageView().setAlpha(mImageList.get(position).isSelected() ? SELECTED_ALPHA : NORMAL_ALPHA);
    }

    private void setImage(String url, ImageView imageView, final int placeholder, ProgressBar progressAlbum) {
        // A new callback per request captures its placeholder; a downloaded bitmap is scaled
        // before display, and a null bitmap shows the placeholder.
        mBitmapAjaxCallback = new BitmapAjaxCallback() {

            @Override
            public void callback(String url, ImageView imageView, Bitmap bm, AjaxStatus status) {
                if (bm != null) {
                    Bitmap scaledBitmap = BMUtility.getScaledBitmap(bm);
                    imageView.setImageBitmap(scaledBitmap);
                } else {
                    imageView.setImageResource(placeholder);
                }
            }
        };

        // Attaches the cached session cookie to the image request.
        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                mCookie.get("cookie_value"));
        // Loads with memory and file caching enabled, showing the cell's progress bar while
        // loading and passing the result to the callback above.
        mAQuery.id(imageView).progress(progressAlbum).image(url, true, true, 0, 0,
                mBitmapAjaxCallback);
    }

    /**
     * The progress bar is looked up when the holder is created, while the two image views are
     * found on first use and then kept.
     */
    private class ViewHolder {
        private final View baseView;
        private ImageView selectionImage, singleImage;
        public ProgressBar progressAlbum;

        private ViewHolder(View view) {
            baseView = view;
            progressAlbum = (ProgressBar) baseView.findViewById(R.id.progressAlbum);
        }

        /**
         * Looks the view up on the first call and returns the same instance afterwards.
         */
        private ImageView getSingleImageView() {
            if (singleImage == null) {
                singleImage = (ImageView) baseView.findViewById(R.id.albumImageView);
            }
            return singleImage;
        }

        private ImageView getSelectionImage() {
            if (selectionImage == null) {
                selectionImage = (ImageView) baseView.findViewById(R.id.selectionImage);
            }
            return selectionImage;
        }

        private View getBaseView() {
            return baseView;
        }
    }

    /**
     * Updates the mode flag before the redraw so every getView call draws the new mode.
     */
    public void notifyDataSetChanged(boolean isDeleteMode) {
        this.mIsDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }
}
