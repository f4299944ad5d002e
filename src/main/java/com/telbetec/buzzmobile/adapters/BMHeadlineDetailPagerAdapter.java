/*
 * Supplies one headline detail fragment per headline to a pager, each built from its headline and
 * position. FragmentStatePagerAdapter may destroy pages that are out of view, so getItem can run
 * again when a page is revisited. The page count always equals the list size.
 */
package com.telbetec.buzzmobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.fragments.BMHeadlineDetailFragment;

import java.util.ArrayList;

public class BMHeadlineDetailPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<BMHeadlineModel> mHeadlinesList;

    public BMHeadlineDetailPagerAdapter(FragmentManager fm, ArrayList<BMHeadlineModel> mHeadlinesBeans) {
        super(fm);
        mHeadlinesList=mHeadlinesBeans;
    }


    @Override
    public Fragment getItem(int position) {
       // The position is passed along with the headline, so each fragment knows its index in the
       // list.
       return BMHeadlineDetailFragment.newInstance(mHeadlinesList.get(position),position);

    }

    @Override
    public int getCount() {
        return mHeadlinesList.size();
    }
}
