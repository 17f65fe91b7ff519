package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.http.conn.HttpClientConnectionManager;

/**
 * Daemon thread that periodically closes expired and idle connections for each registered manager.
 * Managers are held weakly, so registering one does not keep it alive.
 */
public class ConnectionMonitorThread extends Thread {

    private static final int IDLE_TIMEOUT_SECONDS = 30;

    /**
     * Polling interval. A cleaning thread should run every POLLING_INTERVAL to shut down any connections that have
     * expired or idle connections that should be closed.
     */
    private static final long DEFAULT_POLLING_INTERVAL = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

    private final List<WeakReference<HttpClientConnectionManager>> connectionManagers;
    private final long pollingInterval;
    private volatile boolean stopped;

    public ConnectionMonitorThread() {
        this(DEFAULT_POLLING_INTERVAL);
    }

    ConnectionMonitorThread(long pollingInterval) {
        super("IdleConnectionMonitor");
        Preconditions.checkArgument(pollingInterval > 0, "Polling interval must be larger than 0");
        this.pollingInterval = pollingInterval;
        // Copy-on-write lets the loop remove cleared references while iterating, and lets
        // registration happen concurrently with a pass.
        connectionManagers = new CopyOnWriteArrayList<>();
        setDaemon(true);
    }

    private void monitorConnections() {
        for (WeakReference<HttpClientConnectionManager> connectionManagerReference : connectionManagers) {
            HttpClientConnectionManager connectionManager = connectionManagerReference.get();
            // The manager was garbage collected; drop its entry so the list does not grow.
            if (connectionManager == null) {
                connectionManagers.remove(connectionManagerReference);
                continue;
            }

            // Close connections whose time to live has expired.
            connectionManager.closeExpiredConnections();

            // Shutdown connections after 30 seconds of idle time.
            connectionManager.closeIdleConnections(IDLE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
    }

    List<HttpClientConnectionManager> getConnectionManagers() {
        return connectionManagers.stream() //
                .map(w -> w.get()) //
                .filter(Objects::nonNull) //
                .collect(Collectors.toList());
    }

    /**
     * Counts cleared references too, until the next pass removes them.
     */
    int getConnectionManagerCount() {
        return connectionManagers.size();
    }

    /**
     * Close any connections that have reached their maximum inactivity time, or have been idle for longer than
     * {@code IDLE_TIMEOUT_SECONDS}. This is needed to make sure that applications that have dropped off do not leave
     * the connections open, preventing new requests from being made.
     *
     * @param connectionManager
     *            Connection manager whose connections are to be monitored and cleaned
     */
    public void monitorConnectionsFor(HttpClientConnectionManager connectionManager) {
        connectionManagers.add(new WeakReference<>(connectionManager));
    }

    /**
     * Periodically monitors the idle status of TCP connections until stopped.
     */
    @Override
    public void run() {
        // The first pass only runs after one full polling interval, because stayAlive sleeps
        // before it checks.
        while (stayAlive()) {
            monitorConnections();
            synchronized (this) {
                // Wakes any thread waiting on this monitor, so it can tell that a full pass has
                // finished.
                notifyAll();
            }
        }
    }

    boolean stayAlive() {
        try {
            // An interrupt only cuts the sleep short; the loop ends only if stopped was set.
            Thread.sleep(pollingInterval);
        } catch (InterruptedException ignored) {
        }
        return !stopped;
    }

    void stopMonitor() {
        // Set the flag before interrupting, so the woken thread sees it and exits.
        stopped = true;
        interrupt();
    }
}
