/*
 * Subtype of AuthorizationException, so a catch of the parent also catches it. Its constructors
 * only forward message and cause.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class ForbiddenException extends AuthorizationException
{
	private static final long serialVersionUID = 1L;

	public ForbiddenException() {}
	public ForbiddenException(String message)
	   { super(message); }
	public ForbiddenException(Throwable cause)
	   { super(cause); }
	public ForbiddenException(String message, Throwable cause)
	   { super(message, cause); }
}
