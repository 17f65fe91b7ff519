/*
 * Connector exception for credentials a proxy rejected; every constructor funnels into the
 * two-argument one, so the no-argument form yields the wrapped prefix followed by "Proxy
 * authentication failed".
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents the failure of an attempt to authenticate with a proxy.
 */
@NoExtend
public class ProxyAuthenticationFailedException extends ConnectorException {

	private static final long serialVersionUID = 7469592313653829793L;

	public ProxyAuthenticationFailedException() {
		this("Proxy authentication failed", null);
	}

	public ProxyAuthenticationFailedException(String message, @Nullable Throwable cause) {
		// A null message fails with NullPointerException before formatting; any other message is
		// appended after the fixed prefix.
		super(MessageFormat.format("Proxy authentication credentials were not accepted by the server: {0}",
				Preconditions.checkNotNull(message, "Must provide a message")), cause);
	}

	public ProxyAuthenticationFailedException(String message) {
		this(message, null);
	}

}
