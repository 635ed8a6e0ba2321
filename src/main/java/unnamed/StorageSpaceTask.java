/*
 * Measures external storage in the background and reports used and total bytes to a listener when
 * done. Before finishing, it publishes each progress value from 0 to the used percentage with a 2
 * ms pause between them. onProgressUpdate does nothing beyond the default, so those values never
 * reach the listener, which gets only the final byte counts.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageSpaceTask extends AsyncTask<Void,Integer,Boolean> {
    private ProgressListener listener;
    private long totalBytes;
    private long usedBytes;
    public StorageSpaceTask(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    private long readAvailableBytes(){
        File external = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(external.getPath());
        // Casting before multiplying avoids int overflow: 4096-byte blocks × 1,000,000 blocks is
        // about 4.1e9, more than int can hold.
        return  (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    private long readTotalBytes(){
        File external = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(external.getPath());
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }



    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        totalBytes = readTotalBytes();
        long availableBytes = readAvailableBytes();
        usedBytes = totalBytes - availableBytes;
        // Example: 64 GB total with 16 GB available gives 48 GB used and 75. If the total is zero,
        // the division yields NaN, which casts to 0.
        int mNumber = (int) ((double)usedBytes / (double)totalBytes * 100);
        if (mNumber > 100) {// 超过的部分取余
            mNumber %= 100;
        }
        // Inclusive bound: a value of 75 publishes 76 updates, 0 through 75, and sleeps at least
        // about 152 ms in total.
        for (int i = 0; i <= mNumber; i++) {
            publishProgress(i);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Runs on the main thread after doInBackground, and AsyncTask makes the byte counts
            // set there visible here.
            listener.onProgress(usedBytes,totalBytes);
        }
    }

    public interface ProgressListener {
        void onProgress(long usedBytes,long totalBytes);
    }
}
