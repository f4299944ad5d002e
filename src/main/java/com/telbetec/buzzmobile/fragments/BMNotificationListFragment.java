/*
 * Shows notifications in pages of mPageSize, fetched through BMNotificationListApi. setView
 * requests page 0. After that, the scroll listener raises pageNo and requests the next page when
 * the last item comes into view. The fields pageNo, isApiCall and mHasMoreData are shared between
 * the scroll listener and the request callback. The callback clears the in-flight flag, rolls
 * pageNo back on failure, and passes the result to setAdapter, which builds the adapter for page 0
 * and appends later pages. A local broadcast receiver, registered in onResume and removed in
 * onDestroy, updates a row's viewed state.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMNotificationListAdapter;
import com.telbetec.buzzmobile.api.methods.BMNotificationListApi;
import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationListResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.List;

public class BMNotificationListFragment extends Fragment {

    private TextView txtNodata;
    private ArrayList<BMNotificationListResponseBean.TList> mContentBeans;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView recyclerView;
    View view;
    private ProgressBar mProgressLoadMore;

    /**
     * Refreshed from the layout manager on every scroll event to decide whether the end of the
     * list is visible.
     */
    private int mVisibleItemCount, mTotalItemCount, mPastVisibleItems;
    private boolean mHasMoreData = true;
    /**
     * Sent with each request. A page shorter than this is taken as the last page.
     */
    private int mPageSize = 10;

    /**
     * Zero-based index of the most recently requested page.
     */
    private int pageNo = 0;
    /**
     * True while a request is in flight, so further scroll events do not start overlapping
     * requests.
     */
    private boolean isApiCall = false;
    /**
     * Title text view
     */
    private TextView mTitleTextView;
    /**
     * Back button
     */
    private ImageView mBackButton;
    /**
     * Row to scroll back to when page 0 is rebuilt; it is taken from the adapter in onResume or
     * from the broadcast extras.
     */
    private int position;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bmnotification_list, container, false);
        initView();
        setView();
        // mLayoutManager is only created when page 0 arrives, so until then the scroll listener's
        // calls on it end up in its catch block.
        onClicks();

        return view;
    }


    private void onClicks() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    mVisibleItemCount = mLayoutManager.getChildCount();
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Example: 4 visible rows starting at index 6 of 10 loaded gives 4 + 6 >= 10,
                    // so the next page is requested, provided more data is expected and no request
                    // is running.
                    if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && mHasMoreData && !isApiCall) {
                        isApiCall = true;
                        pageNo = pageNo + 1;
                        apiCallNotificationList();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initView() {
        // The title and back icon belong to the hosting activity's layout, not to this fragment's
        // view.
        mTitleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        mBackButton = (ImageView) getActivity().findViewById(R.id.menuIcon);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyler_notic_list);
        mProgressLoadMore = (ProgressBar) view.findViewById(R.id.progressLoadMore);
        txtNodata = (TextView) view.findViewById(R.id.tv_nodata);

    }

    private void setAdapter(final BMNotificationListResponseBean bean) {

        try {
            if (bean != null) {
                if (bean.getData().getTList() != null && !bean.getData().getTList().isEmpty()) {
                    if (bean != null) {
                        List<BMNotificationListResponseBean.TList> groupsBeans = bean.getData().getTList();
                        // Page 0 builds the layout manager and a fresh list copy, so that later
                        // pages can be appended to mContentBeans and shown with
                        // notifyDataSetChanged.
                        if (pageNo == 0) {
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(mLayoutManager);
                            mContentBeans = new ArrayList<>(groupsBeans);

                            adapter = new BMNotificationListAdapter(getActivity(), mContentBeans);
                            recyclerView.setAdapter(adapter);
                            if (position != 0)
                                recyclerView.scrollToPosition(position);

                        } else {
                            mContentBeans.addAll(groupsBeans);
                            adapter.notifyDataSetChanged();
                        }
                        // A page shorter than mPageSize ends paging; for example, 7 items against
                        // 10 stops further scroll loads.
                        if (groupsBeans.size() < mPageSize)
                            mHasMoreData = false;

                    } else {
                        mHasMoreData = false;
                    }
                } else {
                    // A null or empty page shows the no-data text when nothing is loaded yet.
                    if (mContentBeans == null || mContentBeans.isEmpty())
                        txtNodata.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    BMNotificationListAdapter adapter;


    private void setView() {
        try {
            // The header, back icon and title are in the activity, so this screen restyles them
            // each time its view is created.
            getActivity().findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
            mBackButton.setImageResource(R.drawable.back_image);
            mTitleTextView.setText(getResources().getString(R.string.notifications));
            apiCallNotificationList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void apiCallNotificationList() {
        // Page 0 uses the full-screen progress bar, and later pages use the smaller load-more bar.
        if (pageNo == 0) {
            view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            mProgressLoadMore.setVisibility(View.VISIBLE);
        }
        new BMNotificationListApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // Cleared before any result handling, so a failed request still lets the next
                // scroll try again.
                isApiCall = false;
                if (pageNo == 0) {
                    view.findViewById(R.id.progress).setVisibility(View.GONE);
                } else {
                    mProgressLoadMore.setVisibility(View.GONE);
                }
                // Undoes the scroll listener's increment so the same page is requested again; for
                // example, a failed page 3 sets pageNo to 2, and the next scroll asks for page 3
                // again. Page 0 is never decremented.
                if (error != WebServiceError.NONE && pageNo > 0)
                    pageNo = pageNo - 1;
                if (error == WebServiceError.NONE) {
                    BMNotificationListResponseBean bean = (BMNotificationListResponseBean) response;

                    if (bean != null) {
                        try {
                            if (bean.getData() != null && bean.getData().getTList() != null) {
                                // Any returned list shorter than mPageSize ends paging, including
                                // an empty one.
                                if (bean.getData().getTList().size() < mPageSize) {
                                    mHasMoreData = false;

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Also called with a null bean; setAdapter then does nothing.
                    setAdapter(bean);
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    if (isAdded()) {
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                                ((BMNotificationListResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
                    }
                } else {
                    if (isAdded())
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
                                WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        }, pageNo, mPageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the row position the adapter reports, so rebuilding page 0 can scroll back to
        // it.
        if (adapter != null)
            position = adapter.getPos();
        // Unregistering first keeps the receiver registered at most once across repeated resumes.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, new IntentFilter(getString(R.string.poll)));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);

    }

    private BroadcastReceiver broadcast = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Both values come from the broadcast extras under keys taken from string
                // resources; a missing extras bundle ends up in the catch block.
                position = intent.getExtras().getInt(getString(R.string.scroll_position));
                int id = intent.getExtras().getInt(getString(R.string.id));
                if (mContentBeans != null) {
                    // Searches for a loaded item whose content id equals the broadcast id. On the
                    // first match it sets the viewed flag on the item at the broadcast position
                    // and refreshes that row.
                    for (int i = 0; i < mContentBeans.size(); i++) {
                        if (id == mContentBeans.get(i).getContentId()) {
                            mContentBeans.get(position).setIsViewed(true);
                            adapter.notifyItemChanged(position);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
