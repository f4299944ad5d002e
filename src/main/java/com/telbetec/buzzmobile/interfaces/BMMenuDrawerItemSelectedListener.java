package com.telbetec.buzzmobile.interfaces;

/**
 * Callback for a menu drawer selection, identified by the selected app's name.
 */
public interface BMMenuDrawerItemSelectedListener {

    /**
     * Menu drawer item selected
     * @param appName name of the selected app
     */
    void menuItemSelected(String appName);
}
