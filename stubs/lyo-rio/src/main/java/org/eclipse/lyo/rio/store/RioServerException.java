// Stand-in for Lyo RIO's RioServerException: a failure of the resource store.
package org.eclipse.lyo.rio.store;

public class RioServerException extends Exception {
	private static final long serialVersionUID = 1L;

	public RioServerException(String message) {
		super(message);
	}

	public RioServerException(Throwable cause) {
		super(cause);
	}
}
