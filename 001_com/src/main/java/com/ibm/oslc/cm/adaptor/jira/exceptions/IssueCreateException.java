/*
 * Checked exception for a failure while creating an issue, carrying an optional message and
 * underlying cause through Exception's constructors.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class IssueCreateException extends Exception
{
	private static final long serialVersionUID = 5433125339240431158L;

	public IssueCreateException() {}  
	public IssueCreateException(String message)  
	   { super(message); }  
	public IssueCreateException(Throwable cause)  
	   { super(cause); }  
	public IssueCreateException(String message, Throwable cause)  
	   { super(message, cause); } 
}
