package unnamed;

/**
 * Progress callbacks for loading and playback. Both receive the duration first.
 */
public interface ProgressListener {
    void onProgress(long duration, long loadedBytes);

    void onTimeUpdate(long duration, long playbackTime);
}
