/*
 * Subclasses choose what each phase does by implementing the three abstract hooks. handleMessage
 * picks the hook from msg.what and hands it the model's byte counts and done flag, with the
 * callback taken from the weak reference.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tools.speedlib.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * Delivers the progress messages of a ProgressCallback on the main thread: 2 starts, 1 updates,
 * 3 finishes; msg.obj carries the ProgressModel. The callback is held weakly, so a collected
 * callback simply hears nothing.
 */
public abstract class ProgressHandler extends Handler {

    private final WeakReference<ProgressCallback> callbackRef;

    public ProgressHandler(ProgressCallback callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressCallback callback = callbackRef.get();
        // A null obj, or any obj that is not a ProgressModel, is dropped without calling a hook.
        if (callback == null || !(msg.obj instanceof ProgressModel)) {
            return;
        }
        ProgressModel model = (ProgressModel) msg.obj;
        // A what other than 1, 2 or 3 reaches no hook.
        if (msg.what == 2) {
            onStart(callback, model.getCurrentBytes(), model.getContentLength(), model.isDone());
        } else if (msg.what == 1) {
            onUpdate(callback, model.getCurrentBytes(), model.getContentLength(), model.isDone());
        } else if (msg.what == 3) {
            onFinish(callback, model.getCurrentBytes(), model.getContentLength(), model.isDone());
        }
    }

    /**
     * The callback passed to each hook is non-null, because handleMessage returned early
     * otherwise.
     */
    public abstract void onStart(ProgressCallback callback, long currentBytes, long totalBytes, boolean done);

    public abstract void onUpdate(ProgressCallback callback, long currentBytes, long totalBytes, boolean done);

    public abstract void onFinish(ProgressCallback callback, long currentBytes, long totalBytes, boolean done);
}
