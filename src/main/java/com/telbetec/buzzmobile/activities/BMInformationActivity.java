/*
 * Shows a grid of badges fetched from the badges API, with a header back button and a detail
 * dialog for each badge. onCreate binds the views, wires the clicks, styles the header and then
 * starts the request. The callback stores the list in badgeModels, which the grid adapter and the
 * click handler both read. Before the adapter is set, the list is padded with blank badges so its
 * length is a multiple of GRID_SIZE. A click opens the dialog only if one of that badge's name,
 * image URL or description passes BMUtility.isValid.
 */
package com.telbetec.buzzmobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMBadgeInfoGridAdapter;
import com.telbetec.buzzmobile.api.methods.BMBadgesApi;
import com.telbetec.buzzmobile.api.models.BMBadgesModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMBadgesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMBadgeInfoDialog;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMInformationActivity extends BMBaseActivity {
    /**
     * Number of badges per grid row, used to pad the list so the last row is full.
     */
    private static final int GRID_SIZE = 3;
    private GridView mBadgeGridView;
    /**
     * Null until a successful badges response fills it; padding entries are then appended to this
     * same list.
     */
    private ArrayList<BMBadgesModel> badgeModels;
    /**
     * Created on the first click that qualifies and reused for every later one.
     */
    private BMBadgeInfoDialog mBadgeDialog;
    private ProgressBar mProgress;
    private TextView mTitleTextView;
    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // Views must be bound first, because setOnClick and setView dereference the fields
        // assigned in initView.
        initView();
        setOnClick();
        setView();
        getBadgesList();
    }

    /**
     * Initiate View
     */
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mBadgeGridView = (GridView) findViewById(R.id.badgesGridView);
        mBackButton = (ImageView) findViewById(R.id.menuIcon);
    }

    /**
     * Set initial View
     */
    private void setView() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
        mBackButton.setImageResource(R.drawable.back_image);
        mTitleTextView.setText(getResources().getString(R.string.information));

        //Set Custom Font
        BMUtility.setCustomFont(this, findViewById(R.id.infoLayout), "Raleway-SemiBold.ttf");
    }

    /**
     * on Click
     */
    private void setOnClick() {
        findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBadgeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showInfoDialog(position);
            }
        });
    }

    /**
     * Shows the info dialog for the badge at the given grid position.
     *
     * @param position grid position of the clicked badge
     */
    private void showInfoDialog(int position) {
        // The bound check keeps get() inside the list; each blank padding entry also occupies a
        // position.
        if (position < badgeModels.size()) {
            BMBadgesModel badge = badgeModels.get(position);
            // At least one of the three fields must pass BMUtility.isValid for a dialog to open.
            if (BMUtility.isValid(badge.getName()) || BMUtility.isValid(badge.getImageUrl()) || BMUtility.isValid(badge.getDescription())) {
                if (mBadgeDialog == null)
                    mBadgeDialog = new BMBadgeInfoDialog(this);
                mBadgeDialog.showDialog(badge.getImageUrl(), badge.getName(), badge.getDescription());
            }
        }

    }

    /**
     * fetch badges list
     */
    private void getBadgesList() {
        // The spinner is shown before the request starts and hidden at the top of the callback,
        // whatever the outcome.
        mProgress.setVisibility(View.VISIBLE);
        new BMBadgesApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                mProgress.setVisibility(View.GONE);

                if (error == WebServiceError.NONE) {
                    BMBadgesResponseBean mBean = (BMBadgesResponseBean) response;
                    // A null response leaves badgeModels as it was, so setBadges then shows the
                    // no-badges message if nothing was loaded before.
                    if (mBean != null)
                        badgeModels = mBean.getData().getTList();
                    setBadges();
                } else if (error == WebServiceError.SERVICE_FAILURE) {
                    // A service failure shows the server's own message from the response body;
                    // other errors use the generic text from WebServiceError.
                    BMUtility.showDialogOk(getResources().getString(R.string.error), ((BMBadgesResponseBean) response).getData().getError().getMessage().getValue(), BMInformationActivity.this, false);
                } else {
                    BMUtility.showDialogOk(getResources().getString(R.string.error), WebServiceError.getMessageForError(error), BMInformationActivity.this, false);
                }
            }
        });
    }

    /**
     * Set Badges View
     */
    private void setBadges() {
        // A null or empty list shows the no-badges message instead of an empty grid.
        if ((badgeModels != null) && !badgeModels.isEmpty())
            setBadgesGridView();
        else
            BMUtility.showDialogOk("", getResources().getString(R.string.no_badges_info_found), this, false);
    }

    //set badges grid view, padding the last row with empty badges
    private void setBadgesGridView() {
        // Example: 7 badges gives mod 1, so diff is 2 and two blank badges are appended, making 9
        // entries, or three full rows; 6 badges gives mod 0 and nothing is added.
        int mod = badgeModels.size() % GRID_SIZE;
        if (mod != 0) {
            int diff = GRID_SIZE - mod;
            for (int i = 0; i < diff; i++) {
                BMBadgesModel badgesModel = new BMBadgesModel();
                badgesModel.setImageUrl("");
                badgesModel.setAction("");
                badgesModel.setDescription("");
                badgesModel.setName("");
                badgeModels.add(badgesModel);
            }
        }

        mBadgeGridView.setAdapter(new BMBadgeInfoGridAdapter(this, badgeModels));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the exit animation with the fade_in and left_to_right resources.
        overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
    }
}
