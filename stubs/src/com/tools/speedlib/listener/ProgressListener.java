// Stand-in for the speedLib library's ProgressListener: told the bytes moved so far, the total,
// and whether the transfer is done.
package com.tools.speedlib.listener;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
