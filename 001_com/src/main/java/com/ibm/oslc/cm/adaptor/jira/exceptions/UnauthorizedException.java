/*
 * Subtype of AuthorizationException, alongside ForbiddenException. Its constructors only forward
 * message and cause to the parent.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class UnauthorizedException extends AuthorizationException
{
	private static final long serialVersionUID = 1L;

	public UnauthorizedException() {}
	public UnauthorizedException(String message)
	   { super(message); }
	public UnauthorizedException(Throwable cause)
	   { super(cause); }
	public UnauthorizedException(String message, Throwable cause)
	   { super(message, cause); }
}
