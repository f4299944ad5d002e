/*
 * Fills a grid of profile badge cells, each shown at a fixed 100dp image size. Each cell is
 * inflated once, its child views are kept in a ViewHolder held in the view tag, and the cell is
 * reused on recycling. setUpViews writes the badge name and then either starts a cookie-bearing
 * AQuery image load or shows the placeholder when the URL is not valid. The cookie map is taken
 * from BMDataCache once, in the constructor, and used by every load.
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
import com.telbetec.buzzmobile.api.models.BMProfileBadgesModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.List;
import java.util.Map;

public class BMBadgesGridAdapter extends BaseAdapter {
	/**
	 * Kept by reference; item count and cell content are read from this list by index.
	 */
	private List<BMProfileBadgesModel> mBadgeList;
	private Context mContext;
	private AQuery mAQuery;
	private BitmapAjaxCallback mBitmapAjaxCallback;
	/**
	 * Cookie map captured when the adapter is built; its two entries go on every image request.
	 */
	private Map<String, String> mCookie;

	public BMBadgesGridAdapter(Context context, List<BMProfileBadgesModel> badgeList) {
		this.mBadgeList = badgeList;
		this.mContext = context;
		this.mAQuery = new AQuery(mContext);
		this.mCookie = BMDataCache.getInstance().getCookie();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder mViewHolder;
		// With no recycled view, a new cell is inflated without attaching it, because the grid
		// adds it to the parent.
		if (rowView == null) {
			/************* Initialisation of LayoutInflater ***************/
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = mInflater.inflate(R.layout.single_item_badges_grid, parent, false);

			mViewHolder = new ViewHolder(rowView);
			rowView.setTag(mViewHolder);
		} else {
			// Reused cells bring their holder back through the tag, so their views and sizing are
			// not set up again.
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
			// The image view is looked up eagerly here, so the sizing below applies before the
			// first layout pass.
			singleImage = (ImageView) baseView.findViewById(R.id.badgesImageView);
			BMUtility.setCachedFont(badgeTypeText, "Raleway-Regular.ttf", mContext);
			// getDimension returns pixels as a float and the cast drops the fraction; for example,
			// 100dp at density 1.5 gives 150.0f, which becomes 150.
			getSingleImageView().getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.image_height_100dp);
			getSingleImageView().getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.image_width_100dp);
		}

		/**
		 * The fallback lookup applies the same 100dp sizing, so the view is sized the same on
		 * either path.
		 */
		private ImageView getSingleImageView() {
			if (singleImage == null) {
				singleImage = (ImageView) baseView.findViewById(R.id.badgesImageView);
				singleImage.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.image_height_100dp);
				singleImage.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.image_width_100dp);
			}
			return singleImage;
		}

	}

	private void setUpViews(ViewHolder holder, int position) {
		if (!mBadgeList.isEmpty() && mBadgeList != null) {
			// Only a valid URL triggers a download; otherwise the spinner is hidden and the
			// placeholder is shown right away.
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

		// On success the bitmap is scaled before display; a null bitmap means the load failed, and
		// the placeholder passed in is used instead.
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
		// Memory and file caching are on, the target width of 0 means no downsampling and the
		// fallback id of 0 sets none; the progress bar is shown during the request.
		mAQuery.id(imageView).progress(mProgressImageView).image(imageUrl, true, true, 0, 0, mBitmapAjaxCallback);
	}

	@Override
	public int getCount() {
		return mBadgeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither a model nor a stable id is exposed through these overrides.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
