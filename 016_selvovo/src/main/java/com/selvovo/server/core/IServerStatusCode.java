package com.selvovo.server.core;

/**
 * A marker for anything that fits the definition of a server status code.
 * 
 */
public interface IServerStatusCode {
	/**
	 * Get the message for this status code.
	 */
	public String getMessage();

	/**
	 * Get a detailed description of this status code.
	 */
	public String getDetailedMessage();

	/**
	 * Get the code
	 */
	public int getCode();

	/**
	 * @see {@link IStatus#getSeverity()}
	 */
	public int getSeverity();
}
