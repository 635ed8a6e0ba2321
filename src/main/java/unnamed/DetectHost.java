package unnamed;

/**
 * The page that hosts a Wi-Fi safety check (WifiDetectFragment, SecurityCheckFragment) or the
 * signal page (ContinueEventFragment). The check's view tells it when the result shows and when a
 * known-safe network needs no check, and the host then goes on to the full-screen video.
 */
public interface DetectHost {

    /**
     * The check has finished and its result shows. Hosts with nothing to do keep this empty.
     */
    default void onDetectDone() {
    }

    /**
     * Goes on to the video, through the tips dialog unless the flow window shows or today's
     * record is done.
     */
    void checkJump();

    /**
     * As checkJump; with refresh the check is restarted before the video.
     */
    void checkJumpWithRefresh(boolean refresh);
}
