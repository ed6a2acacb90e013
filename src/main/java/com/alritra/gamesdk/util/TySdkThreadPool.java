package com.alritra.gamesdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared executor for SDK background work; callers never manage threads themselves.
 */
public class TySdkThreadPool {
    private static final int CORE_POOL_SIZE = 0;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_TIME = 120;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * With a core size of 0 and an unbounded queue, the pool only grows to one worker: extra
     * threads are created only when the queue refuses a task, which never happens, so
     * MAX_POOL_SIZE is never reached and tasks run one at a time.
     */
    private static final Executor threadPoolExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TIME_UNIT,
            new LinkedBlockingQueue<Runnable>());

    public static void executeTask(Runnable task) {
        threadPoolExecutor.execute(task);
    }
}
