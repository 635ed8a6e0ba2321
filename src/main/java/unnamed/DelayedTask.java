package unnamed;

/**
 * A task handed to ThreadUtils or HandlerUtils to run on the main thread, at once or after a delay.
 */
public abstract class DelayedTask implements Runnable {
}
