/*
 * Reports a left or right swipe when GestureDetector sees a fling that is mainly horizontal, long
 * enough and fast enough. Subclasses supply the two callbacks.
 */
package com.telbetec.buzzmobile.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mostly horizontal fling into a left or right swipe callback.
 */
public abstract class BMGesture extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    public abstract void onSwipeRightToLeft();

    public abstract void onSwipeLeftToRight();

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The starting event can be null, and then no direction can be measured.
        if (e1 == null)
            return false;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // A fling is rejected if it is at least as vertical as horizontal, moves under 100 px, or
        // runs under 100 px/s horizontally. Returning false leaves the fling unconsumed.
        if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < SWIPE_MIN_DISTANCE
                || Math.abs(velocityX) < SWIPE_MIN_VELOCITY)
            return false;
        if (dx < 0)
            onSwipeRightToLeft();
        else
            onSwipeLeftToRight();
        return true;
    }
}
