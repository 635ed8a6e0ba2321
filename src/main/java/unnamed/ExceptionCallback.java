package unnamed;

import com.vector.update_app.listener.ExceptionHandler;

/**
 * The update library's ExceptionHandler under the name the app uses: told of an exception that
 * was caught along the way, so that it can be tracked. ConfigHolder keeps one, and
 * AppUpdatePresenter hands one to the update builder.
 */
public interface ExceptionCallback extends ExceptionHandler {
}
