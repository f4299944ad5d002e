/*
 * Hosts the favourites screen as four tabs (articles, images, albums and videos) and swaps one
 * child fragment per tab into favContentLayout. Each tab's click handler first passes through
 * setSelection, which turns delete mode off for the tab being left and moves the highlight. It
 * then shows that tab's fragment and records it in mCurrentFragment. toggleRemoveMode, public for
 * the host, inverts the shared delete flag and forwards it to whichever child mCurrentFragment
 * names, so that field must always point at the tab on screen.
 */
package com.telbetec.buzzmobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.utilities.BMUtility;

public class BMFavouritesFragment extends BMBaseFragment {

    private View mView;

    private TextView mArticlesTextView, mAlbumsTextView, mImagesTextView, mVideosTextView;
    private TextView mSelectedTab = null;

    /**
     * The child on screen; toggleRemoveMode compares it by identity to pick which tab receives the
     * flag.
     */
    private Fragment mCurrentFragment;
    private BMFavArticlesVideosFragment mArticleFragment, mVideosFragment;
    private BMFavouriteImagesFragment mImagesFragment;
    private BMFavouriteAlbumsFragment mAlbumFragment;

    /**
     * One flag for the visible tab, turned off before a tab switch. Each toggle inverts the last
     * state and forwards it to the visible tab.
     */
    private boolean mIsDeleteMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_favourites, container, false);

        // Hides the host activity's tweet button; the cast and lookup sit in a try, so another
        // host type or a missing view only prints a stack trace.
        try {
            ((BMHomeActivity) getContext()).findViewById(R.id.addTweetButton).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        setUpViews();
        setOnClickListeners();

        return mView;
    }

    private void initViews() {
        mArticlesTextView = mView.findViewById(R.id.articles);

        mImagesTextView = mView.findViewById(R.id.images);
        mAlbumsTextView = mView.findViewById(R.id.albums);
        mVideosTextView = mView.findViewById(R.id.videos);
    }

    private void setUpViews() {
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
        // Articles is the default tab and is set directly, without setSelection, since no tab was
        // shown before.
        mSelectedTab = mArticlesTextView;
        setFavArticles();
    }

    private void setOnClickListeners() {
        mArticlesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the tab already shown is ignored, so its fragment is not replaced
                // onto itself.
                if (mSelectedTab != mArticlesTextView) {
                    setSelection(mArticlesTextView);
                    setFavArticles();
                }
            }
        });
        mImagesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedTab != mImagesTextView) {
                    setSelection(mImagesTextView);
                    setFavImages();
                }
            }
        });

        mAlbumsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedTab != mAlbumsTextView) {
                    setSelection(mAlbumsTextView);
                    setFavAlbums();
                }
            }
        });

        mVideosTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedTab != mVideosTextView) {
                    setSelection(mVideosTextView);
                    setFavVideos();
                }
            }
        });
    }

    private void setSelection(TextView textView) {
        // Runs while mCurrentFragment still names the old tab, so the toggle back to off reaches
        // the tab being left.
        if (mIsDeleteMode) {
            toggleRemoveMode();
        }
        BMUtility.setSelected(getActivity(), mSelectedTab, textView);
        mSelectedTab = textView;
    }

    private void setFavArticles() {
        // Instances are created once and reused, so returning to a tab keeps its loaded list.
        if (mArticleFragment == null) {
            mArticleFragment = BMFavArticlesVideosFragment.newInstance("Articles");
        }
        getChildFragmentManager().beginTransaction().replace(R.id.favContentLayout, mArticleFragment).commit();
        mCurrentFragment = mArticleFragment;
    }

    private void setFavAlbums() {
        if (mAlbumFragment == null) {
            mAlbumFragment = new BMFavouriteAlbumsFragment();
        }
        // Only this switch is pushed onto the child back stack, so popping that stack restores the
        // fragment shown before albums.
        getChildFragmentManager().beginTransaction().replace(R.id.favContentLayout, mAlbumFragment).addToBackStack("Image Album").commit();
        mCurrentFragment = mAlbumFragment;
    }

    private void setFavVideos() {
        if (mVideosFragment == null) {
            mVideosFragment = BMFavArticlesVideosFragment.newInstance("Videos");
        }
        getChildFragmentManager().beginTransaction().replace(R.id.favContentLayout, mVideosFragment).commit();
        mCurrentFragment = mVideosFragment;
    }

    private void setFavImages() {
        if (mImagesFragment == null) {
            mImagesFragment = new BMFavouriteImagesFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.favContentLayout, mImagesFragment).commit();
        mCurrentFragment = mImagesFragment;
    }

    /**
     * Articles and videos share a class but are separate instances, so identity comparison still
     * tells them apart; with no current child, only the flag flips.
     */
    public void toggleRemoveMode() {
        this.mIsDeleteMode = !mIsDeleteMode;
        if (mCurrentFragment != null) {
            if (mCurrentFragment == mArticleFragment) {
                mArticleFragment.toggleRemoveMode(mIsDeleteMode);
            } else if (mCurrentFragment == mVideosFragment) {
                mVideosFragment.toggleRemoveMode(mIsDeleteMode);
            } else if (mCurrentFragment == mImagesFragment) {
                mImagesFragment.toggleRemoveMode(mIsDeleteMode);
            } else if (mCurrentFragment == mAlbumFragment) {
                mAlbumFragment.toggleRemoveMode(mIsDeleteMode);
            }
        }
    }
}
