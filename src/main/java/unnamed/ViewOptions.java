package unnamed;

/**
 * Told that a reward video is to be shown for a home task; msg is the task's message.
 */
public interface ViewOptions {
    void onRewardVideoReady(String msg);
}
