package unnamed;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.impl.conn.tsccm.BasicPoolEntry;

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
    BasicPoolEntry leaseConnection(long timeout, TimeUnit timeUnit)
            throws InterruptedException, ConnectionPoolTimeoutException;

}
