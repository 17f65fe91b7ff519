/*
 * Builds the scheduler's threads, each named "interruption-watcher-thread" and marked as daemon.
 */
package com.selvovo.internal.artifacts.cancellation;

import java.util.concurrent.ThreadFactory;

import org.eclipse.jdt.annotation.Nullable;

class InterruptedWatcherThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(@Nullable Runnable r) {
        Thread thread = new Thread(r, "interruption-watcher-thread");
        // Daemon threads do not keep the JVM running at exit.
        thread.setDaemon(true);
        return thread;
    }
}
