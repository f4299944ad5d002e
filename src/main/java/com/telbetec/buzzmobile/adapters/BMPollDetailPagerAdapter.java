/*
 * Supplies one fragment per poll to a pager, choosing for each poll between an answerable details
 * fragment and a past-poll fragment. FragmentStatePagerAdapter may call getItem again after it
 * discards a fragment's instance, and the choice is then made again from the poll's current state.
 */
package com.telbetec.buzzmobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.fragments.BMPastPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPollDetailsFragment;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMPollDetailPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BMPollModel> mPollList;

    public BMPollDetailPagerAdapter(FragmentManager fm, ArrayList<BMPollModel> pollList) {
        super(fm);
        mPollList = pollList;
    }

    @Override
    public Fragment getItem(int position) {
        // The answerable fragment is built only when the poll is unanswered and checkDateBefore
        // returns true for its end date. Otherwise, for example for any answered poll, the
        // past-poll fragment is built.
        return !mPollList.get(position).isAnswered() && BMUtility.checkDateBefore(mPollList.get(position).getPollEndDate()) ? BMPollDetailsFragment.newInstance(mPollList.get(position), position, false) :
                BMPastPollDetailsFragment.newInstance(mPollList.get(position), position);
    }

    @Override
    public int getCount() {
        return mPollList.size();
    }
}
