/*
 * Specialises AuthorizationException for a form that is not authorized, so handlers catching
 * AuthorizationException also receive it; its constructors forward message and cause to the
 * parent.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class UnauthorizedFormException extends AuthorizationException
{
	private static final long serialVersionUID = -8766063582940433959L;

	public UnauthorizedFormException() {}  
	public UnauthorizedFormException(String message)  
	   { super(message); }  
	public UnauthorizedFormException(Throwable cause)  
	   { super(cause); }  
	public UnauthorizedFormException(String message, Throwable cause)  
	   { super(message, cause); } 
}
