/*
 * Reads incident values from a generic object record; each getter runs the checked lookup keyed by
 * a field definition from the incident schema.
 */
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

public class CaPpmGetIncidentsResponseRecord extends CaPpmGenericObjectRecord {

	public String getTrackingId() {
		return getFieldValueChecked(CaPpmIncident.trackingId());
	}

	public String getShortDescription() {
		return getFieldValueChecked(CaPpmIncident.shortDescription());
	}

}
