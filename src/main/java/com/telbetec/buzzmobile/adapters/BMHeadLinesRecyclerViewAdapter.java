/*
 * Shows headline rows, and on the home screen with at least ten headlines it appends one extra
 * "load more" footer row. The item count and the view type both depend on the list size: the
 * position equal to the size is the footer, and every lower position is a headline. Headline rows
 * carry the caller's click listener on their root view. The footer's text opens the load-more
 * activity for latest news.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMLoadMoreContentActivity;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMHeadLinesRecyclerViewAdapter extends RecyclerView.Adapter {

    // List item view types.
    private static final int HEADLINE = 1;
    /**
     * getItemViewType returns this only for the position equal to the list size.
     */
    private static final int LOAD_MORE = 2;

    /**
     * The minimum headline count at which the home screen gets a footer row.
     */
    private static final int HOME_CONTENT_COUNT = 10;
    private Context mContext;

    private ArrayList<BMHeadlineModel> mHeadlinesList;
    private View.OnClickListener mOnClickListener;
    /**
     * Fixed at construction, and it decides together with the list size whether a footer row
     * exists.
     */
    private final boolean mIsFromHome;

    public BMHeadLinesRecyclerViewAdapter(Context context, ArrayList<BMHeadlineModel> headlinesList,
                                          View.OnClickListener onClickListener, boolean mFragmentFromHome) {
        mContext = context;
        mOnClickListener = onClickListener;
        mHeadlinesList = headlinesList;
        mIsFromHome=mFragmentFromHome;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder rtView;
        View view;
        // Only headline rows get the caller's listener, and the footer handles its own clicks in
        // setLoadMoreData.
        if (viewType == HEADLINE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_item_head_lines, parent, false);
            view.setOnClickListener(mOnClickListener);
            rtView = new ViewHolder(mContext, view);

        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_item_load_more, parent, false);
            // Note that this holder takes the view first and the context second, which is the
            // opposite order to ViewHolder.
            rtView = new LoadMoreViewHolder(view, mContext);
        }

        return rtView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //The position after the last headline holds the load more footer
        if (position == mHeadlinesList.size()) {
            // The cast holds because getItemViewType returns LOAD_MORE for exactly this position,
            // so a LoadMoreViewHolder was created for it.
            setLoadMoreData((LoadMoreViewHolder) holder);
        } else {
            setListItem((ViewHolder) holder, mHeadlinesList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // On home, 12 headlines give 13 rows with the footer at position 12, and 9 headlines give
        // 9 rows with no footer. Off home, 30 headlines give 30 rows.
        return mIsFromHome && mHeadlinesList.size() >= HOME_CONTENT_COUNT?mHeadlinesList.size() + 1:mHeadlinesList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // When no footer is counted, the positions run from 0 to size minus 1, so this always
        // returns HEADLINE.
        return mHeadlinesList.size() == position ? LOAD_MORE : HEADLINE;
    }

    /**
     * Method to set respective headlines
     *
     * @param headlineModel is current selected headline
     * @param holder                  is view holder of list item
     */
    private void setListItem(ViewHolder holder, BMHeadlineModel headlineModel) {

        holder.heading.setText(headlineModel.getTitle());
        // Starts empty, so an invalid body shows blank text.
        String content = "";
        if (BMUtility.isValid(headlineModel.getBody())) {
            // fromHtml turns the body's markup into plain text. Text longer than 200 characters
            // keeps only its first 200, so a 350-character body shows characters 0 to 199.
            content = Html.fromHtml(headlineModel.getBody()).toString();
        }
        if (content.length() > 200) {
            holder.content.setText(content.substring(0, 200));
        } else {
            holder.content.setText(content);
        }

        // Zero or negative counts show "0", and positive counts are formatted by
        // setLikeOrCommentCount.
        if(headlineModel.getLikesCount()>0) {
            BMUtility.setLikeOrCommentCount(headlineModel.getLikesCount(),holder.likeCountText);
        }else {
            holder.likeCountText.setText("0");
        }
        if(headlineModel.getCommentCount()>0) {
            BMUtility.setLikeOrCommentCount(headlineModel.getCommentCount(),holder.commentCountText);
        }else {
            holder.commentCountText.setText("0");
        }
        // The like icon is set in both branches, so a recycled row never shows the previous
        // headline's liked state.
        if(headlineModel.isCurrentUserLiked()){
            holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small,0,0,0);
        }else {
            holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small,0,0,0);
        }


        // The date is cleared when it is invalid, so a recycled row does not show an old date.
        if (BMUtility.isValid(headlineModel.getModified())) {
            holder.date.setText(BMUtility.getFormattedJsonDate(headlineModel.getModified()));
        } else {
            holder.date.setText("");
        }

    }

    /**
     * Menthod to set data to footer view holder
     *
     * @param holder represents view holder of load more view
     */
    private void setLoadMoreData(LoadMoreViewHolder holder) {

        // The listener is set again on each bind of the footer, and a new one replaces the old.
        holder.loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starrLoadMoreActivity();
            }
        });
    }

    /**
     * Method to move to BMLoadMoreContentActivity
     */
    private void starrLoadMoreActivity() {
        Intent intent = new Intent(mContext, BMLoadMoreContentActivity.class);
        // The target activity receives a fixed type string under the key "load_more_type".
        intent.putExtra("load_more_type", "Latest News");
        mContext.startActivity(intent);

    }

    /**
     * Each holder gets a regular font for the whole item view, then a bold heading that is set
     * last so that it is the one that stays.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView heading, date, likeCountText,commentCountText,
                content,likeText,likeCount;

        public ViewHolder(Context context, final View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.head_line);
            date = (TextView) itemView.findViewById(R.id.dateHeading);
            likeCountText=(TextView)itemView.findViewById(R.id.likeCountText);
            commentCountText=(TextView)itemView.findViewById(R.id.commentCountText);
            content=(TextView)itemView.findViewById(R.id.content);
            likeText=(TextView)itemView.findViewById(R.id.likeText);
            likeCount=(TextView)itemView.findViewById(R.id.likeCount);

            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");

            BMUtility.setCachedFont(heading, "Raleway-Bold.ttf", context);

        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;

        /**
         * Looks up the footer's text view once and applies the regular font to the footer view.
         */
        public LoadMoreViewHolder(View itemView, Context mContext) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.loadMore);
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
        }
    }
}
