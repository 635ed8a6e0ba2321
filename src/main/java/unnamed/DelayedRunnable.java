package unnamed;

/**
 * Same as DelayedTask.
 */
public abstract class DelayedRunnable extends DelayedTask {
}
