/*
 * Binds favourite articles and videos to RecyclerView rows. Each row shows an HTML-decoded,
 * trimmed title and a cover image fetched over the network with the session cookie; entries whose
 * content type is Videos also get a wider image and a play icon. A delete-mode flag, set at
 * construction and through notifyDataSetChanged(boolean), decides at bind time whether each row
 * shows a check icon and whether a tap goes to the caller's click listener or toggles the entry's
 * selected flag. Selection is stored on the shared models, redrawn on the tapped row in place and
 * reported with its position to the selection listener.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * This adapter class is responsible for displaying the favorite article and video in
 * single list view.
 * <•>
 * ***************************************************************************************************
 * BMFavArticleVideoListadapter displays the favorite articles and video in list view. In this
 * single list view, articles and videos are shown in single list view.
 * ****************************************************************************************************
 * <•>
 */
public class BMFavArticleVideoListAdapter extends RecyclerView.Adapter<BMFavArticleVideoListAdapter.ViewHolder> {
    /**
     * Session cookie map read once; its cookie_name and cookie_value entries go with every image
     * request of this adapter.
     */
    private final Map<String, String> mCookie;
    private Context mContext;
    /**
     * Held by reference from the caller, so selected flags written here live on the caller's
     * models and getItemCount follows this list.
     */
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    private AQuery mAQuery;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private View.OnClickListener mOnClickListener;
    private BMOnFavItemSelectedListener mOnItemSelectedListener;
    /**
     * Chooses between check-icon selection on tap and forwarding taps to mOnClickListener.
     */
    private boolean mIsDeleteMode;

    public BMFavArticleVideoListAdapter(Context context, ArrayList<BMContentByCategoryModel> favArticlesVideos,
                                        View.OnClickListener onClickListener, boolean isDeleteMode,
                                        BMOnFavItemSelectedListener onItemSelectedListener) {
        this.mContext = context;
        this.mContentBeans = favArticlesVideos;
        this.mCookie = BMDataCache.getInstance().getCookie();
        this.mAQuery = new AQuery(context);
        this.mOnClickListener = onClickListener;
        this.mOnItemSelectedListener = onItemSelectedListener;
        this.mIsDeleteMode = isDeleteMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_item_fav_article_video, parent, false);
        // The context is passed so the holder can apply the cached title font once at creation.
        ViewHolder viewholder = new ViewHolder(view, mContext);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Views and listener are both redone on every bind because holders are recycled from other
        // positions.
        setUpViews(holder, position);
        setOnClickListener(holder, position);
    }

    private void setUpViews(final ViewHolder holder, final int position) {
        //Setting title for articles

        String text = Html.fromHtml(mContentBeans.get(position).getTitle()).toString();
        // The title has been decoded from HTML to plain text before the trailing-whitespace trim
        // and display.
        holder.articleHeading.setText(BMUtility.trimTrailingWhiteSpace(text));

        // Only an exact, case-sensitive "Videos" content type enters this block to widen the image
        // and show the play icon.
        if (BMUtility.isValid(mContentBeans.get(position).getContentType()) && mContentBeans.get(position).getContentType().equals("Videos")) {
            // getDimension returns the size in pixels for this screen as a float, and the cast
            // drops the fraction.
            int imageWidth = (int) mContext.getResources().getDimension(R.dimen.image_size_130dp);
            holder.articleImage.getLayoutParams().width = imageWidth;
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // Without a valid URL no load runs that could hide the progress bar, so it is hidden here
        // and the placeholder shown directly.
        if (BMUtility.isValid(mContentBeans.get(position).getCoverImageWebFriendlyUrl())) {
            setImage(mContentBeans.get(position).getCoverImageWebFriendlyUrl(),
                    holder.articleImage, R.drawable.article_listing_placeholder, holder.progressArticle);
        } else {
            holder.progressArticle.setVisibility(View.GONE);
            holder.articleImage.setImageResource(R.drawable.article_listing_placeholder);
        }
        // Outside delete mode the check icon is hidden; inside it, the icon follows the model's
        // selected flag.
        if (!mIsDeleteMode) {
            holder.removeCheckBox.setVisibility(View.GONE);
        } else {
            holder.removeCheckBox.setVisibility(View.VISIBLE);
            setRemoveCheckBoxSelection(holder, position);
        }

    }

    /**
     * Checked icon for a selected entry, unchecked otherwise; unlike the album list, the image
     * alpha is left unchanged.
     */
    private void setRemoveCheckBoxSelection(ViewHolder holder, int position) {
        if (mContentBeans.get(position).isSelected()) {
            holder.removeCheckBox.setImageResource(R.drawable.favorite_checked);
        } else {
            holder.removeCheckBox.setImageResource(R.drawable.favorite_unchecked);
        }
    }


    /**
     * Assigned on each bind so a recycled row switches between toggling selection and the caller's
     * listener with the current mode.
     */
    private void setOnClickListener(final ViewHolder holder, final int position) {
        if (mIsDeleteMode) {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelection(holder, position);
                }
            });
        } else {
            holder.view.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Flips the model's flag, redraws only this row's check icon, then reports the new state and
     * the bound position to the listener.
     */
    private void setItemSelection(ViewHolder holder, int position) {
        mContentBeans.get(position).setIsSelected(!mContentBeans.get(position).isSelected());
        holder.removeCheckBox.setImageResource(mContentBeans.get(position).isSelected() ? R.drawable.favorite_checked : R.drawable.favorite_unchecked);
        mOnItemSelectedListener.onItemSelected(mContentBeans.get(position).isSelected(), position);
    }

    private void setImage(String url, ImageView imageView, final int placeholder,
                          ProgressBar progressMainImage) {
        // A fresh callback per request captures the right placeholder; a downloaded bitmap is
        // scaled before display, and a null bitmap falls back to the placeholder.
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
        // Sends the cached session cookie with the image request.
        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                mCookie.get("cookie_value"));
        // Loads with memory and file caching enabled, showing the progress bar while loading and
        // delivering the result to the callback above.
        mAQuery.id(imageView).progress(progressMainImage).image(url, true, true, 0, 0,
                mBitmapAjaxCallback);
    }

    @Override
    public int getItemCount() {
        return mContentBeans.size();
    }

    /**
     * Sets the new delete mode before rebinding all rows, so every bind sees it.
     */
    public void notifyDataSetChanged(boolean isDeleteMOde) {
        this.mIsDeleteMode = isDeleteMOde;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views, found once per inflated row; view is the whole row and takes the
     * clicks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView articleHeading;
        public ImageView articleImage;
        public ImageView playIcon;
        public ProgressBar progressArticle;
        public ImageView removeCheckBox;
        private View view;

        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.view = itemView;
            this.articleHeading = (TextView) itemView.findViewById(R.id.articleHeader);
            this.articleImage = (ImageView) itemView.findViewById(R.id.profile_image);
            this.playIcon = (ImageView) itemView.findViewById(R.id.playIcon);
            this.removeCheckBox = (ImageView) itemView.findViewById(R.id.selectionImage);
            this.progressArticle = (ProgressBar) itemView.findViewById(R.id.progressArticle);
            // The title font is applied once here because it is the same for every bind.
            BMUtility.setCachedFont(articleHeading, "Raleway-SemiBold.ttf", mContext);
        }
    }
}
