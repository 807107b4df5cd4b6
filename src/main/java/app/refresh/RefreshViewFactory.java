/*
 * Returns a new RefreshView backed by the SmartRefreshLayout implementation.
 */
package app.refresh;

import android.content.Context;

public class RefreshViewFactory {

    public static RefreshView create(Context context) {
        return new RefreshViewImpl(context);
    }

}
