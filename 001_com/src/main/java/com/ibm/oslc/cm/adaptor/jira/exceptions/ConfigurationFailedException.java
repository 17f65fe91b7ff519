/*
 * Checked exception for a failed configuration step; its four constructors pass message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.ibm.oslc.cm.adaptor.jira.exceptions;

public class ConfigurationFailedException extends Exception
{
	private static final long serialVersionUID = -4404308160043079997L;

	public ConfigurationFailedException() {}  
	public ConfigurationFailedException(String message)  
	   { super(message); }  
	public ConfigurationFailedException(Throwable cause)  
	   { super(cause); }  
	public ConfigurationFailedException(String message, Throwable cause)  
	   { super(message, cause); } 
}
