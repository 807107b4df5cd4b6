/*
 * Code-request button that moves through four states: initial, loading, counting down and retry. A
 * tap in the initial or retry state starts the countdown unless the ClickInterceptor returns true,
 * and taps in the other states do nothing. setState applies each state's text, color and
 * background. The countdown is a Runnable that reposts itself on this view every second while the
 * state stays 2, then switches to retry.
 */
package com.norlarix.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norlarix.base.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 带点击事件获取验证码按钮
 */
@NBSInstrumented
public class SecurityCodeButton extends AppCompatTextView implements View.OnClickListener {
    // 0 初始, 1 获取中, 2 倒计时, 3 重新获取
    public int state = 0;
    public String initText = "点击获取";
    public String loadingText = "获取中...";
    public String countDownFormat = "{count}S";
    public String retryText = "重新获取";
    /**
     * Seconds each countdown starts from; startCountDown reads it, so a change takes effect at the
     * next start.
     */
    public int countDown = 60;

    /**
     * Drawable resource ids; 0 means none, and setState then leaves the background unchanged.
     */
    public int normalBackgroundRes;
    public int pressedBackgroundRes;

    /**
     * Field initializers run after the superclass constructor, so this picks up the text color the
     * view already got from XML or its style.
     */
    public ColorStateList initTextColor = getTextColors();
    public int countDownTextColor = Color.parseColor("#aeaeae");
    public int remainingSeconds = 0;

    public SecurityCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SecurityCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs,  R.styleable.SecurityCodeButton);
            // Each string attribute replaces its default only when present; absent attributes keep
            // the field values above.
            this.initText = ta.getString(R.styleable.SecurityCodeButton_scb_init_text)  !=null ? ta.getString(R.styleable.SecurityCodeButton_scb_init_text)  : initText;
            this.loadingText = ta.getString(R.styleable.SecurityCodeButton_scb_loading_text)  !=null ? ta.getString(R.styleable.SecurityCodeButton_scb_loading_text) : loadingText;
            this.countDownFormat = ta.getString(R.styleable.SecurityCodeButton_scb_count_down_text)  !=null ? ta.getString(R.styleable.SecurityCodeButton_scb_count_down_text) : countDownFormat;
            this.retryText = ta.getString(R.styleable.SecurityCodeButton_scb_retry_text)  !=null ? ta.getString(R.styleable.SecurityCodeButton_scb_retry_text) : retryText;
            this.countDown = ta.getInt(R.styleable.SecurityCodeButton_scb_count_down,60);
            this.normalBackgroundRes =  ta.getResourceId(R.styleable.SecurityCodeButton_scb_bg_normal,0);
            this.pressedBackgroundRes =  ta.getResourceId(R.styleable.SecurityCodeButton_scb_bg_pressed,0);
            this.initTextColor =  ta.getColorStateList(R.styleable.SecurityCodeButton_scb_init_text_color) != null ? ta.getColorStateList(R.styleable.SecurityCodeButton_scb_init_text_color) : initTextColor;
            this.countDownTextColor =  ta.getColor(R.styleable.SecurityCodeButton_scb_count_down_text_color, Color.parseColor("#aeaeae"));
            ta.recycle();
        }

        this.setGravity(Gravity.CENTER);
        this.setOnClickListener(this);
        // Applying state 0 here shows the initial text, color and background as soon as the view
        // is built.
        this.setState(0);
    }


    @Override
    @Instrumented
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (state){
            case 0:
                // With no interceptor the tap always starts the countdown; an interceptor
                // returning true leaves the state unchanged.
                if(this.listener==null || !this.listener.intercept()){
                   this.setState(2);
                }
                break;
            case 3:
                if(this.listener==null || !this.listener.intercept()){
                    this.setState(2);
                }
                break;

                default:
                    break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    public void setState(int state) {
        this.state = state;
        switch (state){
            case 0:
                  // Removing the pending task stops a running countdown when the button is reset.
                  this.removeCallbacks(countDownTask);
                  this.setTextColor(initTextColor);
                  this.setText(initText);
                  if(normalBackgroundRes!=0){
                      this.setBackground(ContextCompat.getDrawable(getContext(),normalBackgroundRes));
                  }
                break;
            case 1:
                // Loading leaves any pending task posted; that task ends on its next run because
                // the state is no longer 2.
                this.setTextColor(countDownTextColor);
                this.setText(loadingText);
                if(pressedBackgroundRes!=0){
                    this.setBackground(ContextCompat.getDrawable(getContext(),pressedBackgroundRes));
                }
                break;
            case 2:
                // Removing first keeps a single tick chain, since restarting during a countdown
                // would otherwise post a second task and count twice as fast.
                this.removeCallbacks(countDownTask);
                this.setTextColor(countDownTextColor);
                startCountDown();
                if(pressedBackgroundRes!=0){
                    this.setBackground(ContextCompat.getDrawable(getContext(),pressedBackgroundRes));
                }
                break;

            case 3:
                this.setTextColor(initTextColor);
                this.setText(retryText);
                if(normalBackgroundRes!=0){
                    this.setBackground(ContextCompat.getDrawable(getContext(),normalBackgroundRes));
                }
                break;
        }
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void startCountDown() {
        this.remainingSeconds = countDown;
        updateCountDownText();
        // Example with countDown 3: shows 3S, then 2S after one second and 1S after two; after
        // three seconds the count reaches 0 and setState(3) shows the retry text.
        this.postDelayed(countDownTask, 1000);
    }
    public Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // A state change since the post ends the chain here without reposting.
            if(state!=2){
                return;
            }
            remainingSeconds--;
            // A count of 0 or below still ticks once: with countDown 0 the text shows 0S, and the
            // next run moves to retry.
            if (remainingSeconds <= 0) {// 结束计时
                setState(3);
            } else {//更新计时中状态
                postDelayed(this, 1000);
                updateCountDownText();
            }
        }
    };

    public final void updateCountDownText() {
        // Every {count} is replaced; a format without it shows the same text for each second.
        String text = this.countDownFormat.replace("{count}", String.valueOf(remainingSeconds));
        this.setText(text);
    }


    /**
     * Asked on taps in the initial or retry state; null means never intercept.
     */
    public ClickInterceptor listener;

    public void setOnSecurityCodeListener( ClickInterceptor listener) {
        this.listener = listener;
    }
    public interface ClickInterceptor {
        /**
         * 是否拦截点击事件
         */
        boolean intercept();

    }
}
