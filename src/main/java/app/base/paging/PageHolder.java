/*
 * PageSubscriber stores each delivered page here and then asks hasMore. A null result means no
 * page has loaded yet.
 */
package app.base.paging;

/** Keeps the last loaded page of a paged list. */
public interface PageHolder<T> {

    boolean hasMore();

    PageResult<T> getResult();

    void setResult(PageResult<T> result);
}
