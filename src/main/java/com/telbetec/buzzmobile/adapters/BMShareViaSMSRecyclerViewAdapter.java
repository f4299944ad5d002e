/*
 * Lists users with a 1-based number, their full name and their phone number. A row with no valid
 * phone shows a not-available text in gray with a different icon. Rows have no click handling. The
 * caller's list is kept by reference, and getItemCount reads its current size.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMShareViaSMSRecyclerViewAdapter extends RecyclerView.Adapter<BMShareViaSMSRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<BMSearchUserModel> mInactiveUserList;

    public BMShareViaSMSRecyclerViewAdapter(Context context, ArrayList<BMSearchUserModel> inactiveUserListSearchModel) {
        mContext = context;
        mInactiveUserList = inactiveUserListSearchModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.single_item_share_user_vai_sms, parent, false);
        ViewHolder viewholder = new ViewHolder(view, mContext);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setUpUserDetails(holder, position);
    }

    private void setUpUserDetails(ViewHolder holder, int position) {
        // Numbers start at 1, so position 0 shows "1. " before the first and last names.
        String name = (position + 1) + ". " + mInactiveUserList.get(position).getFirstName()
                + " " + mInactiveUserList.get(position).getLastName();
        holder.userName.setText(name);
        String phone = mInactiveUserList.get(position).getPhoneNumber();
        // Both branches set the text, the color and the icon, because a recycled holder keeps
        // whatever the previous user's branch set.
        if (BMUtility.isValid(phone)) {
            holder.phoneNumber.setText(phone);
            holder.phoneNumber.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            holder.phoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
        } else {
            holder.phoneNumber.setText(mContext.getString(R.string.number_not_available));
            holder.phoneNumber.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            holder.phoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unavailable, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mInactiveUserList.size();
    }


    /**
     * ViewHolder is a non-static inner class, so each instance holds a reference to the adapter;
     * the context for the fonts is passed in separately.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView phoneNumber;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.name);
            phoneNumber = (TextView) itemView.findViewById(R.id.phone);
            BMUtility.setCachedFont(userName, "Raleway-SemiBold.ttf", context);
            BMUtility.setCachedFont(phoneNumber, "Raleway-Regular.ttf", context);
        }
    }
}
