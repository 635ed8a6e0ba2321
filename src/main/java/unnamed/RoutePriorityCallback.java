package unnamed;

/**
 * Gives each route an integer priority.
 */
public interface RoutePriorityCallback {

    int getPriority(org.apache.http.conn.routing.ue81 route);

}
