/*
 * Lists the users who liked one piece of content, identified by the content_type and content_id
 * intent extras. onCreate binds the RecyclerView, reads the extras, then starts the likes request
 * while a progress dialog is showing. The callback fills mLikeList and either sets the adapter,
 * with the list reversed and a count in the title, or hides the list and shows the empty-state
 * text with a zero count. Service failures and other errors are reported in an OK dialog.
 */
package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMLikeListAdapter;
import com.telbetec.buzzmobile.api.methods.BMGetLikeApi;
import com.telbetec.buzzmobile.api.methods.ResponseLikeList.LikeList;
import com.telbetec.buzzmobile.api.methods.ResponseLikeList.TList;
import com.telbetec.buzzmobile.models.BMLikeFilterModel;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;

public class BMLikeActivity extends BMBaseActivity {

    private TextView mTitleTextView;
    private TextView mLikeInfoText;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageView mBackButton;
    private BMLikeListAdapter mLikeListAdapter;
    /**
     * Holds the response list; it is reversed in place before it is handed to the adapter, so this
     * field and the adapter share that order.
     */
    private ArrayList<TList> mLikeList;
    /**
     * Both values are read from the intent and then passed into the filter model that builds the
     * request.
     */
    private String mContentType;
    private String mContentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmlike);

        initViews();
        // getExtras must run before getLikesList, otherwise the request would be built with a null
        // content type and id.
        getExtras();
        getLikesList();
        setOnClickListeners();
        // Header styling runs after the request has started; the title text itself is set only in
        // the callback.
        setUpViews();
    }

    /**
     * initiate views
     */
    private void initViews() {

        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mLikeInfoText = (TextView) findViewById(R.id.no_likes_info);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_like_list);
        //set like list recyclerView divider
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);

    }

    /**
     * setUpViews
     */
    private void setUpViews() {
        findViewById(R.id.actionBar).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", this);
    }

    /**
     * getExtras
     */
    private void getExtras() {
        if (getIntent() != null) {
            mContentType = getIntent().getExtras().getString("content_type");
            mContentId = getIntent().getExtras().getString("content_id");

        }
    }

    /**
     * setOnClickListeners
     */
    private void setOnClickListeners() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * getLikesList()
     */
    private void getLikesList() {
        showProgressDialog(getResources().getString(R.string.loading));
        BMLikeFilterModel bean = new BMLikeFilterModel(mContentType, mContentId);
        new BMGetLikeApi().startRequest(bean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // The dialog is dismissed and the title set to the plain label before the outcome
                // is checked, so an error still leaves a title in place.
                dismissProgressDialog();
                mTitleTextView.setText(getResources().getString(R.string.likess));
                if (error == WebServiceError.NONE) {
                    setLiketList(response);
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // For a service failure, the message is the toString of the error object in
                    // the response data.
                    BMUtility.showDialogOk(getResources().getString(R.string.error), ((LikeList) response).getData().getError().toString(), BMLikeActivity.this, false);
                } else {
                    BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMLikeActivity.this, false);
                }
            }
        });
    }

    /**
     * Shows the likes from the response, or the empty state.
     *
     * @param response likes list response
     */
    private void setLiketList(BaseResponseBean response) {
        LikeList mBean = (LikeList) response;
        // A null response leaves mLikeList as it was.
        if (mBean != null)
            mLikeList = mBean.getData().getTList();
        if ((mLikeList != null) && !mLikeList.isEmpty()) {
            setRecyclerAdapter();
        } else {
            // Empty state: the title reads "0 " followed by the likes string, and the info text
            // takes the list's place.
            mTitleTextView.setText("0 " + getResources().getString(R.string.likess));
            mRecyclerView.setVisibility(View.GONE);
            mLikeInfoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set recycler Adapter
     */
    private void setRecyclerAdapter() {
        // The count comes from the list size, so 12 entries give "12 " plus the likes label;
        // reversing afterwards does not change the size.
        mTitleTextView.setText(mLikeList.size() + " " + getResources().getString(R.string.likess));
        makeListVisible();
        // Reverses the order the server returned, in place, so the adapter shows the last entry
        // first.
        Collections.reverse(mLikeList);
        mLikeListAdapter = new BMLikeListAdapter(this, mLikeList);
        mRecyclerView.setAdapter(mLikeListAdapter);
    }

    //make list visible
    private void makeListVisible() {
        // Switches only when the list is hidden, that is after an earlier empty result, bringing
        // the list back and hiding the empty text.
        if (mRecyclerView.getVisibility() == View.GONE) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLikeInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }
}
