package unnamed;

/**
 * Told when a full-screen video that FullScreenVideoPresenter showed for position 1039 closes.
 */
public interface FullScreenAdCallback {

    void onFullScreenAdClose();
}
