// Stand-in for Lyo RIO's RioServiceException: an unchecked service failure carrying the HTTP status to answer with.
package org.eclipse.lyo.rio.services;

public class RioServiceException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public RioServiceException(String message) {
		this(500, message);
	}

	public RioServiceException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public RioServiceException(Throwable cause) {
		super(cause);
		this.statusCode = 500;
	}

	public int getStatus() {
		return statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
