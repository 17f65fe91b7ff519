/*
 * Tells the TFS SDK how to build each part of a connection for one repository. The HTTP client
 * factory is built anew from the repository's proxy settings on every call. A single isolated
 * persistence store provider, made when the advisor is constructed, is returned on every call, so
 * all connections made through one advisor share one temporary folder. The client, server URI,
 * time zone and web service parts use the SDK defaults. The locale is fixed to US, and no TF proxy
 * settings factory is supplied.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.config.ConnectionAdvisor;
import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.config.auth.DefaultTransportRequestHandler;
import com.microsoft.tfs.core.config.client.ClientFactory;
import com.microsoft.tfs.core.config.client.DefaultClientFactory;
import com.microsoft.tfs.core.config.httpclient.ConfigurableHTTPClientFactory;
import com.microsoft.tfs.core.config.httpclient.HTTPClientFactory;
import com.microsoft.tfs.core.config.serveruri.DefaultServerURIProvider;
import com.microsoft.tfs.core.config.serveruri.ServerURIProvider;
import com.microsoft.tfs.core.config.tfproxy.TFProxyServerSettingsFactory;
import com.microsoft.tfs.core.config.webservice.DefaultWebServiceFactory;
import com.microsoft.tfs.core.config.webservice.WebServiceFactory;
import com.selvovo.artifacts.ArtifactRepository;

import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Connection advisor that uses an isolated persistence store and the proxy settings of the repository.
 */
@SuppressWarnings({ "nls", "javadoc" })
public class TfsConnectionAdvisor implements ConnectionAdvisor {

    // Built in the constructor, so each advisor creates its own temporary folder as soon as it
    // exists; if that folder cannot be made, the constructor throws.
    private final TfsIsolatedPersistenceStoreProvider persistenceStoreProvider;
    private final ArtifactRepository repository;

    public TfsConnectionAdvisor(ArtifactRepository repository) {
        this.repository = repository;
        this.persistenceStoreProvider = new TfsIsolatedPersistenceStoreProvider();
    }

    @Override
    public ClientFactory getClientFactory(@Nullable ConnectionInstanceData connectionInstanceData) {
        // Use default
        return new DefaultClientFactory();
    }

    @Override
    public HTTPClientFactory getHTTPClientFactory(@Nullable ConnectionInstanceData connectionInstanceData) {
        // Reads the repository's proxy settings each time this is called rather than once at
        // construction.
        return new TfsClientFactory(repository.getProxySettings(), connectionInstanceData);
    }

    @Override
    public Locale getLocale(@Nullable ConnectionInstanceData connectionInstanceData) {
        // Ignores the connection data; getWebServiceFactory passes this same locale on.
        return Locale.US;
    }

    @Override
    public TfsIsolatedPersistenceStoreProvider getPersistenceStoreProvider(
            @Nullable ConnectionInstanceData connectionInstanceData) {
        // The narrowed return type lets callers reach close() on the shared provider without a
        // cast.
        return persistenceStoreProvider;
    }

    @Override
    public ServerURIProvider getServerURIProvider(@Nullable ConnectionInstanceData connectionInstanceData) {
        // Use default
        return new DefaultServerURIProvider(connectionInstanceData);
    }

    @Nullable
    @Override
    public TFProxyServerSettingsFactory getTFProxyServerSettingsFactory(
            @Nullable ConnectionInstanceData connectionInstanceData) {
        return null;
    }

    @Override
    public TimeZone getTimeZone(@Nullable ConnectionInstanceData connectionInstanceData) {
        // Use default
        return TimeZone.getDefault();
    }

    // Builds a new transport request handler around a new TfsClientFactory from
    // getHTTPClientFactory. The cast depends on that factory's type, so changing what
    // getHTTPClientFactory returns can make this method fail at run time.
    @Override
    public WebServiceFactory getWebServiceFactory(@Nullable ConnectionInstanceData connectionInstanceData) {
        // Use default
        return new DefaultWebServiceFactory(getLocale(connectionInstanceData), new DefaultTransportRequestHandler(
                connectionInstanceData, (ConfigurableHTTPClientFactory) getHTTPClientFactory(connectionInstanceData)));
    }
}
