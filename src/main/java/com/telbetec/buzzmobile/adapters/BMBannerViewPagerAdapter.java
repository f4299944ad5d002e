/*
 * Shows banners in a ViewPager that appears to scroll without end. The pager is told there are
 * Integer.MAX_VALUE pages, and instantiateItem maps each page position back into the banner list
 * with a modulo. Each page is inflated fresh and gets its title, an image (a cookie-bearing AQuery
 * download, or a placeholder for an invalid URL or the "dummy_image" marker) and a click listener.
 * A click on any banner other than a marker one opens the content details screen, passing the
 * banner and its index in the home cache.
 */
package com.telbetec.buzzmobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMContentDetailsActivity;
import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.manager.cacheManager.BMHomeApiCacheManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Map;

public class BMBannerViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private AQuery mAQuery;
	private Map<String, String> mCookie;
	private LayoutInflater mInflater;
	/**
	 * Must hold at least one banner: with zero, the modulo in instantiateItem throws an
	 * ArithmeticException.
	 */
	private ArrayList<BMBannerModel> mImages;

	public BMBannerViewPagerAdapter(Context context, ArrayList<BMBannerModel> viewPagerImages) {
		this.mContext = context;
		this.mImages = viewPagerImages;
		this.mAQuery = new AQuery(mContext);
		this.mCookie = BMDataCache.getInstance().getCookie();
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		// Removes the page view that instantiateItem created and returned as the page key.
		collection.removeView((ViewGroup) view);
	}

	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public int getCount() {
		// A huge count lets the user keep swiping; the actual banner is chosen in instantiateItem
		// by taking the position modulo the list size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewLayout = (ViewGroup) mInflater.inflate(R.layout.layout_viewpager, collection, false);
		// For example, page position 7 with 3 banners gives index 1, so pages 1, 4 and 7 all show
		// the same banner.
		final int mPosition = position % mImages.size();
		ImageView bannerImage = (ImageView) viewLayout.findViewById(R.id.viewpager_imageView);
		TextView label = (TextView) viewLayout.findViewById(R.id.viewPager_labels);
		ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progressImage);

		BMUtility.setCachedFont(label, "Raleway-SemiBold.ttf", mContext);
		if (BMUtility.isValid(mImages.get(mPosition).getBannerImageWebFriendlyUrl())) {
			// The exact "dummy_image" marker means there is nothing to download, so the
			// placeholder is shown and no request is made.
			if ((mImages.get(mPosition).getBannerImageWebFriendlyUrl()).equals("dummy_image")) {
				progressBar.setVisibility(View.GONE);
				bannerImage.setImageResource(R.drawable.banner_placeholder);
			} else {
				setImage(mImages.get(mPosition).getBannerImageWebFriendlyUrl(), bannerImage, progressBar);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			bannerImage.setImageResource(R.drawable.banner_placeholder);
		}

		label.setText(mImages.get(mPosition).getTitle());
		// The listener is given the wrapped index, so a click resolves to a real list entry.
		setOnClickListener(bannerImage, mPosition);

		// The layout is also the page key, which is why isViewFromObject compares by identity.
		collection.addView(viewLayout, 0);
		return viewLayout;
	}

	private void setOnClickListener(ImageView imageView, final int position) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bannerSelected(position);
			}
		});
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader cl) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores whatever it receives.
		return null;
	}

	public void startUpdate(ViewGroup container) {
	}

	private void setImage(String imageUrl, ImageView imageView, final ProgressBar progressBar) {

		BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if (bm != null) {
					iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
				} else {
					iv.setImageResource(R.drawable.banner_placeholder);
				}
			}
		};
		// Any exception raised while reading the cookie or starting the request is printed and
		// swallowed; the spinner and image are then left as they were.
		try {
			mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
			mAQuery.id(imageView).progress(progressBar).image(imageUrl, true, true, 0, 0, mBitmapAjaxCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** method called with item click */
	private void bannerSelected(int position) {
		// Marker banners do nothing on click. Other banners pass their model, a search flag of
		// false and their index in the home cache to the details activity. The transition call
		// after startActivity casts mContext to Activity, so the adapter must be built with an
		// Activity.
		if (!"dummy_image".equals(mImages.get(position).getBannerImageWebFriendlyUrl())) {
			int itemPosition = BMHomeApiCacheManager.getInstance().getItemPosition(mImages.get(position));
			Intent intent = new Intent(mContext, BMContentDetailsActivity.class);
			intent.putExtra("article_bean", (mImages.get(position)));
			intent.putExtra("is_from_search", false);
			intent.putExtra("position", itemPosition);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
		}
	}
}
