/*
 * Top navigation bar built entirely in code as a FrameLayout, 48dp high on a white background. It
 * holds a left image and a right image, each centered vertically on its side, a single-line title
 * centered horizontally, and a 1dp divider along the bottom. Callers fill it through the setters,
 * or take the child views from the getters and change them directly.
 */
package com.norlarix.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 手动方式简单实现的通用顶部导航条
 */
public class TopBar extends FrameLayout {

    public View divider;
    public ImageView leftImageView, rightImageView;
    public TextView titleTextView, rightTextView;
    /**
     * Bar height in pixels, computed from 48dp in initViews.
     */
    public int topBarHeight;

    public TopBar(Context context) {
        super(context);
        initViews();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        topBarHeight = SizeUtils.dp2px(48.0F);
        int paddingValue = SizeUtils.dp2px(10.0F);
        //整体布局
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight));
        setBackgroundColor(Color.WHITE);
        //左边返回
        leftImageView = new ImageView(getContext());
        // The left padding is 15dp against 10dp on the other sides; the listener from setLeftImage
        // sits on the image itself, so all this padding is tap area.
        leftImageView.setPadding(SizeUtils.dp2px(15.0F),paddingValue, paddingValue,paddingValue);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftImageView.setLayoutParams(lp);
        //右边
        rightImageView = new ImageView(getContext());
        rightImageView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightImageView.setLayoutParams(lp2);
        //中间标题
        titleTextView = new TextView(getContext());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.parseColor("#1B1C2C"));
        titleTextView.setSingleLine();
        titleTextView.setMaxEms(12);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Giving the title the full bar height with centered gravity centers it vertically;
        // setMaxEms(12) with END ellipsis keeps long titles to one line.
        LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, topBarHeight);
        lp3.gravity = Gravity.CENTER_HORIZONTAL;
        titleTextView.setLayoutParams(lp3);

        //底部分割线
        divider = new View(getContext());
        LayoutParams lp4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1.0F));
        lp4.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(lp4);
        divider.setBackgroundColor(Color.parseColor("#fff8f8f8"));
        // Children draw in the order added, so the divider is drawn last, over anything at the
        // bottom edge.
        addView(leftImageView);
        addView(titleTextView);
        addView(rightImageView);
        addView(divider);
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        leftImageView.setImageResource(resId);
        leftImageView.setOnClickListener(listener);
    }

    public View getDivider() {
        return divider;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public int getTopBarHeight() {
        return topBarHeight;
    }

    public void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE; because the divider is overlaid in a FrameLayout, neither
        // changes the bar's height.
        int visibility = visible ? VISIBLE : GONE;
        divider.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(divider, visibility);
    }

    public void setTitle(int titleRes) {
        String title = getResources().getString(titleRes);
        setTitle(title);
    }

    public void setTopBarBg(int color) {
        // Takes a color resource id, not a color value: it goes through getResources().getColor,
        // so passing an ARGB int such as Color.WHITE is not what this expects.
        setBackgroundColor(getResources().getColor(color));
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
