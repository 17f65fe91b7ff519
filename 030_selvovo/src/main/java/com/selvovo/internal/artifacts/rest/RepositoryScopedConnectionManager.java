/*
 * Owns one pooled Apache connection manager per repository scope and hands it out through get. The
 * static createConnectionRegistry picks the http and https socket factories from the
 * configuration's insecure-connection flag and certificate provider. The pool is sized from
 * MaxHttpConnectionsPerRoute and given the default socket timeout. Every instance registers its
 * pool with a monitor thread shared by the class. On close, the pool is not shut down directly but
 * handed, with a ten-minute duration and the repository's base URL, to a shared shutdown thread.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.annotations.RepositoryScoped;
import com.selvovo.artifacts.rest.RestClientConfiguration;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

@RepositoryScoped
public class RepositoryScopedConnectionManager implements Closeable {
    private static final Duration DEFAULT_CONNECTION_MANAGER_TIMEOUT = Duration.ofMinutes(10);

    public static Registry<ConnectionSocketFactory> createConnectionRegistry(final RestClientConfiguration configuration) {
        final RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
        // The SSL context is built in both cases, because each branch below needs one for its
        // https factory.
        SSLContext sslContext = new SslContextFactory()
                .getContext(configuration.getX509CertificateProvider(), configuration.allowsInsecureConnections());

        // One flag decides both schemes together, so unchecked http is never paired with
        // hostname-verified https, and checked http is never paired with allow-all https.
        if (configuration.allowsInsecureConnections()) {
            registryBuilder.register("http", PlainConnectionSocketFactory.getSocketFactory());
            registryBuilder.register("https", TlsEnforcingSocketFactory.allowAllHostnames(sslContext));
        } else {
            registryBuilder.register("http", new NoInsecureConnectionsSocketFactory());
            registryBuilder.register("https", TlsEnforcingSocketFactory.verifyHostnames(sslContext));
        }
        return registryBuilder.build();
    }

    /**
     * Both threads are static and started once when the class is initialised, so every instance
     * shares the same pair.
     */
    static final ConnectionMonitorThread MONITOR_THREAD = new ConnectionMonitorThread();
    private static final ConnectionShutdownThread SHUTDOWN_THREAD = new ConnectionShutdownThread();
    static {
        MONITOR_THREAD.start();
        SHUTDOWN_THREAD.start();
    }

    private final PoolingHttpClientConnectionManager connectionManager;
    private final URI repositoryBaseUrl;

    @Inject
    public RepositoryScopedConnectionManager(RepositoryRestClientConfiguration repositoryRestClientConfiguration) {
        this(createHttpConnectionManager(repositoryRestClientConfiguration), repositoryRestClientConfiguration.getBaseUri());
    }

    /**
     * A constructor for testing.
     */
    @VisibleForTesting
    RepositoryScopedConnectionManager(PoolingHttpClientConnectionManager connectionManager, URI repositoryBaseUrl) {
        this.connectionManager = connectionManager;
        this.repositoryBaseUrl = repositoryBaseUrl;
        // Registration with the monitor happens on every construction path, including the one that
        // receives a ready-made pool.
        MONITOR_THREAD.monitorConnectionsFor(connectionManager);
    }

    private static final PoolingHttpClientConnectionManager createHttpConnectionManager(
            RepositoryRestClientConfiguration repositoryRestClientConfiguration) {

        final Registry<ConnectionSocketFactory> connectionRegistry = createConnectionRegistry(
                repositoryRestClientConfiguration);

        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(connectionRegistry);
        // Reads the system property at this point and may throw IllegalArgumentException for a bad
        // value. The total is set equal to the per-route limit, for example 100 and 100, so a
        // single route can use the whole pool.
        connectionManager.setDefaultMaxPerRoute(new MaxHttpConnectionsPerRoute().get());
        connectionManager.setMaxTotal(connectionManager.getDefaultMaxPerRoute());
        // Reuses HttpClientProvider's 180000 ms default, so pooled sockets start from the same
        // timeout that configureRequest applies when its property is unset.
        connectionManager.setDefaultSocketConfig(SocketConfig.custom()
                .setSoTimeout(HttpClientProvider.DEFAULT_SOCKET_TIMEOUT).build());
        return connectionManager;
    }

    public HttpClientConnectionManager get() {
        return connectionManager;
    }

    @Override
    public void close() throws IOException {
        SHUTDOWN_THREAD.shutdownAfter(connectionManager, DEFAULT_CONNECTION_MANAGER_TIMEOUT, repositoryBaseUrl);
    }
}
