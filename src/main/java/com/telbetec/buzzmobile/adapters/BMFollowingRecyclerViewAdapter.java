/*
 * Lists users with a name, a designation and a profile image. The constructor reads a cookie map
 * from the shared data cache once, and each created row's root view gets the caller's click
 * listener. Binding hides the follow, department and location views, builds the full name and
 * shows the designation only when it is valid. It then loads the avatar through AQuery with the
 * cookie attached, or shows the default avatar when there is no URL or the download fails.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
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
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

public class BMFollowingRecyclerViewAdapter extends RecyclerView.Adapter<BMFollowingRecyclerViewAdapter.ViewHolder> {
    private ArrayList<BMSearchUserModel> mUserList;
    private Context mContext;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private AQuery mAQuery;
    /**
     * Read once at construction, and for every image request setImage takes its "cookie_name" and
     * "cookie_value" entries from it.
     */
    private Map<String, String> mCookie;
    /**
     * The same listener is set on every row's root view and receives no position, so it has to
     * work out the user from the clicked view.
     */
    private View.OnClickListener mOnClickListener ;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView firstNameText, locationText, designationText, departmentText, followText;
        public ProgressBar progressSearch;

        /**
         * The name's font is set after the view-wide font, so it is the one that remains if the
         * view-wide call also touched that text view.
         */
        public ViewHolder(Context context,final View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            firstNameText = (TextView) itemView.findViewById(R.id.firstNameText);
            locationText = (TextView) itemView.findViewById(R.id.locationText);
            designationText = (TextView) itemView.findViewById(R.id.designationText);
            departmentText = (TextView) itemView.findViewById(R.id.departmentText);
            followText = (TextView) itemView.findViewById(R.id.followText);
            progressSearch = (ProgressBar) itemView.findViewById(R.id.progressSearch);

            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(firstNameText, "Raleway-SemiBold.ttf", context);
        }
    }

    /**
     * @param context to get AQuery object
     * @param userList is list of users to be shown
     * @param onClickListener represents the listener of RecyclerView items
     */
    public BMFollowingRecyclerViewAdapter(Context context,ArrayList<BMSearchUserModel> userList,
                                          View.OnClickListener onClickListener) {
        mContext = context;
        mUserList = userList;
        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
        mOnClickListener = onClickListener ;
    }

    @Override
    public BMFollowingRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_item_search_user, parent, false);
        // The holder is given the adapter's context, not the parent's, and it uses that context
        // only for fonts.
        BMFollowingRecyclerViewAdapter.ViewHolder viewholder = new BMFollowingRecyclerViewAdapter.ViewHolder(mContext,view);

        // The listener goes on the row's root view once per created holder, so recycled rows keep
        // it without rebinding.
        view.setOnClickListener(mOnClickListener);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final BMFollowingRecyclerViewAdapter.ViewHolder holder, final int i) {
        BMSearchUserModel searchUserModel = mUserList.get(i);
        setView(holder, searchUserModel);
    }
    /**
     * @param searchUserModel represents user to be shown
     * @param holder            represents view holder object
     */
    private void setView(ViewHolder holder, BMSearchUserModel searchUserModel) {

        // These three views are hidden on every bind, so a row only ever shows the name, the
        // designation and the image.
        holder.followText.setVisibility(View.GONE);
        holder.departmentText.setVisibility(View.GONE);
        holder.locationText.setVisibility(View.GONE);

        setBasicDetails(holder, searchUserModel);

    }

    private void setBasicDetails(ViewHolder holder, BMSearchUserModel searchUserModel) {
        // A first name of "Ann" and a last name of "Lee" give "Ann Lee". When only the last name
        // is valid, the text begins with the separating space.
        StringBuilder name = new StringBuilder();
        if (BMUtility.isValid(searchUserModel.getFirstName())) {
            name.append(searchUserModel.getFirstName());
        }
        if (BMUtility.isValid(searchUserModel.getLastName())) {
            name.append(" ").append(searchUserModel.getLastName());
        }
        holder.firstNameText.setText(name.toString());
        // Clears any compound drawables on the name view, so a recycled row shows none.
        holder.firstNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Visibility is set in both branches so that a recycled row's designation state never
        // carries over.
        if (BMUtility.isValid(searchUserModel.getDesignation())) {
            holder.designationText.setVisibility(View.VISIBLE);
            holder.designationText.setText(searchUserModel.getDesignation());
        } else {
            holder.designationText.setVisibility(View.GONE);
        }

        //Profile Image
        if (BMUtility.isValid(searchUserModel.getPicutureURL())) {
            setImage(BMUtility.getEncodedImageUrl(searchUserModel.getPicutureURL()), holder.profileImage, holder.progressSearch);
        } else {
            // With no picture URL, no request is made: the spinner is hidden and the default
            // avatar is shown at once.
            holder.progressSearch.setVisibility(View.GONE);
            holder.profileImage.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Method to set image for given url
     *
     * @param url       represents url of image
     * @param imageView is view where image has to set
     */
    private void setImage(String url, ImageView imageView, final ProgressBar progressBar) {
        // A new callback is made on each call, and the field is overwritten, so it only ever holds
        // the latest request's callback.
        mBitmapAjaxCallback = new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // On success the progress view is left to AQuery, which shows and hides the view
                // registered through progress(). On failure the spinner is hidden here and the
                // default avatar is set.
                if (bm != null) {
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                } else {
                    progressBar.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.default_avatar);
                }
            }
        };
        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
        // The arguments enable the memory and file caches, a target width of 0 (no downsampling)
        // and a fallback id of 0 (none), so the callback alone handles failure.
        mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }
}
