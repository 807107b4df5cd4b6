/*
 * PageSubscriber calls showEmpty for an empty first page and showError when a first page fails.
 */
package app.base.core.load;

/** Switches a screen between its content, empty and error states. */
public interface StateView {

    void showEmpty();

    void showError();

    void showContent();
}
