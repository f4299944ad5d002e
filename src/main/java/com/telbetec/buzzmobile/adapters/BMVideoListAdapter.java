/*
 * Lists content items with a title highlighted by the search keyword, optional category and
 * subcategory rows, like and comment counts, a cover image and a relative time. Cover images load
 * through AQuery with the session cookie taken from BMDataCache. A tap on a row opens
 * BMContentByCategoryDetailsActivity with the whole list and the tapped index, so the details
 * screen can move between items. Binding errors are caught and printed instead of thrown, so one
 * bad item stops only its own row's bind.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMContentByCategoryDetailsActivity;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

public class BMVideoListAdapter extends RecyclerView.Adapter<BMVideoListAdapter.ViewHolder> {

    /**
     * Used for fonts, for the AQuery instance and to start the details activity.
     */
    private Context mContext;
    private ArrayList<BMContentByCategoryModel> contentBeans;
    private View.OnClickListener mOnClickListener;
    private String mSearchKeyword;
    /**
     * Fetched once in the constructor; the same map is read on every image request.
     */
    private final Map<String, String> mCookie;
    /**
     * Replaced on each setImage call, so it always holds the most recent request's callback.
     */
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private Boolean[] mIsFilter;
    /**
     * One instance bound to the context and reused for every row's image.
     */
    private AQuery mAQuery;

    public BMVideoListAdapter(Context context, ArrayList<BMContentByCategoryModel> contentBeans, View.OnClickListener onClickListener, String keyWord) {
        this.contentBeans = contentBeans;
        this.mContext = context;
        mCookie = BMDataCache.getInstance().getCookie();
        mOnClickListener = onClickListener;
        mSearchKeyword = keyWord;
        mAQuery = new AQuery(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_adapter, parent, false);
        final ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            setUpViews(holder, position);

            // Set on every bind because the listener captures this bind's final position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, BMContentByCategoryDetailsActivity.class);
                    // The ArrayList goes through the Serializable extra, so every model in it must
                    // serialize when the intent is sent.
                    intent.putExtra("all_beans", contentBeans);
                    intent.putExtra("position", position);
                    intent.putExtra("category", "category");
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Any failure while binding or setting the listener is only logged, and the row stays
            // as far as it was bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return contentBeans.size();
    }

    private void setOnClickListener(ViewHolder holder, int position) {
        holder.view.setOnClickListener(mOnClickListener);
    }

    /**
     * Sets fonts, text, visibility, counts, image and time for one row. Each field is set in both
     * branches because rows are recycled.
     */
    private void setUpViews(ViewHolder holder, int position) {

        try {
            BMUtility.setCustomFont(mContext, holder.articleHeader, "Raleway-SemiBold.ttf");
            BMUtility.setCustomFont(mContext, holder.categoryName, "Raleway-SemiBold.ttf");
            BMUtility.setCustomFont(mContext, holder.subCategoryName, "Raleway-SemiBold.ttf");

            holder.articleHeader.setText(contentBeans.get(position).getTitle());
            // A null title throws here, and the catch below ends the bind before the other fields
            // are set.
            String header = contentBeans.get(position).getTitle().toString();
            header = BMUtility.trimTrailingWhiteSpace(header).toString();
            // The plain title set just above is replaced by the trimmed, highlighted one. For
            // example, "Match day  " with keyword "match" becomes "Match day" before it goes to
            // highlightText.
            holder.articleHeader.setText(BMUtility.highlightText(header, mSearchKeyword));
            // The category row shows only for a non-null, non-empty value; otherwise its container
            // is GONE so the layout closes the gap.
            if (contentBeans != null && contentBeans.get(position).getCategory() != null) {
                if (!contentBeans.get(position).getCategory().equals("")) {
                    holder.licategory.setVisibility(View.VISIBLE);
                    holder.categoryName.setText(contentBeans.get(position).getCategory());
                } else {
                    holder.licategory.setVisibility(View.GONE);
                }
            } else {
                holder.licategory.setVisibility(View.GONE);
            }
            // The same rule applies to the subcategory row.
            if (contentBeans != null && contentBeans.get(position).getSubCategory() != null) {
                if (!contentBeans.get(position).getSubCategory().equals("")) {
                    holder.lisubcategory.setVisibility(View.VISIBLE);
                    holder.subCategoryName.setText(contentBeans.get(position).getSubCategory());
                } else {
                    holder.lisubcategory.setVisibility(View.GONE);
                }
            } else {
                holder.lisubcategory.setVisibility(View.GONE);
            }
            // A count of zero or less shows "0"; for example, -1 shows "0" and 12 shows "12".
            if (contentBeans.get(position).getLikesCount() > 0) {
                holder.likeText.setText(String.valueOf(contentBeans.get(position).getLikesCount()));
            } else {
                holder.likeText.setText("0");
            }
            if (contentBeans.get(position).getCommentCount() > 0) {
                holder.commentText.setText(String.valueOf(contentBeans.get(position).getCommentCount()));
            } else {
                holder.commentText.setText("0");
            }

            // A valid URL loads asynchronously behind the placeholder. Otherwise the spinner is
            // hidden and the placeholder stays.
            if (BMUtility.isValid(contentBeans.get(position).getCoverImageWebFriendlyUrl()))
                setImage(contentBeans.get(position).getCoverImageWebFriendlyUrl(), holder.articleImage, R.drawable.article_listing_placeholder, holder.progressArticle);
            else {
                holder.progressArticle.setVisibility(View.GONE);
                holder.articleImage.setImageResource(R.drawable.article_listing_placeholder);
            }
            // The like icon shows whether the current user has liked this item.
            if (contentBeans.get(position).isHasCurrentUserLiked()) {
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            } else {
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
            }

            // With no valid date the text is cleared, so a recycled row does not keep the previous
            // time.
            if (BMUtility.isValid(contentBeans.get(position).getModifiedDate()))
                holder.videoTime.setText(BMUtility.getTimeAgoString(contentBeans.get(position).getModifiedDate()));
            else
                holder.videoTime.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every child view once per inflated row, so binds do not search the tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView articleHeader, txtlikeCount, likeText, commentText, videoTime, categoryName, subCategoryName;
        public RelativeLayout likeImageButton, commentButton, time;
        public ImageView articleImage, playIcon;
        public ProgressBar progressArticle;
        private View view;
        private LinearLayout licategory, lisubcategory;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            articleHeader = (TextView) itemView.findViewById(R.id.articleHeader);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            subCategoryName = (TextView) itemView.findViewById(R.id.subCategoryName);
            txtlikeCount = (TextView) itemView.findViewById(R.id.txtlikeCount);
            likeText = (TextView) itemView.findViewById(R.id.likeText);
            commentText = (TextView) itemView.findViewById(R.id.commentText);
            videoTime = (TextView) itemView.findViewById(R.id.videoTime);
            likeImageButton = (RelativeLayout) itemView.findViewById(R.id.likeImageButton);
            commentButton = (RelativeLayout) itemView.findViewById(R.id.commentButton);
            time = (RelativeLayout) itemView.findViewById(R.id.time);
            articleImage = (ImageView) itemView.findViewById(R.id.profile_image);
            playIcon = (ImageView) itemView.findViewById(R.id.playIcon);
            progressArticle = (ProgressBar) itemView.findViewById(R.id.progressArticle);
            licategory = (LinearLayout) itemView.findViewById(R.id.li_category);
            lisubcategory = (LinearLayout) itemView.findViewById(R.id.li_subCategory);
        }
    }

    /**
     * Builds a fresh callback for each request. A loaded bitmap is scaled before display, and a
     * null bitmap falls back to the placeholder. The cookie name and value come from the cached
     * map under the keys "cookie_name" and "cookie_value" and go out with the request. A null map
     * throws inside the try, and then no image is requested.
     */
    private void setImage(String imageUrl, final ImageView img, final int placeholder, final ProgressBar progressArticle) {
        try {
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

            // Ties the progress bar to the load and turns on both memory and file caching for this
            // URL.
            mAQuery.id(img).progress(progressArticle).image(imageUrl, true, true, 0, 0, mBitmapAjaxCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
