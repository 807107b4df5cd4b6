/*
 * Keeps the text as given in rawText and shows a copy with its own line breaks, computed from the
 * current width. Before layout the width is 0, so text passes through unsplit, and onSizeChanged
 * splits it again whenever the width changes.
 */
package com.norlarix.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that breaks its text into lines itself, at whatever character reaches the edge, so
 * mixed Chinese and Latin text fills each line instead of wrapping early at word boundaries.
 */
public class AutoSplitTextView extends AppCompatTextView {
    private CharSequence rawText;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        rawText = text;
        super.setText(split(text), type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && rawText != null) {
            // Calls super so rawText keeps the unsplit text; the result is a plain String, so
            // spans are not kept.
            super.setText(split(rawText), BufferType.NORMAL);
        }
    }

    private CharSequence split(CharSequence text) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (text == null || width <= 0) {
            return text;
        }
        Paint paint = getPaint();
        StringBuilder out = new StringBuilder();
        // Splitting with limit -1 keeps trailing empty lines, so "a\n" still ends with a break.
        String[] lines = text.toString().replace("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            if (paint.measureText(line) <= width) {
                out.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    lineWidth += paint.measureText(String.valueOf(c));
                    // The character that overflows starts the next line: with width 100 and
                    // characters 40 wide, the third brings the sum to 120, so a break goes before
                    // it and the count restarts at 40.
                    if (lineWidth > width) {
                        out.append('\n');
                        lineWidth = paint.measureText(String.valueOf(c));
                    }
                    out.append(c);
                }
            }
            if (l < lines.length - 1) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
