/*
 * A DrawerLayout that keeps drawer entries, each a title plus a fragment class, and puts the
 * chosen entry's fragment into a container view. setupDrawerConfiguration must run first: it
 * creates the entry list, stores the container id, listener and side-menu fragment, and installs
 * the toggle. After that, addNavItem fills the list. selectDrawerItem builds a fragment, replaces
 * the container and reports the title to the listener. A URL set through setSocioAdvocacyUrl
 * overrides the next selection once and is then cleared; the hosting context must be a
 * FragmentActivity.
 */
package com.telbetec.buzzmobile.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.AttributeSet;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.fragments.BMContentByCategoryFragment;
import com.telbetec.buzzmobile.fragments.BMHeadLinesListingFragment;
import com.telbetec.buzzmobile.fragments.BMHomeFragment;
import com.telbetec.buzzmobile.fragments.BMSideMenuFragment;
import com.telbetec.buzzmobile.fragments.BMSocioAdvocacyFragment;
import com.telbetec.buzzmobile.interfaces.BMMenuDrawerItemSelectedListener;
import com.telbetec.buzzmobile.models.BMDrawerItemModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMNavigationDrawer extends DrawerLayout {

    private ArrayList<BMDrawerItemModel> mDrawerNavItems;
    private BMMenuDrawerItemSelectedListener mOnSlideMenuItemSelectedListener;
    private int mDrawerContainerRes;
    /**
     * Side-menu fragment whose visibility is what isDrawerOpen reports.
     */
    private android.app.Fragment mFragment;
    private ActionBarDrawerToggle mDrawerToggle;
    private Fragment mCurrentFragment;
    private String socioAdvocacyUrl ;

    public BMNavigationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BMNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMNavigationDrawer(Context context) {
        super(context);
    }

    public void setupDrawerConfiguration(BMSideMenuFragment drawerFragment, int containerRes, BMMenuDrawerItemSelectedListener onSlideMenuItemSelectedListener) {
        mDrawerNavItems = new ArrayList<BMDrawerItemModel>();
        mOnSlideMenuItemSelectedListener = onSlideMenuItemSelectedListener;
        mDrawerContainerRes = containerRes;
        mFragment = drawerFragment;

        mDrawerToggle = setupDrawerToggle();

        setDrawerListener(mDrawerToggle);
    }

    public void addNavItem(String navTitle, Class<? extends Fragment> fragmentClass) {
        mDrawerNavItems.add(new BMDrawerItemModel(navTitle, fragmentClass));
    }

    public void selectDrawerItem(int position, boolean fragmentFromHomeFooter) {

        // Fetch the item (fragment and title) given a position.
        BMDrawerItemModel item = mDrawerNavItems.get(position);

        Fragment fragment = null;
        try {
            // The branch is chosen by whether the fully qualified class name contains a string
            // resource, and the first match wins. Category content gets a category derived from
            // the list position, home gets a bundle carrying the fragmentFromHomeFooter flag, and
            // any other class is created through its no-argument constructor.
            if (item.getFragmentClass().getName().contains(getContext().getString(R.string.content_by_category_name)))
            {
                fragment = BMContentByCategoryFragment.newInstance(BMUtility.getCategory(position),false,"");
            } else if (item.getFragmentClass().getName().contains((getContext().getString(R.string.headlines_name))))
            {
                fragment = BMHeadLinesListingFragment.newInstance(null);
            }
            else if(item.getFragmentClass().getName().contains((getContext().getString(R.string.home_name))))
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fragment_from_home",fragmentFromHomeFooter);
                fragment = BMHomeFragment.newInstance(bundle);
            }else {
                fragment = item.getFragmentClass().newInstance();
            }

            // Apply Fragment Args if they are present
            Bundle fragmentArgs = item.getFragmentArgs();
            // setArguments replaces whatever bundle a factory method attached.
            if (fragmentArgs != null) {
                fragment.setArguments(fragmentArgs);
            }

            // If creation throws, the exception is printed and mCurrentFragment keeps its previous
            // value.
            mCurrentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // A pending URL takes precedence over the selected entry; the fragment built above is not
        // used, but the title is still the selected item's.
        if(socioAdvocacyUrl != null && !socioAdvocacyUrl.equalsIgnoreCase("") && !socioAdvocacyUrl.isEmpty())
        {
            BMSocioAdvocacyFragment socioAdvocacyFragment = BMSocioAdvocacyFragment.newInstance(socioAdvocacyUrl);
            // Replace the main content by showing (replacing) the new fragment
            fm.beginTransaction().replace(mDrawerContainerRes, socioAdvocacyFragment).commit();
            mCurrentFragment = socioAdvocacyFragment;
            // Clearing the URL makes only this one selection show the socio-advocacy page.
            socioAdvocacyUrl = "";
        }
        else
        {
            // Replace the main content by showing (replacing) the new fragment
            fm.beginTransaction().replace(mDrawerContainerRes, fragment).commit();
        }

        // Report the item's title to the selection listener
        setTitle(item.getTitle());
    }

    public  void setSocioAdvocacyUrl (String url)
    {
        socioAdvocacyUrl = url ;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    private FragmentActivity getActivity() {
        // Casts the view's context, so the drawer must be inflated in a FragmentActivity.
        return (FragmentActivity) this.getContext();
    }

    private void setTitle(CharSequence title) {
        // Passes the title to the listener registered in setupDrawerConfiguration.
        mOnSlideMenuItemSelectedListener.menuItemSelected(title.toString());
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        // Open and close string resources are the descriptions the toggle reports as the drawer
        // changes state.
        return new ActionBarDrawerToggle(getActivity(), this, R.string.drawer_open, R.string.drawer_close);
    }

    public boolean isDrawerOpen()
    {
        // Reports the side-menu fragment's visibility rather than the DrawerLayout's own state.
        return mFragment.isVisible();
    }

}
