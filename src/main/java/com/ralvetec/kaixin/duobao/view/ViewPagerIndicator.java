/*
 * Draws the banner dots on a canvas. setLength sets how many dots there are and drives the
 * measured size. setCurrentItem only chooses which dot is coloured. Dot size and spacing are fixed
 * in dp at construction.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the banner, one per page, with the current page's dot highlighted.
 */
public class ViewPagerIndicator extends View {

    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private static final int SELECT_COLOR = 0xFFE63F3F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int length;
    private int currentItem;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Dots are 3dp in radius with 8dp between edges. At density 2 that is 6px and 16px.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setLength(int length) {
        this.length = length;
        // The measured width depends on the count, so a new length asks for layout as well as a
        // redraw; setCurrentItem needs only the redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the dots plus the gaps between them. For 4 dots at density 2: 4·12 + 3·16 =
        // 96px, plus padding. Math.max keeps zero dots at 0 instead of a negative gap.
        int w = (int) Math.ceil(length * 2 * radius + Math.max(0, length - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize honours an exact or at-most spec from the parent, so the view may be drawn
        // in a different width from the one it asked for.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (length <= 0) {
            return;
        }
        float total = length * 2 * radius + (length - 1) * gap;
        // The row is centred on the full view width, so left and right padding do not shift it.
        // The first dot's centre lies one radius in from the row's left edge.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < length; i++) {
            // A currentItem outside 0..length-1 highlights no dot.
            paint.setColor(i == currentItem ? SELECT_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
