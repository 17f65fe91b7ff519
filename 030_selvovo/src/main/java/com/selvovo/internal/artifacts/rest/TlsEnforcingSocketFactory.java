/*
 * Apache HttpClient SSL socket factory that prunes each socket's enabled protocols in
 * prepareSocket. It removes SSLv2Hello, SSLv3 and TLSv1.3, but keeps TLSv1.3 when the
 * jdk.tls.client.protocols system property contains it. allowAllHostnames and verifyHostnames are
 * the only ways to create one, differing only in the hostname verifier they keep.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * A socket factory that removes disabled TLS protocols.
 *  
 */
public class TlsEnforcingSocketFactory extends SSLConnectionSocketFactory {

    private static final String TLSV1_3 = "TLSv1.3";

    /**
     * Protocols dropped from every socket, apart from the TLSv1.3 exception.
     */
    private static final Set<String> DISABLED_PROTOCOLS = ImmutableSet.of(
          "SSLv2Hello",
          "SSLv3",
          // Disabled unless explicitly enabled through the jdk.tls.client.protocols system property
          TLSV1_3                                                                                  
    );
    
    private final HostnameVerifier hostnameVerifier;

    public static TlsEnforcingSocketFactory allowAllHostnames(SSLContext sslContext) {
        // This verifier returns true for every hostname and session.
        return new TlsEnforcingSocketFactory(sslContext, (anyHostname, anySession) -> true);
    }

    public static TlsEnforcingSocketFactory verifyHostnames(SSLContext sslContext) {
        // Uses the default verifier inherited from SSLConnectionSocketFactory.
        return new TlsEnforcingSocketFactory(sslContext, getDefaultHostnameVerifier());
    }

    @Override
    protected final void prepareSocket(SSLSocket socket) throws IOException {
        // Order is preserved. For example, {TLSv1.3, TLSv1.2, SSLv2Hello} with the property unset
        // becomes {TLSv1.2}, or {TLSv1.3, TLSv1.2} when the property lists TLSv1.3.
        String[] filteredProtocols = Arrays.stream(socket.getEnabledProtocols())
                .filter(this::isProtocolEnabled)
                .toArray(String[]::new);
        
        socket.setEnabledProtocols(filteredProtocols);
    }
    
    private boolean isProtocolEnabled(String protocol) {
        return isProtocolExplicitlyEnabled(protocol) || isProtocolEnabledByDefault(protocol);
    }
    
    private boolean isProtocolExplicitlyEnabled(String protocol) {
        return isTLSV1_3(protocol) && isTLSV1_3ExplicitlyEnabled();
    }
    
    private boolean isTLSV1_3(String protocol) {
        return TLSV1_3.equals(protocol);
    }
    
    private boolean isTLSV1_3ExplicitlyEnabled() {
        // Read on every check, so a change to the property affects sockets prepared later;
        // contains is a substring match on the whole value.
        String jdkClientProtocolsSystemProperty = System.getProperty("jdk.tls.client.protocols", "");
        return jdkClientProtocolsSystemProperty.contains(TLSV1_3);
    }
    
    private boolean isProtocolEnabledByDefault(String protocol) {
        return !DISABLED_PROTOCOLS.contains(protocol);
    }
    
    /**
     * Package-visible so code in this package can see which verifier was chosen.
     */
    HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
    
    private TlsEnforcingSocketFactory(SSLContext sslContext, HostnameVerifier hostnameVerifier) {
        super(sslContext, hostnameVerifier);
        this.hostnameVerifier = hostnameVerifier;
    }
}
