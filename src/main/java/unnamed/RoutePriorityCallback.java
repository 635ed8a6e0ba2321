/*
 * Returns an integer priority for a given HTTP route.
 */
package unnamed;

public interface RoutePriorityCallback {

    int getPriority(org.apache.http.conn.routing.HttpRoute route);

}
