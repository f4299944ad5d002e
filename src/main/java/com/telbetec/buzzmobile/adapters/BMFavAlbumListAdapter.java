/*
 * Binds a list of favourite image albums to RecyclerView rows. Each row shows a cover image loaded
 * over the network with the session cookie, a caption in semibold followed by an image count in
 * regular font, and, in delete mode, a check icon. The delete-mode flag is set at construction and
 * changed through notifyDataSetChanged(boolean); at bind time it decides both how the cover and
 * check icon look and what a row tap does. In normal mode a tap goes to the caller's click
 * listener. In delete mode a tap toggles the selected flag on the model in the shared list,
 * redraws that row in place and reports the new state and position to the selection listener, so
 * selection survives rebinding and scrolling.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.interfaces.BMOnFavItemSelectedListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMCustomTypefaceSpan;
import com.telbetec.buzzmobile.utilities.BMFontCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * This adapter class is responsible for displaying the saved favorite image albums in a list,
 * each with its cover image and a caption showing the number of images.
 */
public class BMFavAlbumListAdapter extends RecyclerView.Adapter<BMFavAlbumListAdapter.ViewHolder> {
    /**
     * Cover alpha for a selected album in delete mode; every other case uses full opacity.
     */
    private static final float SELECTED_ALPHA = 0.5f;
    private static final float NORMAL_ALPHA = 1.0f;
    /**
     * Cookie map read once from the data cache; its cookie_name and cookie_value entries are
     * attached to every cover download of this adapter.
     */
    private final Map<String, String> mCookie;
    private Context mContext;
    /**
     * The caller's list is held by reference, so selection flags set here are visible to the
     * caller and getItemCount follows the list's size.
     */
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    private AQuery mAQuery;
    /**
     * Replaced on each image request, so it only ever holds the most recent callback; each request
     * gets its own instance.
     */
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private View.OnClickListener mOnClickListener;
    /**
     * When true, rows show selection icons and a tap toggles selection instead of going to
     * mOnClickListener.
     */
    private boolean mIsDeleteMode;
    private BMOnFavItemSelectedListener mOnItemSelectedListener;

    public BMFavAlbumListAdapter(Context context, ArrayList<BMContentByCategoryModel> favImageAlbums,
                                 View.OnClickListener onClickListener, boolean isDeleteMode,
                                 BMOnFavItemSelectedListener onItemSelectedListener) {
        this.mContext = context;
        this.mContentBeans = favImageAlbums;
        this.mCookie = BMDataCache.getInstance().getCookie();
        // One AQuery bound to the context serves the image loads of all rows.
        this.mAQuery = new AQuery(context);
        this.mOnClickListener = onClickListener;
        this.mOnItemSelectedListener = onItemSelectedListener;
        this.mIsDeleteMode = isDeleteMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.single_item_fav_image_album, parent, false);

        ViewHolder viewholder = new ViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setUpViews(holder, position);
    }

    /**
     * Holders are recycled and keep earlier rows' state, so cover, alpha, check icon, text and
     * click listener are all set again on every bind.
     */
    private void setUpViews(final ViewHolder holder, final int position) {
        setCoverImage(holder, mContentBeans.get(position));
        setAlbumDescription(holder, mContentBeans.get(position));
        setOnClickListeners(holder, position);
    }

    private void setCoverImage(ViewHolder holder, BMContentByCategoryModel contentBean) {

        // Without a valid URL no load runs that could hide the progress bar, so it is hidden here
        // and the placeholder shown directly.
        if (BMUtility.isValid(contentBean.getCoverImageWebFriendlyUrl())) {
            setImage(contentBean.getCoverImageWebFriendlyUrl(), holder.coverImage,
                    R.drawable.banner_placeholder, holder.progressCoverImage);
        } else {
            holder.progressCoverImage.setVisibility(View.GONE);
            holder.coverImage.setImageResource(R.drawable.banner_placeholder);
        }
        // Normal mode resets the alpha because a recycled holder may still carry the half alpha of
        // a selected row.
        if (!mIsDeleteMode) {
            holder.selectionImage.setVisibility(View.GONE);
            holder.coverImage.setAlpha(NORMAL_ALPHA);
        } else {
            holder.selectionImage.setVisibility(View.VISIBLE);
            setRemoveCheckBoxSelection(holder, contentBean);
        }

    }

    /**
     * Mirrors the model's selected flag: checked icon and alpha 0.5 when selected, unchecked icon
     * and full alpha otherwise.
     */
    private void setRemoveCheckBoxSelection(ViewHolder holder, BMContentByCategoryModel content) {
        if (content.isSelected()) {
            holder.selectionImage.setImageResource(R.drawable.favorite_checked);
            holder.coverImage.setAlpha(SELECTED_ALPHA);
        } else {
            holder.selectionImage.setImageResource(R.drawable.favorite_unchecked);
            holder.coverImage.setAlpha(NORMAL_ALPHA);
        }
    }

    /**
     * Example, if the images string reads Images: caption Summer with 12 images gives "Summer (12
     * images)"; captionLength is 6, so characters 0 to 5 get the semibold font, characters from 7
     * to the end get the regular font, and the space at index 6 falls in neither.
     */
    private void setAlbumDescription(ViewHolder holder, BMContentByCategoryModel contentBean) {
        // A missing or invalid caption becomes empty, giving just " (n images)" with an empty
        // semibold span.
        String caption = "";
        if (BMUtility.isValid(contentBean.getCaption())) {
            caption = contentBean.getCaption();
        }
        final int captionLength = caption.length();
        int albumSize = 0;
        // A null image list counts as zero images.
        if (contentBean.getAlbumImages() != null) {
            albumSize = contentBean.getAlbumImages().size();
        }
        String noOfImages = " (" + albumSize + " " + mContext.getResources().getString(R.string.images).toLowerCase() + ")";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(caption + noOfImages);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a span's end take on that span's font.
        stringBuilder.setSpan(new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-SemiBold.ttf", mContext)), 0, captionLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-Regular.ttf", mContext)),
                captionLength + 1, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.albumDescription.setText(stringBuilder);
    }

    /**
     * The listener is replaced on every bind so a recycled row never keeps the other mode's tap
     * behaviour.
     */
    private void setOnClickListeners(final ViewHolder holder, final int position) {
        if (mIsDeleteMode) {
            holder.baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setItemSelection(holder, position);
                }
            });
        } else {
            holder.baseView.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Flips the model's flag first, then redraws only this row's icon and alpha without notifying
     * the adapter, and finally passes the new state and position to the listener, which must be
     * non-null whenever delete mode is used.
     */
    private void setItemSelection(ViewHolder holder, int position) {
        mContentBeans.get(position).setIsSelected(!mContentBeans.get(position).isSelected());
        holder.selectionImage.setImageResource(mContentBeans.get(position).isSelected() ? R.drawable.favorite_checked : R.drawable.favorite_unchecked);
        holder.coverImage.setAlpha(mContentBeans.get(position).isSelected() ? SELECTED_ALPHA : NORMAL_ALPHA);
        mOnItemSelectedListener.onItemSelected(mContentBeans.get(position).isSelected(), position);
    }

    /**
     * This method loads the image from the url into the imageview, using the placeholder
     * when no bitmap could be loaded.
     */

    private void setImage(String url, ImageView imageView, final int placeholder,
                          ProgressBar progressMainImage) {
        // A new callback is built per call so it captures this request's placeholder; a downloaded
        // bitmap is scaled before display, and a null bitmap shows the placeholder.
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

        // The session cookie from the cache is sent with the image request.
        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                mCookie.get("cookie_value"));
        // Loads into the view with memory and file caching enabled, showing the progress bar while
        // loading and handing the result to the callback above.
        mAQuery.id(imageView).progress(progressMainImage).image(url, true, true, 0, 0,
                mBitmapAjaxCallback);
    }

    @Override
    public int getItemCount() {
        return mContentBeans.size();
    }


    /**
     * Switches delete mode, then rebinds every row so icons, alpha and tap handling follow the new
     * mode.
     */
    public void notifyDataSetChanged(boolean isDeleteMode) {
        this.mIsDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views, looked up once per inflated row; baseView is the whole row and is the
     * one that receives taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ProgressBar progressCoverImage;
        public TextView albumDescription;
        public ImageView selectionImage;
        public View baseView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.baseView = itemView;
            this.albumDescription = (TextView) itemView.findViewById(R.id.albumDescription);
            this.coverImage = (ImageView) itemView.findViewById(R.id.albumCoverImage);
            this.progressCoverImage = (ProgressBar) itemView.findViewById(R.id.progressCoverImage);
            this.selectionImage = (ImageView) itemView.findViewById(R.id.selectionImage);
        }
    }
}
