/*
 * Clips the image to a rounded rectangle covering the whole view, rebuilt on every draw from the
 * current size and radius.
 */
package com.ixlero.app.modules.circularimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlero.app.R;

/**
 * An image view with rounded corners. The corner radius in pixels comes from the
 * roundedImageRadius attribute (0 when absent) or from setRoundedRadius.
 */
public class RoundedImage extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundedImage(Context context) {
        super(context);
    }

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImage);
        // getDimension converts units such as dp to pixels, so the stored radius is always in
        // pixels.
        radius = a.getDimension(R.styleable.RoundedImage_roundedImageRadius, 0f);
        a.recycle();
    }

    /**
     * The value is taken as pixels, with no density scaling. invalidate makes the next draw use
     * it.
     */
    public void setRoundedRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are set again on every draw because the view's size can change between draws.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // With radius 0 the clip is a plain rectangle, so the image draws as it would unclipped.
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
