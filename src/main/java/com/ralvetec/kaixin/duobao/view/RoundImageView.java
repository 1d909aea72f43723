/*
 * Clips the normal ImageView drawing to a shape path that is rebuilt on every draw from the
 * current size. The corner radius, the shape type and an optional image come from XML at
 * construction. There are no setters, so a view keeps its shape for life.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ralvetec.kaixin.duobao.R;

/**
 * Avatar image drawn as a circle (type circle, the default) or as a rectangle with rounded corners
 * (type round, corner radius borderRadius). Attributes: R.styleable.RoundImageView.
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private float borderRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the 10dp default radius (30px at density 3). A borderRadius attribute, read below,
        // overrides it.
        borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius, borderRadius);
            // Any value other than TYPE_ROUND is drawn as a circle, because onDraw tests only for
            // TYPE_ROUND.
            type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
            // The image is read from the view's own src attribute and applied only after recycle,
            // so the TypedArray is released before the drawable loads.
            int src = a.getResourceId(R.styleable.RoundImageView_src, 0);
            a.recycle();
            if (src != 0) {
                setImageResource(src);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The path and the rect are fields and are reset on each draw, so nothing is allocated per
        // frame and no old shape builds up.
        path.reset();
        if (type == TYPE_ROUND) {
            rect.set(0, 0, w, h);
            path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        } else {
            // Centres the circle on the full view and uses half the shorter side. For a 100×60
            // view the radius is 30 and the centre is (50, 30), so the left and right ends of the
            // image are cut off. Padding is not taken into account.
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        // Saving the canvas and restoring to that count confines the clip to the image. Anything
        // drawn on this canvas after onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
