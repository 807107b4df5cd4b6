/*
 * Switches visibility so that only the chosen view is visible. Every other non-null view is set to
 * GONE, which also takes it out of layout. Views are compared by identity.
 */
package app.base.core.load.state;

import android.view.View;

/**
 * Shows one of the content, error and empty views of a screen and hides the others. The empty
 * view may be null.
 */
public class StateManager {
    private final View contentView;
    private final View errorView;
    private final View emptyView;

    public StateManager(View contentView, View errorView, View emptyView) {
        this.contentView = contentView;
        this.errorView = errorView;
        this.emptyView = emptyView;
    }

    /** Back to the content, as before a new load. */
    public void reset() {
        showContent();
    }

    public void showContent() {
        show(contentView);
    }

    public void showError() {
        show(errorView);
    }

    /** Without an empty view the content (an empty list) stays shown. */
    public void showEmpty() {
        show(emptyView != null ? emptyView : contentView);
    }

    private void show(View shown) {
        // Null views are skipped. With a null errorView, showError therefore hides every view.
        for (View v : new View[]{contentView, errorView, emptyView}) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
