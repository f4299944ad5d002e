/*
 * Binds a list of poll models to recycler rows built from the single_item_poll_quiz layout.
 * Tapping a row opens BMPollDetailsActivity with the full list and the tapped position. Each bind
 * runs through setListItem, which fills in the question with the search keyword highlighted, the
 * like and comment counts, a relative modified date, the cover image, and the status badge chosen
 * by setCloseInfo. The badge depends on the poll end date and on whether the poll was answered;
 * open, unanswered polls also get a remaining-days line from setPollDays. Cover images load
 * through one AQuery instance, using the session cookie read once from BMDataCache when the
 * adapter is built.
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
import com.telbetec.buzzmobile.activities.BMPollDetailsActivity;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class BMPollsRecyclerViewAdapter extends RecyclerView.Adapter<BMPollsRecyclerViewAdapter.ViewHolder>
{

    private Context mContext;
    /**
     * The list is held by reference, not copied. Its size drives getItemCount, and the same list
     * object is sent to the details screen.
     */
    private ArrayList<BMPollModel> mPollList;
    private View.OnClickListener mOnClickListener;
    /**
     * Replaced on every setImage call, so each image request gets its own callback instance.
     */
    private BitmapAjaxCallback mBitmapAjaxCallback;
    private AQuery mAQuery;
    /**
     * Read once in the constructor; setImage reads the "cookie_name" and "cookie_value" entries
     * from it for every image request.
     */
    private Map<String, String> mCookie;
    /**
     * Highlighted in each question text; the constructor overwrites the empty default with the
     * caller's value.
     */
    private String searchKeyWord = "";

    public BMPollsRecyclerViewAdapter(Context context,
                                      ArrayList<BMPollModel> pollList,
                                      View.OnClickListener onClickListener,
                                      String keyWord)
    {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
        this.mPollList = pollList;
        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
        this.searchKeyWord = keyWord;
    }

    @Override
    public BMPollsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.single_item_poll_quiz,parent,false);
        // This listener does not last: onBindViewHolder sets a new one on itemView on every bind.
        view.setOnClickListener(mOnClickListener);
        BMPollsRecyclerViewAdapter.ViewHolder viewholder = new BMPollsRecyclerViewAdapter.ViewHolder(mContext,view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        setListItem(holder,mPollList.get(position));
        // The position is captured when the row is bound. The click sends the whole poll list plus
        // that index, so the details screen can start at the tapped poll.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(mContext, BMPollDetailsActivity.class);
                intent.putExtra("all_beans", mPollList);
                intent.putExtra("position",position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mPollList.size();
    }

    private void setListItem(BMPollsRecyclerViewAdapter.ViewHolder holder, BMPollModel pollModel)
    {
        holder.questionText.setText(pollModel.getQuestion());
        // Replaces the plain text set just above with a trailing-whitespace-trimmed question,
        // highlighted for searchKeyWord.
        holder.questionText.setText(BMUtility.highlightText(
                BMUtility.trimTrailingWhiteSpace(pollModel.getQuestion().toString()).toString(), searchKeyWord));

        setCloseInfo(holder, pollModel);

        // Zero or negative counts show a literal "0"; only positive counts go through
        // BMUtility.setLikeOrCommentCount.
        if (pollModel.getLikesCount() > 0)
        {
            BMUtility.setLikeOrCommentCount(pollModel.getLikesCount(),holder.likeCountTexts);
        }
        else
        {
            holder.likeCountTexts.setText("0");
        }
        if (pollModel.getCommentCount() > 0)
        {
            BMUtility.setLikeOrCommentCount(pollModel.getCommentCount(), holder.commentCountText);
        }
        else
        {
            holder.commentCountText.setText("0");
        }

        if(BMUtility.isValid(pollModel.getModifiedDate()))
        {
            // Long counts on low-density screens leave no room, so the date goes to the alternate text view
            if ((pollModel.getLikesCount()+"").length() + (pollModel.getCommentCount() + "").length() > 6 && mContext.getResources().getDisplayMetrics().density <= 1.5) {
                holder.dateDummyText.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.GONE);
                holder.dateDummyText.setText(BMUtility.getTimeAgoString(pollModel.getModifiedDate()));
            }
            else {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateDummyText.setVisibility(View.GONE);
                holder.dateText.setText(BMUtility.getTimeAgoString(pollModel.getModifiedDate()));
            }
        }
        else
        {
            // Only the texts are cleared here; both date views keep the visibility set by this
            // holder's earlier bind.
            holder.dateText.setText("");
            holder.dateDummyText.setText("");
        }

        // Without a usable cover URL, the progress bar is hidden and the placeholder is shown, so
        // the row does not keep a previous poll's image.
        if(BMUtility.isValid(pollModel.getCoverImageWebFriendlyUrl()))
        {
            setImage(pollModel.getCoverImageWebFriendlyUrl(),holder.coverImage,holder.progressCoverImage);
        }
        else
        {
            holder.progressCoverImage.setVisibility(View.GONE);
            holder.coverImage.setImageResource(R.drawable.article_listing_placeholder);
        }
        // Both branches set the icon, so a recycled row always gets the icon for the current
        // poll's liked flag.
        if (pollModel.isLiked())
        {
            holder.likeCountTexts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small,0,0,0);
        }
        else
        {
            holder.likeCountTexts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small,0,0,0);
        }
    }

    /**
     * There are three outcomes when an end date is valid. If checkDateBefore returns false, the
     * row shows the red expired badge. Otherwise an answered poll shows the green taken badge.
     * Otherwise the badge is hidden and the remaining days are shown. A missing end date hides the
     * badge and blanks endDaysText without changing its visibility.
     */
    private void setCloseInfo(BMPollsRecyclerViewAdapter.ViewHolder holder, BMPollModel pollModel)
    {
        if(BMUtility.isValid(pollModel.getPollEndDate()))
        {
            if(!BMUtility.checkDateBefore(pollModel.getPollEndDate()))
            {
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.expired_glass);
                holder.statusText.setText(mContext.getResources().getString(R.string.expired));
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.results_red));
                holder.endDaysText.setVisibility(View.GONE);

            }
            else
            {
                if(pollModel.isAnswered())
                {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusImage.setImageResource(R.drawable.taken_tick);
                    holder.statusText.setText(mContext.getResources().getString(R.string.taken));
                    holder.statusText.setTextColor(mContext.getResources().getColor(R.color.results_green));
                    holder.endDaysText.setVisibility(View.GONE);

                }
                else
                {
                    showActivePollStatus(holder);
                    holder.endDaysText.setVisibility(View.VISIBLE);
                    setPollDays(holder, pollModel);
                }
            }
        }
        else
        {
            holder.endDaysText.setText(" ");
            showActivePollStatus(holder);
        }
    }

    /**
     * Used both for open, unanswered polls and for polls with no end date.
     */
    private void showActivePollStatus(BMPollsRecyclerViewAdapter.ViewHolder holder) {
        holder.statusImage.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);
    }

    /**
     * Loads url through AQuery with progressBar registered as the progress view, memory and file
     * caching on, target width 0 and fallback 0. Any exception while building the request is
     * printed and swallowed, leaving the view as it was.
     */
    private void setImage(String url, final ImageView imageView, final ProgressBar progressBar)
    {
        try
        {
            mBitmapAjaxCallback = new BitmapAjaxCallback()
            {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    // A null bitmap makes this callback hide the progress bar and show the
                    // placeholder. A received bitmap is passed through BMUtility.getScaledBitmap
                    // before display.
                    if (bm != null)
                    {
                        iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        iv.setImageResource(R.drawable.article_listing_placeholder);
                    }
                }

            };
            // The cookie from BMDataCache is attached to each image request.
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<poll> <text>", choosing the text from the day difference between now and the end
     * date. 0 gives end_today_text. 1 gives end_tomorrow_text formatted with 1. Any other value
     * gives end_days_text formatted with the count, so 5 fills that format with 5. Nothing is
     * written when the end date is not valid.
     */
    private void setPollDays(ViewHolder holder, BMPollModel pollModel)
    {
        String type = mContext.getResources().getString(R.string.poll);
        Calendar currentCalender, givenCalender;
        int days;
        if(BMUtility.isValid(pollModel.getPollEndDate()))
        {
            givenCalender = BMUtility.formatDateString(pollModel.getPollEndDate());
            currentCalender = Calendar.getInstance();
            days = BMUtility.getDaysDifference(currentCalender,givenCalender);
            if(days == 0)
            {
                holder.endDaysText.setText(type +" "+ mContext.getResources().getString(R.string.end_today_text));
            }
            else if(days == 1)
            {
                holder.endDaysText.setText(type+" "+String.format(mContext.getResources()
                        .getString(R.string.end_tomorrow_text),days));
            }
            else
            {
                holder.endDaysText.setText(type+" "+String.format(mContext.getResources()
                        .getString(R.string.end_days_text),days));
            }
        }
    }


    /**
     * Looks up each row view once. The regular Raleway font is applied to the whole row first; the
     * later calls then set semi-bold on the question and status labels.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView endDaysText,dateText,likeCountTexts,commentCountText,likeCountText,
                questionText,dateDummyText,statusText;
        public ImageView coverImage,statusImage;
        public ProgressBar progressCoverImage;

        public ViewHolder(Context context,View itemView)
        {
            super(itemView);
            endDaysText = (TextView)itemView.findViewById(R.id.endDaysText);
            dateText = (TextView)itemView.findViewById(R.id.dateText);
            // setListItem writes counts and the like icon into likeCountTexts, backed by likeText.
            // txt_poll_like_count is held separately in likeCountText.
            likeCountTexts = (TextView)itemView.findViewById(R.id.likeText);
            commentCountText = (TextView)itemView.findViewById(R.id.commentText);
            likeCountText = (TextView)itemView.findViewById(R.id.txt_poll_like_count);
            questionText = (TextView) itemView.findViewById(R.id.questionText);
            dateDummyText = (TextView) itemView.findViewById(R.id.dateTextDummy);
            statusText = (TextView) itemView.findViewById(R.id.statusText);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            progressCoverImage = (ProgressBar) itemView.findViewById(R.id.progressCoverImage);
            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(questionText,"Raleway-SemiBold.ttf",context);
            BMUtility.setCachedFont(statusText,"Raleway-SemiBold.ttf",context);
        }

    }
}
