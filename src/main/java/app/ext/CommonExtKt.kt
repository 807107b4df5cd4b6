/*
 * Runs lambdas on RxJava's io or main-thread scheduler, or inline. Each runner catches any
 * Exception and prints its stack trace instead of letting it propagate. The file also finds a
 * ViewPager's current fragment and sets text color from a string.
 */
package app.ext

import android.graphics.Color
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun ViewPager.getCurrentFragment(fragmentManager: FragmentManager): Fragment? {
    // Matches the tag FragmentPagerAdapter gives a page when item ids equal positions, and returns
    // null if no fragment with that tag has been added.
    return fragmentManager.findFragmentByTag("android:switcher:$id:$currentItem")
}


fun runInBackground(task: () -> Unit) {
    Schedulers.io().scheduleDirect {
        try {
            task()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun runOnMainThread(task: () -> Unit) {
    AndroidSchedulers.mainThread().scheduleDirect {
        try {
            task()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}


/**
 * 执行一个安全的任务
 */
fun runSafely(task: () -> Unit) {
    try {
        task()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 比较友好的设置文字颜色
 */
fun TextView.setTextColorString(color: String) {
    setTextColor(Color.parseColor(color))
}

/**
 * 调试日志，当前不输出任何内容
 */
fun Any.logD(msg: String) {
}
