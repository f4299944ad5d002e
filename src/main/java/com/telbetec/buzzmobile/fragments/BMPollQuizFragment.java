/*
 * Tab host that shows either a polls listing or a quizzes listing in one child container, switched
 * by two text tabs. On creation it hides the host activity's add-tweet button, sets the Poll tab
 * as the first selection and shows the polls listing. Each listing fragment is created on first
 * use and reused on later switches. A click on the tab that is already selected does nothing, and
 * mSelectedTab records the current tab so the highlight can move from the old tab to the new one.
 */
package com.telbetec.buzzmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.utilities.BMUtility;

public class BMPollQuizFragment extends BMBaseFragment
{
    private View mView;
    /**
     * The currently selected tab, compared by reference in the click handlers.
     */
    private TextView mPollTextView, mQuizTextView, mSelectedTab = null;
    /**
     * Created on first use and reused, so switching tabs swaps the same two instances in and out.
     */
    private BMPollsListingFragment mPollsFragment;
    private BMQuizzesListingFragment mQuizFragment;

    public static final BMPollQuizFragment newInstance()
    {
        BMPollQuizFragment fragment = new BMPollQuizFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_poll_qiiz, container, false);
        // The cast fails when the host is not BMHomeActivity, and a missing button fails on the
        // call; both are caught, so the view is still built.
        try
        {
            ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initViews();
        setUpViews();
        setOnClickListeners();
        return mView;
    }

    private void initViews()
    {
        mPollTextView = (TextView) mView.findViewById(R.id.pollTextView);
        mQuizTextView = (TextView) mView.findViewById(R.id.quizTextView);
    }

    private void setUpViews()
    {
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-SemiBold.ttf");
        // Set directly without setSelection, so BMUtility.setSelected is not called for the first
        // tab.
        mSelectedTab = mPollTextView;
        setPollsFragment();
    }

    private void setOnClickListeners()
    {
        mPollTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicking the tab that is already selected does nothing, so the shown listing is
                // not replaced with itself.
                if (mSelectedTab != mPollTextView)
                {
                    setSelection(mPollTextView);
                    setPollsFragment();
                }
            }
        });

        mQuizTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mSelectedTab != mQuizTextView)
                {
                    setSelection(mQuizTextView);
                    setQuizFragment();
                }
            }
        });
    }

    private void setSelection(TextView textView)
    {
        // The old tab is passed together with the new one before the field is overwritten, because
        // afterwards the old tab is no longer known.
        BMUtility.setSelected(getActivity(), mSelectedTab, textView);
        mSelectedTab = textView;
    }

    private void setPollsFragment()
    {
        if (mPollsFragment == null)
        {
            mPollsFragment = BMPollsListingFragment.newInstance();
        }
        // The child fragment manager nests the listing inside this fragment, and replace removes
        // whichever listing was in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.listContentLayout, mPollsFragment).commit();
    }

    private void setQuizFragment()
    {
        if (mQuizFragment == null)
        {
            mQuizFragment = BMQuizzesListingFragment.newInstance();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.listContentLayout, mQuizFragment).commit();
    }

}
