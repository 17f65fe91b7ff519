/*
 * General checked exception for OSLC processing that adds nothing beyond Exception's message and
 * cause constructors, so handlers tell it apart only by type.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class OSLCException extends Exception
{
	private static final long serialVersionUID = -5404308160043079997L;

	public OSLCException() {}  
	public OSLCException(String message)  
	   { super(message); }  
	public OSLCException(Throwable cause)  
	   { super(cause); }  
	public OSLCException(String message, Throwable cause)  
	   { super(message, cause); } 
}
