/*
 * Immutable holder for mail server settings whose getters fill in missing values: null strings
 * read as empty and a non-positive port as 25. The six-argument constructor passes the smtp
 * default protocol on. getProtocol returns whatever was passed in, including null.
 * hasRequiredConfiguration judges completeness from the raw fields, not the getters.
 */
package com.selvovo.internal.sync.core.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 *         Email service configuration.
 */
public class EmailServiceConfiguration {

	public static final String DEFAULT_PROTOCOL = "smtp"; //$NON-NLS-1$
	
    private final String serverUrl;
    private final int port;
    private final String username;
    private final String password;
    private final boolean isSecure;
    private final String protocol;
    private final String emailAddress;

    public EmailServiceConfiguration(String serverUrl, int port, String emailAddress, String username,
            String password, boolean isSecure) {
    	this(serverUrl, port, emailAddress, username, password, isSecure, DEFAULT_PROTOCOL);
    }

    public EmailServiceConfiguration(String serverUrl, int port, String emailAddress, String username,
            String password, boolean isSecure, String protocol) {
        this.serverUrl = serverUrl;
        this.port = port;
        this.emailAddress = emailAddress;
        this.username = username;
        this.password = password;
        this.isSecure = isSecure;
        this.protocol = protocol;
    }

    public String getProtocol() {
    	return protocol;
    }
    
    public boolean isSecure() {
        return isSecure;
    }

    public String getPassword() {
        return password != null ? password : ""; //$NON-NLS-1$
    }

    public int getPort() {
        // Example: a port of 0 or -1 gives 25, while 587 is returned as given.
        return port > 0 ? port : 25;
    }

    public String getUsername() {
        return username != null ? username : ""; // $NON-NLS-1$
    }

    public String getServerUrl() {
        return serverUrl != null ? serverUrl : ""; //$NON-NLS-1$
    }

    public String getEmailAddress() {
        return emailAddress != null ? emailAddress : ""; //$NON-NLS-1$
    }

    public boolean hasRequiredConfiguration() {
        // The server and the address must be non-null and not blank after trimming. Username,
        // password and port are not required.
        if (serverUrl != null && serverUrl.trim().length() > 0 && emailAddress != null
                && emailAddress.trim().length() > 0) {
            try {
                // The address must also parse and pass InternetAddress.validate. An
                // AddressException from either step marks the configuration incomplete instead of
                // propagating.
                InternetAddress validatedAddress = new InternetAddress(emailAddress);
                validatedAddress.validate(); //throws exception when invalid
                return true;
            } catch (AddressException e) {
                return false;
            }
        }
        return false;
    }

}
