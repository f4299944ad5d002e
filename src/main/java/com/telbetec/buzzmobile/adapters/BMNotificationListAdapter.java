/*
 * Lists notifications, each row showing a formatted time, the message and a picture, with unread
 * messages in a semi-bold face. onBindViewHolder fills the row and attaches a click handler that
 * opens one of two screens depending on the content type. Items of type "BuZZits", in any letter
 * case, open the buzzit details screen. All other types open the notification screen with
 * share-style extras and record the tapped position, which getPos returns. Pictures load through
 * setImage using one AQuery and the cookie pair read from the data cache at construction.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMBuzzitDetailsActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationListResponseBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.List;
import java.util.Map;

public class BMNotificationListAdapter extends

        RecyclerView.Adapter<BMNotificationListAdapter.ViewHolder> {



    /**
     * Used for fonts, string resources, intents and starting the target screens.
     */
    Context context;

    /**
     * Held as given by the caller; each bind and each click reads from it by position.
     */
    private List<BMNotificationListResponseBean.TList> mNotificationList;

    public BMNotificationListAdapter(Context context, List<BMNotificationListResponseBean.TList> notificationList) {
        this.context=context;
        this.mNotificationList = notificationList;
        // The cookie pair is read once here and later sent with every picture request.
        mCookie = BMDataCache.getInstance().getCookie();
        mAQuery = new AQuery(context);
    }

    /**
     * View holder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * time and desc are private to the holder but are still reachable from the enclosing
         * adapter, since the holder is an inner class.
         */
        private TextView time, desc;
        public ImageView image;
        public ProgressBar progressArticle;


        public ViewHolder(View v) {
            super(v);
            time = (TextView) v.findViewById(R.id.txt_notifc_time);
            desc = (TextView) v.findViewById(R.id.txt_notifc_desc);
            image = (ImageView) v.findViewById(R.id.userImage);
            progressArticle = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.single_item_notification_list, parent, false);
        ViewHolder viewholder = new ViewHolder(contactView);
        return viewholder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception thrown while binding is printed, and the remaining steps for that row are
        // skipped.
        try {

            BMUtility.setCustomFont(context, holder.time, "Raleway-Regular.ttf");
            // The time is written only when the created date is valid. Otherwise the time is
            // cleared.
            if (BMUtility.isValid(mNotificationList.get(position).getCreatedDate())) {
                // Only a valid created date is formatted, through getFormattedJsonDate; an invalid
                // one clears the text so a recycled row shows no stale time.
                holder.time.setText(BMUtility.getFormattedJsonDate(mNotificationList.get(position).getCreatedDate()));
            } else {
                holder.time.setText("");
            }
            holder.desc.setText(mNotificationList.get(position).getMessage());
            // Unread notifications get the semi-bold face and read ones the regular face; the face
            // is set on every bind, so recycled rows switch correctly.
            if (!mNotificationList.get(position).getIsViewed()) {
                BMUtility.setCustomFont(context, holder.desc, "Raleway-SemiBold.ttf");
            } else {
                BMUtility.setCustomFont(context, holder.desc, "Raleway-Regular.ttf");
            }
            holder.image.setVisibility(View.GONE);
            if (BMUtility.isValid(mNotificationList.get(position).getPictureURL())) {
                setImage(BMUtility.getEncodedImageUrl(mNotificationList.get(position).getPictureURL()), holder.image, holder.progressArticle);
            } else {
                // With no valid URL, the default avatar is set directly and no request is made.
                holder.image.setImageResource(R.drawable.default_avatar);
            }

            // The handler reads the list at the bound position when tapped, so it acts on whatever
            // item is at that index at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The match ignores case, so "buzzits" or "BUZZITS" also take the details
                    // branch. The try block around the bind does not cover code that runs later in
                    // onClick.
                    if(!mNotificationList.get(position).getContentType().equalsIgnoreCase("BuZZits")){
                        // The position is recorded only on this branch; tapping a "BuZZits" item
                        // leaves pos unchanged.
                        pos=position;
                        Intent intent = new Intent(context, BMNotificationActivity.class);
                        intent.putExtra(context.getString(R.string.notif), true);
                        intent.putExtra(context.getString(R.string.scroll_position), position);
                        intent.putExtra("is_from_notification", true);
                        intent.putExtra("content_type", mNotificationList.get(position).getContentType());
                        intent.putExtra("notification_type", "share");
                        // The content id and the recipient mapping id are both passed to the
                        // screen as strings.
                        String id = String.valueOf(mNotificationList.get(position)
                                .getContentId());
                        String ViewedId = String.valueOf(mNotificationList.get(position)
                                .getNotificationRecipientMappingId());
                        intent.putExtra("content_id", id);
                        intent.putExtra("viewed_id", ViewedId);
                        intent.putExtra("is_viewed", true);
                        intent.putExtra("is_from_banner", false);
                        context.startActivity(intent);
                    }else{
                        // The details screen receives the content id, scroll position, viewed id
                        // and is_viewed flag, but none of the notification-screen flags set in the
                        // other branch.
                        Intent intent = new Intent(context, BMBuzzitDetailsActivity.class);
                        String id = String.valueOf(mNotificationList.get(position)
                                .getContentId());
                        String ViewedId = String.valueOf(mNotificationList.get(position)
                                .getNotificationRecipientMappingId());
                        intent.putExtra("content_id", id);
                        intent.putExtra(context.getString(R.string.scroll_position), position);
                        intent.putExtra("viewed_id", ViewedId);
                        intent.putExtra("is_viewed", true);
                        context.startActivity(intent);


                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Both sides of the condition give the list size, so an empty list yields 0 rows.
        return (mNotificationList.size() == 0) ? 0 : mNotificationList.size();
    }



    BitmapAjaxCallback mBitmapAjaxCallback;
    /**
     * Assigned once in the constructor from the data cache and read on every picture request.
     */
    private final Map<String, String> mCookie;
    private AQuery mAQuery;



    /**
     * set image loader image
     *
     * @param url
     * @param imageView
     * @param progressBar
     */
    private void setImage(final String url, ImageView imageView, final ProgressBar progressBar) {

        // An exception while building or starting the request is printed, and the row then gets no
        // download.
        try {


            BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
                    // A loaded bitmap is scaled before display, while a null result hides the
                    // progress bar and falls back to the default avatar.
                    if (bitmap != null) {
                        targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                    } else {
                        progressBar.setVisibility(View.GONE);
                        targetView.setImageResource(R.drawable.default_avatar);
                    }
                }
            };


            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                    mCookie.get("cookie_value"));

            // AQuery drives the progress bar during the load, and the true flags turn on memory
            // and file caching for the URL.
            mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts at 0 and afterwards holds the position of the last tapped row that opened the
     * notification screen.
     */
    private int pos;
    public int getPos(){
        return pos;
    }
}
