/*
 * Draws a circular meter: a filled, bordered disc, an optional inner drawable, a centred
 * percentage, a two-colour arc running clockwise from the top in proportion to process over max,
 * an optional indicator drawable at the arc's end and a value label just outside it, with the max
 * label above the circle. The constructor reads styled attributes and init() builds paints from
 * them. Geometry is computed lazily in onDraw and recomputed after each size change. setMaxProcess
 * sets the degrees-per-unit step and the upper clamp that setProcess relies on, so it should be
 * called first. Animated updates drive the two-argument setProcess from a ValueAnimator.
 */
package com.gartanix.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.R;

import java.util.Locale;

public class MeterView extends View {
    private static final String TAG = "423u5";

    //Rectangles and Points
    private PointF mCenterPointF;
    private RectF mProcessRectF;

    /**
     * These defaults apply when the matching styled attribute is absent, because the constructor
     * passes each field as its own fallback.
     */
    private int mStrokeStartColor = 0xffff0000;
    private int mStrokeEndColor = 0xff00ff00;
    private int mOuterCircleBgColor = 0xffffffff;
    private int mOuterCircleBorderColor = 0xff000000;
    private float mOuterCircleBorderSize = 5;
    private float mMainTextSize = 30;
    private float mSubTextSize = 20;
    /**
     * Measured in init() from a sample label, these reserve room for the max and value labels
     * around the circle.
     */
    private float mSubTextHeight;
    private float mSubTextWidth;
    private float mSubTextPadding = 20;
    private float mStrokeWidth = 20;
    private float mProcess;
    /**
     * Degrees of arc per unit of process, set to 360 / max; for max 200 each unit is 1.8 degrees.
     */
    private float mProcessStep;
    private float mMaxProcess;
    /**
     * Equals mProcessStep * mProcess; for max 200 and process 50 the arc spans 90 degrees.
     */
    private float mSweepAngle;
    private float mCircleRadius;

    private Paint mOuterCircleBgPaint;
    private Paint mOuterCircleBorderPaint;
    private Paint mMainTextPaint;
    private Paint mSubTextPaint;
    private Paint mStrokePaint;
    private String mPercentString = "";
    private String mMaxString = "";
    private String mProcessString = "";
    private float mMainTextHeight;
    private final Drawable mIndicatorDrawable;
    private final Drawable mInnerCircleDrawable;
    /**
     * Stays false until the first draw computes geometry; onSizeChanged clears it so the next draw
     * recomputes.
     */
    private boolean isDimenValid;
    /**
     * Keeps the running animation so that a new animated update can cancel it before starting
     * another.
     */
    private ValueAnimator mValueAnimator;


    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // The TypedArray must be recycled once the values are read, which the finally block does
        // even if a read throws.
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MeterView, defStyle, defStyleRes);
        try {
            mStrokeStartColor = array.getColor(R.styleable.MeterView_startColor, mStrokeStartColor);
            mStrokeEndColor = array.getColor(R.styleable.MeterView_endColor, mStrokeEndColor);
            mOuterCircleBgColor = array.getColor(R.styleable.MeterView_outFillColor, mOuterCircleBgColor);
            mOuterCircleBorderColor = array.getColor(R.styleable.MeterView_outFrameColor, mOuterCircleBorderColor);
            mOuterCircleBorderSize = array.getDimension(R.styleable.MeterView_outFrameWidth, mOuterCircleBorderSize);
            mStrokeWidth = array.getDimension(R.styleable.MeterView_strokeWidth, mStrokeWidth);
            mMainTextSize = array.getDimension(R.styleable.MeterView_percentSize, mMainTextSize);
            mSubTextSize = array.getDimension(R.styleable.MeterView_textSize, mSubTextSize);
            mSubTextPadding = array.getDimension(R.styleable.MeterView_textPadding, mSubTextPadding);
            // Either drawable is null when its attribute is not set, and drawStructure skips it
            // then.
            mIndicatorDrawable = array.getDrawable(R.styleable.MeterView_indicator);
            mInnerCircleDrawable = array.getDrawable(R.styleable.MeterView_innerCircle);

        } finally {
            array.recycle();
            // Runs after the reads because the paints take the colours and sizes just loaded.
            init();
        }
    }

    private void init() {
        mOuterCircleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterCircleBgPaint.setColor(mOuterCircleBgColor);

        mOuterCircleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterCircleBorderPaint.setColor(mOuterCircleBorderColor);
        mOuterCircleBorderPaint.setStrokeWidth(mOuterCircleBorderSize);
        mOuterCircleBorderPaint.setStyle(Paint.Style.STROKE);

        Rect bounds = new Rect();

        mSubTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSubTextPaint.setColor(Color.BLACK);
        mSubTextPaint.setTextAlign(Paint.Align.CENTER);
        mSubTextPaint.setTextSize(mSubTextSize);
        // The same Rect is reused for both measurements; only the sizes it yields are kept.
        mSubTextPaint.getTextBounds("63.1GB", 0, 6, bounds);
        mSubTextWidth = bounds.width();
        mSubTextHeight = bounds.height();

        mMainTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMainTextPaint.setColor(Color.BLACK);
        mMainTextPaint.setTextSize(mMainTextSize);
        mMainTextPaint.setTextAlign(Paint.Align.CENTER);
        mMainTextPaint.setTextSize(mMainTextSize);
        mMainTextPaint.getTextBounds("100%", 0, 4, bounds);
        // Used to drop the percent baseline by half its height so the text sits vertically centred
        // on the circle centre.
        mMainTextHeight = bounds.height();

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry needs getWidth/getHeight, which are only meaningful once the view is laid out.
        if (!isDimenValid) {
            validDimen();
        }
        drawStructure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isDimenValid = false;
    }

    /**
     * Geometry is computed on the first draw, when the view has its size, and cached until the
     * size changes.
     */
    private void validDimen() {
        isDimenValid = true;
        //initializing center point coordinates in meter view
        mCenterPointF = new PointF((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f + getPaddingLeft(),
                (getHeight() - getPaddingTop() - getPaddingBottom() - mSubTextHeight * 3.8f) / 2.0f + getPaddingTop() + mSubTextHeight * 3.8f);

        //calculating max meter view radius
        float r1 = (getWidth() - getPaddingLeft() - getPaddingRight() - Math.max((mSubTextWidth + mSubTextPadding) * 2.0f, mStrokeWidth * 0.5f)) / 2.0f;
        float r2 = (getHeight() - getPaddingTop() - getPaddingBottom() - mSubTextHeight * 3.8f
                - Math.max((mSubTextHeight + mSubTextPadding) * 2.0f, mStrokeWidth * 0.5f)) / 2.0f;
        // Taking the smaller radius keeps the circle and its labels inside both dimensions.
        mCircleRadius = Math.min(r1, r2);

        //initializing colors of meter view indicator
        final SweepGradient sweepGradient = new SweepGradient(mCenterPointF.x, mCenterPointF.y, mStrokeStartColor, mStrokeEndColor);
        Matrix matrix = new Matrix();
        // A SweepGradient starts at three o'clock; rotating it 270 degrees about the centre moves
        // the start colour to twelve o'clock, where the arc begins.
        matrix.postRotate(270, mCenterPointF.x, mCenterPointF.y);
        sweepGradient.setLocalMatrix(matrix);
        //initializing colors of meter view indicator
        mStrokePaint.setShader(sweepGradient);

        //initializing rectangle with process area
        mProcessRectF = new RectF(mCenterPointF.x - mCircleRadius, mCenterPointF.y - mCircleRadius,
                mCenterPointF.x + mCircleRadius, mCenterPointF.y + mCircleRadius);
    }

    private void drawStructure(Canvas canvas) {
        //drawing meter view structure
        canvas.drawCircle(mCenterPointF.x, mCenterPointF.y, mCircleRadius, mOuterCircleBgPaint);
        canvas.drawCircle(mCenterPointF.x, mCenterPointF.y, mCircleRadius, mOuterCircleBorderPaint);
        if (mInnerCircleDrawable != null) {
            // The inner drawable fills a square of half-side 0.7 radius around the centre.
            mInnerCircleDrawable.setBounds((int) (mCenterPointF.x - mCircleRadius * 0.7f), (int) (mCenterPointF.y - mCircleRadius * 0.7f),
                    (int) (mCenterPointF.x + mCircleRadius * 0.7f), (int) (mCenterPointF.y + mCircleRadius * 0.7f));
            mInnerCircleDrawable.draw(canvas);
        }
        mSubTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Placed above the circle's top, past the padding and 2.8 label heights, inside the band
        // reserved in validDimen.
        canvas.drawText(mMaxString, mCenterPointF.x, mCenterPointF.y - mCircleRadius - mSubTextPadding - mSubTextHeight * 2.8f, mSubTextPaint);
        canvas.drawText(mPercentString, mCenterPointF.x, mCenterPointF.y + mMainTextHeight / 2.0f, mMainTextPaint);
        // Starts at 270 degrees (the top) and sweeps clockwise by mSweepAngle.
        canvas.drawArc(mProcessRectF, 270, mSweepAngle, false, mStrokePaint);
        mSubTextPaint.setTypeface(Typeface.DEFAULT);
        canvas.save();
        // Indicator and label positions below are computed relative to the centre; restore()
        // undoes this translation.
        canvas.translate(mCenterPointF.x, mCenterPointF.y);
        // Subtracting 90 makes sweep 0 point to the top; a sweep of 90 gives theta 0, pointing
        // right.
        double theta = Math.toRadians(mSweepAngle - 90);
        // x is (radius + 1) cos theta, and y = tan theta * x equals (radius + 1) sin theta, a
        // point just outside the rim; at sweep 180 it is about (0, radius + 1), the bottom in
        // screen coordinates.
        double x = mCircleRadius*Math.cos(theta) + Math.cos(theta);
        double y = Math.tan(theta) * x;
        if (mIndicatorDrawable != null) {
            // The indicator is a square 2.4 stroke widths across, centred on the arc's end.
            mIndicatorDrawable.setBounds((int) (x - mStrokeWidth * 1.2f), (int) (y - mStrokeWidth * 1.2f), (int) (x + mStrokeWidth * 1.2f), (int) (y + mStrokeWidth * 1.2f));
            mIndicatorDrawable.draw(canvas);
        }

        // Pushing out by half the label width horizontally and a full label height vertically,
        // plus padding, keeps the value label clear of the ring at any angle.
        double x2 = (mCircleRadius + mSubTextWidth*0.5f + mSubTextPadding) * Math.cos(theta);
        double y2 = (mCircleRadius + mSubTextHeight + mSubTextPadding) * Math.sin(theta);
        // When the meter is full the value label is hidden.
        if (mProcess != mMaxProcess) {
            canvas.drawText(mProcessString, (float) x2, (float) y2, mSubTextPaint);
        }
        canvas.restore();
    }

    private void updatePercent() {
        // Formats the current process as a percentage of the max process
        mPercentString = String.format(Locale.ENGLISH, "%.1f%s", mProcess / mMaxProcess * 100.0f, "%");
    }

    public void setProcess(float mProcess, String mUnit, boolean isAnimable) {
        // Clamps into the range from 0 to max before either path runs, so the animation target is
        // never out of range.
        if (mProcess < 0) {
            mProcess = 0;
        } else if (mProcess > mMaxProcess) {
            mProcess = mMaxProcess;
        }

        if (isAnimable) {
            animateProcess(mProcess, mUnit);
        } else {
            this.mProcess = mProcess;
            mSweepAngle = mProcessStep * mProcess;
            mProcessString = String.format(Locale.ENGLISH, "%.1f%s", mProcess, mUnit);
            updatePercent();
            invalidate();
        }
    }

    /**
     * This is the immediate path and also what the animator calls on each frame.
     */
    public void setProcess(float mProcess, String mUnit) {
        if (mProcess < 0) {
            mProcess = 0;
        } else if (mProcess > mMaxProcess) {
            mProcess = mMaxProcess;
        }
        this.mProcess = mProcess;
        mSweepAngle = mProcessStep * mProcess;
        mProcessString = String.format(Locale.ENGLISH, "%.1f%s", mProcess, mUnit);
        updatePercent();
        invalidate();
    }

    public void setMaxProcess(float mMaxProcess, String mUnit) {
        // Negative maxima are raised to 0 before the step 360 / max is derived.
        if (mMaxProcess < 0) mMaxProcess = 0;
        this.mMaxProcess = mMaxProcess;
        mProcessStep = 360.0f / mMaxProcess;
        mMaxString = String.format(Locale.ENGLISH, "%.1f%s", mMaxProcess, mUnit);
        // The percentage is reformatted because its denominator changed.
        updatePercent();
        invalidate();
    }

    private void animateProcess(float mProcess, final String mUnit) {
        if (mValueAnimator != null) {
            // Cancelling stops the old animator's listener from writing over the new values.
            mValueAnimator.cancel();
        }
        // Each animation runs from 0 up to the target, not from the current value.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mProcess);
        // Duration scales with the fraction of max, so a full meter takes 5000 ms and a half one
        // 2500 ms.
        valueAnimator.setDuration((int) ((mProcess / mMaxProcess) * 5000));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through the two-argument setProcess, which clamps, reformats
                // both labels and invalidates.
                setProcess((float) animation.getAnimatedValue(), mUnit);
            }
        });
        mValueAnimator = valueAnimator;
        valueAnimator.start();
    }
}
