/*
 * Adds a divider between the rows of a vertical RecyclerView. getItemOffsets reserves the
 * divider's intrinsic height above each row after the first. onDraw paints the drawable into that
 * reserved strip, inset on both sides by the dp value converted to pixels.
 */
package com.telbetec.buzzmobile.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the rows of a vertical list, never above the first row. The
 * optional inset, in dp, shortens each divider at both ends.
 */
public class BMDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mInsetDp;

    public BMDividerItemDecoration(Drawable divider) {
        this(divider, 0);
    }

    public BMDividerItemDecoration(Drawable divider, int insetDp) {
        mDivider = divider;
        mInsetDp = insetDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) get no offset, which matches the rows onDraw skips.
        if (parent.getChildAdapterPosition(view) > 0)
            outRect.top = mDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The dp inset is converted to pixels at draw time, so 16 dp at density 2 gives 32 px off
        // each end.
        int inset = Math.round(mInsetDp * parent.getResources().getDisplayMetrics().density);
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // This skips the same rows that received no offset, so nothing is drawn over a row.
            if (parent.getChildAdapterPosition(child) <= 0)
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider's bottom is the top of the child's margin box. Adding translationY makes
            // the divider follow rows while they animate.
            int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
