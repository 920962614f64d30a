package com.pelnotec.xinstall.internal.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {
    private ExecutorFactory() {}

    /**
     * 网络与读写: up to four threads, which end when idle.
     */
    public static ThreadPoolExecutor createIoExecutor() {
        return create(4);
    }

    /**
     * 结果处理: one thread, so answers are handled in the order they came.
     */
    public static ThreadPoolExecutor createWorkExecutor() {
        return create(1);
    }

    private static ThreadPoolExecutor create(int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
