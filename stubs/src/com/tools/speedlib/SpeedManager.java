// Stand-in for the speedLib library's SpeedManager: a speed test
// against the given URL (moved onto the server named by the system property garrilix.server, the
// app's backend stand-in, when that is set).
// For the first half of the time limit it downloads the file (GET, again and again), for the
// second half it sends bytes to the same URL (POST), and it reports the measured rates in bytes
// per second on the main thread: onTimeUpdate(down, up) at each sample, onProgress(down, up) once
// at the end.
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import unnamed.ProgressListener;

public class SpeedManager {
    private static final int CHUNK = 8192;

    private final ProgressListener listener;
    private final int sampleCount;
    private final String url;
    private final long timeoutMillis;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile Call call;

    SpeedManager(ProgressListener listener, int sampleCount, String url, long timeoutMillis) {
        this.listener = listener;
        this.sampleCount = Math.max(1, sampleCount);
        this.url = localize(url);
        this.timeoutMillis = timeoutMillis > 0 ? timeoutMillis : 10000;
    }

    /** Runs the test on a background thread. */
    public void startSpeed() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                test();
            }
        }, "speed-test").start();
    }

    /** Stops the test; nothing more is reported. */
    public void finishSpeed() {
        stopped = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void test() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        // Samples fall evenly over the time limit.
        long start = now();
        long sampleEvery = Math.max(50, timeoutMillis / sampleCount);
        long downSpeed = download(client, start + timeoutMillis / 2, sampleEvery);
        long upSpeed = upload(client, start + timeoutMillis, sampleEvery, downSpeed);
        report(true, downSpeed, upSpeed);
    }

    /** Downloads the file until the deadline, starting over at its end; gives the rate. */
    private long download(OkHttpClient client, long deadline, long sampleEvery) {
        long start = now();
        long nextSample = start + sampleEvery;
        long bytes = 0;
        byte[] buffer = new byte[CHUNK];
        try {
            while (!stopped && now() < deadline) {
                call = client.newCall(new Request.Builder().url(url).build());
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        break;
                    }
                    InputStream in = response.body().byteStream();
                    int read;
                    while (!stopped && now() < deadline && (read = in.read(buffer)) != -1) {
                        bytes += read;
                        long time = now();
                        if (time >= nextSample) {
                            nextSample = time + sampleEvery;
                            report(false, rate(bytes, time - start), 0);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // The bytes read before the failure still count.
        }
        return rate(bytes, now() - start);
    }

    /** Sends bytes to the URL until the deadline; gives the rate. */
    private long upload(OkHttpClient client, final long deadline, final long sampleEvery, final long downSpeed) {
        final long start = now();
        final long[] sent = new long[1];
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[CHUNK];
                long nextSample = start + sampleEvery;
                while (!stopped && now() < deadline) {
                    sink.write(buffer);
                    sink.flush();
                    sent[0] += CHUNK;
                    long time = now();
                    if (time >= nextSample) {
                        nextSample = time + sampleEvery;
                        report(false, downSpeed, rate(sent[0], time - start));
                    }
                }
            }
        };
        try {
            if (!stopped) {
                call = client.newCall(new Request.Builder().url(url).post(body).build());
                call.execute().close();
            }
        } catch (IOException ignored) {
            // What was sent before the failure still counts.
        }
        return rate(sent[0], now() - start);
    }

    /**
     * The URL on the server named by the system property garrilix.server (as the app's UrlConfig
     * does for its own hosts), keeping path and query; unchanged when the property is unset.
     */
    private static String localize(String url) {
        String server = System.getProperty("garrilix.server");
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        HttpUrl source = url == null ? null : HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /** Real elapsed millis (wall time, also under a test clock). */
    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private static long rate(long bytes, long millis) {
        return bytes * 1000 / Math.max(1, millis);
    }

    private void report(final boolean done, final long downSpeed, final long upSpeed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stopped || listener == null) {
                    return;
                }
                if (done) {
                    listener.onProgress(downSpeed, upSpeed);
                } else {
                    listener.onTimeUpdate(downSpeed, upSpeed);
                }
            }
        });
    }

    public static class Builder {
        private ProgressListener listener;
        private int sampleCount = 10;
        private String url;
        private long timeoutMillis = 10000;

        public Builder setSpeedListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** How many samples are reported over the test. */
        public Builder setSpeedCount(int count) {
            sampleCount = count;
            return this;
        }

        /** The file to download. */
        public Builder setSpeedUrl(String url) {
            this.url = url;
            return this;
        }

        /** The longest the whole test runs, in millis. */
        public Builder setSpeedTimeOut(long millis) {
            timeoutMillis = millis;
            return this;
        }

        public SpeedManager builder() {
            return new SpeedManager(listener, sampleCount, url, timeoutMillis);
        }
    }
}
