/*
 * Lists the server status codes, each pairing an IStatus severity with a numeric code. Message
 * text is looked up by the constant's name, so each constant needs a matching key in the
 * properties file.
 */
package com.selvovo.server.core;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;

/**
 * Represents the different types of status code available.
 * 
 */
public enum ServerStatusCode implements IServerStatusCode {
	/**
	 * An internal error occurred.
	 */
	ERR_INTERNAL(IStatus.ERROR, 1000),
	/**
	 * An internal informational message.
	 */
	INFO_INTERNAL(IStatus.INFO, 1001),
	ERR_GENERAL_IO(IStatus.ERROR, 1002),

	// WebServer codes
	INFO_JETTY(IStatus.INFO, 1010),
	WARN_JETTY(IStatus.WARNING, 1011),
	ERR_JETTY(IStatus.ERROR, 1012);

	/**
	 * Resolves to "ServerStatusCode.properties", loaded relative to the ServerStatus class, which
	 * shares this package.
	 */
	private static final String resourceBundleName = ServerStatusCode.class.getSimpleName() + ".properties";

	private final int code;
	private final int severity;

	/**
	 * Severity comes first, so ERR_JETTY(IStatus.ERROR, 1012) gets severity ERROR and code 1012.
	 */
	private ServerStatusCode(int severity, int code) {
		this.severity = severity;
		this.code = code;
	}

	public String getMessage() {
		ResourceBundle messagesBundle;
		try {
			// The bundle is read again on every call; a read failure or a missing key yields null.
			messagesBundle = new PropertyResourceBundle(ServerStatus.class.getResourceAsStream(resourceBundleName));
			return messagesBundle.getString(name());
		} catch (IOException e) {
			return null;
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public String getDetailedMessage() {
		return MessagesNLS.get(ServerStatusCode.class, name());
	}

	public int getCode() {
		return code;
	}

	public int getSeverity() {
		return severity;
	}
}
