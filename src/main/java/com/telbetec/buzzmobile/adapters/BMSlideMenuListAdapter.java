/*
 * Feeds a drawer list from menu models. Rows added with addSectionHeaderItem have their positions
 * recorded and use a title layout; all other rows use an item layout. getView inflates a row or
 * reuses a recycled one, binds its text, icon and highlight, then attaches a click handler that
 * calls selectItem. selectItem clears the flag on the previously remembered model, marks the
 * clicked one, refreshes the list and reports the chosen name to the listener given at
 * construction. Rows named like the categories, connect or options strings are never highlighted
 * and never selected.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.interfaces.BMMenuDrawerItemSelectedListener;
import com.telbetec.buzzmobile.models.BMSlideMenuItemModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.TreeSet;

public class BMSlideMenuListAdapter extends BaseAdapter {

	private ArrayList<BMSlideMenuItemModel> mData = new ArrayList<BMSlideMenuItemModel>();
	private LayoutInflater mInflater;
	/**
	 * Positions of header rows in mData, stored when each header is appended; for example, a
	 * header added as the third entry stores 2.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
	private BMSlideMenuItemModel mSelectedItem;
	private BMMenuDrawerItemSelectedListener mOnMenuItemSelectedListener;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private Context mContext;

	public BMSlideMenuListAdapter(Context context, BMMenuDrawerItemSelectedListener onMenuItemSelectedListener) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOnMenuItemSelectedListener = onMenuItemSelectedListener;
		mContext = context;
	}

	public void addItem(final BMSlideMenuItemModel menuItemModel) {
		mData.add(menuItemModel);

		if (menuItemModel.isSelected()) {
			// An item added already selected becomes the model that selectItem un-flags on the
			// next selection; a model flagged earlier is not cleared here.
			mSelectedItem = menuItemModel;
		}

		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(BMSlideMenuItemModel menuItemModel) {
		mData.add(menuItemModel);
		sectionHeader.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// With headers stored at 0 and 4, positions 0 and 4 report TYPE_SEPARATOR and every other
		// position reports TYPE_ITEM.
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two row types so the list recycles title and item rows separately; getView
		// depends on this, because it reuses a convertView's holder without checking which layout
		// it came from.
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BMSlideMenuItemModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int rowType = getItemViewType(position);

		if (convertView == null) {

			holder = new ViewHolder();
			switch (rowType) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.drawer_list_item_layout, null);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.iconView = (ImageView) convertView.findViewById(R.id.menuIcon);
				holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.menuItemLayout);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.drawer_list_title_layout, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textSeparator);
				holder.iconView = (ImageView) convertView.findViewById(R.id.menuIconSeperator);
				holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.menuSeperatorLayout);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding and the click listener run on every call, including for recycled views, so text,
		// highlight and the click position always reflect the current row.
		setView(position, convertView, holder);
		setOnclick(convertView, position);
		return convertView;
	}

	private void setView(final int position, View convertView, ViewHolder holder) {

		BMUtility.setCustomFont(mContext, convertView, "Raleway-Bold.ttf");

		holder.textView.setText(mData.get(position).getName());
		// Only a nonzero resource id replaces the icon image.
		if (mData.get(position).getResId() != 0) {
			holder.iconView.setImageResource(mData.get(position).getResId());
		}
		// The highlight needs both the selected flag and a name other than the three group titles;
		// every other row gets a transparent background, which also clears a highlight left on a
		// recycled row.
		if (mData.get(position).isSelected() && !(mData.get(position).getName().equals(mContext.getResources().getString(R.string.categories))|| (mData.get(position).getName().equals(mContext.getResources().getString(R.string.connect))) ||(mData.get(position).getName().equals(mContext.getResources().getString(R.string.options))))) {
			holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.search_highlight_yellow));
		} else {
			holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
	}

	private void setOnclick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(position);
			}
		});

	}

	public static class ViewHolder {
		public LinearLayout linearLayout;
		public TextView textView;
		public ImageView iconView;
		
	}

	public void selectItem(final int position) {
		// The same three names are excluded as in setView, so clicking those rows changes no
		// selection and sends no callback.
		if(!(mData.get(position).getName().equals(mContext.getResources().getString(R.string.categories)) || (mData.get(position).getName().equals(mContext.getResources().getString(R.string.connect))) ||(mData.get(position).getName().equals(mContext.getResources().getString(R.string.options)))))
		{
			if (mSelectedItem != null) {
				mSelectedItem.setIsSelected(false);
			}
			mData.get(position).setIsSelected(true);
			mSelectedItem = mData.get(position);
			// The flags are updated and the list is redrawn before the listener hears the new
			// name.
			notifyDataSetChanged();

			mOnMenuItemSelectedListener
					.menuItemSelected(mData.get(position).getName());
		}
	}
}
