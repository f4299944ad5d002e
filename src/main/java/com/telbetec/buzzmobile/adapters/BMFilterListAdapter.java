/*
 * Shows a list of filter rows, each with a name and a checkbox, and keeps each row's checked state
 * in a Boolean list that is shared by index with the caller. Binding reads the flag at the row's
 * position to tick the checkbox and to choose a bold or regular font. A tap on the row layout or
 * on the checkbox flips that flag and updates the same row's views in place. The selection list
 * must be at least as long as the item list, because every bound position is looked up in it.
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
import com.telbetec.buzzmobile.models.BMFilterModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMFilterListAdapter extends RecyclerView.Adapter<BMFilterListAdapter.ViewHolder> {
    private ArrayList<BMFilterModel> mItems;
    /**
     * Held by reference and parallel to mItems, so every toggle written here is visible to whoever
     * passed the list in.
     */
    private final ArrayList<Boolean> mSelectionList;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTextview ;
        public CheckBox itemCheckBox;
        public RelativeLayout filterLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTextview = (TextView) itemView.findViewById(R.id.filterText);
            itemCheckBox = (CheckBox) itemView.findViewById(R.id.filterCheckBox) ;
            filterLayout = (RelativeLayout) itemView.findViewById(R.id.filterLayout) ;
        }
    }

    public BMFilterListAdapter(Context context, ArrayList<BMFilterModel> items, ArrayList<Boolean> selectionList) {
        mItems = items;
        mSelectionList = selectionList ;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_item_filter, parent, false);
        ViewHolder viewholder = new ViewHolder(view);
        return viewholder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        setUpViews(holder, i);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The click listeners capture the position of this bind, and a later bind of the same holder
     * replaces them.
     */
    private void setUpViews(final ViewHolder holder,final int i){

        holder.itemTextview.setText(mItems.get(i).getmFilterName());
        // The font is reset on every bind so that a recycled row does not keep the previous row's
        // bold or regular style.
        if(mSelectionList.get(i)){
            holder.itemCheckBox.setChecked(true);
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Bold.ttf", mContext);
        }else {
            holder.itemCheckBox.setChecked(false);
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Regular.ttf", mContext);
        }
        holder.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterItem(holder,i);
            }
        });

        holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterItem(holder,i);
            }
        });
    }

    /**
     * Toggles the flag at the position. For example, false becomes true, the text turns bold and
     * the box is ticked. setChecked here overrides the checkbox's own click toggle, so the box
     * always matches the stored flag. No adapter notify call is made, because the holder's views
     * are changed directly.
     */
    private void selectFilterItem(final ViewHolder holder,int position){
        if(!mSelectionList.get(position)){
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Bold.ttf", mContext);
            mSelectionList.set(position,true);
            holder.itemCheckBox.setChecked(true);
        }else {
            BMUtility.setCachedFont(holder.itemTextview, "Raleway-Regular.ttf", mContext);
            mSelectionList.set(position,false);
            holder.itemCheckBox.setChecked(false);
        }
    }


}
