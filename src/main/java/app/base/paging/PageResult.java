/*
 * Final fields for one page. isEmpty treats a null list like an empty one, and getNextPage adds
 * one, so page 3 gives 4.
 */
package app.base.paging;

import java.util.List;

/** One loaded page: its number, the page size asked for and the items. */
public class PageResult<T> {
    public final int page;
    public final int pageSize;
    public final List<T> list;

    public PageResult(int page, int pageSize, List<T> list) {
        this.page = page;
        this.pageSize = pageSize;
        this.list = list;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public int getNextPage() {
        return page + 1;
    }
}
