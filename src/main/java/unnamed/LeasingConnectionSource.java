package unnamed;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectionPoolTimeoutException;

/**
 * Implementations may block up to the given timeout. The declared exceptions cover interruption
 * and pool timeout.
 */
@Deprecated
public interface LeasingConnectionSource {

    /**
     * @param timeout   the timeout value
     * @param timeUnit  the {@link TimeUnit} of the timeout value
     */
    ConnectionLease leaseConnection(long timeout, TimeUnit timeUnit)
            throws InterruptedException, ConnectionPoolTimeoutException;

}
