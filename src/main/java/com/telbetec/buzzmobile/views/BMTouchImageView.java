package com.telbetec.buzzmobile.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that fits its image to the view and lets the user pinch to zoom (up to 3x), drag
 * the zoomed image, and double tap to zoom in or back out. While zoomed it reports that it can
 * scroll horizontally, so a parent ViewPager only turns the page once an image edge is reached.
 */
public class BMTouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 3f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private float mFitScale = 1f;
    private float mLastX;
    private float mLastY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public BMTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getZoom() > 1.01f)
                    fitImage();
                else
                    zoomBy(2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && getZoom() > 1.01f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch belongs to the image, not to a parent pager.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down keeps dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || getZoom() <= 1.01f)
            return false;
        imageRect();
        return direction < 0 ? mRect.left < -1 : mRect.right > getWidth() + 1;
    }

    /**
     * Scales the image to fit inside the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
        setImageMatrix(mMatrix);
    }

    /**
     * Zoom relative to the fitted size: 1 is fitted, MAX_ZOOM the most allowed.
     */
    private float getZoom() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X] / mFitScale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null)
            return;
        float zoom = getZoom();
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        mMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    private void imageRect() {
        Drawable drawable = getDrawable();
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
    }

    /**
     * Centres the image on any axis where it is smaller than the view, and otherwise stops it
     * from leaving a gap at an edge.
     */
    private void keepInBounds() {
        imageRect();
        float dx = 0;
        float dy = 0;
        if (mRect.width() <= getWidth())
            dx = (getWidth() - mRect.width()) / 2 - mRect.left;
        else if (mRect.left > 0)
            dx = -mRect.left;
        else if (mRect.right < getWidth())
            dx = getWidth() - mRect.right;
        if (mRect.height() <= getHeight())
            dy = (getHeight() - mRect.height()) / 2 - mRect.top;
        else if (mRect.top > 0)
            dy = -mRect.top;
        else if (mRect.bottom < getHeight())
            dy = getHeight() - mRect.bottom;
        mMatrix.postTranslate(dx, dy);
    }
}
