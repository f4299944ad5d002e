/*
 * Pages through a quiz list, creating for each position either a BMQuizDetailsFragment or a
 * BMPastQuizDetailsFragment. The state-saving pager base class rebuilds fragments from getItem as
 * pages come back into range.
 */
package com.telbetec.buzzmobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.fragments.BMPastQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMQuizDetailsFragment;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMQuizDetailPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BMQuizModel> mQuizList;

    public BMQuizDetailPagerAdapter(FragmentManager fm, ArrayList<BMQuizModel> quizModels) {
        super(fm);
        mQuizList = quizModels;
    }

    @Override
    public Fragment getItem(int position) {

        // Both conditions must hold for BMQuizDetailsFragment (quiz not participated, and
        // checkDateBefore accepting the end date), which also gets false as its third argument. A
        // participated quiz, or one failing the date check, gets the past-details fragment.
        if(!mQuizList.get(position).isParticipated() && BMUtility
                .checkDateBefore(mQuizList.get(position).getQuizEndDate()))
            return BMQuizDetailsFragment.newInstance(mQuizList.get(position),position,false);
        else
            return BMPastQuizDetailsFragment.newInstance(mQuizList.get(position),position);
    }

    @Override
    public int getCount() {
        return mQuizList.size();
    }
}
