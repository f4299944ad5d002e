/*
 * Supplies one image detail fragment per image to a pager. Each page is built from its image, the
 * content type string, the favourites flag and its position, and all of these except the position
 * are fixed at construction. The page count always equals the list size.
 */
package com.telbetec.buzzmobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.fragments.BMImageDetailsFragment;

import java.util.ArrayList;

public class BMImageDetailPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BMImageModel> mImageList;
    private String mContentType ;
    /**
     * The false default is always overwritten by the constructor's isFromFavorite argument.
     */
    private boolean mIsFromFavourites = false ;


    public BMImageDetailPagerAdapter(FragmentManager fm, ArrayList<BMImageModel> list, String contentType, boolean isFromFavorite) {
        super(fm);
        mImageList=list;
        mContentType = contentType ;
        mIsFromFavourites = isFromFavorite;
    }


    @Override
    public Fragment getItem(int position) {
        // The same content type and favourites flag go to every page, and only the image and
        // position differ.
        return BMImageDetailsFragment.newInstance(mImageList.get(position), mContentType,mIsFromFavourites,position);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }
}
