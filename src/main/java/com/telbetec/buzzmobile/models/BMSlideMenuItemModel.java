package com.telbetec.buzzmobile.models;

/**
 * A side menu row: its name, icon (0 for none) and whether it is the selected row.
 */
public class BMSlideMenuItemModel {

	private String mName;
	private int mResId;
	private boolean mIsSelected;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getResId() {
		return mResId;
	}

	public void setResId(int resId) {
		mResId = resId;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}
}
