/*
 * Checked base exception for authorization failures. ForbiddenException and UnauthorizedException
 * extend it, so one catch clause handles all three.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class AuthorizationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AuthorizationException() {}
	public AuthorizationException(String message)
	   { super(message); }
	public AuthorizationException(Throwable cause)
	   { super(cause); }
	public AuthorizationException(String message, Throwable cause)
	   { super(message, cause); }
}
