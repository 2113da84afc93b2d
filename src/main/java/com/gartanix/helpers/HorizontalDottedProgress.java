/*
 * Draws a row of three dots and moves a green highlight one dot along every 300 ms, the others
 * drawn white. Attaching posts the step runnable, which advances mActiveDot, calls invalidate so
 * onDraw repaints, and posts itself again; detaching removes it so the cycle stops. The view's
 * size comes only from the dot radius.
 */
package com.gartanix.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gartanix.R;

/**
 * The loader's view: a row of dots, one highlighted in turn while the view is attached.
 */
public class HorizontalDottedProgress extends View {
    private static final int DOT_COUNT = 3;
    private static final int STEP_MS = 300;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Six density-independent pixels converted to px, for example 12 px at density 2; every size
     * and position below is a multiple of it.
     */
    private final float mRadius;
    private int mActiveDot;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps dot 2 back to 0, so the highlight cycles 0, 1, 2, 0.
            mActiveDot = (mActiveDot + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public HorizontalDottedProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a cell three radii wide and the measure specs are ignored: at a 12 px
        // radius the view is 108 by 36 px.
        setMeasuredDimension((int) (mRadius * 3 * DOT_COUNT), (int) (mRadius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int k = 0; k < DOT_COUNT; k++) {
            mPaint.setColor(ContextCompat.getColor(getContext(),
                    k == mActiveDot ? R.color.colorGreen : R.color.colorWhite));
            // Centres sit 1.5 radii into each cell, so at a 12 px radius x is 18, 54 and 90 and y
            // is 18.
            canvas.drawCircle(mRadius * 1.5f + k * mRadius * 3, mRadius * 1.5f, mRadius, mPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mStep, STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable reposts itself, so without this removal the cycle would keep going after
        // the view leaves the window.
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }
}
