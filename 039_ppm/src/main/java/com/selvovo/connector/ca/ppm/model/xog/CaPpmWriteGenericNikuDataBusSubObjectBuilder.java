/*
 * Collects what is needed to write one sub-object instance under a parent and turns it into a
 * write instance. The parent builder sets the object code and the parent; the caller must then
 * call fields before forWrite. forWrite copies the instance's external id into the custom fields
 * as a "code" column, and it fails if any part is missing.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmSubObject;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteGenericNikuDataBusSubObjectBuilder {

	@Nullable
	private String objectCode;

	@Nullable
	private Map<QName, String> stockFields;

	@Nullable
	private String parentExternalId;

	@Nullable
	private List<CaPpmWriteCustomInfoColumnValue> customFields;

	@Nullable
	private ValueWithLabel parentObjectType;

	public CaPpmWriteGenericNikuDataBusSubObjectBuilder objectCode(String objectCode) {
		this.objectCode = objectCode;
		return this;
	}

	public CaPpmWriteGenericNikuDataBusSubObjectBuilder parent(ValueWithLabel parentObjectType, String parentExternalId) {
		this.parentExternalId = parentExternalId;
		this.parentObjectType = parentObjectType;
		return this;
	}

	/**
	 * Converts the artifact into single-value stock fields keyed by QName and into custom column
	 * values. The custom list must accept additions, because forWrite appends to it.
	 */
	public CaPpmWriteGenericNikuDataBusSubObjectBuilder fields(Artifact artifact, CaPpmArtifactConverter converter) {
		stockFields = converter.toXogStockSingleValueFields(artifact);
		customFields = converter.toXogCustomFields(artifact);
		return this;
	}

	/**
	 * Each call appends another "code" column to the same custom list, so call it once per
	 * builder. Any unset part fails with NullPointerException.
	 */
	public CaPpmWriteSubObjectInstance forWrite() {
		duplicateInstanceCodeToCustomFields();
		return new CaPpmWriteSubObjectInstance(Preconditions.checkNotNull(parentExternalId),
				Preconditions.checkNotNull(objectCode), Preconditions.checkNotNull(parentObjectType).getId(),
				Preconditions.checkNotNull(stockFields), Preconditions.checkNotNull(customFields));
	}

	private void duplicateInstanceCodeToCustomFields() {
		Preconditions.checkNotNull(customFields).add(
				new CaPpmWriteCustomInfoSingleColumnValue("code", getInstanceCode()));
	}

	/**
	 * Looks up the stock value stored under the external id field's key, so an external id of
	 * "T-1" gives a code column with the value "T-1". Without that key it throws
	 * IllegalStateException, naming the parent type's label.
	 */
	private String getInstanceCode() {
		Field<String> externalId = CaPpmSubObject.externalId().create();
		QName key = new QName(CaPpmArtifactFields.getXogId(externalId));
		Preconditions.checkState(Preconditions.checkNotNull(stockFields).containsKey(key),
				"Cannot write %s sub-object instance, missing external id.",
				Preconditions.checkNotNull(parentObjectType).getLabel());
		return Preconditions.checkNotNull(stockFields).get(key);
	}

}
