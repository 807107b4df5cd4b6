/*
 * Draws one bar along its bottom edge, with ends interpolated between the bounds of the current
 * and next title views. It uses the title list shared by CommonNavigator and the last position and
 * offset from onPageScrolled. Each scroll event stores those two values and requests a redraw, and
 * onDraw does all the geometry. When colours are set, the bar's colour also blends from the
 * current tab's colour to the next one's.
 */
package com.norlarix.base.widget.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom that slides from tab to tab: its left edge moves by startInterpolator and
 * its right edge by endInterpolator, so it stretches while moving.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the title, less xOffset on each side. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text, plus xOffset on each side. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float xOffset;
    /**
     * Indexed by tab position modulo its size, so a shorter list repeats.
     */
    private List<Integer> colors = new ArrayList<>();
    private List<View> titleViews = new ArrayList<>();
    /**
     * The last scroll state from the pager: the tab index and the fraction, from 0 to 1, towards
     * the next tab.
     */
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 3 dp high and 10 dp wide, converted to pixels; for example 6 px and 20 px at density 2.
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before titles arrive, or when a stale position lies past the end of the
        // list.
        if (titleViews.isEmpty() || position >= titleViews.size()) {
            return;
        }
        View current = titleViews.get(position);
        View next = titleViews.get(Math.min(position + 1, titleViews.size() - 1));
        float[] from = bounds(current);
        float[] to = bounds(next);
        // Example with linear interpolators: from [0, 100] to [100, 300] at offset 0.5 gives left
        // 50 and right 200. A faster start interpolator moves the left edge ahead so the bar
        // shrinks; a faster end interpolator stretches it.
        float left = from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(positionOffset);
        float right = from[1] + (to[1] - from[1]) * endInterpolator.getInterpolation(positionOffset);
        if (!colors.isEmpty()) {
            // With three colours at position 2, the bar blends from colour 2 to colour 0 as the
            // offset goes from 0 to 1.
            int color = colors.get(position % colors.size());
            int nextColor = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, color, nextColor));
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private float[] bounds(View title) {
        // Uses layout bounds, which setScaleX on a scaled title does not change.
        float center = title.getLeft() + title.getWidth() / 2f;
        if (mode == MODE_EXACTLY) {
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        // Wrap-content on a view that is not a TextView falls through to the match-edge bounds.
        // Example: left 100, width 120, text 60 px and xOffset 5 give [125, 195].
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            return new float[]{center - textWidth / 2 - xOffset, center + textWidth / 2 + xOffset};
        }
        return new float[]{title.getLeft() + xOffset, title.getRight() - xOffset};
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null resets to linear, so onDraw can always call the interpolator.
        this.startInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setColors(Integer... colors) {
        // Calling with no colours empties the list, and the paint then keeps whatever colour it
        // had.
        this.colors = Arrays.asList(colors);
    }
}
