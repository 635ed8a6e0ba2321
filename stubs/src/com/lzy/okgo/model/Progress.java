// Stand-in for the OkGo library's Progress: how far a download has come.
package com.lzy.okgo.model;

public class Progress {
    /** Bytes so far. */
    public long currentSize;
    /** All bytes, or -1 when the server gave no length. */
    public long totalSize;
    /** currentSize / totalSize, 0 to 1. */
    public float fraction;
}
