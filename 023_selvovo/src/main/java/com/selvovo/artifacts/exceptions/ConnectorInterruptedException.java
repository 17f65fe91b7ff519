package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A runtime exception to dispose of an interrupted exception.
 * 
 * This exception should not be caught or worried about. If thrown, it (or an interrupted exception) should just be
 * allowed to propagate. For now, convert checked interrupted exceptions to runtime interrupted exceptions and try to
 * make it clear that this is a sanctioned mechanism
 * 
 */
@NoExtend
public class ConnectorInterruptedException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public ConnectorInterruptedException() {
		// The message is always "Connector Interrupted"; the cause may be null.
		this(null);
	}

	public ConnectorInterruptedException(@Nullable Exception cause) {
		super("Connector Interrupted", cause);
	}

	/**
	 * Hands the interruption to the shared ConnectorCancellation instance rather than converting
	 * it here.
	 */
	public static void handleInterruptedException(InterruptedException exception) {
		ConnectorCancellation.getInstance().handleInterruption(exception);
	}

}
