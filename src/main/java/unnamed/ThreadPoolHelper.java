/*
 * Lazily creates one shared ThreadPoolExecutor sized from the CPU count and hands it out through a
 * synchronized getter. Threads come from PoolThreadFactory, which makes them non-daemon with
 * normal priority. Each thread name carries a pool number, a per-factory thread count and a global
 * thread count.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;    //保持的线程池数量：空闲也不释放资源
    /**
     * With 4 processors, the core size is 5 and the maximum is 9.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;    //最多容纳线程池
    /**
     * An executor adds threads beyond the core size only when the queue refuses a task, so with
     * this unbounded queue extra tasks wait and the maximum is in practice not reached.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(); //工作队列：无界队列
    private static ExecutorService executor;

    private static ExecutorService createExecutor() {
        // The one-second keep-alive applies to threads above the core size.
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L,
                TimeUnit.SECONDS, workQueue, new PoolThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Synchronized so that concurrent first calls create only one executor.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    static class PoolThreadFactory implements ThreadFactory {
        /**
         * Static counters are shared by every factory, so the first thread of the first factory is
         * named "pool-1-thread-1-threadTotal-1".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private static final AtomicInteger threadTotal = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement() + "-threadTotal-" + threadTotal.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
