/*
 * Shows a list of comments in a RecyclerView, with an optional heading row at position 0 followed
 * by one row per comment. getItemViewType sets a flag when the heading is present, and
 * onBindViewHolder uses that flag to shift positions back by one into mCommentList. Binding a
 * comment row fills in the author name, location, avatar, date and HTML body. It then looks up
 * that comment's replies in mappedComments by comment id and shows them in a nested RecyclerView.
 * Taps open the author's profile, or call back into the hosting BMCommentActivity for edit or
 * reply, so the context must be that activity for those buttons.
 */
package com.telbetec.buzzmobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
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
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecylerView adapter class for comments
 */
public class BMCommentsRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * View type returned for the heading row; used only when mCommentHeading is valid.
     */
    private static final int HEADING = 1;
    private static final int COMMENT = 2;
    private BMUserModel mUserProfile;
    /**
     * Only getItemViewType sets this, when it reports a heading at position 0. onBindViewHolder
     * reads it to offset positions, so it relies on the view type having been requested first.
     */
    private boolean mIsValidCommetHeading = false;
    private Context mContext;
    private ArrayList<BMCommentModel> mCommentList;
    private String mCommentHeading;
    /**
     * Maps a parent comment id to its replies. An id with no entry yields a null list for the
     * reply adapter.
     */
    private HashMap<Integer, List<BMCommentModel>> mappedComments;

    private AQuery mAQuery;
    private Map<String, String> mCookie;
    BitmapAjaxCallback mBitmapAjaxCallback;
    /**
     * Static, so all instances share one value, set by the most recent constructor.
     */
    public static boolean isAnonymous;
    /**
     * Per-instance copy of the anonymous flag, handed to each reply adapter through the holder.
     */
    private final boolean mIsAnonymous;
    /**
     * Rebuilt by setView on every bind, so after binding it holds only the last bound author's
     * name.
     */
    public StringBuilder name;

    /**
     * Reads the cookie and the current user from BMDataCache once, here. setView compares authors
     * against that snapshot of the user.
     */
    public BMCommentsRecyclerViewAdapter(Context context, ArrayList<BMCommentModel> commentList, String commentHeading,
                                         HashMap<Integer, List<BMCommentModel>> mappedComments, boolean isanonymous) {
        this.mContext = context;
        this.mCommentList = commentList;
        this.mCommentHeading = commentHeading;
        this.mappedComments = mappedComments;

        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
        mUserProfile = BMDataCache.getInstance().getUser();
        isAnonymous = isanonymous;
        mIsAnonymous = isanonymous;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than HEADING or COMMENT leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADING:
                View heading = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_comment_heading, parent, false);
                viewHolder = new HeadingViewHolder(mContext, heading);
                break;
            case COMMENT:
                View comment = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_comment, parent, false);
                viewHolder = new CommentViewHolder(mContext, comment);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When there is a heading, adapter position 3 maps to mCommentList index 2.
        if (mIsValidCommetHeading && position == 0) {
            setHeading((HeadingViewHolder) holder);
        } else {
            if (mIsValidCommetHeading) {
                position--;
            }
            // Skips binding when the shifted position is past the end of the list.
            if (position < mCommentList.size()) {
                final BMCommentModel commentModel = mCommentList.get(position);
                setView((CommentViewHolder) holder, commentModel);
                setOnClick((CommentViewHolder) holder, commentModel, position);
            }
        }

    }


    /**
     * function to set list heading
     *
     * @param holder view holder instance
     */
    private void setHeading(HeadingViewHolder holder) {
        holder.mHeading.setText(Html.fromHtml(mCommentHeading));
    }

    /**
     * fuction to set view details
     *
     * @param holder       the view holder
     * @param commentModel the comment bean
     */
    private void setView(CommentViewHolder holder, BMCommentModel commentModel) {
        name = new StringBuilder();
        // The name is first and last joined by a space. If only the last name is valid, the result
        // starts with a space, for example " Smith".
        if (BMUtility.isValid(commentModel.getAuthor().getFirstName())) {
            name.append(commentModel.getAuthor().getFirstName());
        }
        if (BMUtility.isValid(commentModel.getAuthor().getLastName())) {
            name.append(" ").append(commentModel.getAuthor().getLastName());
        }

        // Only the comment's own author gets the edit button; everyone else gets the reply action
        // instead.
        if (mUserProfile.getUserId() == commentModel.getAuthor().getUserId()) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.txtRplyTweet.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.GONE);
            holder.txtRplyTweet.setVisibility(View.VISIBLE);
        }

        holder.firstName.setText(name.toString());

        if (BMUtility.isValid(commentModel.getAuthor().getLocation())) {
            holder.location.setText(commentModel.getAuthor().getLocation());
        } else {
            holder.location.setText(mContext.getResources().getString(R.string.not_found));
        }


        // An anonymous comment replaces the name set above and always shows the default avatar,
        // but still shows the author's location.
        if(commentModel.getisPostAnonymous()){
            holder.firstName.setText(mContext.getString(R.string.anonymous));
            holder.progressComment.setVisibility(View.GONE);
            holder.profileImage.setImageResource(R.drawable.default_avatar);
        }else if(BMUtility.isValid(commentModel.getAuthor().getProfilePicUrl())){
            setImage(BMUtility.getEncodedImageUrl(commentModel.getAuthor().getProfilePicUrl()), holder.profileImage, holder.progressComment);
        }else {
            holder.progressComment.setVisibility(View.GONE);
            holder.profileImage.setImageResource(R.drawable.default_avatar);
        }

        // The modified date wins over the created date. With neither, the date is cleared.
        if (BMUtility.isValid(commentModel.getModifiedDate())) {
            holder.date.setText(BMUtility.getFormattedJsonDate(commentModel.getModifiedDate()));
        } else if (BMUtility.isValid(commentModel.getCreatedDate())) {
            holder.date.setText(BMUtility.getFormattedJsonDate(commentModel.getCreatedDate()));
        } else {
            holder.date.setText("");
        }

        // An invalid body clears the text.
        if (BMUtility.isValid(commentModel.getBody())) {
            // Newlines become <br/> before Html.fromHtml, because HTML parsing collapses plain
            // line breaks; trailing whitespace is then trimmed.
            if (commentModel.getBody().startsWith(mContext.getString(R.string.divider_html))) {
                holder.comment.setText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(commentModel.getBody().replaceAll("\n", "<br/>")).toString()));
            } else {
                holder.comment.setText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(commentModel.getBody().replaceAll("\n", "<br/>")).toString()));
            }
        } else {
            holder.comment.setText("");
        }

        getReplyCommentsList(holder, commentModel);

    }

    /**
     * The anonymous flag is stored on the holder before setReplyAdapter, which passes it to the
     * new reply adapter.
     */
    private void getReplyCommentsList(CommentViewHolder holder, BMCommentModel commentModel) {

        List<BMCommentModel> replyComments = mappedComments.get(commentModel.getId());

        holder.mReplyAnonymous = mIsAnonymous;
        holder.setReplyAdapter(replyComments);

    }


    /**
     * Listeners are replaced on every bind, so each one captures the comment and the shifted list
     * index of its current row.
     */
    private void setOnClick(CommentViewHolder holder, final BMCommentModel commentModel, final int position) {
        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous comments never open a profile.
                if (!commentModel.getisPostAnonymous()) {
                    viewProfilePage(commentModel);
                }
            }
        });
        holder.firstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commentModel.getisPostAnonymous()) {
                    viewProfilePage(commentModel);
                }
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BMCommentActivity) mContext).onEditCommentClick(position, commentModel.getisPostAnonymous());
            }
        });

        // Passes the list index, the author's first and last name joined by a space, the anonymous
        // flag and the comment id to the activity.
        holder.txtRplyTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            ((BMCommentActivity) mContext).onRplyCommentClick(position, commentModel.getAuthor().getFirstName() + " " + commentModel.getAuthor().getLastName(), commentModel.getisPostAnonymous(), commentModel.getId());
            }
        });

    }

    private void viewProfilePage(BMCommentModel commentModel) {
        // Authors with status "D" or "R" do not open a profile.
        if (!commentModel.getAuthor().getStatus().equals("D") && !commentModel.getAuthor().getStatus().equals("R")) {
            Intent intent = new Intent(mContext, BMUserProfileActivity.class);
            intent.putExtra("user_id", commentModel.getAuthor().getUserId());
            intent.putExtra("sp_id", commentModel.getAuthor().getId());
            intent.putExtra("position", 0);
            intent.putExtra("user_role", (commentModel.getAuthor().getUserRole()));
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
        }
    }

    /**
     * function to fetch image from image url
     *
     * @param url         the url to fetch image from
     * @param imageView   the imageview to set image
     * @param progressBar the progress bar
     */
    private void setImage(String url, final ImageView imageView, final ProgressBar progressBar) {
        // Any exception is printed and swallowed, leaving the image view as it was.
        try {

            // A null bitmap hides the progress bar and falls back to the default avatar. A loaded
            // bitmap is scaled before display.
            mBitmapAjaxCallback = new BitmapAjaxCallback() {
                @Override
                public void callback(String url, final ImageView targetView, final Bitmap bitmap, AjaxStatus status) {
                    if (bitmap != null) {
                        targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                    } else {
                        progressBar.setVisibility(View.GONE);
                        targetView.setImageResource(R.drawable.default_avatar);
                    }

                }
            };
            // The request carries the cookie cached at construction, read under the keys
            // "cookie_name" and "cookie_value".
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            // Loads with memory and file caching enabled, with target width 0 and fallback id 0,
            // and shows the progress bar while loading.
            mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The heading adds one row, so 5 comments with a valid heading give 6 items.
        return BMUtility.isValid(mCommentHeading) ? mCommentList.size() + 1 : mCommentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a heading, and only when the heading string is valid.
        if (position == 0 && BMUtility.isValid(mCommentHeading)) {
            mIsValidCommetHeading = true;
            return HEADING;
        } else {
            return COMMENT;
        }
    }

    /**
     * View holder for list heading
     */
    private static class HeadingViewHolder extends RecyclerView.ViewHolder {
        private TextView mHeading;

        /**
         * Looks up the heading text view and applies its font once per holder.
         */
        private HeadingViewHolder(Context context, View itemView) {
            super(itemView);
            mHeading = (TextView) itemView.findViewById(R.id.headlinesHeader);
            BMUtility.setCachedFont(mHeading, "Raleway-SemiBold.ttf", context);
        }

    }

    /**
     * view holder for comment item
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private TextView firstName;
        public TextView location;
        public TextView date;
        public TextView comment;
        private ImageView editButton;
        private TextView txtRplyTweet;
        private ProgressBar progressComment;
        private RecyclerView mReplyCommentsRecyclerView;
        private boolean mReplyAnonymous;

        /**
         * The nested reply list gets its divider, layout manager and fonts once, when the holder
         * is created. setReplyAdapter only swaps the adapter on each bind.
         */
        private CommentViewHolder(Context context, View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            firstName = (TextView) itemView.findViewById(R.id.name);
            location = (TextView) itemView.findViewById(R.id.location);
            date = (TextView) itemView.findViewById(R.id.commentDate);
            comment = (TextView) itemView.findViewById(R.id.comment);
            editButton = (ImageView) itemView.findViewById(R.id.editTweet);
            txtRplyTweet = (TextView) itemView.findViewById(R.id.txt_rply_Tweet);
            progressComment = (ProgressBar) itemView.findViewById(R.id.progressComment);

            mReplyCommentsRecyclerView = (RecyclerView) itemView.findViewById(R.id.commentsReplyList);
            // The divider drawable is passed along with the value 10 to BMDividerItemDecoration.
            mReplyCommentsRecyclerView.addItemDecoration(new BMDividerItemDecoration(context.getResources()
                    .getDrawable(R.drawable.recycler_divider), 10));
            mReplyCommentsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mReplyCommentsRecyclerView.setHasFixedSize(false);

            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(firstName, "Raleway-SemiBold.ttf", context);

        }

        /**
         * A new reply adapter is built on every bind. It gets the view's context, the reply list
         * (which may be null) and the anonymous flag stored just before.
         */
        private void setReplyAdapter(List<BMCommentModel> replyList) {
            BMReplyCommentsAdapter replyCommentsAdapter = new BMReplyCommentsAdapter(
                    date.getContext(),
                    replyList,mReplyAnonymous);

            mReplyCommentsRecyclerView.setAdapter(replyCommentsAdapter);


        }


    }


}
