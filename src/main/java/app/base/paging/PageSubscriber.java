/*
 * onNext records the page in the holder before updating the view. This lets fail tell from
 * holder.getResult whether any page has loaded before. An error and a completion without a page
 * both go through fail, and every path that ends the request disposes the subscriber.
 */
package app.base.paging;

import app.base.core.load.LoadView;
import io.reactivex.observers.DisposableObserver;

/**
 * Delivers a page to its list screen: page 1 replaces the list (or shows the empty state), later
 * pages are appended. A failed first page shows the error state. The repositories drop failed
 * requests and responses, so a request that completes without a page has failed too.
 */
public class PageSubscriber<T> extends DisposableObserver<PageResult<T>> {
    private final LoadView<T> view;
    private final PageHolder<T> holder;
    /**
     * Set by onNext, so that onComplete can recognise a request that delivered nothing.
     */
    private boolean delivered;

    public PageSubscriber(LoadView<T> view, PageHolder<T> holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onNext(PageResult<T> result) {
        delivered = true;
        // The page is stored before hasMore is read at the end, so hasMore already sees this page.
        holder.setResult(result);
        // Example: an empty page 1 shows the empty state and still calls onLoadComplete. An empty
        // page 2 is appended as an empty list.
        if (result.page == 1) {
            if (result.isEmpty()) {
                view.showEmpty();
            } else {
                view.onDataRefreshed(result.list);
            }
        } else {
            view.onDataAppended(result.list);
        }
        view.onLoadComplete(holder.hasMore());
    }

    @Override
    public void onError(Throwable e) {
        fail();
    }

    private void fail() {
        // A list that already shows a page keeps it; only a failure before any page has loaded
        // switches to the error state.
        if (holder.getResult() == null) {
            view.showError();
        }
        view.onLoadComplete(false);
        view.setLoading(false);
        dispose();
    }

    @Override
    public void onComplete() {
        if (!delivered) {
            fail();
            return;
        }
        view.setLoading(false);
        // Done: BaseLoadFragment.onLoadMore asks for the next page only once this is disposed.
        dispose();
    }
}
