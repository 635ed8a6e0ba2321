/*
 * AsyncTask whose doInBackground fills the two byte fields on a worker thread. onPostExecute then
 * reads them on the main thread and passes them to the listener. The Boolean result is always
 * true, and onPostExecute does not use it.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.AppApplication;

/**
 * Reads the phone's memory in the background, then reports used and total bytes, as
 * StorageSpaceTask does for storage.
 */
public class MemoryUsageTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressListener listener;
    private long totalBytes;
    private long usedBytes;

    public MemoryUsageTask(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        ActivityManager activityManager = (ActivityManager) AppApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        totalBytes = memoryInfo.totalMem;
        // Used bytes are the total minus the available bytes; for example, a 4,000,000,000 total
        // with 1,500,000,000 available gives 2,500,000,000.
        usedBytes = memoryInfo.totalMem - memoryInfo.availMem;
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // With no listener, the values read are discarded.
        if (listener != null) {
            listener.onProgress(usedBytes, totalBytes);
        }
    }

    public interface ProgressListener {
        void onProgress(long usedBytes, long totalBytes);
    }
}
