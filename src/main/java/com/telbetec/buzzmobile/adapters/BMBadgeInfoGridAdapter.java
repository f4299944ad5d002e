/*
 * Fills a grid of badge cells from a list of badge models. getView inflates each cell once, keeps
 * its child views in a ViewHolder stored in the view tag, and reuses them when a cell is recycled.
 * setUpViews then sets the badge name and picks the image source: a valid URL starts an AQuery
 * download sent with the session cookie, and anything else shows the placeholder at once. The
 * cookie map is read from BMDataCache once, in the constructor, and is shared by every image
 * request.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMBadgesModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.List;
import java.util.Map;

public class BMBadgeInfoGridAdapter extends BaseAdapter {
	/**
	 * Stored by reference; getCount and every cell read straight from this list by position.
	 */
	private List<BMBadgesModel> mBadgeList;
	private Context mContext;
	private AQuery mAQuery;
	private BitmapAjaxCallback mBitmapAjaxCallback;
	/**
	 * Read once at construction; setImage looks up two keys in it on each image load.
	 */
	private Map<String, String> mCookie;

	public BMBadgeInfoGridAdapter(Context context, List<BMBadgesModel> badgeList) {
		this.mBadgeList = badgeList;
		this.mContext = context;
		this.mAQuery = new AQuery(mContext);
		this.mCookie = BMDataCache.getInstance().getCookie();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder mViewHolder;
		// A null convertView means there is no recycled cell, so one is inflated with attachToRoot
		// false, because the grid adds the view itself.
		if (rowView == null) {
			/************* Initialisation of LayoutInflater ***************/
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = mInflater.inflate(R.layout.single_item_badges_grid, parent, false);

			mViewHolder = new ViewHolder(rowView);
			rowView.setTag(mViewHolder);
		} else {
			// A recycled cell already carries its holder, so its child views are not searched for
			// again.
			mViewHolder = (ViewHolder) rowView.getTag();
		}
		setUpViews(mViewHolder, position);
		return rowView;
	}

	private class ViewHolder {
		private final View baseView;
		private TextView badgeTypeText;
		private ImageView singleImage;
		private ProgressBar progressAlbum;

		private ViewHolder(View view) {
			baseView = view;
			progressAlbum = (ProgressBar) baseView.findViewById(R.id.progressBadges);
			badgeTypeText = (TextView) baseView.findViewById(R.id.badgeTypeText);
			BMUtility.setCachedFont(badgeTypeText, "Raleway-Regular.ttf", mContext);
		}

		/**
		 * The image view is looked up on first use and then kept for later calls.
		 */
		private ImageView getSingleImageView() {
			if (singleImage == null) {
				singleImage = (ImageView) baseView.findViewById(R.id.badgesImageView);
			}
			return singleImage;
		}

	}

	private void setUpViews(ViewHolder holder, int position) {
		if (!mBadgeList.isEmpty() && mBadgeList != null) {
			// An invalid URL hides the spinner and sets the placeholder directly, so no request is
			// started for this cell.
			if (BMUtility.isValid(mBadgeList.get(position).getImageUrl())) {
				setImage(BMUtility.getEncodedImageUrl(mBadgeList.get(position).getImageUrl()), holder.getSingleImageView(), R.drawable.badge_placeholder,
						holder.progressAlbum);
			} else {
				holder.progressAlbum.setVisibility(View.GONE);
				holder.getSingleImageView().setImageResource(R.drawable.badge_placeholder);
			}
			holder.badgeTypeText.setText(mBadgeList.get(position).getName());
		}
	}

	/****************** Method to set Image to ImageView using aquery **********************/
	private void setImage(String imageUrl, final ImageView imageView, final int placeHolder, final ProgressBar mProgressImageView) {

		// Replaces AQuery's default bitmap handling: a downloaded bitmap is scaled before it is
		// shown, and a null bitmap from a failed load falls back to the placeholder.
		mBitmapAjaxCallback = new BitmapAjaxCallback() {
			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if (bm != null) {
					iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
				} else {
					iv.setImageResource(placeHolder);
				}
			}
		};

		mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
		// The arguments turn on the memory and file caches; a target width of 0 keeps the full
		// size and a fallback id of 0 sets no fallback. progress() shows the bar while the load
		// runs.
		mAQuery.id(imageView).progress(mProgressImageView).image(imageUrl, true, true, 0, 0, mBitmapAjaxCallback);
	}

	@Override
	public int getCount() {
		return mBadgeList.size();
	}

	@Override
	public Object getItem(int position) {
		// No model or id is exposed, so callers cannot get the badge for a position through these
		// methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
