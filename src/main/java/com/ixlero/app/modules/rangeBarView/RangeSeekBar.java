/*
 * Keeps the selected range in value units and converts between values and x positions on a track
 * inset by one thumb radius. A touch down picks the nearer thumb, each move sets that thumb's
 * value, and lifting the finger ends the drag. Each change redraws the bar and tells the listener,
 * with the last argument true for a drag and false for setProgress.
 */
package com.ixlero.app.modules.rangeBarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlero.app.R;

import app.views.range.RangeSeekBarListener;

/**
 * A seek bar with two thumbs that select a range (such as an age range) between the bounds set by
 * the rangeSeekBarMin and rangeSeekBarMax attributes (0 and 100 when absent). Dragging a thumb
 * moves its end of the range; the ends cannot cross. The listener hears each change, from a drag
 * or from setProgress.
 */
public class RangeSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10dp. This is also how far each track end is inset, so a thumb at either bound still fits
     * inside the padding.
     */
    private final float thumbRadius;

    private final float minValue;
    private final float maxValue;
    private float selectedMin;
    private float selectedMax;
    /** The thumb being dragged: true for the lower end, false for the upper; null when none. */
    private Boolean draggingMin;
    private RangeSeekBarListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        TypedArray bounds = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        minValue = bounds.getFloat(R.styleable.RangeSeekBar_rangeSeekBarMin, 0f);
        maxValue = bounds.getFloat(R.styleable.RangeSeekBar_rangeSeekBarMax, 100f);
        bounds.recycle();
        selectedMin = minValue;
        selectedMax = maxValue;
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        rangePaint.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();
        rangePaint.setStrokeWidth(3 * density);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
    }

    public void setOnRangeChangedListener(RangeSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the range from low to high, kept within the bounds, and tells the listener.
     */
    public void setProgress(float low, float high) {
        selectedMin = Math.max(minValue, Math.min(low, maxValue));
        // With bounds 0 to 100, setProgress(-5, 150) selects 0 to 100, and setProgress(60, 40)
        // selects 60 to 60 because high cannot fall below low.
        selectedMax = Math.max(selectedMin, Math.min(high, maxValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, selectedMin, selectedMax, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one thumb diameter plus vertical padding. The width is whatever the
        // parent's measure spec gives.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(float value) {
        // Linear mapping. With bounds 18 to 60 and a track from x=20 to x=220, the value 39 is
        // halfway, so it maps to x=120.
        return left() + (value - minValue) / (maxValue - minValue) * (right() - left());
    }

    private float toValue(float x) {
        // The fraction is clamped to 0..1 below, so touches beyond either track end select the
        // matching bound.
        float fraction = (x - left()) / (right() - left());
        return minValue + Math.max(0f, Math.min(1f, fraction)) * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The vertical centre of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lowX = toX(selectedMin);
        float highX = toX(selectedMax);
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(lowX, y, highX, y, rangePaint);
        canvas.drawCircle(lowX, y, thumbRadius, rangePaint);
        canvas.drawCircle(highX, y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the side of the range the touch is on.
                float lowDistance = Math.abs(x - toX(selectedMin));
                float highDistance = Math.abs(x - toX(selectedMax));
                // When both thumbs sit at the same x, a touch to their left drags the low thumb,
                // and a touch on them or to their right drags the high one, so the range can be
                // pulled apart either way.
                draggingMin = lowDistance < highDistance || (lowDistance == highDistance && x < toX(selectedMin));
                // This stops a scrolling parent from taking over the gesture in the middle of a
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // The chosen thumb jumps to the touch point right away on touch down.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // draggingMin is null after an up or cancel, so stray moves change nothing.
                if (draggingMin != null) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingMin != null) {
                    draggingMin = null;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = toValue(x);
        // Unboxing is safe here because moveThumb is called only when draggingMin is set.
        if (draggingMin) {
            // The low end stops at the high end. If the high end is 40 and the drag reaches 55,
            // the low end becomes 40.
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, selectedMin, selectedMax, true);
        }
    }
}
