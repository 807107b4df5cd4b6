/*
 * Only the XML inflation constructor exists, so the shape background is parsed from layout
 * attributes.
 */
package com.norlarix.base.widget.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A Button whose background is drawn from its ShapeView attributes. */
public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the parsed shape replaces any background the style or theme gave.
        ShapeBackground.apply(this, attrs);
    }
}
