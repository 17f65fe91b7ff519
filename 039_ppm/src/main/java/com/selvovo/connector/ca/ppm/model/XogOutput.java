package com.selvovo.connector.ca.ppm.model;

import com.selvovo.artifacts.soap.SoapBody;

/*
 * Base type for XOG interface responses.
 */
public abstract class XogOutput extends SoapBody {

	/**
	 * @return true if the response reports success, false otherwise
	 */
	public abstract boolean isSuccess();

	/**
	 * May be called in case of unsuccessfully processed XOG response.
	 * 
	 * @return error message
	 */
	public abstract String getErrorDetails();

	/**
	 * @return description of the response (empty string if missing)
	 */
	public String getDescription() {
		// Subclasses that carry no description keep this default, so callers never receive null.
		return "";
	}
}
