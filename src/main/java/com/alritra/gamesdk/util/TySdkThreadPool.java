package com.alritra.gamesdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared executor for SDK background work; callers never manage threads themselves.
 */
public class TySdkThreadPool {
    private static final int MAX_POOL_SIZE = 10;
    private static final int CORE_POOL_SIZE = MAX_POOL_SIZE;
    private static final int KEEP_ALIVE_TIME = 120;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Core threads match MAX_POOL_SIZE and may time out, so up to MAX_POOL_SIZE tasks run
     * at once before the unbounded queue is used, and idle workers exit after KEEP_ALIVE_TIME.
     */
    private static final Executor threadPoolExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TIME_UNIT,
            new LinkedBlockingQueue<Runnable>());

    static {
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
    }

    public static void executeTask(Runnable task) {
        threadPoolExecutor.execute(task);
    }
}
