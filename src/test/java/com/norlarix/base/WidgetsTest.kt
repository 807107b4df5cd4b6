/*
 * Builds SecurityCodeButton and ClearEditText in code, with a null attribute set, on a bare
 * Activity. The button must show its label and turn grey once clicked. The edit text is laid out
 * at two widths, to check that its right padding does not drift across size changes, that the
 * clear icon sits at the right edge, and that a tap on the icon clears the text.
 */
package com.norlarix.base

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import app.test.PhoneRunner
import com.norlarix.base.ui.ClearEditText
import com.norlarix.base.ui.SecurityCodeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The base package's input widgets, built in code on a screen. */
@RunWith(PhoneRunner::class)
class WidgetsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh Activity.
     */
    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aCodeButtonBuiltInCodeShowsItsTextAndCountsDownInGrey() {
        val button = SecurityCodeButton(screen, null)
        assertEquals("点击获取", button.text.toString())
        button.performClick()
        // #aeaeae is the grey expected once the countdown has started.
        assertEquals(Color.parseColor("#aeaeae"), button.currentTextColor)
    }

    @Test
    fun theClearIconKeepsToTheRightEdgeAndThePaddingStaysTheSameAcrossSizeChanges() {
        val edit = ClearEditText(screen, null).apply { setText("abc") }
        edit.layout(0, 0, 600, 100)
        val padding = edit.paddingRight
        // Shrinking and regrowing must leave paddingRight as it was at 600 px.
        edit.layout(0, 0, 400, 100)
        edit.layout(0, 0, 600, 100)
        assertEquals(padding, edit.paddingRight)
        val icon = edit.clearDrawable.bounds
        // At a width of 600, the icon must lie in the right half and not past the right edge.
        assertTrue(icon.toString(), icon.left > 300 && icon.right <= 600)
        val time = SystemClock.uptimeMillis()
        // A single ACTION_UP at the icon's centre is enough to clear; no ACTION_DOWN is sent.
        edit.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, icon.exactCenterX(), icon.exactCenterY(), 0))
        assertEquals("", edit.text.toString())
    }
}
