/*
 * QCException whose message always comes from one bundle key, whatever the cause.
 */
package com.selvovo.hp.qc.rmi;

public class QCNativeLoadException extends QCException {

	private static final long serialVersionUID = -7247135948147679826L;

	/**
	 * Implicitly calls QCException(), so shouldResetClient returns true.
	 */
	public QCNativeLoadException() {
	}

	public QCNativeLoadException(Throwable t) {
		super(t);
	}

	@Override
	public String getMessage() {
		return Messages.getString("QCNativeLoadException.Unable_to_load_native_dll");
	}
}
