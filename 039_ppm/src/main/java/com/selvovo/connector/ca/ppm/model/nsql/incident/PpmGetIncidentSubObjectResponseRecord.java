package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;

/**
 * Holder object for a single record in the response to a query against an incident sub-object.
 * 
 */
public class PpmGetIncidentSubObjectResponseRecord extends PpmGenericObjectRecord {

	@Override
	public Long getInternalId() {
		// Long.valueOf throws NumberFormatException when the field text is not a decimal integer.
		return Long.valueOf(getFieldValueChecked(PpmIncidentSubObject.internalId()));
	}

	public String getExternalId() {
		return getFieldValueChecked(PpmIncidentSubObject.externalId());
	}

	public Long getParentIncidentId() {
		// The parent incident id arrives as text and is parsed the same way.
		return Long.valueOf(getFieldValueChecked(PpmIncidentSubObject.parentIncident()));
	}

}
