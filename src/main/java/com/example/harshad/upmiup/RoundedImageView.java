/*
 * Draws a FeedImageView cut to a circle. Each draw rebuilds a path for the largest circle centred
 * in the view and clips the canvas to it before the parent draws the image.
 */
package com.example.harshad.upmiup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/** A FeedImageView drawn as a circle. */
public class RoundedImageView extends FeedImageView {

    private final Path mCircle = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset on every draw so the circle follows size changes and old circles do
        // not pile up in the path.
        mCircle.reset();
        // For a 200 by 100 view, the centre is (100, 50) and the radius is 50, so the parts of the
        // image beyond that circle are clipped.
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
    }
}
