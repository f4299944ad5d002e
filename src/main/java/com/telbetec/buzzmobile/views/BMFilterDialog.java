/*
 * An abstract dialog that lists filter options and edits a working copy of their flags,
 * mSelectionList, index-aligned with the models. Apply closes the dialog, copies the working flags
 * into the BMFilterModel items and then calls the subclass's applyFilter. Cancel and Clear All
 * leave the models untouched, and a later updateSelection resets the working flags from the
 * models. updateSelection must build the list before the dialog is first shown, because setUpViews
 * hands it to the adapter and clearFilter iterates it.
 */
package com.telbetec.buzzmobile.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMFilterListAdapter;
import com.telbetec.buzzmobile.models.BMFilterModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public abstract class BMFilterDialog extends Dialog
{
    private TextView mCancel;
    private TextView mApply;
    private TextView mClearAll;
    private ArrayList<BMFilterModel> mFilterModelList;
    /**
     * One flag per filter model at the same index; its size is fixed by the first updateSelection
     * call.
     */
    private ArrayList<Boolean> mSelectionList;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private  BMFilterListAdapter mAdapter;

    protected BMFilterDialog(Context context, ArrayList<BMFilterModel> filterModelList)
    {
        super(context);
        mContext = context;
        mFilterModelList = filterModelList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter);
        initDialog();
        setUpViews();
        setOnClickListeners();
    }

    private void initDialog()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCancel = (TextView) findViewById(R.id.cancel);
        mApply = (TextView) findViewById(R.id.apply);
        mClearAll = (TextView) findViewById(R.id.clear);
    }

    public void updateSelection()
    {
        if(mSelectionList == null)
        {
            // On the first call only, the list is built in model order, e.g. three models give
            // three flags at indexes 0 to 2.
            mSelectionList = new ArrayList<>(mFilterModelList.size());
            for(int i =0 ; i < mFilterModelList.size() ; i++)
            {
                mSelectionList.add(i, mFilterModelList.get(i).ismIsFilter());
            }
        }

        // Every call resyncs the flags from the models, discarding selections that were never
        // applied.
        for(int i =0 ; i < mFilterModelList.size() ; i++)
        {
            mSelectionList.set(i, mFilterModelList.get(i).ismIsFilter());
        }

        // The adapter exists only after onCreate, so a call made before the first show just fills
        // the list.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    private void setUpViews()
    {
        BMUtility.setCustomFont(mContext, findViewById(R.id.dialogLayout), "Raleway-SemiBold.ttf");
        mRecyclerView = (RecyclerView) findViewById(R.id.filterList);
        mRecyclerView.addItemDecoration(new BMDividerItemDecoration(mContext.getResources().getDrawable(R.drawable.recycler_divider)));
        mRecyclerView.setLayoutManager(new BMCustomLinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        // The adapter receives the same list instance that clearFilter and updateFilterList read
        // and write.
        mAdapter = new BMFilterListAdapter(mContext, mFilterModelList, mSelectionList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setOnClickListeners()
    {
        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        mClearAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearFilter();
            }
        });

        mApply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Write-back happens before applyFilter, so the subclass sees the updated models.
                dismiss();
                updateFilterList();
                applyFilter();
            }
        });
    }

    private void clearFilter()
    {
        // Only the working flags are cleared; the models change only if Apply follows.
        for(int i =0 ; i < mSelectionList.size() ; i++)
        {
            mSelectionList.set(i, false);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void updateFilterList()
    {
        for(int i =0 ; i < mFilterModelList.size() ; i++)
        {
            // Copies each working flag onto the model at the same index.
            mFilterModelList.get(i).setmIsFilter(mSelectionList.get(i));
        }
    }

    public abstract void applyFilter();
}
