package com.telbetec.buzzmobile.models;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A drawer entry: its title and the fragment it shows.
 */
public class BMDrawerItemModel {

	private String mTitle;
	private Class<? extends Fragment> mFragmentClass;
	private Bundle mFragmentArgs;

	public BMDrawerItemModel(String title, Class<? extends Fragment> fragmentClass) {
		mTitle = title;
		mFragmentClass = fragmentClass;
	}

	public String getTitle() {
		return mTitle;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return mFragmentClass;
	}

	/**
	 * Arguments for the fragment; null, as no entry is given any.
	 */
	public Bundle getFragmentArgs() {
		return mFragmentArgs;
	}
}
