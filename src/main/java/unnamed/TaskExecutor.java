/*
 * Runs Runnables on a shared pool from ThreadPoolHelper, either at once or after a delay. Delays
 * are timed on one lazily started HandlerThread, whose handler passes each due Runnable to the
 * pool, so delayed tasks also run on pool threads.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

public class TaskExecutor {
	private static final ExecutorService executor = ThreadPoolHelper.getExecutor();
	private static ExecutorHandler handler;

	private static void ensureHandler() {
		// The class lock makes sure concurrent first calls start only one HandlerThread.
		synchronized (TaskExecutor.class) {
			if (handler == null) {
				HandlerThread thread = new HandlerThread(
						"TExecutorInternal_handlerThread");
				thread.start();
				handler = new ExecutorHandler(thread.getLooper());
			}
		}
	}

	public static void execute(final Runnable task) {
		executor.execute(task);
	}

	public static void executeDelayed(final Runnable task, long delay) {
		ensureHandler();
		handler.postDelayed(task, delay);
	}


	static class ExecutorHandler extends Handler {

		public ExecutorHandler(Looper looper) {
			super(looper);
		}


		@Override
		public void dispatchMessage(Message msg) {
			// Only messages carrying a Runnable are forwarded; any other message is dropped,
			// because handleMessage is never reached.
			if (msg.getCallback() != null) {
				executor.execute(msg.getCallback());
			}
		}
	}
}
