/*
 * Turns raw byte-progress reports into handler messages: a start message on the first report,
 * update messages at least a second apart, and a finish message on each report marked done. The
 * nested handler's overrides pass their arguments on to this callback's onStart, onUpdate or
 * onFinish, together with its stored id. Subclasses must implement onStart and may override the
 * other two.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tools.speedlib.listener.ProgressListener;
import com.tools.speedlib.listener.impl.model.ProgressModel;

public abstract class ProgressCallback implements ProgressListener
{
    private Handler handler;
    private int handlerId;
    private boolean started = false;
    private long lastUpdateTime = System.currentTimeMillis();
    private boolean cancelled = false;

    public ProgressCallback()
    {
        this.handlerId = handlerId;
        handler = new UiProgressHandler(this,handlerId);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean done) {
        if (isCancelled()) {
            return;
        }

        if (!started) {
            // The first report also resets the throttle clock, so the update check below cannot
            // fire on that same call.
            started = true;
            lastUpdateTime = System.currentTimeMillis();
            Message msg = Message.obtain();
            msg.obj = new ProgressModel(currentBytes, totalBytes, done);
            msg.what = 2;
            handler.sendMessage(msg);
        }

        // Example: reports at 0, 400, 1100 and 1500 ms, with the last one done, give a start at 0,
        // an update at 1100, and only a finish at 1500, since just 400 ms have passed since the
        // update.
        if (System.currentTimeMillis() - lastUpdateTime >= 1000L){
            lastUpdateTime = System.currentTimeMillis();
            Message msg = Message.obtain();
            msg.obj = new ProgressModel(currentBytes, totalBytes, done);
            msg.what = 1;
            handler.sendMessage(msg);
        }

        // A done report is not throttled, so a first report that is already done sends both a
        // start message and a finish message.
        if (done){
            Message msg = Message.obtain();
            msg.obj = new ProgressModel(currentBytes, totalBytes, done);
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    public abstract void onStart(int id, long currentBytes, long totalBytes, boolean done);


    public void onUpdate(int id, long currentBytes, long totalBytes, boolean progressInPercent) {

    }


    public void onFinish(int id, long currentBytes, long totalBytes, boolean done) {

    }

    /**
     * 类说明：进度消息处理
     */
    private static class UiProgressHandler extends ProgressHandler {

        private int progressId;

        public UiProgressHandler(ProgressCallback callback, int id) {

            super(callback);
            this.progressId = id;
        }

        @Override
        public void onStart(ProgressCallback progressCallback, long currentBytes, long totalBytes, boolean done) {
            if (progressCallback != null) {
                progressCallback.onStart(progressId, currentBytes, totalBytes, done);
            }
        }

        @Override
        public void onUpdate(ProgressCallback progressCallback, long currentBytes, long totalBytes, boolean done) {
            if (progressCallback != null) {
                progressCallback.onUpdate(progressId, currentBytes, totalBytes, done);
            }
        }

        @Override
        public void onFinish(ProgressCallback progressCallback, long currentBytes, long totalBytes, boolean done) {
            if (progressCallback != null) {
                progressCallback.onFinish(progressId, currentBytes, totalBytes, done);
            }
        }

    }

}
