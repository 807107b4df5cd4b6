/*
 * The returned function captures page and pageSize, so each request needs its own mapper. The list
 * passes through as it is, null included.
 */
package app.base.paging;

import java.util.List;

import io.reactivex.functions.Function;

/** Turns the items of a requested page into a PageResult for that page. */
public class PageMapper {

    public static <T> Function<List<T>, PageResult<T>> create(final int page, final int pageSize) {
        return list -> new PageResult<>(page, pageSize, list);
    }
}
