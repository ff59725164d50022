// Stand-in for the maker's executor library: one shared pool of daemon threads for I/O work.
package com.jalnelix.android.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public enum VExecutorManager {
    INSTANCE;

    private final ExecutorService io = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "vexecutor-io");
            t.setDaemon(true);
            return t;
        }
    });

    public ExecutorService io() {
        return io;
    }
}
