/*
 * Draws a donut-style pie chart of poll or quiz options in a square area at the top of the view.
 * The data constructor stores the option list and reads the margin and slice colours from
 * resources. onDraw then fills one wedge per option from its precomputed start angle and sweep. It
 * places a percentage label just outside each non-empty wedge, with offset and alignment picked
 * from the wedge's middle angle. Last, it paints a gray inner circle showing the participant count
 * taken from the first option.
 */
package com.telbetec.buzzmobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.utilities.BMFontCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMPieChart extends View {
    /**
     * Number of wedges, taken from the list size; onDraw reads mColors[i] for each one, so the
     * colour array needs at least this many entries.
     */
    private int mNumberOfParts;
    private int[] mColors;

    private int mMargin;
    private ArrayList<BMPollQuizOptionsModel> mOptionsModel;

    private Paint mPaint = new Paint();
    private Paint mCenPaint = new Paint();
    private Context context;

    /**
     * Leaves the option list, colours and margin unset; only the data constructor below fills
     * them.
     */
    public BMPieChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BMPieChart(Context context, ArrayList<BMPollQuizOptionsModel> data) {
        super(context);
        setFocusable(true);

        mNumberOfParts = data.size();
        mOptionsModel = data;
        this.context = context;
        // Margin in pixels, truncated to int; it insets the pie on every side.
        mMargin = (int) getContext().getResources().getDimension(R.dimen.margin_80dp);
        mColors = context.getResources().getIntArray(R.array.pie_color_hex_array);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(0xFFF0F0F0);
        // Initialize the paint class
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);

        // Both axes use getWidth, so the pie bounds are square and anchored at the top: width 600
        // with margin 160 gives 160..440 each way, radius 140.
        RectF rect = new RectF(mMargin, mMargin, getWidth() - mMargin,
                getWidth() - mMargin);

        mPaint.setColor(Color.BLACK);
        int centerX = getWidth() / 2;
        // The centre matches the square bounds above, so it is (width/2, width/2), not the view's
        // vertical middle.
        int centerY = centerX;

        /** This loop will create the different slices for the pie chart */
        for (int i = 0; i < mNumberOfParts; i++) {

            mPaint.setColor(mColors[i]);
            mPaint.setStyle(Paint.Style.FILL);
            // Draw the arc corrasponding to this part of the pie chart
            BMPollQuizOptionsModel pieModel = mOptionsModel.get(i);
            // With useCenter true the arc closes to the centre as a wedge; Android measures
            // degrees clockwise from the 3 o'clock direction.
            canvas.drawArc(rect, pieModel.getStartAngle(), pieModel.getScaledValue(), true, mPaint);
            Paint mTextPaint = new Paint();             // Text color
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_13sp));
            final double iconMiddleAngleRadian = Math.toRadians(pieModel.getMiddleAngle());
            float marginOfIcon = getContext().getResources().getDimension(R.dimen.padding_10dp);
            // Because y grows downward, 90 is straight down and -90 or 270 straight up; those
            // bands get a 25dp gap, the diagonal bands 15dp, 225..250 gets 7dp, and any other
            // angle keeps 10dp.
            if ((pieModel.getMiddleAngle() >= 80 && pieModel.getMiddleAngle() <= 100) || (pieModel.getMiddleAngle() >= -90 && pieModel.getMiddleAngle() <= -80) || (pieModel.getMiddleAngle() >= 260 && pieModel.getMiddleAngle() <= 270)) {
                marginOfIcon = getContext().getResources().getDimension(R.dimen.padding_25dp);
            } else if ((pieModel.getMiddleAngle() > -80 && pieModel.getMiddleAngle() < -45) || (pieModel.getMiddleAngle() > 45 && pieModel.getMiddleAngle() < 80) || (pieModel.getMiddleAngle() > 100 && pieModel.getMiddleAngle() < 145) || (pieModel.getMiddleAngle() > 250 && pieModel.getMiddleAngle() < 260)) {
                marginOfIcon = getContext().getResources().getDimension(R.dimen.margin_15dp);
            } else if ((pieModel.getMiddleAngle() > 225 && pieModel.getMiddleAngle() <= 250)) {
                marginOfIcon = getContext().getResources().getDimension(R.dimen.margin_7dp);
            }
            // Label circle radius is the pie radius plus the gap: with width 600, margin 160 and a
            // 25dp gap of 25px, that is 140 + 25 = 165.
            final double iconRadius = (getWidth() / 2) - mMargin + marginOfIcon;
            // Label position on a circle slightly outside the pie, at the middle angle of the slice
            float textX = (int) (centerX + Math.cos(iconMiddleAngleRadian) * iconRadius);
            float textY = (int) (centerY + Math.sin(iconMiddleAngleRadian) * iconRadius);

            Typeface tf = BMFontCache.get("Raleway-SemiBold.ttf", getContext());
            mTextPaint.setTypeface(tf);
            // Wedges with zero sweep get no label, so empty options leave no stray text.
            if (pieModel.getScaledValue() > 0) { //Will draw text where the arc is present
                // Tests run in order, so -88 meets the second test and is right-aligned even
                // though it also lies in the centred band; right-side wedges grow text away from
                // the pie with LEFT, left-side ones with RIGHT.
                if (pieModel.getMiddleAngle() > -85 && pieModel.getMiddleAngle() < 80) {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                } else if (pieModel.getMiddleAngle() > -100 && pieModel.getMiddleAngle() < -85) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                } else if ((pieModel.getMiddleAngle() >= 80 && pieModel.getMiddleAngle() <= 100) || (pieModel.getMiddleAngle() >= -90 && pieModel.getMiddleAngle() <= -80) || (pieModel.getMiddleAngle() >= 260 && pieModel.getMiddleAngle() <= 270)) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);   //Align all texts centered
                } else {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                }
                // Label text is the option's label passed through BMUtility.setDecimalPoint, then
                // the percentage symbol string is appended.
                String percentage = BMUtility.setDecimalPoint(pieModel.getLabel());
                String fullText = percentage + getContext().getString(R.string.percentage_symbol);
                canvas.drawText(fullText, textX, textY, mTextPaint);
            }
        }

        // Inner circle radius is half the pie radius (140 / 2 = 70), which hollows the pie into a
        // ring.
        int centerCircleRadius = ((getWidth() / 2) - mMargin) / 2;
        mCenPaint.setStyle(Paint.Style.FILL);
        mCenPaint.setColor(getResources().getColor(R.color.light_gray));
        canvas.drawCircle(centerX, centerY, centerCircleRadius, mCenPaint);
        invalidate();
        mPaint.setTextSize(20);

        Paint textPaint = new Paint();
        textPaint.setColor(getContext().getResources().getColor(R.color.black_2f2e2e));
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_25sp));
        Typeface tf = BMFontCache.get("Raleway-SemiBold.ttf", getContext());
        textPaint.setTypeface(tf);
        textPaint.setTextAlign(Paint.Align.CENTER);   //Align all texts centered

        //Will draw text on center of circle
        if (mOptionsModel.get(0).getTotalParticipants() != null) {
            // The y coordinate here is getHeight()/2 while the pie centre uses width/2; the count
            // sits in the inner circle when the view is square.
            canvas.drawText(mOptionsModel.get(0).getTotalParticipants(), getWidth() / 2, (getHeight() / 2), textPaint);
        }
        invalidate();
        Paint textTotalParticipants = new Paint();
        textTotalParticipants.setColor(getContext().getResources().getColor(R.color.black_686868));
        textTotalParticipants.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_11sp));
        Typeface tfTotalParticipants = BMFontCache.get("Raleway-Regular.ttf", getContext());
        textTotalParticipants.setTypeface(tfTotalParticipants);
        textTotalParticipants.setTextAlign(Paint.Align.CENTER);   //Align all texts centered

        //Will draw text just below the center of circle
        int marginTotalParticipants = (int) getContext().getResources().getDimension(R.dimen.total_participants_gap);
        // The caption needs a non-empty count, while the count itself above is drawn for any
        // non-null value; it sits total_participants_gap pixels below the middle.
        if (mOptionsModel.get(0).getTotalParticipants() != null
                && !mOptionsModel.get(0).getTotalParticipants().equalsIgnoreCase("")) {
            canvas.drawText(getContext().getResources().getString(R.string.total_participants), (getWidth() / 2), (getHeight() / 2) + marginTotalParticipants, textTotalParticipants);
        }
        invalidate();
    }
}
