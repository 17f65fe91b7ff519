/*
 * Checked exception signalling that a friend already exists; each constructor just forwards an
 * optional message and cause to Exception.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class FriendExistsException extends Exception
{
	private static final long serialVersionUID = 345430867375228636L;

	public FriendExistsException() {}  
	public FriendExistsException(String message)  
	   { super(message); }  
	public FriendExistsException(Throwable cause)  
	   { super(cause); }  
	public FriendExistsException(String message, Throwable cause)  
	   { super(message, cause); } 
}
