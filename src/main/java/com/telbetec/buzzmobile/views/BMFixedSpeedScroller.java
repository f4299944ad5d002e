package com.telbetec.buzzmobile.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that always takes the same time, whatever the distance or the duration asked for.
 * BMHomeFragment puts it into the banner ViewPager so each page change slides at one steady pace.
 */
public class BMFixedSpeedScroller extends Scroller {

    private static final int DURATION = 1000;

    public BMFixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
