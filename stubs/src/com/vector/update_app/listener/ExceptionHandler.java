// Stand-in for the app-update library's ExceptionHandler: told of an exception during an update check.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
