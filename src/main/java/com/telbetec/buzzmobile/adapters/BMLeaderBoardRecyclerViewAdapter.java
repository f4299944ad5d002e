/*
 * Fills the rows of a leaderboard list from a list of leaderboard models. onCreateViewHolder
 * inflates a row, sets its fonts and attaches the caller's click listener, and onBindViewHolder
 * passes each model to setView. setView writes the joined name, the points label and the
 * zero-padded rank, then either starts a download through setImage or shows the default avatar.
 * Image requests share one AQuery built from the context and carry a cookie pair read from the
 * data cache when the adapter is created. The adapter keeps the caller's list itself, so changes
 * to that list show once the RecyclerView is notified.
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
import com.telbetec.buzzmobile.api.models.BMLeaderBoardModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

public class BMLeaderBoardRecyclerViewAdapter extends RecyclerView.Adapter<BMLeaderBoardRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<BMLeaderBoardModel> mLeaderList;
    /**
     * Holds the callback from the most recent setImage call; each image request replaces it with a
     * new one.
     */
    private BitmapAjaxCallback mBitmapAjaxCallback;
    /**
     * Read once from the shared data cache in the constructor; its "cookie_name" and
     * "cookie_value" entries are attached to every profile image request.
     */
    private Map<String, String> mCookie;
    private AQuery mAQuery;
    private View.OnClickListener mOnClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView nameText;
        public TextView rankText;
        public TextView pointsText;
        public ProgressBar progressImage;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
            rankText = (TextView) itemView.findViewById(R.id.rankText);
            pointsText = (TextView) itemView.findViewById(R.id.pointsText);
            progressImage = (ProgressBar) itemView.findViewById(R.id.progressImage);
            // Applies the regular face to the inflated row, and the next call then sets the
            // semi-bold face on the points text alone.
            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(pointsText, "Raleway-SemiBold.ttf", context);
        }
    }

    public BMLeaderBoardRecyclerViewAdapter(Context context,
                                            ArrayList<BMLeaderBoardModel> leaderBoardModels, View.OnClickListener onClickListener) {
        mContext = context;
        mLeaderList = leaderBoardModels;
        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_leaderboard, parent, false);
        ViewHolder viewholder = new ViewHolder(mContext, view);
        // One shared listener is attached when the row is created, not on each bind, so the
        // listener receives the clicked row view rather than a position.
        view.setOnClickListener(mOnClickListener);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BMLeaderBoardModel leaderBoardModel = mLeaderList.get(position);
        setView(holder, leaderBoardModel);
    }

    private void setView(ViewHolder holder, BMLeaderBoardModel leaderBoardModel) {
        // Joins whichever name parts are valid: first "Ann" and last "Lee" give "Ann Lee", a
        // missing first name gives " Lee" with a leading space, and neither gives an empty name.
        StringBuilder name = new StringBuilder();

        if (BMUtility.isValid(leaderBoardModel.getFirstName())) {
            name.append(leaderBoardModel.getFirstName());
        }
        if (BMUtility.isValid(leaderBoardModel.getLastName())) {
            name.append(" ").append(leaderBoardModel.getLastName());
        }

        holder.nameText.setText(name.toString());
        // The total comes before the localized points word, so a total of 120 shows "120 "
        // followed by that word.
        holder.pointsText.setText(leaderBoardModel.getTotalPoints() + " " + mContext.getResources().getString(R.string.points));

        // Pads single-digit ranks to two characters: rank 7 shows "07", while rank 12 shows "12"
        // unchanged.
        if (leaderBoardModel.getRank() < 10) {
            holder.rankText.setText("0" + leaderBoardModel.getRank());
        } else {
            holder.rankText.setText("" + leaderBoardModel.getRank());
        }

        // With no valid URL, no request is made: the progress bar is hidden and the default avatar
        // is shown at once.
        if (BMUtility.isValid(leaderBoardModel.getProfilePicUrl())) {
            setImage(BMUtility.getEncodedImageUrl(leaderBoardModel.getProfilePicUrl()), holder.profileImage, holder.progressImage);
        } else {
            holder.progressImage.setVisibility(View.GONE);
            holder.profileImage.setImageResource(R.drawable.default_avatar);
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

        // Overriding callback means this code sets the image itself. A loaded bitmap is scaled
        // before display, and a null bitmap hides the progress bar and falls back to the default
        // avatar.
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


        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                mCookie.get("cookie_value"));

        // AQuery shows the given progress bar during the load, and the two true flags turn on
        // memory and file caching. The result goes to the callback above.
        mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);

    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so an empty list shows no rows.
        return mLeaderList.size();
    }

}
