/*
 * An image view that keeps the width from the normal measure pass and sets its own height to that
 * width divided by ratio, so a ratio of 2 with a measured width of 300 gives a height of 150.
 */
package com.norlarix.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectImageView extends AppCompatImageView {

  public float ratio = 1f;
  public int baseWidth;

  public float getRatio() {
    return ratio;
  }

  public int getRealHeight() {
    // Uses baseWidth rather than the measured width, so the result is zero until a caller sets
    // baseWidth.
    return (int) (baseWidth / ratio);
  }

  public int getRealWidth() {
    return baseWidth;
  }

  public AspectImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / ratio));
  }

  @Override public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
  }
}
