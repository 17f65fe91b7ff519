/*
 * Sets up the HTTP clients the TFS SDK builds so that they go through the repository's proxy and
 * use a single connection. The SDK calls configureClientProxy while it sets up a client. That
 * method reads the stored settings through getProxySettings, which treats a blank host as no
 * proxy. It then sets the proxy host and port, and adds credentials only when both username and
 * password are non-blank. Without usable settings it clears any proxy credentials held in the HTTP
 * state. createConnectionManager keeps the superclass defaults and then lowers the connection
 * limits.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.config.httpclient.DefaultHTTPClientFactory;
import com.microsoft.tfs.core.httpclient.HostConfiguration;
import com.microsoft.tfs.core.httpclient.HttpClient;
import com.microsoft.tfs.core.httpclient.HttpConnectionManager;
import com.microsoft.tfs.core.httpclient.HttpState;
import com.microsoft.tfs.core.httpclient.UsernamePasswordCredentials;
import com.microsoft.tfs.core.httpclient.auth.AuthScope;
import com.selvovo.artifacts.types.ProxySettings;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("nls")
public class TfsClientFactory extends DefaultHTTPClientFactory {

    /**
     * Null when the repository has no proxy; it is stored as given and checked again on every call
     * rather than at construction.
     */
    @Nullable
    private final ProxySettings proxySettings;

    public TfsClientFactory(@Nullable ProxySettings proxySettings, @Nullable ConnectionInstanceData connectionInstanceData) {
        super(connectionInstanceData);
        this.proxySettings = proxySettings;
    }

    @Override
    public void configureClientProxy(@Nullable HttpClient httpClient, @Nullable HostConfiguration hostConfiguration,
            @Nullable HttpState httpState, @Nullable ConnectionInstanceData connectionInstanceData) {
        ProxySettings localProxySettings = getProxySettings();
        if (localProxySettings != null) {
            String proxyHost = localProxySettings.getLocation().getHost();
            int proxyPort = localProxySettings.getLocation().getPort();
            String proxyUsername = localProxySettings.getUsername();
            String proxyPassword = localProxySettings.getPassword();
            // The proxy is set even when no credentials follow, so a proxy that needs no login
            // still gets used.
            hostConfiguration.setProxy(proxyHost, proxyPort);
            // Whitespace-only values count as absent, so a password of "  " sends no credentials
            // at all.
            if (proxyUsername != null && !proxyUsername.trim().isEmpty() && proxyPassword != null
                    && !proxyPassword.trim().isEmpty()) {
                // The credentials apply only to this proxy host and port.
                httpState.setProxyCredentials(new AuthScope(proxyHost, proxyPort),
                        new UsernamePasswordCredentials(proxyUsername, proxyPassword));
            }
        } else {
            // clear out any proxy credentials
            httpState.clearProxyCredentials();
        }
    }

    @Nullable
    private ProxySettings getProxySettings() {
        // Copied to a local so that the null check, the host check and the returned value all use
        // the same reference.
        ProxySettings localProxySettings = proxySettings;
        if (localProxySettings != null) {
            String host = localProxySettings.getLocation().getHost();
            // A host of null, "" or "  " makes the settings count as absent, which sends
            // configureClientProxy into its clearing branch.
            if (host == null || host.trim().isEmpty()) {
                localProxySettings = null;
            }
        }
        return localProxySettings;
    }

    @Override
    public HttpConnectionManager createConnectionManager(@Nullable ConnectionInstanceData connectionInstanceData) {
        HttpConnectionManager connectionManager = super.createConnectionManager(connectionInstanceData);
        // The above sets defaults; limit the manager to a single connection.
        connectionManager.getParams().setMaxTotalConnections(1);
        // Both the total and the per-host limit become 1; setting the per-host limit under
        // ANY_HOST_CONFIGURATION makes it the default for every host.
        connectionManager.getParams().setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, 1);
        return connectionManager;
    }
}
