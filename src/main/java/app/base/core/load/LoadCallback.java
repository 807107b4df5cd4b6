/*
 * PageSubscriber calls setLoading(false) when a load ends, whether it succeeded or failed.
 */
package app.base.core.load;

/** Shows or hides the loading indicator of a screen. */
public interface LoadCallback {

    void setLoading(boolean showIndicator);
}
