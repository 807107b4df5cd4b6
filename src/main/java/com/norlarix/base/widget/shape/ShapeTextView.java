/*
 * Only the XML inflation constructor is defined, and ShapeBackground runs after super, so its
 * drawable overrides any background from the style.
 */
package com.norlarix.base.widget.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView whose background is drawn from its ShapeView attributes. */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeBackground.apply(this, attrs);
    }
}
