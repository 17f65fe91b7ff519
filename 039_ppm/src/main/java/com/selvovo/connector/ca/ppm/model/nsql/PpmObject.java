/*
 * Lets record types expose their internal id as a Long; PpmSearchResponse bounds its record type
 * by this interface.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

public interface PpmObject {

	public Long getInternalId();

}
