/*
 * A callback with no arguments and no result, invoked through run.
 */
package unnamed;

/**
 * 一个简单的回调
 */
public interface SimpleCallback {
    void run();
}
