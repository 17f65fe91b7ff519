/*
 * Base builder for the data bus of an object write; subclasses choose the output type and the
 * field that holds the external id. Callers set stock fields through fields or requiredFields and
 * may add sub-object builders. They then call forWriteObject to write the object's own fields, or
 * forWriteSubObjects to write only its sub-objects.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public abstract class CaPpmWriteGenericObjectNikuDataBusBuilder<T> {

	@Nullable
	private Map<QName, String> stockFields;

	@Nullable
	private List<CaPpmWriteCustomInfoColumnValue> customFields;

	private final List<CaPpmWriteGenericNikuDataBusSubObjectBuilder> subObjectBuilders = new ArrayList<CaPpmWriteGenericNikuDataBusSubObjectBuilder>();

	/**
	 * Sends the stock and custom fields with no sub-objects. It fails with NullPointerException if
	 * no fields were set.
	 */
	public T forWriteObject() {
		return buildNikuDataBus(Preconditions.checkNotNull(stockFields),
				Preconditions.checkNotNull(customFields), ImmutableList.<CaPpmWriteSubObjectInstance> of());
	}

	/**
	 * Sends the stock fields with an empty custom list, plus one instance per registered
	 * sub-object builder, built in the order the builders were added.
	 */
	public T forWriteSubObjects() {
		return buildNikuDataBus(Preconditions.checkNotNull(stockFields),
				ImmutableList.<CaPpmWriteCustomInfoColumnValue> of(), buildSubObjects());
	}

	public CaPpmWriteGenericObjectNikuDataBusBuilder<T> fields(Artifact artifact, CaPpmArtifactConverter converter) {
		stockFields = converter.toXogStockSingleValueFields(artifact);
		customFields = converter.toXogCustomFields(artifact);
		return this;
	}

	/**
	 * Sets only the stock fields and replaces the custom fields with an empty list, so
	 * forWriteObject still receives a non-null list.
	 */
	public CaPpmWriteGenericObjectNikuDataBusBuilder<T> requiredFields(Map<QName, String> stockFields) {
		this.stockFields = stockFields;
		this.customFields = ImmutableList.of();
		return this;
	}

	/**
	 * Stock fields must already be set, because the parent external id is read from them now and
	 * stored in the new builder. Setting fields again later does not update builders already
	 * added. The returned builder still needs its own fields call before forWriteSubObjects.
	 */
	public CaPpmWriteGenericNikuDataBusSubObjectBuilder addSubObject(String objectCode, ValueWithLabel parentObjectType) {
		Preconditions.checkNotNull(stockFields,
				MessageFormat.format("Must set {0} fields before calling addSubObject().", parentObjectType.getLabel()));
		CaPpmWriteGenericNikuDataBusSubObjectBuilder subObjectBuilder = new CaPpmWriteGenericNikuDataBusSubObjectBuilder();
		subObjectBuilder.objectCode(objectCode);
		subObjectBuilder.parent(parentObjectType, getParentExternalId());
		subObjectBuilders.add(subObjectBuilder);
		return subObjectBuilder;
	}

	private List<CaPpmWriteSubObjectInstance> buildSubObjects() {
		List<CaPpmWriteSubObjectInstance> subObjects = new ArrayList<CaPpmWriteSubObjectInstance>();
		for (CaPpmWriteGenericNikuDataBusSubObjectBuilder builder : subObjectBuilders) {
			subObjects.add(builder.forWrite());
		}
		return subObjects;
	}

	/**
	 * Reads the value stored under the key of the subclass's external id field, and throws
	 * IllegalStateException when that key is missing.
	 */
	private String getParentExternalId() {
		QName key = new QName(CaPpmArtifactFields.getXogId(externalIdField()));
		Preconditions.checkState(Preconditions.checkNotNull(stockFields).containsKey(key),
				"Cannot write instance, missing externalId.");
		return stockFields.get(key);
	}

	protected abstract T buildNikuDataBus(Map<QName, String> stockFields,
			List<CaPpmWriteCustomInfoColumnValue> customFields, List<CaPpmWriteSubObjectInstance> subObjects);

	protected abstract Field<?> externalIdField();

}
