/*
 * Binds a list of quiz models to recycled rows of a layout shared with polls, showing only the
 * quiz section. onCreateViewHolder inflates a row and the ViewHolder looks up its views once.
 * onBindViewHolder sends each quiz through setListItem, which fills the title (with the search
 * keyword highlighted), the status badge or days left via setCloseInfo, the like count and icon,
 * the relative date and the cover image. The cover image loads asynchronously through AQuery with
 * the session cookie taken from BMDataCache at construction. Tapping a row opens the quiz details
 * screen with the whole list and the tapped index.
 */
package com.telbetec.buzzmobile.adapters;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMQuizDetailsActivity;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * This class is used to populate the list of quizzes
 */
public class BMQuizzesRecyclerViewAdapter extends RecyclerView.Adapter<BMQuizzesRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<BMQuizModel> mQuizList;
    private View.OnClickListener mOnClickListener;
    private AQuery mAQuery;
    /**
     * Reassigned on every setImage call, so it only ever holds the callback of the most recent
     * image request.
     */
    BitmapAjaxCallback mBitmapAjaxCallback;
    /**
     * Cookie map read once when the adapter is built; its "cookie_name" and "cookie_value" entries
     * go on every cover image request.
     */
    private Map<String, String> mCookie;
    /**
     * Text highlighted inside each quiz title.
     */
    private String searchKeyWord;

    /**
     * The list is stored as given, not copied, so later changes by the caller appear here once the
     * adapter is notified.
     */
    public BMQuizzesRecyclerViewAdapter(Context context, ArrayList<BMQuizModel> quesList, View.OnClickListener onViewClickListener, String keyWord) {
        mContext = context;
        mOnClickListener = onViewClickListener;
        mQuizList = quesList;
        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
        searchKeyWord = keyWord;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_item_poll_quiz, viewGroup, false);
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Rows are recycled, so binding must reset every view state; setListItem sets visibility
        // and content on both branches of each check for this reason.
        setListItem(viewHolder, mQuizList.get(position));

        // This listener replaces the one set in onCreateViewHolder. It captures the bound
        // position, which is sent with the full list so the details screen can start at the tapped
        // quiz. The list goes in as a Serializable extra, so every BMQuizModel must be
        // serializable at runtime.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BMQuizDetailsActivity.class);
                intent.putExtra("all_beans", mQuizList);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mQuizList.size();
    }


    /**
     * This method is used to set the values to list item based on status
     *
     * @param viewHolder holds the view details of each list iem
     * @param quiz       which make that views
     */
    private void setListItem(ViewHolder viewHolder, BMQuizModel quiz) {
        // The row layout also holds a poll section, so it is hidden and the quiz section shown on
        // every bind.
        viewHolder.linearLayoutPolls.setVisibility(View.GONE);
        viewHolder.linearLayoutQuiz.setVisibility(View.VISIBLE);
        viewHolder.questionText.setText(quiz.getTitle());
        // The title is parsed from HTML to plain text, trailing whitespace is trimmed, and only
        // then is the search keyword highlighted, so markup never affects the match.
        viewHolder.questionText.setText(BMUtility.highlightText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(quiz.getTitle())
                .toString()).toString(), searchKeyWord));
        setCloseInfo(viewHolder, quiz);

        // Positive counts go through the shared count formatter; zero or a negative count shows a
        // plain "0".
        if (quiz.getLikesCount() > 0) {
            BMUtility.setLikeOrCommentCount(quiz.getLikesCount(), viewHolder.likeCountText);
           }
        else {
            viewHolder.likeCountText.setText("0");
            }
        // likeCountTexts (the like icon view) is a different view from likeCountText; the icon
        // shows whether the current user has liked this quiz.
        if (quiz.getIsLiked())
            viewHolder.likeCountTexts.setCompoundDrawablesWithIntrinsicBounds
                    (R.drawable.list_liked_small, 0, 0, 0);
        else
            viewHolder.likeCountTexts.setCompoundDrawablesWithIntrinsicBounds
                    (R.drawable.like_small, 0, 0, 0);


        // Quizzes show no comment count, so this view is always hidden here.
        viewHolder.commentCountText.setVisibility(View.GONE);
        // Without a valid modified date, the date view is cleared.
        if (BMUtility.isValid(quiz.getModifiedDate())) {
            viewHolder.dateText.setText
                    (BMUtility.getTimeAgoString(quiz.getModifiedDate()));

        }
        else {
            viewHolder.dateText.setText("");
        }
        // With no valid URL the spinner is hidden and the placeholder set explicitly, so a
        // recycled row does not keep the previous quiz's image.
        if (BMUtility.isValid(quiz.getCoverImageWebFriendlyUrl())) {
            setImage(quiz.getCoverImageWebFriendlyUrl(), viewHolder.coverImage,
                    viewHolder.progressCoverImage);
        }
        else {
            viewHolder.progressCoverImage.setVisibility(View.GONE);
            viewHolder.coverImage.setImageResource(R.drawable.article_listing_placeholder);
        }
    }


    /**
     * This method  is used to set the close details of the list item.
     *
     * @param viewHolder which holds the views of the list items.
     * @param quiz       the object which make the view.
     */
    private void setCloseInfo(ViewHolder viewHolder, BMQuizModel quiz) {
        // Precedence of the status: expired first, then taken, then active. When checkDateBefore
        // returns false for the end date, the row shows a red Expired badge and returns early, so
        // participation and days left are never shown for it.
        if (BMUtility.isValid(quiz.getQuizEndDate())) {
            if (!BMUtility.checkDateBefore(quiz.getQuizEndDate())) {
                viewHolder.statusImage.setVisibility(View.VISIBLE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusImage.setImageResource(R.drawable.expired_glass);
                viewHolder.statusText.setText(mContext.getResources().getString(R.string.expired));
                viewHolder.statusText.setTextColor(mContext.getResources().getColor
                        (R.color.results_red));
                viewHolder.endDaysText.setVisibility(View.GONE);
                return;
            }
        }
        // A quiz the user took shows a green Taken badge and no days-left text.
        if (quiz.isParticipated()) {
            viewHolder.statusImage.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusImage.setImageResource(R.drawable.taken_tick);
            viewHolder.statusText.setText(mContext.getResources().getString(R.string.taken));
            viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color
                    .results_green));
            viewHolder.endDaysText.setVisibility(View.GONE);
        }
        else {
            showActiveQuizStatus(viewHolder);
            // An active quiz with an end date shows the days left. Without one the view is
            // INVISIBLE rather than GONE, so it keeps its space, and it is blanked so no stale
            // text remains.
            if (BMUtility.isValid(quiz.getQuizEndDate())) {
                viewHolder.endDaysText.setVisibility(View.VISIBLE);
                setQuizEndDays(viewHolder, quiz);
            }
            else {
                viewHolder.endDaysText.setVisibility(View.INVISIBLE);
                viewHolder.endDaysText.setText(" ");
            }
        }
    }

    /**
     * This method is used to change the status of an item based on the quiz status
     *
     * @param viewHolder
     */
    private void showActiveQuizStatus(ViewHolder viewHolder) {
        // Active quizzes show no badge; the days-left text in setCloseInfo carries their status.
        viewHolder.statusImage.setVisibility(View.GONE);
        viewHolder.statusText.setVisibility(View.GONE);
    }


    /**
     * This method  is used to set the cover image
     */
    private void setImage(String imageUrl, final ImageView coverImage, final ProgressBar progressBar) {
        try {

            // On success the bitmap is scaled before display. A null bitmap means the load failed,
            // so the spinner is hidden and the placeholder shown.
            mBitmapAjaxCallback = new
                    BitmapAjaxCallback() {
                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            if (bm != null) {
                                iv.setImageBitmap(BMUtility.getScaledBitmap(bm));

                            } else {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                iv.setImageResource(R.drawable.article_listing_placeholder);
                            }
                        }
                    };
            // The session cookie is attached so the image server receives it. If the map lacks
            // these keys, get returns null for them.
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"),
                    mCookie.get("cookie_value"));
            // AQuery's image arguments here enable the memory and file caches, use a target width
            // of 0 (no downsampling) and no fallback resource. progress() lets AQuery show and
            // hide the spinner during the load. Any exception is only logged, leaving the view as
            // it was.
            mAQuery.id(coverImage).progress(progressBar).image(imageUrl, true, true, 0, 0,
                    mBitmapAjaxCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * This method is used to set the number of days left for the quiz to end
     *
     * @param viewHolder
     */
    private void setQuizEndDays(ViewHolder viewHolder, BMQuizModel quiz) {
        // Builds "<quiz label> <phrase>". getDaysDifference runs from now to the parsed end date.
        // For example, 0 gives the ends-today text, 1 the ends-tomorrow format, and 5 the days
        // format filled with 5.
        String type = mContext.getResources().getString(R.string.quiz);
        Calendar endDate;
        endDate = BMUtility.formatDateString(quiz.getQuizEndDate());
        int daysLeft = BMUtility.getDaysDifference(Calendar.getInstance(), endDate);
        if (daysLeft == 0) {
            viewHolder.endDaysText.setText(type + " " + mContext.getResources().getString(R.string
                    .end_today_text));
        }
        else if (daysLeft == 1) {
            viewHolder.endDaysText.setText(type + " " + String.format(mContext.getResources
                            ().getString(R.string.end_tomorrow_text)
                    , daysLeft));
        }
        else {
            viewHolder.endDaysText.setText(type + " " + String.format(mContext.getResources
                            ().getString(R.string.end_days_text)
                    , daysLeft));
        }
    }




    /**
     * Caches the row's views once per inflation. Raleway Regular is applied to the whole view tree
     * first, then the title and status are switched to SemiBold; reversing the order would undo
     * the SemiBold.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView questionText;
        public ImageView coverImage;
        private TextView endDaysText;
        private TextView statusText;
        private ImageView statusImage;
        private RelativeLayout linearLayoutPolls;
        private RelativeLayout linearLayoutQuiz;
        public ProgressBar progressCoverImage;
        private TextView dateText;
        private TextView likeCountTexts;
        private TextView commentCountText;
        private TextView likeCountText;



        public ViewHolder(Context context, View view) {
            super(view);
           endDaysText = (TextView) view.findViewById(R.id.endDaysText);
            dateText= (TextView) view.findViewById(R.id.dateText_quiz);
            likeCountTexts = (TextView) view.findViewById(R.id.likeText_quiz);
            commentCountText = (TextView) view.findViewById(R.id.commentText);
            likeCountText = (TextView) view.findViewById(R.id.txt_poll_like_count);
            questionText = (TextView) view.findViewById(R.id.questionText);
            statusText = (TextView) view.findViewById(R.id.statusText);
            coverImage = (ImageView) view.findViewById(R.id.coverImage);
            statusImage = (ImageView) view.findViewById(R.id.statusImage);
            linearLayoutPolls = (RelativeLayout) view.findViewById(R.id.li_layout);
            linearLayoutQuiz = (RelativeLayout) view.findViewById(R.id.li_layout_quiz);
            progressCoverImage = (ProgressBar) view.findViewById(R.id.progressCoverImage);
            BMUtility.setCustomFont(context, view, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(questionText, "Raleway-SemiBold.ttf", context);
            BMUtility.setCachedFont(statusText, "Raleway-SemiBold.ttf", context);
        }
    }
}
