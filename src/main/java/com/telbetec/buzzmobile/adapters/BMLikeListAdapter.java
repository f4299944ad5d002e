/*
 * Shows the people who liked an item, with a name, location, relative time and profile picture in
 * each row. onBindViewHolder first fills the views through setUpViews and then wires clicks
 * through setOnClickListener. Tapping the picture or the name calls viewProfilePage, which opens
 * the user profile screen unless the author's status is "D" or "R". Profile pictures load through
 * one AQuery with the cookie pair read from the data cache at construction. The adapter keeps the
 * caller's list itself rather than a copy.
 */
package com.telbetec.buzzmobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.api.methods.ResponseLikeList.TList;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * like List Adapter
 *
 */
public class BMLikeListAdapter extends
        RecyclerView.Adapter<BMLikeListAdapter.ViewHolder> {
    /**
     * View holder class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are found once per holder, so later binds only rewrite their contents.
         */
        public TextView name, location, time;
        public ImageView profile_image;
        public ProgressBar progressArticle;
        /**
         * The row's root view is kept so that a row-wide click listener can be set on it during
         * binding.
         */
        private View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
            name = (TextView) v.findViewById(R.id.name);
            location = (TextView) v.findViewById(R.id.location);
            time = (TextView) v.findViewById(R.id.time);
            profile_image = (ImageView) v.findViewById(R.id.profile_image);
            progressArticle = (ProgressBar) v.findViewById(R.id.progress);

        }
    }

    /**
     * Items are read by index on each bind; getItemCount and every lookup use this same list.
     */
    private ArrayList<TList> contentBeans;
    private Context mContext;
    /**
     * Replaced by a new callback on each setImage call, so it only ever holds the latest request's
     * callback.
     */
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private Boolean[] mIsFilter;
    private View.OnClickListener mOnClickListener;
    /**
     * Taken from the data cache once in the constructor and used for every picture request made by
     * this adapter.
     */
    private final Map<String, String> mCookie;
    private AQuery mAQuery;

    public BMLikeListAdapter(Context ctx, ArrayList<TList> contentBeans) {
        this.contentBeans = contentBeans;
        mContext = ctx;
        mCookie = BMDataCache.getInstance().getCookie();
        mAQuery = new AQuery(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating ou custom_like_layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.custom_like_layout, parent, false);

        ViewHolder viewholder = new ViewHolder(contactView);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setUpViews(holder, position);
        // Views are filled before the listeners are attached, and both steps use the same
        // position.
        setOnClickListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return contentBeans.size();
    }

    /**
     * set on click listener
     *
     * @param holder
     * @param position
     */
    private void setOnClickListener(ViewHolder holder, final int position) {

        // The model is read at bind time and captured by both handlers, so a recycled holder gets
        // new handlers that point at its new item.
        final TList likeModel = contentBeans.get(position);
        // The whole row gets the adapter's shared listener, while the picture and the name get
        // their own profile handlers below.
        holder.view.setOnClickListener(mOnClickListener);

        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewProfilePage(likeModel);
            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewProfilePage(likeModel);
            }
        });

    }

    /**
     * moves to user profile page of that user on which item is clicked
     *
     * @param likeModel
     */
    private void viewProfilePage(TList likeModel) {
        // Navigation is skipped for authors whose status is "D" or "R"; any other status opens the
        // profile.
        if (!(likeModel.getAuthor().getStatus().equals("D") || likeModel.getAuthor().getStatus().equals("R"))) {
            Intent intent = new Intent(mContext, BMUserProfileActivity.class);
            // The user id string must be numeric, because parseInt throws NumberFormatException
            // otherwise and no screen is started.
            intent.putExtra("user_id", Integer.parseInt(likeModel.getAuthor().getUserId()));
            intent.putExtra("sp_id", likeModel.getAuthor().getId());
            intent.putExtra("position", 0);
            intent.putExtra("user_role", likeModel.getAuthor().getRole());
            // mContext must be an Activity, because the transition call that follows casts it to
            // one.
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        }
    }


    private void setUpViews(ViewHolder holder, int i) {
        // Fonts are set again on every bind: the name gets the semi-bold face, and location and
        // time get the regular face.
        BMUtility.setCachedFont(holder.name, "Raleway-SemiBold.ttf", mContext);
        BMUtility.setCachedFont(holder.location, "Raleway-Regular.ttf", mContext);
        BMUtility.setCachedFont(holder.time, "Raleway-Regular.ttf", mContext);

        StringBuilder name = new StringBuilder();

        // Builds the name from the valid parts only: a first name "Mia" with no valid last name
        // gives "Mia", and a last name alone gets a leading space.
        if (BMUtility.isValid(contentBeans.get(i).getAuthor().getFirstName())) {
            name.append(contentBeans.get(i).getAuthor().getFirstName());
        }
        if (BMUtility.isValid(contentBeans.get(i).getAuthor().getLastName())) {
            name.append(" ").append(contentBeans.get(i).getAuthor().getLastName());
        }

        holder.name.setText(name.toString());
        // An invalid location shows the not_found string, so a recycled row never keeps the
        // previous user's location.
        if (BMUtility.isValid(contentBeans.get(i).getAuthor().getLocation())) {

            holder.location.setText(contentBeans.get(i).getAuthor().getLocation());
        } else {
            holder.location.setText(mContext.getResources().getString(R.string.not_found));
        }
        /**
         * set profile image
         */
        if (BMUtility.isValid(contentBeans.get(i).getAuthor().getProfilePicUrl())) {
            // The two fallbacks differ: a missing URL shows placeholder_profile_image right away,
            // while a failed download shows default_avatar from the callback.
            setImage(BMUtility.getEncodedImageUrl(contentBeans.get(i).getAuthor().getProfilePicUrl()), holder.profile_image, holder.progressArticle);
        } else {
            holder.progressArticle.setVisibility(View.GONE);
            holder.profile_image.setImageResource(R.drawable.placeholder_profile_image);
        }

        // The modified date takes precedence over the created date. If neither is valid the time
        // text is cleared.
        if (BMUtility.isValid(contentBeans.get(i).getModifiedDate())) {
            // The date string is turned into relative time text by getTimeAgoString.
            holder.time.setText(BMUtility.getTimeAgoString(contentBeans.get(i).getModifiedDate()));
        } else if (BMUtility.isValid(contentBeans.get(i).getCreatedDate())) {
            holder.time.setText(BMUtility.getTimeAgoString(contentBeans.get(i).getCreatedDate()));
        } else {
            holder.time.setText("");
        }

    }

    /**
     * set image loader image
     *
     * @param url
     * @param imageView
     * @param progressBar
     */
    private void setImage(final String url, ImageView imageView, final ProgressBar progressBar) {

        // Handles the load result itself. A bitmap is scaled before it is shown, and a null result
        // hides the progress bar and shows default_avatar.
        mBitmapAjaxCallback = new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
                if (bitmap != null) {
                    targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                } else {
                    progressBar.setVisibility(View.GONE);
                    targetView.setImageResource(R.drawable.default_avatar);
                }
            }
        };


        // The cookie name and value come from the map captured at construction, keyed by
        // "cookie_name" and "cookie_value".
        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                mCookie.get("cookie_value"));

        // AQuery shows the progress bar while loading, and the two true flags enable memory and
        // file caching for repeated URLs.
        mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);

    }
}
