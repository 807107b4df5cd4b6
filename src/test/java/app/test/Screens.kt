/*
 * Drives activities under Robolectric as the system would. launch builds the launcher intent or a
 * VIEW intent, start resolves an intent to a class and takes it through setup, and follow keeps
 * popping queued start requests to chain screens. windows, texts, toasts and snapshot read what is
 * on screen from the global window manager's view list, so they see dialogs as well as activities.
 * Everything acts on RuntimeEnvironment's current application, and so on the running test's state.
 */
package app.test

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Starts the app's screens as the OS would: the launcher activity of the manifest, or the entry
 * that a URL's intent resolves to, then each activity that a screen starts.
 */
object Screens {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Launches the launcher activity, or delivers [url] to the activity that handles it. */
    fun launch(url: String? = null): Activity {
        val intent = if (url == null) {
            // Throws when the manifest declares no launcher activity.
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            // setPackage limits resolution to the app's own activities.
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.packageName)
        }
        return start(intent)
    }

    /** Creates, starts and resumes the activity that [intent] names or resolves to. */
    fun start(intent: Intent): Activity {
        // An explicit component wins; otherwise the resolved entry is used, and for an
        // activity-alias its targetActivity, since an alias has no class of its own to
        // instantiate.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let {
            it.targetActivity ?: it.name
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Lets the work posted during onCreate and onResume run before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The intent of the next activity that the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Follows the screens the app opens, as a phone shows them: of the activities a screen asked
     * for, the last one that names or resolves to an activity comes on top (Robolectric hands the
     * newest first); then what that one asks for, and so on. Returns the screen on top.
     */
    fun follow(from: Activity, most: Int = 5): Activity {
        var current = from
        repeat(most) {
            // Robolectric returns the newest request first, so the first intent that names or
            // resolves to an activity is the last one the screen asked for; unresolvable ones
            // popped before it are dropped.
            val next = generateSequence { nextStarted() }.firstOrNull {
                it.component != null || app.packageManager.resolveActivity(it, 0) != null
            } ?: return current
            // Drains the older requests, so they are not taken for what the next screen asks.
            generateSequence { nextStarted() }.count()
            current = start(next)
        }
        return current
    }

    /** The root views of the windows shown now, bottom first: the activities', then the dialogs'. */
    fun windows(): List<View> = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        .filter { it.isShown }.sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }

    /** The texts of the visible text views in the windows shown now. */
    fun texts(): List<String> = windows().flatMap { visibleTexts(it) }

    /** The texts of the toasts shown so far, oldest first (utilcode's toasts carry a view of their own). */
    fun toasts(): List<String> = shadowOf(app).shownToasts.flatMap { toast ->
        toast.view?.let { texts(it) } ?: listOfNotNull(ReflectionHelpers.getField<CharSequence?>(shadowOf(toast), "text")?.toString())
    }

    /**
     * Collects the non-blank texts of every TextView under the view, whether shown or not; toasts
     * use it.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Prunes whole subtrees that are not shown; isShown also checks the ancestors.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws the windows shown now, the smaller ones centred over the first, into a PNG file. */
    fun snapshot(file: File) {
        val roots = windows()
        // maxOf throws on an empty list, so a snapshot needs at least one shown window;
        // coerceAtLeast keeps a zero-size root from making createBitmap fail.
        val width = roots.maxOf { it.width }.coerceAtLeast(1)
        val height = roots.maxOf { it.height }.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for ((index, root) in roots.withIndex()) {
            // Every root is measured and laid out to the full canvas size before it is drawn.
            root.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, width, height)
            // Each window after the first is drawn over a black layer with alpha 0x66, which is
            // 102 of 255 or about 40 %, dimming what lies below.
            if (index > 0) canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((width - root.width) / 2f, (height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
