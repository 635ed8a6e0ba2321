/*
 * Supplies a scheduler bound to the main looper, passed through the SchedulerPlugins init hook
 * once at class load and through its per-call hook on every getMainThread call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {

	private static final Scheduler mainThreadScheduler = SchedulerPlugins.initScheduler(new Callable<Scheduler>() {
		@Override public Scheduler call() throws Exception {
			return MainThreadHolder.scheduler;
		}
	});

	public static Scheduler getMainThread() {
		return SchedulerPlugins.onScheduler(mainThreadScheduler);
	}

	/**
	 * Initialized only when the callable above first reads it, with async messages off.
	 */
	private static final class MainThreadHolder {
		static final Scheduler scheduler = io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper(), false);
	}
}
