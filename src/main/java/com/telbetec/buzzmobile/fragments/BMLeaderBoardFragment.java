/*
 * Shows a leaderboard in a RecyclerView and opens a user's profile when a row is tapped.
 * onCreateView inflates the layout and runs initViews, then initClickListener, then setView.
 * setView calls getLeaderBoardList when no list is held. Once a non-empty list arrives, the
 * callback stamps the update time and calls setView again, which now builds the adapter. The list
 * and the timestamp are kept in fields, so a recreated view reuses them without a new request. A
 * flag lets only one profile open per resume.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.adapters.BMLeaderBoardRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMLeaderBoardApi;
import com.telbetec.buzzmobile.api.models.BMLeaderBoardModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMLeaderBoardResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BMLeaderBoardFragment extends BMBaseFragment {

	private View mView;
	private ProgressBar mProgress;
	private RecyclerView mRecyclerView;
	private BMLeaderBoardRecyclerViewAdapter mAdapter;
	
	private TextView mLastUpdateTextView;
	private ArrayList<BMLeaderBoardModel> mLeaderList;
	/**
	 * Cleared by the first accepted row tap and set back in onResume, so repeated taps cannot open
	 * several profile screens before this fragment returns.
	 */
	private boolean mIemNotClicked = true;
	
	private View.OnClickListener mOnClickListener;
	/**
	 * Kept as a field so setView can redisplay the previous timestamp when the view is rebuilt
	 * from an already loaded list.
	 */
	private String mLastUpdatedTime = "";
	
	public static final BMLeaderBoardFragment newInstance(){
		BMLeaderBoardFragment mBMLeaderBoardFragment = new BMLeaderBoardFragment();
	
			return mBMLeaderBoardFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
		initViews();
		// Must run before setView, because setView hands mOnClickListener to the adapter; in the
		// other order the adapter would receive null.
		initClickListener();
		setView();
		return mView;
	}
	
	private void initViews() {
		mProgress = (ProgressBar) mView.findViewById(R.id.progress);
		mLastUpdateTextView = (TextView) mView.findViewById(R.id.lastUpdateTextView);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.leaderBoardRecycler);
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        
        BMUtility.setCustomFont(getActivity(), mView.findViewById(R.id.leaderBoardLayout), "Raleway-Regular.ttf");
	}

	/**
	 * Shows the loaded leaderboard list, or fetches it from the server if none is loaded yet.
	 */
	private void setView() {
		mLastUpdateTextView.setText(mLastUpdatedTime);
		mRecyclerView.setVisibility(View.VISIBLE);
		// A null or empty list triggers a fetch. The callback calls setView again only when the
		// list is non-empty, so this cannot loop into repeated requests.
		if (mLeaderList == null || mLeaderList.isEmpty()) {
			getLeaderBoardList();
		} else {
			mAdapter = new BMLeaderBoardRecyclerViewAdapter(getActivity(), mLeaderList, mOnClickListener);
			mRecyclerView.setAdapter(mAdapter);
		}
	}
	
	private void setLastUpdateTextView() {
		Calendar c = Calendar.getInstance();
		// 12-hour clock with an AM/PM marker, formatted in the device's default locale and time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy - hh:mm a"); 
		mLastUpdatedTime = format.format(c.getTime()); 
		mLastUpdateTextView.setText(mLastUpdatedTime);
	}
	
	private void initClickListener() {
		mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position =  mRecyclerView.getChildAdapterPosition(v);
				// Rows whose status is "D" or "R" ignore taps; any other status opens the profile
				// once until onResume re-enables clicks.
				if (mIemNotClicked && !mLeaderList.get(position).getStatus().equals("D") && !mLeaderList.get(position).getStatus().equals("R")) {
					mIemNotClicked = false;
					viewProfile(position);
				}
			}
		};
	}
	
	private void viewProfile(int position) {
		Intent intent = new Intent(getActivity(), BMUserProfileActivity.class);
		intent.putExtra("user_id", mLeaderList.get(position).getUserId());
		intent.putExtra("sp_id", mLeaderList.get(position).getId());
		// The profile screen always receives 0 here, whatever row was tapped.
		intent.putExtra("position", 0);
		intent.putExtra("user_role", mLeaderList.get(position).getUserRole());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
	}
	
	/**
     * get leader board list
     */
    private void getLeaderBoardList() {
    	// The list stays hidden while the request runs; the callback restores it whatever the
    	// result.
    	mProgress.setVisibility(View.VISIBLE);
    	mRecyclerView.setVisibility(View.GONE);
        new BMLeaderBoardApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
            	mProgress.setVisibility(View.GONE);
            	mRecyclerView.setVisibility(View.VISIBLE);
                if (error == WebServiceError.NONE) {
                	BMLeaderBoardResponseBean mBean = (BMLeaderBoardResponseBean) response;
                	if (mBean != null) {
                		mLeaderList = mBean.getData().getTList();
                		// The timestamp is updated even when the returned list is empty.
                		setLastUpdateTextView();
                		if (mLeaderList == null || mLeaderList.isEmpty()) {
                			// The response can arrive after the fragment is detached, where
                			// getResources and getActivity are unusable, so the dialog is shown
                			// only while the fragment is added.
                			if (isAdded())
                				BMUtility.showDialogOk("", getResources().getString(R.string.no_leaderboard_found),
                        				getActivity(), false);
                		} else {
                			setView();
                		}
                	} else {
                		if (isAdded())
                			BMUtility.showDialogOk("", getResources().getString(R.string.no_leaderboard_found),
                    				getActivity(), false);
                	}
                	
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                	// On a service failure, the message shown comes from the error inside the
                	// response bean rather than from WebServiceError.
                	if (isAdded())
						BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
								((BMLeaderBoardResponseBean)response).getData().getError().getMessage().getValue(),
								getActivity(), false);
                } else {
                	if (isAdded())
						BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error),
								WebServiceError.getMessageForError(error), getActivity(), false);
                }
            }
        });
    }
    
    @Override
    public void onResume() {
		super.onResume();
		mIemNotClicked = true;//This is done to set the value of mIemNotClicked to true, to enable the click on the items of the list. 
    }
}
