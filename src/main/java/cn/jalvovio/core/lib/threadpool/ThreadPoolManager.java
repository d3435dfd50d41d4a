package cn.jalvovio.core.lib.threadpool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Named thread pools for the SDK's requests. Waiting tasks are handed out by priority
 * (BasePriorityTask orders a higher priority first).
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final Map<String, ThreadPoolExecutor> pools = new HashMap<>();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    /** The pool of the given name, made on first use. */
    public synchronized ThreadPoolExecutor getThreadPoolEntity(String name) {
        ThreadPoolExecutor pool = pools.get(name);
        if (pool == null) {
            pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            pools.put(name, pool);
        }
        return pool;
    }
}
