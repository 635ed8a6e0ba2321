// Stand-in for the speedLib library's SpeedManager under the names one screen gives it
// (SpeedTester and its Builder); it runs the same test as SpeedManager.
package com.tools.speedlib;

import unnamed.ProgressListener;

public class SpeedTester extends SpeedManager {
    SpeedTester(ProgressListener listener, int sampleCount, String url, long timeoutMillis) {
        super(listener, sampleCount, url, timeoutMillis);
    }

    public void start() {
        startSpeed();
    }

    public void stop() {
        finishSpeed();
    }

    public static class Builder {
        private ProgressListener listener;
        private int sampleCount = 10;
        private String url;
        private long timeoutMillis = 10000;

        public Builder setListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** How many samples are reported over the test. */
        public Builder setDuration(int sampleCount) {
            this.sampleCount = sampleCount;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** The longest the whole test runs, in millis. */
        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(listener, sampleCount, url, timeoutMillis);
        }
    }
}
