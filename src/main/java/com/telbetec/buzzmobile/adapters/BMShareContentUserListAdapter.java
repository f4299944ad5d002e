/*
 * Builds a chooser for share recipients: selected users come first, then the remaining users
 * grouped in a map of sections shown in sorted key order. Positions below the selected count read
 * mSelectedUserList. Later positions are offset by that count and resolved by ItemDetails, which
 * walks the sorted keys and sums section sizes. Tapping an unselected row moves the user from its
 * section into the selected list. Tapping a selected row moves the user back into the section for
 * the name's first letter, creating that section if needed. Both paths change the caller's map and
 * list in place, update the count label and refresh the rows.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class BMShareContentUserListAdapter extends
        RecyclerView.Adapter<BMShareContentUserListAdapter.ViewHolder> {

    private ArrayList<BMSearchUserModel> mSelectedUserList;
    private Context mContext;
    private HashMap<String, ArrayList<BMSearchUserModel>> mUserList;
    /**
     * Sorted snapshot of the map keys. It must be rebuilt with sortKeys whenever a key is added,
     * or ItemDetails never reaches the new section.
     */
    private Object[] mSortedKeys;
    private TextView mSelectCountTextView;

    public BMShareContentUserListAdapter(HashMap<String, ArrayList<BMSearchUserModel>> userList,
                                         ArrayList<BMSearchUserModel> selectedUserList,
                                         TextView selectCountTextView, Context context) {
        mUserList = userList;
        mSelectedUserList = selectedUserList;
        mContext = context;
        mSelectCountTextView = selectCountTextView;
        sortKeys();
    }

    private void sortKeys() {
        mSortedKeys = mUserList.keySet().toArray();
        // Keys sort in natural String order, so the " " key used for empty names comes before any
        // letter.
        Arrays.sort(mSortedKeys);
    }

    private String nameOrEmpty(String part) {
        return part == null ? "" : part;
    }

    @Override
    public BMShareContentUserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.single_item_share_users, parent, false);
        ViewHolder viewholder = new ViewHolder(view, mContext);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(BMShareContentUserListAdapter.ViewHolder holder, int position) {
        // With 2 selected users, positions 0 and 1 are selected rows, and position 2 becomes
        // section offset 0.
        if (position < mSelectedUserList.size()) {
            setSelectedUserContent(holder, position);
        } else {
            setUserList(holder, position - mSelectedUserList.size());
        }
    }

    private void setSelectedUserContent(ViewHolder holder, int position) {
        // Only the first selected row shows the selected-users header.
        if (position == 0) {
            holder.listIndexTextView.setVisibility(View.VISIBLE);
            holder.listIndexTextView.setText(mContext.getResources().getString(R.string.selected_user));
            holder.listIndexTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        } else {
            holder.listIndexTextView.setVisibility(View.GONE);
        }
        holder.nameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.selected_user_bg));
        // nameOrEmpty keeps "null" out of the text, and trim drops the space when one part is
        // missing.
        holder.userNameTextView.setText((nameOrEmpty(mSelectedUserList.get(position).getFirstName()) + " "
                + nameOrEmpty(mSelectedUserList.get(position).getLastName())).trim());
        holder.selectionImageView.setImageResource(R.drawable.minus);
        final BMSearchUserModel selectedUser = mSelectedUserList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromSelectedList(selectedUser);
            }
        });
        // Visibility is set in both branches because holders are recycled.
        if (mSelectedUserList.get(position).getIsShared()) {
            holder.alreadySharedInfoTextView.setVisibility(View.VISIBLE);
        } else {
            holder.alreadySharedInfoTextView.setVisibility(View.GONE);
        }
    }

    private void removeFromSelectedList(BMSearchUserModel selectedUser) {
        mSelectedUserList.remove(selectedUser);
        String removedUserName = (selectedUser.getFirstName() + " " + selectedUser.getLastName());
        removedUserName = removedUserName.trim();
        String hashKey;
        if (BMUtility.isValid(removedUserName)) {
            // The section key is the uppercased first character of the trimmed name, so "ann lee"
            // goes back under "A". An empty name uses " ".
            hashKey = removedUserName.substring(0, 1).toUpperCase();
        } else {
            hashKey = " ";
        }
        if (mUserList.containsKey(hashKey)) {
            // A user already in the section is not added twice; only the count label and rows are
            // refreshed.
            if (mUserList.get(hashKey).contains(selectedUser)) {
                // If the user is already listed in the section, the count label and the rows are
                // refreshed and the method returns.
                mSelectCountTextView.setText(mSelectedUserList.size() + " " + mContext.getString(R.string.selected));
                notifyDataSetChanged();
                return;
            } else {
                BMUtility.addToSortedList(mUserList.get(hashKey), selectedUser);
                notifyDataSetChanged();
            }
        } else {
            // A new key requires the sorted keys to be rebuilt, so this branch calls
            // notifyUserListSetChanged instead of notifyDataSetChanged.
            ArrayList<BMSearchUserModel> sectionList = new ArrayList<>();
            sectionList.add(selectedUser);
            mUserList.put(hashKey, sectionList);
            notifyUserListSetChanged();
        }
        // The label reads the selected count followed by the selected string, for example "3 "
        // plus that string.
        mSelectCountTextView.setText(mSelectedUserList.size() + " " + mContext.getString(R.string.selected));
    }

    private void setUserList(ViewHolder holder, int position) {
        final ItemDetails itemDetails = new ItemDetails(position);

        String name = (itemDetails.user.getFirstName() + " " + itemDetails.user.getLastName());
        name = name.trim();
        // Section headers use the first letter of the displayed user's name, not the map key
        // itself; an empty name shows " ".
        String startIndex = " ";
        if (name != null && name.length() > 0) {
            startIndex = name.substring(0, 1).toUpperCase();
        }

        // Only the first row of each section shows the header letter, in the index color.
        if (itemDetails.isFirstItem()) {
            holder.listIndexTextView.setVisibility(View.VISIBLE);
            holder.listIndexTextView.setText(startIndex);
            holder.listIndexTextView.setTextColor(mContext.getResources().getColor(R.color.index_red));
        } else {
            holder.listIndexTextView.setVisibility(View.GONE);
        }

        holder.nameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
        holder.userNameTextView.setText((nameOrEmpty(itemDetails.user.getFirstName()) + " "
                + nameOrEmpty(itemDetails.user.getLastName())).trim());
        holder.selectionImageView.setImageResource(R.drawable.add);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToSelectedList(itemDetails);
            }
        });

        if (itemDetails.user.getIsShared()) {
            holder.alreadySharedInfoTextView.setVisibility(View.VISIBLE);
        } else {
            holder.alreadySharedInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The user is removed from its section by equals. An emptied section stays in the map with
     * size 0 and adds no rows. If ItemDetails found no section, key is null, containsKey returns
     * false and nothing changes.
     */
    private void addToSelectedList(ItemDetails details) {
        BMSearchUserModel selectedUser = details.user;
        if (mUserList.containsKey(details.key)) {
            mUserList.get(details.key).remove(selectedUser);
            mSelectedUserList.add(selectedUser);
            mSelectCountTextView.setText(mSelectedUserList.size() + " " + mContext.getString(R.string.selected));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Sizes are summed over every map key on each call, so the count stays right after users
        // move between sections.
        int listSize = 0;
        Set<String> keys = mUserList.keySet();
        for (String key : keys) {
            listSize += mUserList.get(key).size();
        }
        return (mSelectedUserList.size() + listSize);
    }

    private class ItemDetails {
        private int relativePos;
        private int position;
        private BMSearchUserModel user;
        private Object key;

        public ItemDetails(int position) {
            this.position = position;
            calculateValues();
        }

        /**
         * Example: sorted keys A (3 users) and B (2 users), position 4. A fails 4 < 3, so
         * totalSize becomes 3. B passes 4 < 5, so user is B[1] and relativePos is 1. A position
         * past all sections leaves user null. Keys missing from the map are skipped.
         */
        private void calculateValues() {
            int totalSize = 0;
            for (Object key : mSortedKeys) {
                if (mUserList.containsKey(key)) {
                    int listSize = mUserList.get(key).size();
                    if (position < totalSize + listSize) {
                        user = mUserList.get(key).get(position - totalSize);
                        relativePos = position - totalSize;
                        this.key = key;
                        return;
                    } else {
                        totalSize += listSize;
                    }
                }
            }
        }

        public boolean isFirstItem() {
            return (relativePos == 0);
        }
    }

    /**
     * Callers that add keys to the map should call this instead of notifyDataSetChanged, so the
     * sorted keys are rebuilt first.
     */
    public void notifyUserListSetChanged() {
        sortKeys();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView listIndexTextView;
        public TextView userNameTextView;
        public TextView alreadySharedInfoTextView;
        public ImageView selectionImageView;
        public RelativeLayout nameLayout;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            listIndexTextView = (TextView) itemView.findViewById(R.id.listIndex);
            userNameTextView = (TextView) itemView.findViewById(R.id.userName);
            alreadySharedInfoTextView = (TextView) itemView.findViewById(R.id.alreadyShared);
            selectionImageView = (ImageView) itemView.findViewById(R.id.selectionButton);
            nameLayout = (RelativeLayout) itemView.findViewById(R.id.nameLayout);

            BMUtility.setCachedFont(listIndexTextView, "Raleway-SemiBold.ttf", context);
            BMUtility.setCachedFont(alreadySharedInfoTextView, "Raleway-Regular.ttf", context);
            BMUtility.setCachedFont(userNameTextView, "Raleway-Regular.ttf", context);
        }
    }
}
