/*
 * Callback with a single no-argument method signalling a refresh.
 */
package unnamed;

public interface RefreshListener {
    void onRefresh();
}
