/*
 * Supplies a ViewPager with three fixed pages: buzz picks by category, latest headlines and
 * following tweets, each created with a from-home flag set. getItem creates each fragment on first
 * request and keeps it in a field. instantiateItem overwrites those fields with whatever fragment
 * the base class hands back, so they track the attached instances. notifyNewsUpdated then uses the
 * fields to push refreshes to the first two pages.
 */
package com.telbetec.buzzmobile.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.enumerations.BMCategory;
import com.telbetec.buzzmobile.fragments.BMBaseFragment;
import com.telbetec.buzzmobile.fragments.BMContentByCategoryFragment;
import com.telbetec.buzzmobile.fragments.BMHeadLinesListingFragment;
import com.telbetec.buzzmobile.fragments.BMTweetListingFragment;

public class BMTopFeedsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Must agree with the cases in getItem and getPageTitle; a position beyond 2 makes getItem
	 * return null and getPageTitle return an empty title.
	 */
	private static int FRAGMENT_SIZE = 3;
	private BMContentByCategoryFragment mContentByCategoryFragment;
	private BMHeadLinesListingFragment mLatestNewsFragment;
	private BMTweetListingFragment mTweetListFragment;
	
	public BMTopFeedsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		BMBaseFragment fragment = null;

		switch (position) {
		case 0:
			if (mContentByCategoryFragment == null) {
				mContentByCategoryFragment = BMContentByCategoryFragment
						.newInstance(BMCategory.BUZZ_PICKS, true, "");
			}
			fragment = mContentByCategoryFragment;
			break;
		case 1:
			if (mLatestNewsFragment == null) {
					Bundle args = new Bundle();
		            args.putBoolean("fragment_from_home", true);
				mLatestNewsFragment = BMHeadLinesListingFragment.newInstance(args);
			}
			fragment = mLatestNewsFragment;
			break;
		case 2:
			if (mTweetListFragment == null) {
				mTweetListFragment = BMTweetListingFragment.newInstance("following_tweets", "", true);
			}
			fragment = mTweetListFragment;
			break;

		}
			return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentStatePagerAdapter can return a fragment restored from saved state without
		// calling getItem, so the result is captured here to keep each field pointing at the
		// fragment actually shown.
		Object item = super.instantiateItem(container, position);
		switch (position) {
		case 0:
			mContentByCategoryFragment = (BMContentByCategoryFragment) item;
			break;
		case 1:
			mLatestNewsFragment = (BMHeadLinesListingFragment) item;
			break;
		case 2:
			mTweetListFragment = (BMTweetListingFragment) item;
			break;
		}
		return item;
	}

	@Override
	public int getCount() {
		return FRAGMENT_SIZE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String pageTitle = "";

		switch (position) {
		case 0:
			// Titles are read through the application context from the BMAppController singleton,
			// so the adapter holds no context of its own.
			pageTitle = BMAppController.getInstance().getApplicationContext().getString(R.string.top_buzz_picks);
			break;
		case 1:
			pageTitle = BMAppController.getInstance().getApplicationContext().getString(R.string.latest_headlines);
			break;
		case 2:
			pageTitle = BMAppController.getInstance().getApplicationContext().getString(R.string.latest_tweets);
			break;
		}

		return pageTitle;
	}

	/**
	 * Pages 0 and 1 are updated when they exist; a page that has not been created yet is skipped
	 * without affecting the other.
	 */
	public void notifyNewsUpdated() {
		// An exception from either update is printed and swallowed; if the page 0 update throws,
		// the page 1 update is not reached.
		try {
			if (mContentByCategoryFragment != null) {
				mContentByCategoryFragment.buzzpicksUpdated();
			}
			if (mLatestNewsFragment != null) {
				mLatestNewsFragment.newsUpdated();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
