/*
 * Shows one row per filter label, each with a checkbox, and keeps each row's on/off state in a
 * Boolean array that runs parallel to the label list. Binding copies the array value into the
 * checkbox and the font: bold when on, regular when off. A tap on the row or on the checkbox flips
 * that entry and redraws the row. The array is the caller's own object and is written in place, so
 * the caller reads the user's choices straight from it. It must be at least as long as the item
 * list.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMUserSearchFilterListAdapter extends RecyclerView.Adapter<BMUserSearchFilterListAdapter.ViewHolder> {

    private ArrayList<String> mItems;
    private Context mContext;
    /**
     * Indexed by the same position as mItems. A null element fails on unboxing in setUpViews.
     */
    private Boolean[] mIsFilter;

    public BMUserSearchFilterListAdapter(Context context, ArrayList<String> items, Boolean[] isFilter) {
        mItems = items;
        mIsFilter = isFilter;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_filter, parent, false);
        final ViewHolder viewholder = new ViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setUpViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void setUpViews(final ViewHolder holder, final int position) {
        holder.itemTextview.setText(mItems.get(position));
        // Rows are recycled, so both branches set the checkbox and the font. Otherwise a reused
        // row would keep the look of the item it showed before.
        if (mIsFilter[position]) {
            holder.itemCheckBox.setChecked(true);
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Bold.ttf", mContext);
        } else {
            holder.itemCheckBox.setChecked(false);
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Regular.ttf", mContext);
        }

        // The listener captures the position from bind time and toggles that index.
        holder.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterItem(holder, position);
            }
        });

        // A CheckBox toggles itself before its listener runs. selectFilterItem then sets it again
        // from the flipped array value, so the box and the array agree.
        holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterItem(holder, position);
            }
        });
    }

    /**
     * Flips one entry and keeps the views in step with it. For example, a false entry becomes
     * true, the label turns bold and the box is checked; a second tap restores false, regular and
     * unchecked.
     */
    private void selectFilterItem(ViewHolder holder, int position) {
        if (!mIsFilter[position]) {
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Bold.ttf", mContext);
            mIsFilter[position] = true;
            holder.itemCheckBox.setChecked(true);
        } else {
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Regular.ttf", mContext);
            mIsFilter[position] = false;
            holder.itemCheckBox.setChecked(false);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTextview;
        public CheckBox itemCheckBox;
        public RelativeLayout filterLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTextview = (TextView) itemView.findViewById(R.id.filterText);
            itemCheckBox = (CheckBox) itemView.findViewById(R.id.filterCheckBox);
            filterLayout = (RelativeLayout) itemView.findViewById(R.id.filterLayout);
        }
    }
}
