/*
 * PageSubscriber calls onDataRefreshed for page 1 and onDataAppended for later pages. It calls
 * onLoadComplete with hasMore after a page, and with false after a failure.
 */
package app.base.core.load;

import java.util.List;

/** A paged list screen: PageSubscriber hands it each page and the load states. */
public interface LoadView<T> extends StateView, LoadCallback {

    void onDataRefreshed(List<T> data);

    void onDataAppended(List<T> data);

    void onLoadComplete(boolean success);
}
