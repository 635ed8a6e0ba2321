/*
 * Keeps two separate long counters that start at zero whatever arguments are passed, each growing
 * by one per call to its increment method.
 */
package unnamed;

import org.apache.http.io.HttpTransportMetrics;

public class CounterPair {

    private long firstCount;
    private long secondCount;

    public CounterPair(HttpTransportMetrics hasher1, HttpTransportMetrics hasher2) {
        this.firstCount = 0L;
        this.secondCount = 0L;
    }

    public void incrementFirst() {
        firstCount++;
    }

    public void incrementSecond() {
        secondCount++;
    }

}
