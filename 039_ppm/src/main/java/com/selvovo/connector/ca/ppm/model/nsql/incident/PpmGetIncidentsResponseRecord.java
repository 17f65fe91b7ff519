package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;

/**
 * Holder object for a single record in the response to a query against the Incidents custom query.
 * 
 */
public class PpmGetIncidentsResponseRecord extends PpmGenericObjectRecord {

	@Override
	public Long getInternalId() {
		// Long.valueOf throws NumberFormatException when the internal id text is not a decimal
		// integer.
		return Long.valueOf(getFieldValueChecked(PpmIncident.internalId()));
	}

	public String getTrackingId() {
		return getFieldValueChecked(PpmIncident.trackingId());
	}

	public String getShortDescription() {
		return getFieldValueChecked(PpmIncident.shortDescription());
	}

}
