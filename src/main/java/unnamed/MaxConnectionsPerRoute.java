/*
 * Supplies a connection limit for each HttpRoute. getPriority returns the route's entry in
 * routeMaxMap when there is one; otherwise it returns the shared default, which is 2 unless set.
 */
package unnamed;

import org.apache.http.conn.routing.HttpRoute;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public final class MaxConnectionsPerRoute implements RoutePriorityCallback {

    /**
     * volatile so a value written by setMaxPerRoute is seen by threads calling getPriority.
     */
    private volatile int maxPerRoute;

    private final ConcurrentHashMap<HttpRoute, Integer> routeMaxMap;

    public MaxConnectionsPerRoute(int maxPerRoute) {
        super();
        this.routeMaxMap = new ConcurrentHashMap<>();
        this.setMaxPerRoute(maxPerRoute);
    }

    public MaxConnectionsPerRoute() {
        this(2);
    }

    @Override
    public String toString() {

        return this.routeMaxMap.toString();
    }

    /**
     * Rejects values below 1, so 0 or a negative throws IllegalArgumentException and the old
     * default stays.
     */
    public void setMaxPerRoute(int maxPerRoute) {
        if (maxPerRoute < 1) {
            throw new IllegalArgumentException("The maximum must be greater than 0.");
        }
        this.maxPerRoute = maxPerRoute;
    }

    @Override
    public int getPriority(final HttpRoute route) {
        if (route == null) {
            throw new IllegalArgumentException("HTTP route may not be null.");
        }
        Integer max = this.routeMaxMap.get(route);
        if (max != null) {
            return max.intValue();
        } else {
            return maxPerRoute;
        }
    }

}
