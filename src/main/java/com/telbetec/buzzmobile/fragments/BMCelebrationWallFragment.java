/*
 * Pages through the notification feed PAGE_SIZE entries at a time and keeps only entries whose
 * ContentType matches CELEBRATION_TYPE, ignoring case. The scroll listener, the first load and the
 * reply handler share mPageNo, mHasMoreData and mIsApiCall. A request sets mIsApiCall and the
 * reply clears it, and a failed reply steps mPageNo back so the same page is asked for again. A
 * page shorter than PAGE_SIZE, or a reply without a list, ends the paging. A page with no
 * celebration triggers the next request at once, and the no-data label is settled only when a page
 * adds something or paging ends.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.api.methods.BMNotificationListApi;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationListResponseBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Map;

/**
 * The celebration tab beside the notification list: the achievements among the user's
 * notifications, that is the entries of type "Badge", read page by page from the same feed.
 * A tap opens the user's profile, where the badges are shown, as a badge notification does.
 */
public class BMCelebrationWallFragment extends Fragment {

    /**
     * Matched with equalsIgnoreCase, so "badge" and "BADGE" count as well.
     */
    private static final String CELEBRATION_TYPE = "Badge";
    /**
     * Also the end-of-feed test: a reply with fewer than 10 entries means no further page is asked
     * for.
     */
    private static final int PAGE_SIZE = 10;

    private View mView;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressLoadMore;
    /**
     * Lives as long as the fragment instance, not the view, and the adapter reads it directly by
     * position.
     */
    private ArrayList<BMNotificationListResponseBean.TList> mCelebrations = new ArrayList<>();
    private CelebrationAdapter mAdapter;
    /**
     * Zero-based page index sent with each request; it is raised before a request and lowered
     * again if that request fails.
     */
    private int mPageNo = 0;
    private boolean mHasMoreData = true, mIsApiCall = false;

    public BMCelebrationWallFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_celebration_wall, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerCelebrationWall);
        mProgressLoadMore = (ProgressBar) mView.findViewById(R.id.progressLoadMore);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CelebrationAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last item is in view. For example, 5 visible children starting at
                // position 5 of 10 items gives 5 + 5 >= 10. mIsApiCall stops repeated scroll
                // events from asking for the next page while one is still in flight.
                if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()
                        && mHasMoreData && !mIsApiCall) {
                    mPageNo++;
                    getCelebrations();
                }
            }
        });
        // The same instance comes back on every tab switch; a list already read is shown again.
        if (mCelebrations.isEmpty() && mHasMoreData) {
            // A request still running from an earlier view is left to finish rather than sent a
            // second time.
            if (!mIsApiCall) {
                mPageNo = 0;
                getCelebrations();
            }
        } else if (mCelebrations.isEmpty()) {
            // Paging has already ended with nothing found, so only the label is shown.
            mView.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
        }
        return mView;
    }

    private void getCelebrations() {
        mIsApiCall = true;
        // The first page uses the full-screen spinner and later pages use the small one below the
        // list.
        if (mPageNo == 0)
            mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        else
            mProgressLoadMore.setVisibility(View.VISIBLE);
        new BMNotificationListApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // The flag is cleared and the page rolled back before the isAdded check, so a
                // reply that lands after detaching still leaves the state ready for a retry. For
                // example, a failed page 2 resets mPageNo to 1, and the next scroll asks for page
                // 2 again.
                mIsApiCall = false;
                if (error != WebServiceError.NONE && mPageNo > 0)
                    mPageNo--;
                if (!isAdded())
                    return;
                // Both spinners are hidden because either one may be showing, depending on the
                // page.
                mView.findViewById(R.id.progress).setVisibility(View.GONE);
                mProgressLoadMore.setVisibility(View.GONE);
                if (error == WebServiceError.NONE) {
                    addCelebrations((BMNotificationListResponseBean) response);
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // The server's message for a service failure is read from the Error in the
                    // reply's Data.
                    BMUtility.showDialogOk(getString(R.string.error),
                            ((BMNotificationListResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
                } else {
                    BMUtility.showDialogOk(getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        }, mPageNo, PAGE_SIZE);
    }

    private void addCelebrations(BMNotificationListResponseBean bean) {
        int found = 0;
        // A reply without Data or without a list is taken as the end of the feed.
        if (bean != null && bean.getData() != null && bean.getData().getTList() != null) {
            for (BMNotificationListResponseBean.TList item : bean.getData().getTList()) {
                if (CELEBRATION_TYPE.equalsIgnoreCase(item.getContentType())) {
                    mCelebrations.add(item);
                    found++;
                }
            }
            // Counts the whole page, not the celebrations kept from it. A full page of 10 entries
            // with no badge therefore still lets paging go on.
            if (bean.getData().getTList().size() < PAGE_SIZE)
                mHasMoreData = false;
        } else {
            mHasMoreData = false;
        }
        mAdapter.notifyDataSetChanged();
        // A page with no celebration does not fill the list, so scrolling could not ask for the
        // next one: the next page is read at once.
        if (found == 0 && mHasMoreData) {
            // The chain of requests stops at the first page that holds a celebration, at a short
            // page, or at an error, because an error reply never reaches this method.
            mPageNo++;
            getCelebrations();
        } else {
            // Reached when something was found or the feed ended; the label shows only if the
            // whole list is still empty.
            mView.findViewById(R.id.tv_nodata).setVisibility(mCelebrations.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every row opens the same screen, with user_id, sp_id and position all 0 and the cached
     * user's role, or "" when no user is cached.
     */
    private void openProfile() {
        BMUserModel user = BMDataCache.getInstance().getUser();
        Intent intent = new Intent(getActivity(), BMUserProfileActivity.class);
        intent.putExtra("user_id", 0);
        intent.putExtra("sp_id", 0);
        intent.putExtra("position", 0);
        intent.putExtra("user_role", user != null ? user.getRole() : "");
        startActivity(intent);
        // Set right after startActivity so the slide and fade apply to this launch.
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
    }

    private class CelebrationAdapter extends RecyclerView.Adapter<CelebrationAdapter.ViewHolder> {

        /**
         * Read once when the adapter is built, so every image request from this adapter sends the
         * session cookie held at that moment.
         */
        private final Map<String, String> mCookie = BMDataCache.getInstance().getCookie();

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView message, time;
            private final ImageView image;
            private final ProgressBar progress;

            ViewHolder(View v) {
                super(v);
                message = (TextView) v.findViewById(R.id.txt_celeb_message);
                time = (TextView) v.findViewById(R.id.txt_celeb_time);
                image = (ImageView) v.findViewById(R.id.userImage);
                progress = (ProgressBar) v.findViewById(R.id.progress);
                // Fonts are set once per holder rather than on every bind.
                BMUtility.setCachedFont(message, "Raleway-SemiBold.ttf", getActivity());
                BMUtility.setCachedFont(time, "Raleway-Regular.ttf", getActivity());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_celebration_wall, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BMNotificationListResponseBean.TList item = mCelebrations.get(position);
            holder.message.setText(item.getMessage());
            holder.time.setText(BMUtility.getFormattedJsonDate(item.getCreatedDate()));
            // An entry without a valid picture address gets the default avatar at once, with no
            // request.
            if (BMUtility.isValid(item.getPictureURL()))
                setImage(BMUtility.getEncodedImageUrl(item.getPictureURL()), holder.image, holder.progress);
            else
                holder.image.setImageResource(R.drawable.default_avatar);
            // A new listener is set on each bind, so a recycled row always carries the current
            // one; all rows lead to openProfile.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCelebrations.size();
        }

        private void setImage(String url, ImageView imageView, final ProgressBar progressBar) {
            BitmapAjaxCallback callback = new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status) {
                    // The spinner is hidden whatever the outcome, and a download that yields no
                    // bitmap falls back to the default avatar.
                    progressBar.setVisibility(View.GONE);
                    if (bitmap != null)
                        targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                    else
                        targetView.setImageResource(R.drawable.default_avatar);
                }
            };
            // The image request carries the session cookie built from the map's cookie_name and
            // cookie_value entries.
            callback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            // The two true flags enable AQuery's memory and file caches; a target width of 0 means
            // no down-sampling, and a fallback id of 0 means none.
            new AQuery(getActivity()).id(imageView).progress(progressBar).image(url, true, true, 0, 0, callback);
        }
    }
}
