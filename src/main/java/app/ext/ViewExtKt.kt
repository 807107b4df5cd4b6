/*
 * Visibility and layout helpers for views, plus an image load through Glide. gone() either sets
 * visibility at once or fades alpha. It switches visibility only at the end of a fade-out or the
 * start of a fade-in, so the view keeps its place while it fades. show() toggles INVISIBLE, which
 * keeps the space; visible() toggles GONE, which frees it.
 */
package app.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * 设置 View 的可见性，可选使用动画。
 * 只支持 gone 和 visible 两种状态
 *
 * @receiver View
 * @param gone Boolean
 * @param animated Boolean
 */
fun View.gone(gone: Boolean, animated: Boolean = false, duration: Long = 200) {

    if (animated) {

        if (gone) {
            animate().alpha(0.0f).setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // animate() returns the same animator for this view, so the listener is
                        // cleared to stop a later animation from rerunning this callback. Alpha is
                        // restored so that a plain VISIBLE afterwards shows the view.
                        animate().setListener(null)
                        visibility = View.GONE
                        alpha = 1.0f
                    }
                }).start()

        } else {
            visibility = View.VISIBLE
            alpha = 0f
            animate().alpha(1f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        animate().setListener(null)
                    }
                }).start()
        }
    } else {
        visibility = if (gone) View.GONE else View.VISIBLE
    }
}

fun View.isGone(): Boolean = visibility == View.GONE

fun ImageView.loadUrl(url: String) {
    Glide.with(this)
        .load(url)
        .into(this)
}

/**
 * 设置 View 的高度
 */
fun View.setHeight(height: Int) {
    val params = layoutParams
    // If the view has no layout params yet, the height is dropped and null is set back.
    params?.height = height
    layoutParams = params
}

fun View.setPaddingTop(paddingTop: Int) {
    this.setPadding(0, paddingTop, 0, 0)
}

fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
