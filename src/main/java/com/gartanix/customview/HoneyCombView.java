/*
 * Draws a honeycomb of ten image cells in four overlapping columns, puts labels on the plain cells
 * and reports taps by cell index. Geometry is computed on the first draw from the view's size. A
 * table of vertical offsets per column places each cell, and the same rectangles are stored for
 * hit testing. Drawing and hit testing walk the cells in the same column-then-offset order, so a
 * tapped cell's index matches its label slot. The layout direction sets the column order and swaps
 * the two corner images.
 */
package com.gartanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;

import com.gartanix.R;

import java.util.ArrayList;

public class HoneyCombView extends View {
    private String[] mLabelArr = new String[0];
    private TextPaint mTextPaint;
    private RectF mValidRect;
    /**
     * One array per column. Each value is a cell's top in units of cell height, and the half steps
     * stagger neighbouring columns.
     */
    private float[][] mStructureArr;
    private final Context mContext;
    /**
     * Three images: indexes 0 and 1 fill the two corner cells and index 2 fills every other cell.
     */
    private Bitmap[] mBitmapArr;
    private final ArrayList<Rect> mBitmapDestList = new ArrayList<>();
    /**
     * Set on the first draw and never cleared in this class, so the geometry is computed only
     * once.
     */
    private boolean isValidDimen;
    private ClickListener mClickListener;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Shared numbers: [0] cell width, [1] cell height, [2] current label text size, [3] widest
     * label line at that size.
     */
    private final float[] mFloats = new float[4];
    private static final String TAG = "423u5";
    private int mTextColor = Color.BLACK;
    private int mLayoutDirection = View.LAYOUT_DIRECTION_LTR;

    public HoneyCombView(Context context) {
        this(context, null);
    }

    public HoneyCombView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoneyCombView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HoneyCombView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.HoneyCombView, defStyleAttr, defStyleRes
        );
        try {
            mTextColor = a.getColor(R.styleable.HoneyCombView_hcLabelTextColor, mTextColor);
            // A missing size attribute leaves the text size at 0.
            mFloats[2] = a.getDimension(R.styleable.HoneyCombView_hcLabelSize, mFloats[2]);
        } finally {
            a.recycle();
            // init runs after the attributes are read, so the paint gets the styled colour and
            // size.
            init();
        }
    }

    private void init() {
        mGestureDetector = new GestureDetectorCompat(mContext, mSimpleOnGestureListener);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mFloats[2]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Resources.getFont exists from API 26; older versions load the same font through
            // ResourcesCompat.
            mTextPaint.setTypeface(mContext.getResources().getFont(R.font.din_next_lt_regular));
        } else {
            mTextPaint.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_next_lt_regular));
        }
        setImgRes(R.mipmap.img_1_, R.mipmap.img_2_, R.mipmap.img_3_);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        mLayoutDirection = layoutDirection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float finalW = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 0.9 of the offered width, whatever the parent asks for; for example,
        // 600 wide gives 540 tall.
        float finalH = 0.9f * MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension((int) finalW, (int) finalH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The direction is refreshed on every draw, but the cell layout uses it only when
        // validDimen runs.
        mLayoutDirection = getLayoutDirection();
        if (!isValidDimen) {
            validDimen();
        }
        drawHoneyComb(canvas);
    }

    private void validDimen() {
        isValidDimen = true;
        float[][] a;

        // In LTR the columns hold 3, 3, 2 and 2 cells. RTL lists the same columns in reverse so
        // the shape mirrors.
        if (mLayoutDirection == View.LAYOUT_DIRECTION_LTR) {
            a = new float[][]{
                    {0f, 1f, 2f},
                    {0.5f, 1.5f, 2.5f},
                    {1f, 2f},
                    {0.5f, 2.5f}
            };
        } else {
            a = new float[][]{
                    {0.5f, 2.5f},
                    {1f, 2f},
                    {0.5f, 1.5f, 2.5f},
                    {0f, 1f, 2f},
            };
        }

        setStructure(a);

        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        mValidRect = new RectF(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + contentW, getPaddingTop() + contentH);
        // For a 640 × 576 content area: 4 columns give 160, widened below to 200. The largest
        // offset is 2, so 3 rows plus a half-cell stagger give 576 / 3.5 ≈ 164.6 for the cell
        // height.
        mFloats[0] = mValidRect.width() / getHorizontalCount();
        mFloats[1] = mValidRect.height() / (getVerticalCount() + 0.5f);
        // Each column is then shifted left by a quarter of this width per column, so with a width
        // of 200 the columns start at 0, 150, 300 and 450 and overlap like hexagons.
        mFloats[0] += mFloats[0] / 4f;
        calBitmapDest();
    }

    private void calBitmapDest() {
        mBitmapDestList.clear();
        for (int row = 0; row < mStructureArr.length; row++) {
            for (int col = 0; col < mStructureArr[row].length; col++) {
                // Uses the same left and top formulas as drawHoneyComb, so the tap rectangles line
                // up with the drawn cells.
                mBitmapDestList.add(new Rect(
                        (int) (row * mFloats[0] + mValidRect.left - (mFloats[0] / 4f) * row),//L
                        (int) (mStructureArr[row][col] * mFloats[1] + mValidRect.top),//T
                        (int) (row * mFloats[0] + mValidRect.left - (mFloats[0] / 4f) * row + mFloats[0]),//R
                        (int) (mStructureArr[row][col] * mFloats[1] + mValidRect.top + mFloats[1])//B
                ));
            }
        }
    }

    /**
     * Vertical line count
     */
    private int getVerticalCount() {
        // The largest whole offset plus one. The LTR values go up to 2.5, whose integer part 2
        // gives 3.
        int result = -1;
        for (float[] floats : mStructureArr) {
            for (float aFloat : floats) {
                result = Math.max(result, (int) aFloat);
            }
        }
        return ++result;
    }

    /**
     * Horizontal line count
     */
    private int getHorizontalCount() {
        return mStructureArr.length;
    }

    private void drawHoneyComb(Canvas canvas) {
        int index = 0;
        for (int row = 0; row < mStructureArr.length; row++) {
            for (int col = 0; col < mStructureArr[row].length; col++) {
                float left = row * mFloats[0] + mValidRect.left - (mFloats[0] / 4f) * row;
                float top = mStructureArr[row][col] * mFloats[1] + mValidRect.top;
                // The source rectangle is sized from the third image for every cell, the corner
                // cells included.
                Rect bitmapSrc = new Rect(0, 0, mBitmapArr[2].getWidth(), mBitmapArr[2].getHeight());
                Rect bitmapDest = new Rect(
                        (int) left, (int) top, (int) (left + mFloats[0]), (int) (top + mFloats[1])
                );
                // The first cell of the first column and of the fourth column get corner images,
                // and direction decides which image goes where. The fourth column's first cell is
                // index 8 in LTR and index 7 in RTL.
                if (row == 0 && col == 0) {
                    canvas.drawBitmap(mBitmapArr[mLayoutDirection == View.LAYOUT_DIRECTION_LTR ? 0 : 1],
                            bitmapSrc, bitmapDest, null);
                } else if (row == 3 && col == 0) {
                    canvas.drawBitmap(mBitmapArr[mLayoutDirection == View.LAYOUT_DIRECTION_LTR ? 1 : 0],
                            bitmapSrc, bitmapDest, null);
                } else {
                    canvas.drawBitmap(mBitmapArr[2], bitmapSrc, bitmapDest, null);
                    String text;
                    // index also counts the corner cells, so their label slots are never drawn; in
                    // LTR labels 1 to 7 and 9 appear.
                    if (index < mLabelArr.length) {
                        text = mLabelArr[index];
                        drawText(canvas, text, bitmapDest);
                    }
                }
                index++;
            }
        }
    }

    private void drawText(Canvas canvas, String text, Rect rect) {
        StaticLayout staticLayout;
        float textSize = mFloats[2];
        // Lowers the shared text size by 0.5 while the widest line of any label is at least 70% of
        // the cell width, stopping at 1 or below. A 200-pixel cell, for example, needs lines
        // narrower than 140.
        do {
            staticLayout = new StaticLayout(text, mTextPaint,
                    rect.width(), Layout.Alignment.ALIGN_CENTER,
                    0.8f, 0, true);
            if (mFloats[3] >= rect.width() * 0.7f) {
                mTextPaint.setTextSize(textSize -= 0.5f);
                calculateWidth();
            } else break;
        } while (textSize > 1f);
        // The reduced size is kept, so later cells of the same width start from it and need no
        // further shrinking.
        mFloats[2] = textSize;
        log("Nts>>>" + textSize);
        canvas.save();
        // Centres the text horizontally. Dividing the height by 1.8 instead of 2 lifts the text
        // slightly above the cell's centre.
        canvas.translate(rect.centerX() - (staticLayout.getWidth() / 2f),
                rect.centerY() - (staticLayout.getHeight() / 1.8f));
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private void log(String s) {
        Log.i(TAG, s);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private void calculateWidth() {
        Rect bounds = new Rect();
        // Measures every newline-separated line of every label at the paint's current size;
        // mLabelArr must not be null.
        mFloats[3] = 0f;
        for (String s : mLabelArr) {
            for (String s2 : s.split("\n")) {
                mTextPaint.getTextBounds(s2, 0, s2.length(), bounds);
                mFloats[3] = Math.max(mFloats[3], bounds.width());
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming onDown lets the detector receive the rest of the gesture and report
                    // the single tap.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    checkPosition(e.getX(), e.getY());
                    return true;
                }
            };

    private void checkPosition(float x, float y) {
        // Edges count as inside, and neighbouring columns overlap by a quarter width, so a tap in
        // an overlap goes to the lower index found first. A cell with no label reports the string
        // "Null".
        for (int k = 0; k < mBitmapDestList.size(); k++) {
            Rect mBitmapDest = mBitmapDestList.get(k);
            if (x < mBitmapDest.left || x > mBitmapDest.right)
                continue;
            if (y < mBitmapDest.top || y > mBitmapDest.bottom)
                continue;
            if (mClickListener != null)
                mClickListener.onClick(k, mLabelArr.length > k ? mLabelArr[k] : "Null");
            return;
        }
    }

    private void setImgRes(@DrawableRes int... bitmapResId) {
        mBitmapArr = new Bitmap[bitmapResId.length];
        for (int k = 0; k < bitmapResId.length; k++) {
            mBitmapArr[k] = BitmapFactory.decodeResource(mContext.getResources(), bitmapResId[k]);
        }
        invalidate();
    }

    private void setStructure(float[][] a) {
        mStructureArr = a;
        invalidate();
    }

    public void setLabel(String[] labels) {
        mLabelArr = labels;
        // Measures the widest line straight away so the next draw can shrink the text to fit.
        calculateWidth();
        invalidate();
    }

    public String getLayoutDirectionStr() {
        return mLayoutDirection == View.LAYOUT_DIRECTION_RTL ? "RTL" : "LTR";
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, String label);
    }
}
