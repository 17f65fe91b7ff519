/*
 * Translates between artifact entities and ClearQuest element trees in both directions. toArtifact
 * and toPerson both go through populateArtifactFields, which walks the update-writable subset of
 * the configured fields, picks a converter from each field's type and copies non-empty ClearQuest
 * values onto the mutable target. toJsonForCreate builds a create request addressed by a type
 * schema path and fills it from the creation-writable fields. toClearQuestRootElementForUpdate
 * builds a root element and appends one element per update-writable field. The field collection is
 * captured once at construction and filtered again on every call.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestCreationWritablePredicate;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestUpdateWritablePredicate;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestJsonCreateArtifactRequest;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;
import com.selvovo.connector.ibm.clearquest.options.ClearQuestLegacySchemaOptionsUtil;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ClearQuestArtifactConverter {
	/**
	 * Immutable copy of the constructor argument, so later changes to the caller's collection have
	 * no effect; Guava's copyOf also rejects null elements with a NullPointerException.
	 */
	private final Collection<Field<?>> fields;


	public ClearQuestArtifactConverter(Collection<Field<?>> fields) {
		//Store the list of fields.  We will use this to know which fields can be
		//written. 
		this.fields = ImmutableList.copyOf(fields);
	}

	/**
	 * Copies the values of the ClearQuest element into the artifact working copy.
	 */
	public void toArtifact(ClearQuestRootElement clearQuestRootElement, ArtifactWorkingCopy workingCopy,
			ClearQuestConverterParameter converterParameters) {
		// Reading uses the same update predicate as outgoing updates, so the fields read back are
		// exactly the ones an update would write.
		populateArtifactFields(clearQuestRootElement, workingCopy, converterParameters);
	}

	public void toPerson(ClearQuestRootElement clearQuestRootElement, PersonBuilder personBuilder,
			ClearQuestConverterParameter converterParameters) {
		// PersonBuilder is accepted where a MutableEntity is expected, so persons are populated by
		// the same field loop as artifacts.
		populateArtifactFields(clearQuestRootElement, personBuilder, converterParameters);
	}

	public ClearQuestJsonCreateArtifactRequest toJsonForCreate(Entity entity,
			ClearQuestConverterParameter converterParameters) {

		ClearQuestJsonCreateArtifactRequest json = createJsonRequest(entity,
				converterParameters);

		// Attributes that are empty on the entity get no key in the request at all, unlike the
		// update path, which sends every update field.
		for (Field<?> field : getCreationFields()) {
			if (!entity.isAttributeEmpty(field)) {
				if(field.isMultiValue()){
					// Multi-value fields take a per-element converter chosen by component type, so
					// a List of Date fields is converted one Date at a time.
					populateListJsonField(entity, json,(Field<List<?>>)field, converterParameters);
				}else{
					populateJsonField(entity, json, field, converterParameters);
				}
				
			}
		}
		return json;
	}



	public ClearQuestRootElement toClearQuestRootElementForUpdate(
			Entity entity, ClearQuestConverterParameter converterParameters
			) {

		// The root element is named by the label of the entity's TYPE attribute, while the create
		// path uses the TYPE id inside a schema path.
		ClearQuestRootElement element = ClearQuestRootElement.create(entity.getAttributeChecked(ArtifactFields.TYPE).getLabel());
		for (Field<?> field : getUpdateFields()) {
			// Every update field is written even when the entity has no value, because
			// populateClearQuestField turns a null result into an empty string.
			populateClearQuestField(entity, element, field, converterParameters);
		}
		return element;
	}

	private void populateArtifactFields(ClearQuestRootElement clearQuestRootElement, MutableEntity entity,
			ClearQuestConverterParameter converterParameters) {

		for (Field<?> field : getUpdateFields()) {
			populateArtifactField(entity, field, clearQuestRootElement, converterParameters);
		}
	}

	private <T> void populateArtifactField(MutableEntity entity, Field<T> field,
			ClearQuestRootElement clearQuestRootElement, ClearQuestConverterParameter converterParameters) {
		final ClearQuestFieldValueConverter<T> converter = getConverter(field);
		ClearQuestElement clearQuestValue = clearQuestRootElement.getElement(field.getIdentity());
		// A missing element, or one whose value is null or "", leaves the entity's attribute as it
		// was rather than clearing it; for example, an element with value "" changes nothing.
		if (clearQuestValue != null && !Strings.isNullOrEmpty(clearQuestValue.getValue())) {
			entity.setAttribute(field, converter.convertToArtifactValue(clearQuestValue,
					entity,
					converterParameters));
		}
	}

	private ClearQuestJsonCreateArtifactRequest createJsonRequest(Entity entity,
			ClearQuestConverterParameter converterParameters) {
		ValueWithLabel type = entity.getAttributeChecked(ArtifactFields.TYPE);
		ValueWithLabel db = ClearQuestLegacySchemaOptionsUtil.getDbField(entity);
		// The path is derived from the repository plus the ids, not the labels, of the DB option
		// and the type.
		String typePath = new ClearQuestUrl(converterParameters.getRepository()).typeSchemaPath(
				db.getId(), type.getId());
		return new ClearQuestJsonCreateArtifactRequest(typePath);
	}

	private <T> void populateJsonField(Entity entity, ClearQuestJsonCreateArtifactRequest json,
			Field<T> field,
			ClearQuestConverterParameter converterParameters) {
		final ClearQuestFieldValueConverter<T> converter = getConverter(field);
		final String value = converter.convertToClearQuestValue(entity.getAttribute(field),
				converterParameters);
		// Converters return null for absent values, and the request always receives a string, ""
		// in that case.
		json.addAttribute(field, Strings.nullToEmpty(value));
	}

	private <T> void populateListJsonField(Entity entity, ClearQuestJsonCreateArtifactRequest json,
			Field<List<?>> field, ClearQuestConverterParameter converterParameters) {
		// The converter is chosen by the component type of the multi-value field
		ClearQuestFieldValueConverter<T> converter = ClearQuestFieldValueConverter.getConverter(field, 
				(Class<T>)Preconditions.checkNotNull(field.getComponentType(), "Must provide a multi-value field"));
		// Elements are converted one-to-one in list order; the list is read with
		// getAttributeChecked, which relies on the caller's isAttributeEmpty check having passed.
		json.addAttribute(field,
				((List<T>)entity.getAttributeChecked(field))
						.stream()
						.map(value -> converter.convertToClearQuestValue(value, converterParameters))
						.collect(Collectors.toList()));
	}

	private <T> void populateClearQuestField(Entity entity, ClearQuestRootElement clearQuestRootElement,
			Field<T> field,
			ClearQuestConverterParameter converterParameters) {
		final ClearQuestFieldValueConverter<T> converter = getConverter(field);
		final String value = converter.convertToClearQuestValue(entity.getAttribute(field),
				converterParameters);
		clearQuestRootElement.getElements().add(
				ClearQuestElement.create(field.getIdentity(), Strings.nullToEmpty(value)));
	}

	private List<Field<?>> getUpdateFields() {
		// A fresh predicate and list are built on each call, so nothing is cached between
		// conversions.
		return FieldIterable.from(fields).filter(new ClearQuestUpdateWritablePredicate()).toList();
	}

	private List<Field<?>> getCreationFields() {
		return FieldIterable.from(fields).filter(new ClearQuestCreationWritablePredicate()).toList();
	}

	/**
	 * Looks up by the field's declared type, builds a new converter instance per call, and throws
	 * UnsupportedOperationException for types the map does not cover.
	 */
	public static <T> ClearQuestFieldValueConverter<T> getConverter(Field<T> field) {
		return ClearQuestFieldValueConverter.getConverter(field, field.getType());
	}
}
