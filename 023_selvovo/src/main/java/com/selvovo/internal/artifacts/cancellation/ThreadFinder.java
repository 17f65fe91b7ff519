/*
 * Snapshots all live threads under the root thread group once at construction, then looks them up
 * by id.
 */
package com.selvovo.internal.artifacts.cancellation;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

class ThreadFinder {
    private final List<Thread> threads;

    public ThreadFinder() {
        ThreadGroup rootGroup = findRootThreadGroup();
        // Doubles the estimated active count as headroom for threads started before enumerate
        // runs; unused slots stay null.
        Thread[] allThreads = new Thread[rootGroup.activeCount() * 2];
        rootGroup.enumerate(allThreads, true);
        threads = Arrays.asList(allThreads);
    }

    public @Nullable Thread findThreadById(Long threadId) {
        // Null slots are skipped; returns null when no thread in the snapshot has the id.
        return threads.stream().filter(Objects::nonNull).filter(t -> t.getId() == threadId).findFirst().orElse(null);
    }

    private ThreadGroup findRootThreadGroup() {
        ThreadGroup currentThread = Thread.currentThread().getThreadGroup();
        ThreadGroup rootGroup = currentThread;
        // Climbs parent groups until none remains, ending at the topmost group.
        while (rootGroup != null) {
            rootGroup = currentThread.getParent();
            if (rootGroup != null) {
                currentThread = rootGroup;
            }
        }
        return currentThread;
    }

}
