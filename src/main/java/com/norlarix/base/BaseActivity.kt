/*
 * Provides a shared activity base that darkens the status bar, inflates a subclass layout, fixes
 * the font scale and adds helpers for the soft keyboard, ARouter navigation, a loading dialog,
 * toasts and RxJava subscriptions. onCreate asks onGetLayoutId for a layout. Only for a positive
 * id does it set the content, inject ARouter fields and then call onViewCreated. Touches reach the
 * keyboard-hiding check through dispatchTouchEvent or onTouchEvent, depending on one flag. The
 * dialog and the CompositeDisposable are created lazily and reset to null when dismissed or
 * disposed, so each later use starts fresh.
 */
package com.norlarix.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.growingio.android.sdk.autoburry.VdsAgent
import app.util.DialogUtils
import app.util.StatusBarUtils
import app.base.mvp.BaseView
import app.base.widget.dialog.LoadingDialog
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity(), BaseView {
    /**
     * Created on the first subscribe and reset to null by unsubscribe, so it is null both before
     * any subscription and after disposal.
     */
    private var subscriptions: CompositeDisposable? = null
    /**
     * When true, every ACTION_DOWN that the activity dispatches is checked; when false, only
     * touches that no view consumed reach the check through onTouchEvent.
     */
    private var hideSoftInputOnTouchOutside = false
    private var progressDialog: LoadingDialog? = null
    lateinit var mContext: BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarDark(this)
        mContext = this  //获取上下文
        val layoutId = onGetLayoutId()
        // The default onGetLayoutId returns 0, so a subclass that does not override it gets no
        // content view, no ARouter injection and no onViewCreated call.
        if (layoutId > 0) {
            setContentView(layoutId)
            ARouter.getInstance().inject(this)
            onViewCreated()
        }
    }
    override fun getResources(): Resources {
        var resources: Resources = super.getResources()
        val configuration: Configuration = resources.configuration
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        // Forces a font scale of 1 so text sizes ignore the system font setting; scaledDensity
        // then equals density, e.g. 2.0 × 1 = 2.0 rather than 2.0 × 1.3.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f
            val context = createConfigurationContext(configuration)
            resources = context.resources
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale
        }
        return resources
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (hideSoftInputOnTouchOutside) {
            hideSoftInputIfTouchOutside(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Activity.onTouchEvent runs only for events no child view handled, so with the flag off taps
     * on buttons or other consuming views leave the keyboard open.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!hideSoftInputOnTouchOutside) {
            hideSoftInputIfTouchOutside(event)
        }
        return super.onTouchEvent(event)
    }

    fun setHideSoftInputAwaysOnTouchOutside(hide: Boolean) {
        hideSoftInputOnTouchOutside = hide
    }

    private fun isTouchOutside(view: View?, event: MotionEvent): Boolean {
        if (view != null) {
            val l = intArrayOf(0, 0)
            view.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + view.height
            val right = left + view.width
            // Edges are strict: for a view at (10, 20) sized 100 × 50, x must lie in (10, 110) and
            // y in (20, 70), so a touch at exactly x = 10 counts as outside. A null view yields
            // false, so nothing is hidden without focus.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    fun hideSoftInput() {
        val currentFocus = currentFocus
        if (currentFocus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Passing focus to the parent takes it from the field that held it, so the cursor
            // leaves the input once the keyboard closes.
            var parent = currentFocus.parent
            if (parent is View) {
                parent.isFocusableInTouchMode = true
                parent.isFocusable = true
                parent.requestFocus()
            }
        } else {
            // With no focused view there is no window token to pass, so the utility call handles
            // hiding instead.
            KeyboardUtils.hideSoftInput(this)
        }
    }

    private fun hideSoftInputIfTouchOutside(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN && isTouchOutside(currentFocus, ev)) {
            hideSoftInput()
        }
    }

    fun showSoftInput(textView: TextView) {
        if (textView is EditText) {
            KeyboardUtils.showSoftInput(textView)
        }
    }

    fun showSoftInput() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * Returns the postcard unsent so the caller can add extras before calling navigation.
     */
    fun navigation(path: String): Postcard {
        return ARouter.getInstance().build(path)
    }

    fun navigationTo(path: String) {
        ARouter.getInstance().build(path).navigation(this)
    }

    fun startActivity(activity: Class<out Activity>) {
        startActivity(Intent(mContext, activity))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        unsubscribe()
        // The keyboard calls sit in a try block so a failure during teardown cannot keep
        // super.onDestroy from running.
        try {
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this)
            }
            hideSoftInput()
        } catch (e: Exception) { }
        super.onDestroy()
    }

    open fun onGetLayoutId(): Int {
        return 0
    }

    open fun onViewCreated() {}

    /**
     * False when no dialog was ever created or after dismissProgress cleared it.
     */
    open val isShowProgress: Boolean
        get() = if (progressDialog == null) {
            false
        } else progressDialog!!.isShowing

    open fun showProgress() {
        showProgress(false)
    }

    open fun showProgress(cancelable: Boolean) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        // Skips showing when the dialog is already visible, so repeated calls do not stack;
        // cancelable is applied on each new show.
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog!!.setCancelable(cancelable)
            progressDialog!!.show()
            VdsAgent.showDialog(progressDialog)
        }
    }

    open fun dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                // Clearing the reference makes the next showProgress build a new dialog.
                progressDialog = null
            }
        } catch (e: Exception) { e.printStackTrace() }

    }
    /**
     * 显示提示信息
     * @param msg
     */
    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    open fun showToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    override fun showAlert(msg: String?) {
        DialogUtils.showAlert(mContext, msg)
    }

    override fun showRefresh(refresh: Boolean) {
        if (refresh) showProgress() else dismissProgress()
    }

    fun subscribe(subscription: Disposable) {
        if (subscriptions == null) {
            subscriptions = CompositeDisposable()
        }
        // Because unsubscribe nulls the container, a subscribe after disposal creates a fresh one
        // instead of adding to a disposed container, which in RxJava would dispose the new item at
        // once.
        if (subscriptions != null && !subscriptions!!.isDisposed) {
            subscriptions!!.add(subscription)
        }
    }

    fun unsubscribe() {
        if (subscriptions != null) {
            subscriptions!!.dispose()
            subscriptions = null
        }
    }
}
