/*
 * Every public method funnels into record, which keeps a per-event counter in memory for as long
 * as the process lives and logs each hit. None of the methods use their Context argument. The
 * counts are never read back or reset and are lost when the process ends. The label variants
 * differ only in the text appended to the log line.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the app's "count_*" events on this device and logs each one with its running count and
 * label. No analytics service is called; the many method names are the callers' names for the
 * same recording.
 */
public class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";
    private static StatisticsUtils instance;
    private final Map<String, Integer> counts = new HashMap<>();

    private StatisticsUtils() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls all get the same instance.
     */
    public static synchronized StatisticsUtils getInstance() {
        if (instance == null) {
            instance = new StatisticsUtils();
        }
        return instance;
    }

    public void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public void countEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public void recordEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public void reportEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public void reportClick(Context context, String eventId) {
        record(eventId, null);
    }

    public void report(Context context, String eventId) {
        record(eventId, null);
    }

    public void report(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public void logEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public void logEvent(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public void recordEventWithValue(Context context, String eventId, String value) {
        record(eventId, value);
    }

    public void logEventWithValue(Context context, String eventId, String label, String value) {
        // Label and value are joined with a space; a null label appears as "null" in the logged
        // text.
        record(eventId, label + " " + value);
    }

    /**
     * Synchronized so the read, increment and write of one counter cannot interleave between
     * threads. The first "count_x" with label "a" logs "count_x #1 a", and the next one logs
     * "count_x #2".
     */
    private synchronized void record(String eventId, String label) {
        Integer count = counts.get(eventId);
        count = count == null ? 1 : count + 1;
        counts.put(eventId, count);
        LogUtils.logInfo(TAG, eventId + " #" + count + (label == null ? "" : " " + label));
    }
}
