/*
 * Maps one selection fraction to both text colour and scale. onSelected and onDeselected use 1 and
 * 0, onEnter uses the scroll offset and onLeave its complement, so during a drag the two
 * neighbouring titles cross-fade. The index and count arguments do not affect the result.
 */
package com.norlarix.base.widget.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title whose colour goes from normalColor to selectedColor and whose size goes from
 * minScale to full as its tab becomes selected.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Both colours start at 0, which is a fully transparent colour int, until they are set.
     */
    private int normalColor;
    private int selectedColor;
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Gives 10 dp of padding on each side; for example 30 px at density 3.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // A single line with an end ellipsis keeps long titles to one row inside a fixed tab
        // width.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        // Takes effect on the next state callback. Values above 1 make the unselected title larger
        // than the selected one.
        this.minScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        apply(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        apply(0f);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        apply(enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        apply(1f - leavePercent);
    }

    /** selected: 0 for a plain tab, 1 for the selected one. */
    private void apply(float selected) {
        setTextColor((Integer) argbEvaluator.evaluate(selected, normalColor, selectedColor));
        // Example: minScale 0.75 and selected 0.5 give 0.875; at 0 the title is 0.75 of its full
        // size.
        float scale = minScale + (1f - minScale) * selected;
        setScaleX(scale);
        setScaleY(scale);
    }
}
