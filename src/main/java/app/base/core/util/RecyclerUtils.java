/*
 * Two RecyclerView helpers: one installs a fade-in layout animation, the other rebinds every row
 * through the current adapter.
 */
package app.base.core.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {

    /** Gives the list a fade-in layout animation, run when the real adapter replaces the placeholder. */
    public static void initRecyclerView(RecyclerView recyclerView) {
        // Each row fades from transparent to opaque over 300 ms. The 0.1 delay is a fraction of
        // that duration, so each row starts 30 ms after the one before it.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        recyclerView.setLayoutAnimation(new LayoutAnimationController(fadeIn, 0.1f));
    }

    /** Rebinds every row after the list's adapter or data changed. */
    public static void notifyRecyclerUpdated(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // When no adapter is set yet there is nothing to notify, and the call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
