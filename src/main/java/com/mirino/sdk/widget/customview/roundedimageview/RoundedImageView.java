package com.mirino.sdk.widget.customview.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside rounded corners (riv_corner_radius, or one radius per corner with
 * riv_corner_radius_top_left and the like), or inside an oval (riv_oval). The other riv_*
 * attributes are accepted by layouts and not used.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /** Radii in Path order: top left, top right, bottom right, bottom left. */
    private final float[] cornerRadii = new float[4];
    private final boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float radius = readDimension(context, attrs, "riv_corner_radius", 0f);
        cornerRadii[0] = readDimension(context, attrs, "riv_corner_radius_top_left", radius);
        cornerRadii[1] = readDimension(context, attrs, "riv_corner_radius_top_right", radius);
        cornerRadii[2] = readDimension(context, attrs, "riv_corner_radius_bottom_right", radius);
        cornerRadii[3] = readDimension(context, attrs, "riv_corner_radius_bottom_left", radius);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId(context, "riv_oval")});
        oval = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * The attributes are looked up by name (declare-styleable RoundedImageView in attrs.xml), one
     * at a time.
     */
    private static float readDimension(Context context, AttributeSet attrs, String name, float defValue) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId(context, name)});
        float value = a.getDimension(0, defValue);
        a.recycle();
        return value;
    }

    private static int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, new float[]{
                    cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1],
                    cornerRadii[2], cornerRadii[2], cornerRadii[3], cornerRadii[3]}, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
