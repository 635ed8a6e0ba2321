/*
 * Listener with a start and a finish notification.
 */
package unnamed;

public interface LifecycleCallback {
    void onStart();

    void onFinish();
}
