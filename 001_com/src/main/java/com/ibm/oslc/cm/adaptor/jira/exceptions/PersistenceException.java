/*
 * Checked exception outside the authorization hierarchy. Its constructors only forward message and
 * cause to Exception.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class PersistenceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PersistenceException() {}
	public PersistenceException(String message)
	   { super(message); }
	public PersistenceException(Throwable cause)
	   { super(cause); }
	public PersistenceException(String message, Throwable cause)
	   { super(message, cause); }
}
