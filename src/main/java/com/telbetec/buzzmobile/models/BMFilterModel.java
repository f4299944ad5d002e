/*
 * Mutable bean holding a filter name, an on/off flag and a type string; setters store values
 * without checks, so fields stay null, or false for the flag, until set.
 */
package com.telbetec.buzzmobile.models;

public class BMFilterModel {

	private String mFilterName;
	private boolean mIsFilter;
	private String mType;

	public String getmFilterName() {
		return mFilterName;
	}

	public void setmFilterName(String mFilterName) {
		this.mFilterName = mFilterName;
	}

	public boolean ismIsFilter() {
		return mIsFilter;
	}

	public void setmIsFilter(boolean mIsFilter) {
		this.mIsFilter = mIsFilter;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String type) {
		this.mType = type;
	}
}
