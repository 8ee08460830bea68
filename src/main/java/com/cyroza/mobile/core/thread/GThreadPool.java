/*
 * Process-wide holder for one lazily built ThreadPoolExecutor sized from the CPU core count. The
 * setters and terminate act on that live pool, creating it first if needed. shutdownPool discards
 * the pool, and the next getThreadPool call builds a new one.
 */
package com.cyroza.mobile.core.thread;

import com.cyroza.mobile.frame.util.DeviceUtil;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GThreadPool {
    private static volatile ThreadPoolExecutor THREAD_POOL;
    public static final long DEFAULT_THREAD_ALIVE_TIME = 3L;
    public static final int DEFAULT_THREAD_POOL_SIZE;
    public static final int DEFAULT_THREAD_MAX_SIZE;
    private static int SIZE;
    private static int MAX_SIZE;

    static {
        DEFAULT_THREAD_POOL_SIZE = DeviceUtil.getNumCores();
        // With 4 cores the pool gets 4 core threads and a maximum of 8.
        DEFAULT_THREAD_MAX_SIZE = 2 * DEFAULT_THREAD_POOL_SIZE;
        SIZE = DEFAULT_THREAD_POOL_SIZE;
        MAX_SIZE = DEFAULT_THREAD_MAX_SIZE;
    }

    public static ThreadPoolExecutor getThreadPool() {
        if (THREAD_POOL == null) {
            synchronized (GThreadPool.class) {
                if (THREAD_POOL == null) {
                    // Double-checked locking on the volatile field ensures only one pool is built.
                    // The executor adds threads past the core size only when its queue refuses a
                    // task, and an unbounded deque never refuses one. Tasks therefore wait in the
                    // queue.
                    THREAD_POOL = new ThreadPoolExecutor(SIZE, MAX_SIZE, DEFAULT_THREAD_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
                }
            }
        }

        return THREAD_POOL;
    }

    public static ThreadPoolExecutor setCorePoolSize(int size) {
        ThreadPoolExecutor pool = getThreadPool();
        // Changes apply only to the current pool. After shutdownPool the rebuilt pool returns to
        // SIZE and MAX_SIZE.
        pool.setCorePoolSize(size);
        return pool;
    }

    public static ThreadPoolExecutor setMaximumPoolSize(int maxSize) {
        ThreadPoolExecutor pool = getThreadPool();
        pool.setMaximumPoolSize(maxSize);
        return pool;
    }

    public static ThreadPoolExecutor setKeepAliveTime(long time, TimeUnit unit) {
        ThreadPoolExecutor pool = getThreadPool();
        pool.setKeepAliveTime(time, unit);
        return pool;
    }

    public static boolean terminate(Runnable runnable) {
        // remove only drops a task still waiting in the queue. It returns false for a task already
        // running or unknown.
        return getThreadPool().remove(runnable);
    }

    public static synchronized void shutdownPool() {
        if (THREAD_POOL != null) {
            THREAD_POOL.shutdown();
            THREAD_POOL = null;
        }

    }
}
