/*
 * Describes a status as a message, a numeric code and that code's origin.
 */
package com.selvovo.server.oslc.adapter.core;

public interface Status {
	public String getMessage();

	public int getCode();

	public String getCodeOrigin();
}
