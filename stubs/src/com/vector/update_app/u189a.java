// Stand-in for the app-update library's UpdateCallback, under the name the app's code uses (u189a).
// Members by their library roles: ਖ਼ = parseJson, ᔑ = hasNewApp, ᨳ = onBefore, ᢚ = onAfter,
// ກ = noNewApp.
package com.vector.update_app;

public abstract class u189a {

    /** Turns the server's answer into an UpdateAppBean. */
    protected abstract UpdateAppBean ਖ਼(String json);

    /** A new version is there; manager downloads it. */
    protected abstract void ᔑ(UpdateAppBean updateApp, ue81 manager);

    /** Before the server is asked. */
    protected void ᨳ() {
    }

    /** After the server answered or failed. */
    protected void ᢚ() {
    }

    /** There is no new version, or the check failed with the given message. */
    protected void ກ(String error) {
    }
}
