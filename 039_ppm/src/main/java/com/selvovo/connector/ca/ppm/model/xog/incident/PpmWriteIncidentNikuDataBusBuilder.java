/*
 * Builds the NikuDataBus for an incident write in one of two modes. forWriteIncident sends the
 * incident's stock and custom fields with no sub-objects. forWriteSubObjects sends the stock
 * fields, an empty custom list and one instance for each registered sub-object builder. The
 * incident fields must be set first through fields or requiredFields, because addSubObject copies
 * the incident's tracking id out of stockFields into each new sub-object builder.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class PpmWriteIncidentNikuDataBusBuilder {

	private Map<QName, String> stockFields;

	private List<PpmWriteCustomInfoColumnValue> customFields;

	/**
	 * Holds the builders returned by addSubObject, in the order they were added; callers fill each
	 * one before forWriteSubObjects builds them.
	 */
	private final List<PpmWriteIncidentNikuDataBusSubObjectBuilder> subObjectBuilders;

	public PpmWriteIncidentNikuDataBusBuilder() {
		subObjectBuilders = Lists.newArrayList();
	}

	public PpmWriteIncidentNikuDataBus forWriteIncident() {
		// Throws NullPointerException if neither fields nor requiredFields was called before this.
		checkRequiredArguments(stockFields, customFields);
		final PpmWriteIncidentNikuDataBusIncident incident = new PpmWriteIncidentNikuDataBusIncident(stockFields, customFields, ImmutableList.<PpmWriteIncidentSubObjectInstance> of());
		return new PpmWriteIncidentNikuDataBus(incident);
	}

	public PpmWriteIncidentNikuDataBus forWriteSubObjects() {
		// The list is created in the constructor and is never null, so only stockFields can fail
		// here; an empty list yields an incident with no sub-object instances.
		checkRequiredArguments(subObjectBuilders, stockFields);
		final PpmWriteIncidentNikuDataBusIncident incident = new PpmWriteIncidentNikuDataBusIncident(stockFields, ImmutableList.<PpmWriteCustomInfoColumnValue> of(), buildSubObjects());
		return new PpmWriteIncidentNikuDataBus(incident);
	}

	public PpmWriteIncidentNikuDataBusBuilder fields(final Artifact artifact, final PpmArtifactConverter converter) {
		stockFields = converter.toXogStockFields(artifact);
		customFields = converter.toXogCustomFields(artifact);

		return this;
	}

	/**
	 * Sets only stock fields, such as the tracking id, and an empty custom list, so
	 * forWriteIncident also works after this call.
	 */
	public PpmWriteIncidentNikuDataBusBuilder requiredFields(final Map<QName, String> stockFields) {
		this.stockFields = stockFields;
		customFields = ImmutableList.of();

		return this;
	}

	public PpmWriteIncidentNikuDataBusSubObjectBuilder addSubObject(final String objectCode) {
		Preconditions.checkNotNull(stockFields, "Must set incident fields before calling addSubObject().");

		final PpmWriteIncidentNikuDataBusSubObjectBuilder subObjectBuilder = new PpmWriteIncidentNikuDataBusSubObjectBuilder();
		subObjectBuilder.objectCode(objectCode);
		// The tracking id is read now, so a missing id fails here with IllegalStateException, and
		// later changes to stockFields do not reach this sub-object builder.
		subObjectBuilder.incident(getTrackingId());

		subObjectBuilders.add(subObjectBuilder);
		return subObjectBuilder;
	}

	private List<PpmWriteIncidentSubObjectInstance> buildSubObjects() {
		final List<PpmWriteIncidentSubObjectInstance> subObjects = Lists.newArrayList();
		for (final PpmWriteIncidentNikuDataBusSubObjectBuilder builder : subObjectBuilders) {
			subObjects.add(builder.forWrite());
		}

		return subObjects;
	}

	private String getTrackingId() {
		final Field<String> trackingIdField = PpmIncident.trackingId().create();
		// The map key is the field's XOG id as a QName with no namespace, matching how stock field
		// keys are looked up elsewhere in these builders.
		final QName key = new QName(PpmArtifactFields.getXogId(trackingIdField));

		Preconditions.checkState(stockFields.containsKey(key), "Cannot write incident instance, missing trackingId.");
		return stockFields.get(key);
	}

	private void checkRequiredArguments(final Object... arguments) {
		for (final Object argument : arguments) {
			Preconditions.checkNotNull(argument);
		}
	}
}
