/*
 * Checked exception for an invalid argument. Its four constructors only forward message and cause
 * to Exception.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class ArgumentException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ArgumentException() {}
	public ArgumentException(String message)
	   { super(message); }
	public ArgumentException(Throwable cause)
	   { super(cause); }
	public ArgumentException(String message, Throwable cause)
	   { super(message, cause); }
}
