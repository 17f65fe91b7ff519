/*
 * Wraps an X509TrustManager so that client and server certificate checks either go to the delegate
 * or are skipped when insecure connections are allowed. A failed delegate check is rethrown as
 * InsecureRepositoryConnectionException with the original exception as its cause. The accepted
 * issuers always come straight from the delegate.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.exceptions.InsecureRepositoryConnectionException;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.eclipse.jdt.annotation.Nullable;

class CertificateTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;
    private final boolean allowInsecureConnection;

    public CertificateTrustManager(X509TrustManager trustManager, boolean allowInsecureConnection) {
        delegate = trustManager;
        this.allowInsecureConnection = allowInsecureConnection;
    }

    @Override
    public void checkClientTrusted(@Nullable X509Certificate[] chain, @Nullable String authType)
            throws CertificateException {
        // With the flag set, the method returns without consulting the delegate, so any chain is
        // accepted, including null.
        if (allowInsecureConnection) {
            return;
        }

        try {
            delegate.checkClientTrusted(chain, authType);
        } catch (CertificateException exception) {
            throw new InsecureRepositoryConnectionException("Client certificate could not be verified", exception);
        }
    }

    @Override
    public void checkServerTrusted(@Nullable X509Certificate[] chain, @Nullable String authType)
            throws CertificateException {
        if (allowInsecureConnection) {
            return;
        }

        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException exception) {
            throw new InsecureRepositoryConnectionException("Server certificate could not be verified", exception);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Not affected by allowInsecureConnection.
        return delegate.getAcceptedIssuers();
    }
}
