/*
 * ShapeButton and ShapeTextView call apply from their constructors. apply parses the view's
 * attributes into ShapeAttributes, then builds one GradientDrawable per colour through drawable.
 * When the selector is enabled, it wraps three of them in a StateListDrawable. drawable copies the
 * shape, gradient or solid fill, corners, stroke and size from the same attributes, so only the
 * fill colour differs between states.
 */
package com.norlarix.base.widget.shape;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.view.shape.ShapeAttributes;
import app.view.shape.ShapeAttributesParser;

/**
 * Builds a shape view's background from its ShapeView attributes: shape, fill or gradient,
 * corners, stroke and, with shapeUseSelector, pressed and disabled fills. A view with no
 * attributes keeps its own background.
 */
final class ShapeBackground {

    static void apply(View view, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        ShapeAttributes a = new ShapeAttributesParser().parseAttributes(view.getContext(), attrs);
        if (a.getUseSelector()) {
            StateListDrawable states = new StateListDrawable();
            // StateListDrawable uses the first matching entry, so disabled wins over pressed. The
            // empty state set matches everything, so it must stay last.
            states.addState(new int[]{-android.R.attr.state_enabled}, drawable(a, a.getSelectorDisableColor()));
            states.addState(new int[]{android.R.attr.state_pressed}, drawable(a, a.getSelectorPressedColor()));
            states.addState(new int[]{}, drawable(a, a.getSelectorNormalColor()));
            view.setBackground(states);
        } else {
            view.setBackground(drawable(a, a.getSolidColor()));
        }
    }

    private static GradientDrawable drawable(ShapeAttributes a, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(a.getShapeType());
        // -1 marks no gradient. With a gradient the colour argument is not applied, so every
        // selector state gets the same gradient.
        if (a.getGradientAngle() != -1) {
            d.setColors(new int[]{a.getGradientStartColor(), a.getGradientCenterColor(), a.getGradientEndColor()});
            d.setGradientType(a.getGradientType());
            d.setGradientRadius(a.getGradientRadius());
            d.setUseLevel(a.getGradientUseLevel());
            d.setOrientation(orientation(a.getGradientAngle()));
        } else {
            d.setColor(color);
        }
        // A positive uniform radius wins. Otherwise each corner's radius fills an x,y pair in the
        // order top-left, top-right, bottom-right, bottom-left.
        if (a.getCornersRadius() > 0) {
            d.setCornerRadius(a.getCornersRadius());
        } else {
            float tl = a.getCornersTopLeftRadius(), tr = a.getCornersTopRightRadius();
            float br = a.getCornersBottomRightRadius(), bl = a.getCornersBottomLeftRadius();
            d.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        }
        // A dash width of 0 draws a solid stroke.
        if (a.getStrokeWidth() > 0) {
            d.setStroke(a.getStrokeWidth(), a.getStrokeColor(), a.getStrokeDashWidth(), a.getStrokeDashGap());
        }
        if (a.getSizeWidth() > 0) {
            d.setSize(a.getSizeWidth(), a.getSizeHeight());
        }
        return d;
    }

    /** Angles as in a shape drawable's gradient: 0 runs left to right, 90 bottom to top. */
    private static GradientDrawable.Orientation orientation(int angle) {
        // Negative angles are wrapped first, and each 45-degree sector rounds down. For example,
        // -90 becomes 270, sector 6, TOP_BOTTOM; 100 falls in sector 2, BOTTOM_TOP; 360 gives 0,
        // LEFT_RIGHT.
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1: return GradientDrawable.Orientation.BL_TR;
            case 2: return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3: return GradientDrawable.Orientation.BR_TL;
            case 4: return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5: return GradientDrawable.Orientation.TR_BL;
            case 6: return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7: return GradientDrawable.Orientation.TL_BR;
            default: return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
