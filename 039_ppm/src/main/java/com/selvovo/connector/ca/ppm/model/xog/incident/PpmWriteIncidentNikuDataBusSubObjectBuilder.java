/*
 * Collects the data for one incident sub-object instance. The object code and the parent
 * incident's tracking id come from the incident builder, and the stock and custom fields come from
 * an artifact through the converter. forWrite checks that all four are set, appends a code custom
 * column holding the external id, and builds the instance.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoSingleColumnValue;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class PpmWriteIncidentNikuDataBusSubObjectBuilder {

	private String objectCode;

	private Map<QName, String> stockFields;

	private String incidentTrackingId;

	private List<PpmWriteCustomInfoColumnValue> customFields;

	PpmWriteIncidentNikuDataBusSubObjectBuilder objectCode(final String objectCode) {
		this.objectCode = objectCode;
		return this;
	}

	PpmWriteIncidentNikuDataBusSubObjectBuilder incident(final String incidentTrackingId) {
		this.incidentTrackingId = incidentTrackingId;
		return this;
	}

	public PpmWriteIncidentNikuDataBusSubObjectBuilder fields(final Artifact artifact, final PpmArtifactConverter converter) {
		stockFields = converter.toXogStockFields(artifact);
		customFields = converter.toXogCustomFields(artifact);

		return this;
	}

	PpmWriteIncidentSubObjectInstance forWrite() {
		// Throws NullPointerException if fields was never called on this builder.
		checkRequiredArguments(objectCode, stockFields, customFields, incidentTrackingId);
		// Appends to the list returned by the converter, so that list must be mutable, and each
		// call to forWrite adds another code column.
		duplicateInstanceCodeToCustomFields();

		return new PpmWriteIncidentSubObjectInstance(incidentTrackingId, objectCode, stockFields, customFields);
	}

	private void duplicateInstanceCodeToCustomFields() {
		// The custom column named code carries the same value as the external id stock field.
		customFields.add(new PpmWriteCustomInfoSingleColumnValue("code", getInstanceCode()));
	}

	private String getInstanceCode() {
		final Field<String> externalId = PpmIncidentSubObject.externalId().create();
		final QName key = new QName(PpmArtifactFields.getXogId(externalId));

		// Throws IllegalStateException when the stock fields lack the external id.
		Preconditions.checkState(stockFields.containsKey(key), "Cannot write incident sub-object instance, missing external id.");
		return stockFields.get(key);
	}

	private void checkRequiredArguments(final Object... arguments) {
		for (final Object argument : arguments) {
			Preconditions.checkNotNull(argument);
		}
	}
}
