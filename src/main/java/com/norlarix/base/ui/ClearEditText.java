/*
 * Text field that paints a clear icon at its right edge in onDraw, and for password input a
 * show/hide toggle to the right of that icon. The view registers itself as its own touch listener.
 * Taps inside an icon's bounds are consumed there, and other touches go to the caller's listener
 * and then to onTouchEvent, where a gesture detector turns single taps into click callbacks.
 * onSizeChanged places the icons and widens the right padding. Text changes show or hide the clear
 * icon and are passed to an optional TextListener.
 */
package com.norlarix.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norlarix.base.R;

public class ClearEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    public boolean clearIconVisible;
    public boolean passwordToggleEnabled;
    public Drawable showPasswordDrawable, hidePasswordDrawable, clearDrawable;
    private int iconPadding;

    public TextListener textListener;
    /**
     * These hold the caller's listeners, because the view itself stays registered as the real
     * listener; see setOnTouchListener and setOnFocusChangeListener.
     */
    public OnTouchListener touchListener;
    public OnFocusChangeListener focusChangeListener;

    /**
     * Single taps become callOnClick; onTouchEvent feeds the detector every event that reaches it.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return callOnClick();
        }
    });

    public interface TextListener {
        void onClear();
        void onTextChanged2(String text);
    }


    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adding 0.5 makes the cast round to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public final int dp2px(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * onDraw reads this flag, so invalidate is needed for the change to show.
     */
    private void setClearIconVisible(boolean visible) {
        clearIconVisible = visible;
        invalidate();
    }

    public final void initView(Context context) {
        showPasswordDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_input_password_show);
        hidePasswordDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_input_password_hide);
        // These bounds start at the origin; onSizeChanged moves them into place.
        showPasswordDrawable.setBounds(0, 0, showPasswordDrawable.getIntrinsicHeight(), showPasswordDrawable.getIntrinsicHeight());

        clearDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_input_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicHeight(), clearDrawable.getIntrinsicHeight());

        updatePasswordToggle();
        setClearIconVisible(false);

        // Registers on super so the overrides below, which only store the caller's listeners,
        // cannot replace this view as the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public final boolean isPasswordVisible() {
        // The input type must match exactly: any extra flag beside visible-password text counts as
        // hidden.
        return getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    public final void updatePasswordToggle() {
        // TYPE_TEXT_VARIATION_PASSWORD is 0x80 and TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is 0x90,
        // so the bit stays set after toggling to visible; the flag is only set here, never
        // cleared.
        if ((getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) > 0) {
            passwordToggleEnabled = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating by the scroll offset keeps the icons fixed in view coordinates while the
        // text scrolls beneath them.
        canvas.translate(getScrollX(), getScrollY());
        if (clearIconVisible) {
            clearDrawable.draw(canvas);
        }
        if (passwordToggleEnabled) {
            if (isPasswordVisible()) {
                showPasswordDrawable.draw(canvas);
            } else {
                hidePasswordDrawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        int padding = dp2px(10f);
        // Example: width 300, icon 40 px and padding 20 px give clearLeft 240. With the toggle
        // enabled, the toggle takes 240, the clear icon moves to 240 - 40 - 20 = 180, and
        // sumIconSize becomes 120.
        int clearLeft = w - clearDrawable.getIntrinsicWidth() - padding;
        int clearTop = (h - clearDrawable.getIntrinsicHeight()) / 2;
        clearDrawable.getBounds().offsetTo(clearLeft, clearTop);
        int sumIconSize = clearDrawable.getIntrinsicWidth() + padding;
        if (passwordToggleEnabled) {
            showPasswordDrawable.getBounds().offsetTo(clearLeft, clearTop);
            // Both toggle drawables share one rectangle, so onTouch only needs to test
            // showPasswordDrawable's bounds.
            hidePasswordDrawable.setBounds(showPasswordDrawable.getBounds());
            clearDrawable.getBounds().offset(-showPasswordDrawable.getIntrinsicWidth() - padding, 0);
            sumIconSize += showPasswordDrawable.getIntrinsicWidth() + padding;
        }
        // The extra right padding keeps text from running under the icons; the previous extra is
        // taken off first, so each size change leaves the same padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() - iconPadding + sumIconSize, getPaddingBottom());
        iconPadding = sumIconSize;
    }

    @Override
    public final void onTextChanged(CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Clearing by the icon calls setText with an empty string, which ends up here and hides
        // the icon.
        setClearIconVisible(text.length() > 0);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    @Instrumented
    public void onFocusChange(View view, boolean hasFocus) {
        VdsAgent.onFocusChange(this, view, hasFocus);
        if (null != focusChangeListener) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if(textListener!=null){
            // onTextChanged2 gets every change, and onClear follows only when the text became
            // empty; neither fires without a listener.
            textListener.onTextChanged2(text);
            if(text.length() == 0){
                textListener.onClear();
            }
        }
    }
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener is stored, not registered: onTouch passes it only the touches that miss
        // both icons.
        touchListener = listener;
    }

    public void setOnTextListener(TextListener listener) {
        textListener = listener;
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        updatePasswordToggle();
        if (getText().length() > 0) {
            setClearIconVisible(true);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (passwordToggleEnabled && showPasswordDrawable.getBounds().contains(x, y)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The cursor position is saved before setInputType and put back afterwards, so
                // switching visibility leaves it where it was.
                int cursorPos = getSelectionEnd();
                if (isPasswordVisible()) {
                    setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                setSelection(cursorPos);
            }
            // Every action inside an icon is consumed, so DOWN and MOVE reach neither the caller
            // nor onTouchEvent, and only UP acts.
            return true;
        } else if (clearDrawable.getBounds().contains(x, y)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
            return true;
        } else if (touchListener != null && touchListener.onTouch(view, event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back drops focus before the input method handles the key; super's result is still
            // returned, so the key carries on as usual.
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first and super always runs as well, so both see every event; the
        // event counts as handled if either one handles it.
        boolean gesture = gestureDetector.onTouchEvent(event);
        boolean touch = super.onTouchEvent(event);
        return touch || gesture;
    }
}
