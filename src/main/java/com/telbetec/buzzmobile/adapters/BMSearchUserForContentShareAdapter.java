/*
 * Lists users found by a search so they can be added to a share selection. Tapping a row moves
 * that user from the search results into the selected list, drops them from the letter-grouped map
 * of all users, refreshes the "N selected" label, redraws and notifies the listener. The three
 * collections are the caller's own objects, so every move is visible to it. Subclasses implement
 * noMoreResultsToAdd, which runs once the results run out.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.interfaces.BMUserLIstUpdatedListener;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for maintaining the list of searched users that can be added to the share selection
 */
public abstract class BMSearchUserForContentShareAdapter extends RecyclerView.Adapter<BMSearchUserForContentShareAdapter.ViewHolder> {
    private ArrayList<BMSearchUserModel> mSearchResultList;
    private ArrayList<BMSearchUserModel> mSelectedUserList;
    /**
     * Groups users by the upper-cased first letter of their first name; addToSelectedList uses
     * that same key to find and remove a chosen user.
     */
    private HashMap<String, ArrayList<BMSearchUserModel>> mAllUserList;
    private Context mContext;
    private TextView mSelectCountTextView;
    private BMUserLIstUpdatedListener mListener;
    private String mSearchText;


    /**
     * All lists and the map are kept by reference, not copied, so the adapter and its caller share
     * one state.
     */
    public BMSearchUserForContentShareAdapter(ArrayList<BMSearchUserModel> searchUserList, ArrayList<BMSearchUserModel> selectedUserList, HashMap<String, ArrayList<BMSearchUserModel>> allUserList, TextView countTxtView, String searchKeyWord, Context context, BMUserLIstUpdatedListener listener ) {
        mSearchResultList = searchUserList;
        mSelectedUserList = selectedUserList;
        mAllUserList = allUserList;
        mContext = context;
        mSelectCountTextView = countTxtView;
        mListener = listener;
        mSearchText = searchKeyWord;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_item_share_users, viewGroup, false);
        ViewHolder viewholder = new ViewHolder(view, mContext);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        setUserList(holder,  position);
    }

    private void setUserList(ViewHolder viewholder,  final int position) {
        String firstName = mSearchResultList.get(position).getFirstName();
        // Search results are not grouped by letter, so the index header is always hidden.
        viewholder.listIndexTextView.setVisibility(View.GONE);
        String lastName = mSearchResultList.get(position).getLastName();
        // Null name parts become empty strings joined by a space, and trim removes the leftover
        // space. For example, a first name with a null last name shows just the first name; the
        // result is then highlighted with the search text.
        viewholder.userNameTextView.setText(BMUtility.highlightText(((firstName == null ? "" : firstName) + ' ' + (lastName == null ? "" : lastName)).trim(),mSearchText));
        viewholder.selectionImageView.setImageResource(R.drawable.add);
        // The click uses the position captured at bind time; notifyDataSetChanged after each
        // removal rebinds rows so positions stay current.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToSelectedList(position);
            }
        });

        if (mSearchResultList.get(position).getIsShared())
            viewholder.alreadySharedInfoTextView.setVisibility(View.VISIBLE);
        else
            viewholder.alreadySharedInfoTextView.setVisibility(View.GONE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView listIndexTextView;
        public TextView userNameTextView;
        public ImageView selectionImageView;
        public TextView alreadySharedInfoTextView;

        public ViewHolder(View view, Context context) {
            super(view);
            listIndexTextView = (TextView) view.findViewById(R.id.listIndex);
            userNameTextView = (TextView) view.findViewById(R.id.userName);
            alreadySharedInfoTextView = (TextView) view.findViewById(R.id.alreadyShared);
            selectionImageView = (ImageView) view.findViewById(R.id.selectionButton);
            BMUtility.setCachedFont(listIndexTextView,"Raleway-SemiBold.ttf",context);
            BMUtility.setCachedFont(alreadySharedInfoTextView,"Raleway-Regular.ttf",context);
            BMUtility.setCachedFont(userNameTextView,"Raleway-Regular.ttf",context);
        }
    }


    /**
     * This method is used to remove the selected user  from the search result list and added to the selected  users
     * @param position position which has to be remove  from the list
     */
    private void addToSelectedList(int position) {
        // Requires a non-empty first name, since its first character becomes the map key. The
        // steps run in order: remove the user from the results, add them to the selection, drop
        // them from their letter group, update the count, redraw and notify. For example, with 3
        // results and 2 already selected, tapping position 1 leaves 2 results and shows "3
        // selected".
        BMSearchUserModel userModel = mSearchResultList.get(position);
        mSearchResultList.remove(position);
        mSelectedUserList.add(userModel);
        String hashKey = userModel.getFirstName().substring(0, 1).toUpperCase();
        if (mAllUserList.containsKey(hashKey)) {
            // contains and remove match by the model's equals, so the entry must compare equal to
            // the search result object.
            if (mAllUserList.get(hashKey).contains(userModel)) {
                mAllUserList.get(hashKey).remove(userModel);
            }
        }
        mSelectCountTextView.setText(mSelectedUserList.size() + " " + mContext.getString(R.string.selected));
        // A full refresh is used because removing one item shifts the positions captured by every
        // later row's click listener.
        notifyDataSetChanged();
        mListener.listUpdated();

        // Runs after the listener, only when the last result has just been moved.
        if (mSearchResultList.isEmpty())
            noMoreResultsToAdd();
    }


    @Override
    public int getItemCount() {
        return mSearchResultList.size();
    }

    /**
     * This method is used to update the search text if that need to be highlighted
     * @param searchText text to be highlighted
     */
    public void notifyDataSetChanged(String searchText) {
        mSearchText = searchText;
        notifyDataSetChanged();
    }

    public abstract void noMoreResultsToAdd();

}
