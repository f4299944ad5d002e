/*
 * Binds search-result user models to list rows showing name, location, designation, department,
 * profile image, a role badge and a follow control. onBindViewHolder looks up the model by
 * position, setView fills the texts and badge, and setOnClick wires the follow control to the
 * follow listener. Profile images load through AQuery with a cookie map that the constructor
 * fetches once from BMDataCache. Every row's root view gets the single OnClickListener passed in.
 * The adapter keeps the caller's list by reference, so changes to it appear once the adapter is
 * notified.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.interfaces.BMFollowLeaderClickListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

public class BMSearchUserRecyclerViewAdapter extends RecyclerView.Adapter<BMSearchUserRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<BMSearchUserModel> mUserList;
    private OnClickListener mOnClickListener;
    private String mSearchKeyword;
    private BMFollowLeaderClickListener mListener;
    private AQuery mAQuery;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private Map<String, String> mCookie;

    public BMSearchUserRecyclerViewAdapter(Context context, ArrayList<BMSearchUserModel> userList, String searchKeyword,
                                           BMFollowLeaderClickListener listener, OnClickListener onClickListener) {
        mContext = context;
        mUserList = userList;
        mAQuery = new AQuery(mContext);
        // The cookie map is fetched once here and reused by every image request made in setImage.
        mCookie = BMDataCache.getInstance().getCookie();
        mSearchKeyword = searchKeyword;
        mOnClickListener = onClickListener;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.single_item_search_user, parent, false);
        ViewHolder viewholder = new ViewHolder(mContext, view);
        // The same listener goes on every row; it receives only the clicked view, and no position
        // or model is attached to it here.
        view.setOnClickListener(mOnClickListener);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position must be inside mUserList, or get throws.
        BMSearchUserModel searchUserModel = mUserList.get(position);
        setView(holder, searchUserModel);
        setOnClick(holder, searchUserModel, position);
    }

    private void setView(ViewHolder holder, BMSearchUserModel searchUserModel) {
        setBasicDetails(holder, searchUserModel);
        // The badge is cleared when no role is present. A drawable id of 0 clears the
        // right-hand badge.
        if (BMUtility.isValid(searchUserModel.getRole())) {
            // Roles are matched with a case-sensitive equals against string resources, so a badge
            // appears only when the role text equals the resource text exactly.
            if (searchUserModel.getRole().equals(mContext.getString(R.string.leader))) {
                setIconForUser(holder, R.drawable.leader_user_icon);
            } else if (searchUserModel.getRole().equals(mContext.getString(R.string.ceo))) {
                setIconForUser(holder, R.drawable.ceo_icon);
            } else {
                setIconForUser(holder, 0);
            }
        } else {
            setIconForUser(holder, 0);
        }
        // The follow control appears only for leader rows whose user id differs from the cached
        // user's id. CEO rows, other roles and the user's own row get GONE, so the control takes
        // no space. Both branches set visibility because recycled holders keep their last state.
        if (BMDataCache.getInstance().getUser().getUserId() != searchUserModel.getUserId() &&
                mContext.getString(R.string.leader).equals(searchUserModel.getRole())) {
            holder.followText.setVisibility(View.VISIBLE);
            setFollowStatus(holder, searchUserModel);
        } else {
            holder.followText.setVisibility(View.GONE);
        }
    }

    private void setBasicDetails(ViewHolder holder, BMSearchUserModel searchUserModel) {

        // First and last names are joined with a space only before the last name. "Ann" and "Lee"
        // give "Ann Lee", and a last name alone, "Lee", gives " Lee".
        StringBuilder name = new StringBuilder();
        if (BMUtility.isValid(searchUserModel.getFirstName())) {
            name.append(searchUserModel.getFirstName());
        }

        if (BMUtility.isValid(searchUserModel.getLastName())) {
            name.append(" ").append(searchUserModel.getLastName());
        }

        // highlightText receives the search keyword together with the joined name.
        holder.firstNameText.setText(BMUtility.highlightText(name.toString(), mSearchKeyword));

        if (BMUtility.isValid(searchUserModel.getLocation())) {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(searchUserModel.getLocation());
        } else {
            holder.locationText.setVisibility(View.GONE);
        }
        if (BMUtility.isValid(searchUserModel.getDesignation())) {
            holder.designationText.setVisibility(View.VISIBLE);
            holder.designationText.setText(searchUserModel.getDesignation());
        } else {
            holder.designationText.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the department's space in the layout. The department is hidden for CEO
        // rows even when one is present.
        if (!BMUtility.isValid(searchUserModel.getDepartment()) || mContext.getString(R.string.ceo).equals(searchUserModel.getRole())) {
            holder.departmentText.setVisibility(View.INVISIBLE);
        } else {
            holder.departmentText.setVisibility(View.VISIBLE);
            holder.departmentText.setText(searchUserModel.getDepartment());
        }
        // Both branches set the image, so a recycled row never keeps its default-avatar state from
        // a previous bind.
        if (BMUtility.isValid(searchUserModel.getPicutureURL())) {
            setImage(BMUtility.getEncodedImageUrl(searchUserModel.getPicutureURL()), holder.profileImage, holder.progressSearch);
        } else {
            holder.progressSearch.setVisibility(View.GONE);
            holder.profileImage.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Only the right-hand slot gets a drawable, and the other three are set to none. A drawableId
     * of 0 clears the badge.
     */
    private void setIconForUser(ViewHolder holder, int drawableId) {
        holder.firstNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    /**
     * The two states swap text, text color, left icon and background, so each branch must set all
     * four to undo the other.
     */
    private void setFollowStatus(ViewHolder holder, BMSearchUserModel searchUserModel) {
        if (searchUserModel.isFollowing()) {
            holder.followText.setText(mContext.getString(R.string.following));
            holder.followText.setTextColor(mContext.getResources().getColor(R.color.follow_color));
            holder.followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.following_icon, 0, 0, 0);
            holder.followText.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
        } else {
            holder.followText.setText(mContext.getString(R.string.follow));
            holder.followText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_icon, 0, 0, 0);
            holder.followText.setBackgroundColor(mContext.getResources().getColor(R.color.follow_color));
        }
    }

    private void setOnClick(ViewHolder holder, final BMSearchUserModel searchUserModel, final int position) {
        // A new listener is made on each bind and captures this row's model and bind-time
        // position. Taps on an already-followed leader do nothing.
        holder.followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchUserModel.isFollowing()) {
                    mListener.onFollowLeader(position, searchUserModel);
                }
            }
        });
    }

    private void setImage(String url, final ImageView imageView, final ProgressBar progressBar) {
        // The field is replaced on each call; each request gets its own callback instance through
        // the image call below.
        mBitmapAjaxCallback = new BitmapAjaxCallback() {

            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // A loaded bitmap is scaled through BMUtility before display. A null bitmap hides
                // the progress bar and falls back to the default avatar.
                if (bm != null) {
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                } else {
                    progressBar.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.default_avatar);
                }
            }
        };
        // The cookie name and value are read under the keys "cookie_name" and "cookie_value", so
        // the cached cookie map must be non-null here.
        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                mCookie.get("cookie_value"));
        // The image call turns on memory and file caching and passes 0 for the target width and
        // the fallback image.
        mAQuery.id(imageView).progress(progressBar)
                .image(url, true, true, 0, 0, mBitmapAjaxCallback);
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView firstNameText;
        public TextView locationText;
        public TextView designationText;
        public TextView departmentText;
        public TextView followText;
        public ProgressBar progressSearch;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            firstNameText = (TextView) itemView.findViewById(R.id.firstNameText);
            locationText = (TextView) itemView.findViewById(R.id.locationText);
            designationText = (TextView) itemView.findViewById(R.id.designationText);
            departmentText = (TextView) itemView.findViewById(R.id.departmentText);
            followText = (TextView) itemView.findViewById(R.id.followText);
            progressSearch = (ProgressBar) itemView.findViewById(R.id.progressSearch);
            // The regular font is applied to the whole row first, so the semibold font set next on
            // the name is not overwritten.
            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(firstNameText, "Raleway-SemiBold.ttf", context);
        }
    }
}
