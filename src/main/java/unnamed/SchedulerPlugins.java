/*
 * Optional hook points for schedulers: initScheduler builds a scheduler from a callable, handing
 * it to an init hook when one is set, and onScheduler lets a second hook replace a scheduler on
 * each use. Both hooks are volatile statics read once per call, and any throwable from a hook or
 * callable leaves as an unchecked exception through Exceptions.propagate.
 */
package unnamed;

import io.reactivex.Scheduler;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerPlugins {

    private static volatile ThrowingMapper<Callable<Scheduler>, Scheduler> initSchedulerHandler;

    private static volatile ThrowingMapper<Scheduler, Scheduler> onSchedulerHandler;

    public static Scheduler onScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        // Read into a local so a concurrent change cannot swap the hook between the null check and
        // the call.
        ThrowingMapper<Scheduler, Scheduler> f = onSchedulerHandler;
        if (f == null) {
            return scheduler;
        }
        return applyHook(f, scheduler);
    }

    static Scheduler callInitFunction(ThrowingMapper<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> s) {
        return Objects.requireNonNull(applyHook(f, s), "Scheduler Callable returned null");
    }

    static <T, R> R applyHook(ThrowingMapper<T, R> f, T value) {
        try {
            return f.apply(value);
        } catch (Throwable e) {

            throw io.reactivex.exceptions.Exceptions.propagate(e);
        }
    }

    static Scheduler callDefaultScheduler(Callable<Scheduler> defaultScheduler) {
        try {
            Scheduler scheduler = defaultScheduler.call();
            if (scheduler == null) {
                // Thrown inside the try, so it reaches the catch, where propagate rethrows it
                // unchanged because it is unchecked.
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            // propagate always throws; throw null only lets the method compile without a return.
            io.reactivex.exceptions.Exceptions.propagate(ex);
            throw null;
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        ThrowingMapper<Callable<Scheduler>, Scheduler> f = initSchedulerHandler;
        if (f == null) {
            return callDefaultScheduler(defaultScheduler);
        }
        return callInitFunction(f, defaultScheduler);
    }

}
