/*
 * Shuts down pooled HTTP connection managers once they hold no leased or pending connections,
 * waiting at most a per-manager timeout. shutdownAfter closes an idle manager at once; otherwise
 * it records the manager with a deadline in a concurrent map. The daemon thread wakes every
 * polling interval, closes each recorded manager that has become idle or passed its deadline, and
 * drops it from the map. Calling interrupt sets the stop flag and wakes the sleeping loop, which
 * then exits.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;

import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionShutdownThread extends Thread {

    private final Logger logger;

    /**
     * Polling interval. A monitoring thread should run every POLLING_INTERVAL to shut down connection managers that
     * have no leases.
     */
    private static final long DEFAULT_POLLING_INTERVAL = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

    /**
     * Maps each pending manager to its absolute deadline in epoch milliseconds. Keys use
     * ConnectionManagerContext's identity equality, so scheduling the same manager twice adds two
     * entries.
     */
    private final ConcurrentMap<ConnectionManagerContext, Long> connectionManagersToShutdown = new ConcurrentHashMap<>();
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private final long pollingInterval;

    private static class ConnectionManagerContext {
        private final PoolingHttpClientConnectionManager connectionManager;
        @Nullable
        private final URI repositoryBaseUri;

        ConnectionManagerContext(PoolingHttpClientConnectionManager connectionManager, URI repositoryBaseUri) {
            this.connectionManager = Preconditions.checkNotNull(connectionManager);
            this.repositoryBaseUri = repositoryBaseUri;
        }

        private PoolingHttpClientConnectionManager getConnectionManager() {
            return connectionManager;
        }

        @Nullable
        private URI getRepositoryLocation() {
            return repositoryBaseUri;
        }
    }

    public ConnectionShutdownThread() {
        this(DEFAULT_POLLING_INTERVAL, LoggerFactory.getLogger(ConnectionShutdownThread.class));
    }

    ConnectionShutdownThread(long pollingInterval, Logger logger) {
        super("ConnectionManagerShutdownThread");
        Preconditions.checkArgument(pollingInterval > 0, "Polling interval must be larger than 0");
        this.pollingInterval = pollingInterval;
        this.logger = logger;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (stayAlive()) {
            monitorShuttingDownConnections();
        }
    }

    /**
     * Overridden so that interrupting the thread also stops it. The flag is set before the sleep
     * is interrupted, so stayAlive sees it as soon as it wakes.
     */
    @Override
    public void interrupt() {
        stopped.set(true);
        super.interrupt();
    }

    /**
     * Sleeps one polling interval, or less if interrupted, then reports whether the loop should
     * keep running.
     */
    private boolean stayAlive() {
        try {
            Thread.sleep(pollingInterval);
        } catch (InterruptedException ignored) {
        }
        return !stopped.get();
    }

    private void monitorShuttingDownConnections() {
        for (Map.Entry<ConnectionManagerContext, Long> connectionManagerEntry : connectionManagersToShutdown.entrySet()) {

            ConnectionManagerContext connectionManagerContext = connectionManagerEntry.getKey();
            if (shouldShutDown(connectionManagerEntry.getValue(), connectionManagerContext)) {
                connectionManagerContext.getConnectionManager().shutdown();
                // ConcurrentHashMap's weakly consistent iterator allows removal during iteration.
                // Entries added meanwhile are picked up in this pass or the next one.
                connectionManagersToShutdown.remove(connectionManagerContext);
            }
        }
    }

    /**
     * A manager is shut down as soon as either condition holds, so the deadline only matters while
     * leases remain.
     */
    private boolean shouldShutDown(long timeStampToShutDown, ConnectionManagerContext connectionManagerContext) {
        return areNoConnectionsLeasedOrPending(connectionManagerContext.getConnectionManager()) //
                || isConnectionActiveForTooLongAfterShutDownRequest(timeStampToShutDown, connectionManagerContext);

    }

    private boolean areNoConnectionsLeasedOrPending(PoolingHttpClientConnectionManager connectionManager) {
        return connectionManager.getTotalStats().getLeased() == 0 && connectionManager.getTotalStats().getPending() == 0;
    }

    private boolean isConnectionActiveForTooLongAfterShutDownRequest(long timeStampToShutDown,
            ConnectionManagerContext connectionManagerContext) {

        if (System.currentTimeMillis() >= timeStampToShutDown) {
            logger.warn(
                    "Shutting down connection manager for {} although leased connections remain active beyond the maximum wait time.",
                    connectionManagerContext.getRepositoryLocation());
            return true;
        }
        return false;
    }

    public void shutdownAfter(PoolingHttpClientConnectionManager connectionManager, Duration timeoutDuration,
            URI repositoryBaseUrl) {
        Preconditions.checkNotNull(connectionManager);
        Preconditions.checkNotNull(timeoutDuration);

        // An idle manager is shut down immediately on the caller's thread and never enters the
        // map.
        if (areNoConnectionsLeasedOrPending(connectionManager)) {
            connectionManager.shutdown();
        } else {
            scheduleForShutdown(connectionManager, timeoutDuration, repositoryBaseUrl);
        }

    }

    private void scheduleForShutdown(PoolingHttpClientConnectionManager connectionManager, Duration timeoutDuration,
            URI repositoryBaseUrl) {
        ConnectionManagerContext context = new ConnectionManagerContext(connectionManager, repositoryBaseUrl);
        // Example: a 60 s timeout scheduled at 1000 ms gives a deadline of 61000 ms. Any pass at
        // 61000 ms or later forces shutdown even while connections are still leased.
        long shutDownAt = System.currentTimeMillis() + timeoutDuration.toMillis();

        connectionManagersToShutdown.put(context, shutDownAt);
    }
}
