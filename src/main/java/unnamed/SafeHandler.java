/*
 * A Handler that delivers messages to a MessageListener held only weakly, so queued messages do
 * not keep the listener alive. Once the listener is collected, messages are dropped; null messages
 * are always ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {
    private final WeakReference<MessageListener> listenerRef;

    public SafeHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.handleMsg(msg);
        }
    }
}
