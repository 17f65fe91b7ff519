package com.selvovo.server.core;

import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * A class representing a single server status item.
 * 
 */
public class ServerStatus extends Status {

	private final IServerStatusCode serverStatusCode;

	/**
	 * Constructor.
	 * 
	 * @param statusCode
	 *            The status code from this plug-in.
	 * @param e
	 *            The exception causing the error. <code>null</code> is acceptable when no exception exists.
	 * @param args
	 *            The arguments to build the message. They are used to fill place holders in the message text.
	 */
	public ServerStatus(IServerStatusCode statusCode, Throwable e, String... args) {
		// Placeholders in the code's message are filled from args by NLS.bind. The plug-in id is
		// fixed.
		super(statusCode.getSeverity(), "com.selvovo.server.core", statusCode.getCode(),
				NLS.bind(statusCode.getMessage(), args), e);
		this.serverStatusCode = statusCode;
	}

	public ServerStatus(IServerStatusCode statusCode, Throwable e) {
		// The message is used as is, with no binding.
		super(statusCode.getSeverity(), "com.selvovo.server.core", statusCode.getCode(), statusCode.getMessage(), e);
		this.serverStatusCode = statusCode;
	}

	public ServerStatus(IServerStatusCode statusCode, String... args) {
		// Same as the varargs form with no cause.
		this(statusCode, null, args);
	}

	public IServerStatusCode getServerStatusCode() {
		return serverStatusCode;
	}
}
