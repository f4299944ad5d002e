package com.telbetec.buzzmobile.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of lists inside dialogs. A wrap_content list is measured to the height of
 * its rows, capped by the room the dialog gives it; since support 23.2 LinearLayoutManager does
 * this measuring itself (auto-measure), so nothing is overridden.
 */
public class BMCustomLinearLayoutManager extends LinearLayoutManager {

    public BMCustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
