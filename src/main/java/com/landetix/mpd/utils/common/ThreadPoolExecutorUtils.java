package com.landetix.mpd.utils.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the background work of all screens.
 */
public class ThreadPoolExecutorUtils {
    private static final int POOL_SIZE = 4;

    private static ExecutorService executorService;

    /**
     * Returns the shared pool, making a new one when there is none yet or the last one was shut
     * down.
     */
    public static synchronized ExecutorService newFixedThreadPool() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(POOL_SIZE);
        }
        return executorService;
    }

    /**
     * Lets the queued tasks finish and accepts no new ones.
     */
    public static synchronized void shutdown() {
        if (executorService != null) {
            executorService.shutdown();
        }
    }
}
