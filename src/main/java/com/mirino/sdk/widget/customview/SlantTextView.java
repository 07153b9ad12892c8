/*
 * Rotates the canvas before TextView draws, so everything TextView.onDraw paints turns 45 degrees
 * clockwise about the view's centre.
 */
package com.mirino.sdk.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn turned 45 degrees about its centre, for a corner badge.
 */
public class SlantTextView extends TextView {

    private static final float ANGLE = 45f;

    public SlantTextView(Context context) {
        super(context);
    }

    public SlantTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlantTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from reaching whatever is drawn after onDraw, such as
        // scroll bars or foreground.
        canvas.save();
        canvas.rotate(ANGLE, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
