/*
 * Draws the dots in a box sized from count alone; setCount also requests layout because the width
 * depends on it, while setCurrent only redraws.
 */
package com.norlarix.base.widget.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A row of dots, one per banner item, with the current item's dot filled white. */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float space;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        space = 5 * density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: with 3 dots at density 2, radius 6 and space 10, the width is
        // 3 * 12 + 2 * 10 = 56 and the height 12.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * space);
        setMeasuredDimension(width, (int) (2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // The other dots are partly transparent white; a current outside 0 to count - 1 leaves
            // every dot unfilled.
            paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(radius + i * (2 * radius + space), radius, radius, paint);
        }
    }
}
