/*
 * Receives a page position on page selection and on page change.
 */
package app.callback;

public interface IndexListener {

    void onPageSelected(int position);

    void onPageChanged(int position);
}
