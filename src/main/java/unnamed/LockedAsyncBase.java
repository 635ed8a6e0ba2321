package unnamed;

import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.conn.IdleConnectionHandler;
import org.apache.http.impl.conn.tsccm.BasicPoolEntry;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base class holding a set of entries and a lock for subclasses.
 */
@Deprecated
public abstract class LockedAsyncBase {

    protected Set<BasicPoolEntry> listeners;
    /**
     * A lock used by subclasses.
     */
    protected final Lock lock;


    /**
     * The set of listeners starts empty. Because the lock is reentrant, a thread that already
     * holds it may acquire it again.
     */
    protected LockedAsyncBase() {
        LogFactory.getLog(getClass());
        listeners = new HashSet<>();
        new IdleConnectionHandler();
        lock = new ReentrantLock();
    }
}
