/*
 * Shows a list of reply comments with the author's name, location, avatar, a relative date and the
 * body text. When the signed-in user, taken from BMDataCache, wrote a comment, an edit button
 * opens BMAddOrEditCommentDialog, whose submit and delete callbacks go to BMCommentActivity with
 * the comment id and position. Tapping the avatar or name of a non-anonymous author opens that
 * user's profile unless their status is "D" or "R". Avatars load through AQuery with the cached
 * session cookie. The host context must be a BMCommentActivity for editing and an Activity for
 * profile navigation, because both paths cast it.
 */
package com.telbetec.buzzmobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.api.models.BMCommentModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMAddOrEditCommentDialog;

import java.util.List;
import java.util.Map;

public class BMReplyCommentsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BMCommentModel> mCommentList;
    private AQuery mAQuery;
    /**
     * Rebuilt from scratch on each setView call; it is only a scratch buffer for the author's
     * display name.
     */
    private StringBuilder name;
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private Map<String,String> mCookie;
    /**
     * Signed-in user captured at construction; its id decides which rows get an edit button.
     */
    private BMUserModel mUserProfile;
    /**
     * Passed as the last argument of the edit dialog, separately from the comment's own anonymous
     * flag.
     */
    private boolean isAnonymous;


    public BMReplyCommentsAdapter(Context context, List<BMCommentModel> comments, boolean isanonymous) {
        mContext = context;
        mCommentList = comments;
        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
        mUserProfile = BMDataCache.getInstance().getUser();
        isAnonymous = isanonymous;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_item_reply_comment, viewGroup, false);

        CommentViewHolder viewholder = new CommentViewHolder(mContext, view);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHoldertemp, final int position) {

        // The holder is cast to CommentViewHolder, which is safe because onCreateViewHolder only
        // ever creates that type.
        final BMCommentModel commentModel = mCommentList.get(position);
        CommentViewHolder viewholder = (CommentViewHolder) viewHoldertemp;
        setView(viewholder, commentModel);
        setOnClick(viewholder, commentModel, position);

    }


    /**
     * This method is used to set the text for the different views in the custom layout
     *
     * @param commentModel
     */
    private void setView(CommentViewHolder viewholder, final BMCommentModel commentModel) {

        // Yields the first name, then a space and the last name when each is valid. With neither
        // the name is empty; with only a last name it begins with a space.
        name = new StringBuilder();

        if (BMUtility.isValid(commentModel.getAuthor().getFirstName()))
            name.append(commentModel.getAuthor().getFirstName());
        if (BMUtility.isValid(commentModel.getAuthor().getLastName()))
            name.append(" ").append(commentModel.getAuthor().getLastName());

        // The edit button appears only on comments whose author id matches the signed-in user's
        // id.
        if (mUserProfile.getUserId() == commentModel.getAuthor().getUserId())
            viewholder.editButton.setVisibility(View.VISIBLE);
        else
            viewholder.editButton.setVisibility(View.GONE);


        viewholder.firstName.setText(name.toString());

        // Location is still set from the author even for anonymous posts; only the name and avatar
        // are replaced below.
        if (BMUtility.isValid(commentModel.getAuthor().getLocation()))
            viewholder.location.setText(commentModel.getAuthor().getLocation());
        else
            viewholder.location.setText(mContext.getResources().getString(R.string.not_found));

        // Anonymous posts override the name set above and skip the network image entirely, hiding
        // the spinner so it does not keep spinning on a recycled row.
        if (commentModel.getisPostAnonymous()) {
            viewholder.firstName.setText(mContext.getString(R.string.anonymous));
            viewholder.progressComment.setVisibility(View.GONE);
            viewholder.profileImage.setImageResource(R.drawable.default_avatar);
        } else {
            if (BMUtility.isValid(commentModel.getAuthor().getProfilePicUrl())) {
                setImage(BMUtility.getEncodedImageUrl(commentModel.getAuthor().getProfilePicUrl()), viewholder.profileImage, viewholder.progressComment);

            } else {
                viewholder.progressComment.setVisibility(View.GONE);
                viewholder.profileImage.setImageResource(R.drawable.default_avatar);
            }
        }

        // The date falls back from the modified date to the created date, then to empty.
        if (BMUtility.isValid(commentModel.getModifiedDate()))
            viewholder.date.setText(BMUtility.getTimeAgoString(commentModel.getModifiedDate()));
        else if (BMUtility.isValid(commentModel.getCreatedDate()))
            viewholder.date.setText(BMUtility.getTimeAgoString(commentModel.getCreatedDate()));
        else
            viewholder.date.setText("");

        if (BMUtility.isValid(commentModel.getBody())) {

            // Raw newlines are turned into <br/> before HTML parsing, because Html.fromHtml
            // collapses plain newlines. The trailing-whitespace trim removes the line breaks the
            // parser leaves at the end.
            if (commentModel.getBody().startsWith(mContext.getString(R.string.divider_html))) {
                viewholder.comment.setText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(commentModel.getBody().replaceAll("\n", "<br/>")).toString()));

            } else
                viewholder.comment.setText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(commentModel.getBody().replaceAll("\n", "<br/>")).toString()));


        } else
            viewholder.comment.setText("");


    }

    private void setOnClick(CommentViewHolder viewholder, final BMCommentModel commentModel, final int position) {

        // Avatar and name taps act the same way; anonymous comments ignore them so the author
        // cannot be revealed.
        viewholder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!commentModel.getisPostAnonymous())
                    viewProfilePage(commentModel);
            }
        });

        viewholder.firstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!commentModel.getisPostAnonymous())
                    viewProfilePage(commentModel);
            }
        });

        viewholder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the body and flags from the list at the position captured when the row was
                // bound. Both callbacks cast mContext to BMCommentActivity, so the adapter must be
                // hosted there or a ClassCastException follows.
                new BMAddOrEditCommentDialog(mContext, true, mCommentList.get(position).getBody(), mContext.getString(R.string.edit), "", mCommentList.get(position).getisPostAnonymous(), isAnonymous) {
                    @Override
                    public void onSubmitComment(String body, boolean isAnonymous) {
                        ((BMCommentActivity) mContext).editComment(body, position, mCommentList.get(position).getId(), isAnonymous);
                    }

                    @Override
                    public void onDeleteComment() {
                        ((BMCommentActivity) mContext).deleteComments(mCommentList.get(position).getId(), position);
                    }


                }.show();
            }
        });

    }

    /**
     * This method is used to view the profile page of the user clicked in the post.
     *
     * @param bmcommentbean which holds the details of the user.
     */
    private void viewProfilePage(final BMCommentModel bmcommentbean) {
        // Navigation happens only for authors whose status is neither "D" nor "R". A null status
        // would throw here. The profile screen receives the user id, the author's own id, position
        // 0 and the role.
        if (!bmcommentbean.getAuthor().getStatus().equals("D") && !bmcommentbean.getAuthor().getStatus().equals("R"))
        {
            Intent intent = new Intent(mContext, BMUserProfileActivity.class);
            intent.putExtra("user_id", bmcommentbean.getAuthor().getUserId());
            intent.putExtra("sp_id", bmcommentbean.getAuthor().getId());
            intent.putExtra("position", 0);
            intent.putExtra("user_role", bmcommentbean.getAuthor().getUserRole());
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        }
    }

    /**
     * Same loading pattern as the cover images elsewhere, but without a try/catch, so exceptions
     * from the load call reach the caller. A null bitmap falls back to the default avatar.
     */
    private void setImage(String url, final ImageView authorProfileImage, final ProgressBar progressBar) {

        mBitmapAjaxCallback = new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                if (bm != null) {
                    iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                } else {
                    progressBar.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.default_avatar);
                }
            }
        };

        mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
        mAQuery.id(authorProfileImage).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (null != mCommentList ? mCommentList.size() : 0);
    }


    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView firstName;
        public TextView location;
        public TextView date;
        public TextView comment;
        private ImageView editButton;
        public ProgressBar progressComment;


        /**
         * Views are looked up once per inflation. The regular font is applied to the whole row
         * before the name is switched to SemiBold.
         */
        public CommentViewHolder(Context context, View convertView) {
            super(convertView);
            profileImage = (ImageView) convertView.findViewById(R.id.profile_image);
            firstName = (TextView) convertView.findViewById(R.id.name);
            location = (TextView) convertView.findViewById(R.id.location);
            date = (TextView) convertView.findViewById(R.id.commentDate);
            comment = (TextView) convertView.findViewById(R.id.comment);
            editButton = (ImageView) convertView.findViewById(R.id.editTweet);
            progressComment = (ProgressBar) convertView.findViewById(R.id.progressComment);
            BMUtility.setCustomFont(context, convertView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(firstName, "Raleway-SemiBold.ttf", context);

        }
    }
}
