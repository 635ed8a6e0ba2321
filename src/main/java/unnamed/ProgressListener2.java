/*
 * Callback that receives progress as an int through onProgress.
 */
package unnamed;

public interface ProgressListener2 {
    void onProgress(int progress);
}
