// Stand-in for the app-update library's UpdateCallback.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Turns the server's answer into an UpdateAppBean. */
    protected abstract UpdateAppBean parseJson(String json);

    /** A new version is there; manager downloads it. */
    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager manager);

    /** Before the server is asked. */
    protected void onBefore() {
    }

    /** After the server answered or failed. */
    protected void onAfter() {
    }

    /** There is no new version, or the check failed with the given message. */
    protected void noNewApp(String error) {
    }
}
