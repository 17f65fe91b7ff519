/*
 * Builds TLS SSLContexts from an optional PKCS12 client certificate and the platform's default
 * trust managers, each X509 one wrapped with the insecure-connection flag. getContext derives a
 * string key from the certificate path, password and flag, and loads the context through a static
 * Guava cache shared by all instances. A context is built at most once per key until it has gone
 * ten minutes without access. Failures during creation surface as ConnectorException.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.X509CertificateProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Creates and caches instances of {@link SSLContext}s.
 * 
 * 
 */
public class SslContextFactory {

    /**
     * Static, so every SslContextFactory instance shares these entries; expireAfterAccess keeps a
     * key alive as long as it is used at least once every ten minutes.
     */
    private static final Cache<String, SSLContext> CONTEXTS = CacheBuilder.newBuilder().expireAfterAccess(10,
            TimeUnit.MINUTES).build();

    public SSLContext getContext(@Nullable final X509CertificateProvider certificateProvider,
            final boolean allowInsecureConnection) {
        // The key is built outside the try, so a provider returning a null certificate or password
        // fails here with the checkNotNull error rather than a ConnectorException.
        String cacheKey = createCacheKey(certificateProvider, allowInsecureConnection);

        try {
            // The loader runs only on a cache miss; any exception it throws reaches the catch
            // wrapped in ExecutionException or UncheckedExecutionException.
            return CONTEXTS.get(cacheKey, () -> createSslContext(certificateProvider, allowInsecureConnection));
        } catch (ExecutionException | UncheckedExecutionException e) {
            Throwable cause = e.getCause();
            // A ConnectorException from createSslContext is rethrown unchanged; any other cause is
            // wrapped once more.
            Throwables.throwIfInstanceOf(cause, ConnectorException.class);
            throw new ConnectorException("Failed to obtain SSLContext from cache", e);
        }
    }

    private String createCacheKey(@Nullable X509CertificateProvider certificateProvider,
            boolean allowInsecureConnection) {
        if (certificateProvider == null) {
            // Without a provider only the flag varies, giving two possible keys: the class name
            // followed by "true" or "false".
            return getClass().getName() + allowInsecureConnection;
        }

        File certificateFile = Preconditions.checkNotNull(certificateProvider.provideCertificate(),
                "Must provide a certificate");
        String certificatePassword = Preconditions.checkNotNull(certificateProvider.provideCertificatePassword(),
                "Must provide a certificate password");

        // Providers with equal absolute path, password and flag map to the same cached context,
        // even if they are different objects.
        return certificateFile.getAbsolutePath() + certificatePassword + allowInsecureConnection;
    }

    private SSLContext createSslContext(@Nullable X509CertificateProvider certificateProvider,
            boolean allowInsecureConnection) {
        try {
            KeyManager[] keymanagers = getKeyManagers(certificateProvider);
            TrustManager[] trustmanagers = getTrustManagers(allowInsecureConnection);
            // Each new context is initialised with its own SecureRandom.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keymanagers, trustmanagers, new SecureRandom());

            return context;
        } catch (KeyManagementException | NoSuchAlgorithmException | UnrecoverableKeyException | KeyStoreException
                | CertificateException | IOException e) {
            // All checked failures from keystore loading and context setup become one unchecked
            // ConnectorException.
            throw new ConnectorException("Failed to create SSLContext", e);
        }
    }

    private KeyManager[] getKeyManagers(@Nullable X509CertificateProvider certificateProvider)
            throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, IOException,
            CertificateException {
        KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore keystore = null;
        // Both stay null when there is no provider, so the key manager factory is initialised with
        // no keystore.
        char[] keystorePassword = null;

        if (certificateProvider != null) {
            keystorePassword = certificateProvider.provideCertificatePassword().toCharArray();
            // Try-with-resources closes the file once loading finishes; the same password unlocks
            // both the PKCS12 store and its keys.
            try (InputStream input = new FileInputStream(certificateProvider.provideCertificate())) {
                keystore = KeyStore.getInstance("pkcs12");
                keystore.load(input, keystorePassword);
            }
        }

        kmfactory.init(keystore, keystorePassword);

        return kmfactory.getKeyManagers();
    }

    @Nullable
    private TrustManager[] getTrustManagers(boolean allowInsecureConnection)
            throws NoSuchAlgorithmException, KeyStoreException {
        // Wrap the default X509 trust managers so that insecure connections can be allowed on request
        TrustManagerFactory trustManagerfactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        trustManagerfactory.init((KeyStore) null);

        TrustManager[] trustmanagers = trustManagerfactory.getTrustManagers();
        if (trustmanagers != null) {
            // Entries are replaced in place; trust managers that are not X509TrustManager are left
            // as they are.
            for (int i = 0; i < trustmanagers.length; i++) {
                TrustManager trustManager = trustmanagers[i];
                if (trustManager instanceof X509TrustManager) {
                    trustmanagers[i] = new CertificateTrustManager(((X509TrustManager) trustManager),
                            allowInsecureConnection);
                }
            }
        }

        return trustmanagers;
    }
}
