/*
 * Checked exception for a failure while viewing an issue; it only forwards an optional message and
 * cause to Exception.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class IssueViewException extends Exception
{
	private static final long serialVersionUID = 2074440492223686016L;

	public IssueViewException() {}  
	public IssueViewException(String message)  
	   { super(message); }  
	public IssueViewException(Throwable cause)  
	   { super(cause); }  
	public IssueViewException(String message, Throwable cause)  
	   { super(message, cause); } 
}
