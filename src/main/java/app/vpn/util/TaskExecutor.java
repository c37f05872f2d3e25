/*
 * Runs background work on one static thread pool reached through a lazily created singleton. The
 * pool keeps 2 to 4 core threads, grows to twice the CPU count, and queues at most 8 waiting
 * tasks. When threads and queue are both full, RetryRejectionHandler pauses the submitting thread
 * for 100 ms and then blocks it until a queue slot frees. Each constructor call rebuilds the pool
 * and replaces the static executor.
 */
package app.vpn.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared thread pool for running background tasks
 */
public class TaskExecutor {
    public static TaskExecutor instance = null;
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs, core is max(2, min(7, 4)) = 4 and max is 16; with 1 CPU, core and max are both
     * 2.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount-1, 4));
    public static final int maxPoolSize = cpuCount * 2;
    public static ExecutorService executor;

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(8);
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MangoTask #" + counter.getAndIncrement());
        }
    };

    public TaskExecutor(Context context) {
        initExecutor();
    }

    public static TaskExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new TaskExecutor(context);
        }

        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public final void initExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60,
                TimeUnit.SECONDS, workQueue, threadFactory, new RetryRejectionHandler()) {
        };

        // Core threads also end after 60 idle seconds, so an idle app holds no pool threads.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /**
     * Waits briefly and then blocks until the rejected task fits into the queue.
     */
    public class RetryRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A pool that has been shut down drops the rejected task without running it.
            if (!executor.isShutdown()) {
                try {
                    SystemClock.sleep(100);
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
