package com.selvovo.server.oslc.adapter.core;

import org.eclipse.core.runtime.CoreException;

/**
 * The error the adapter reports: message, code and the code's origin, from a status or from an exception.
 */
public class Error implements Status {
	private final String message;
	private final int code;
	private final String codeOrigin;

	public Error(Status status, CoreException exception) {
		this.message = status.getMessage() != null ? status.getMessage() : exception.getMessage();
		this.code = status.getCode();
		this.codeOrigin = status.getCodeOrigin();
	}

	public Error(Exception exception) {
		this.message = exception.getMessage() != null ? exception.getMessage() : exception.getClass().getName();
		this.code = 0;
		this.codeOrigin = exception.getClass().getName();
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getCodeOrigin() {
		return codeOrigin;
	}

}
