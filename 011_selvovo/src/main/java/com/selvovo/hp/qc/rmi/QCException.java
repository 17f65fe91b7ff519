/*
 * Checked exception that also records whether the client should be reset, read through
 * shouldResetClient.
 */
package com.selvovo.hp.qc.rmi;

public class QCException extends Exception {

	private static final long serialVersionUID = 3332620123242525280L;
	private final boolean shouldClearClient;

	public QCException() {
		// Chains to this(null, true), giving no cause and a reset flag of true.
		this(null);
	}

	public QCException(Throwable t) {
		this(t, true);
	}

	public QCException(Throwable t, boolean resetClient) {
		super(t);
		shouldClearClient = resetClient;
	}

	public boolean shouldResetClient() {
		return shouldClearClient;
	}

}
