/*
 * Callback reporting which image grid position the user selected.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMImageGridItemSelectListener {
    void onImageSelected(int position);
}
