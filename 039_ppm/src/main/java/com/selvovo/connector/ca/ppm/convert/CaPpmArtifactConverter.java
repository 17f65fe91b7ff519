/*
 * Converts CA PPM data to and from artifacts, both reading NSQL query records into artifacts and
 * turning artifact attributes into XOG write values. The constructor builds two immutable
 * converter tables: one keyed by field identity and one keyed by value class. valueConverter
 * checks the identity table first, then falls back to the class table. For multi-value fields the
 * class lookup uses the component type. toArtifact fills a mutable entity, while the toXog methods
 * build stock-field maps or custom column objects keyed by each field's XOG id. Fields with no
 * converter are filtered out before any of these loops, so valueConverter's exception is not
 * reached from them.
 */
package com.selvovo.connector.ca.ppm.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmBooleanValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDoubleValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDurationValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmFieldValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmLongValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmNonOrdinalBooleanValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmPersonValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmProjectContainerLinkValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmRevisionValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmStringValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmValueWithLabelValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoMultiColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoMultiSelectValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoSingleColumnValue;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmSchemaPredicates;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmArtifactConverter {

	/**
	 * Keyed by a field's value class, or by its component class for multi-value fields; consulted
	 * only when valueConvertersByField has no entry for the field's identity.
	 */
	private final Map<Class<?>, CaPpmFieldValueConverter<? extends Object>> valueConvertersByType;
	/**
	 * Keyed by field identity; an entry here takes precedence over any type-based converter, both
	 * in valueConverter and in hasConverter.
	 */
	private final Map<String, CaPpmFieldValueConverter<? extends Object>> valueConvertersByField;
	private final ArtifactService service;

	/**
	 * service must be assigned before the tables are built, because the person and
	 * project-template converters receive it during initialization. Both tables are copied into
	 * immutable maps, so no converter can be added after construction.
	 */
	public CaPpmArtifactConverter(ArtifactService service, ArtifactOptionsProvider optionProvider) {
		this.service = service;
		this.valueConvertersByType = ImmutableMap.copyOf(initializeConvertersByType(optionProvider));
		this.valueConvertersByField = ImmutableMap.copyOf(initializeConvertersByField());
	}

	/**
	 * Initializes a look-up table of value converters used to convert values in this project based on field identity.
	 * These converters are preferred because they should have a more concrete understanding of the data.
	 * 
	 * @return nonnull map
	 */
	private Map<String, CaPpmFieldValueConverter<? extends Object>> initializeConvertersByField() {
		Map<String, CaPpmFieldValueConverter<? extends Object>> converters = new HashMap<String, CaPpmFieldValueConverter<? extends Object>>();

		// The identity is taken from a freshly created priority-override field, so this converter
		// applies to any schema field carrying that identity.
		converters.put(CaPpmIncident.priorityOverride().create().getIdentity(), new CaPpmNonOrdinalBooleanValueConverter());
		converters.put(CaPpmArtifactFields.PROJECT_TEMPLATE.getIdentity(), new CaPpmProjectContainerLinkValueConverter(service));

		return converters;
	}

	/**
	 * Initializes a look-up table of value converters used to convert values in this project based on field type.
	 * 
	 * @return nonnull map
	 */
	private Map<Class<?>, CaPpmFieldValueConverter<? extends Object>> initializeConvertersByType(
			ArtifactOptionsProvider optionsProvider) {
		Map<Class<?>, CaPpmFieldValueConverter<? extends Object>> converters = new HashMap<Class<?>, CaPpmFieldValueConverter<? extends Object>>();
		converters.put(String.class, new CaPpmStringValueConverter());
		converters.put(Revision.class, new CaPpmRevisionValueConverter());
		converters.put(Date.class, new CaPpmDateTimeValueConverter());
		converters.put(ValueWithLabel.class, new CaPpmValueWithLabelValueConverter(optionsProvider));
		converters.put(Long.class, new CaPpmLongValueConverter());
		converters.put(Double.class, new CaPpmDoubleValueConverter());
		converters.put(Boolean.class, new CaPpmBooleanValueConverter());
		converters.put(PersonHandle.class, new CaPpmPersonValueConverter(service));
		converters.put(Duration.class, new CaPpmDurationValueConverter());
		return converters;

	}

	/**
	 * Sets the artifact fields for a work-in-progress (transient) artifact.
	 * 
	 * <p/>
	 * 
	 * This should set all non-null fields on the work-in-progress artifact.
	 * 
	 * @param record
	 *            non-null NSQL result record
	 * @param multiSelectValueMap
	 *            nullable map of multi-select field values, nullable
	 * @param workingCopy
	 *            non-null artifact to populate
	 * @return the same work-in-progress NSQL artifact object that was passed in, non-null
	 */
	public <T extends MutableEntity> T toArtifact(CaPpmGenericObjectRecord record,
			@Nullable Map<String, List<String>> multiSelectValueMap, T workingCopy) {
		// Fields built from the TYPE template, and fields without a converter, are skipped.
		// multiSelectValueMap may be null only when no remaining field is multi-value; otherwise
		// checkNotNull throws NullPointerException on the first such field.
		for (Field<?> field : getConvertableNsqlFields(workingCopy.getSchema().getFields())) {
			if (field.isMultiValue()) {
				setArtifactValue(Preconditions.checkNotNull(multiSelectValueMap), field, workingCopy);
			} else {
				setArtifactValue(record, field, workingCopy);
			}
		}
		return workingCopy;
	}

	@SuppressWarnings("unchecked")
	private Iterable<Field<?>> getConvertableNsqlFields(List<Field<?>> fields) {
		return FluentIterable.from(fields).filter(isConvertableField()).filter(hasConverter());
	}

	private <T> void setArtifactValue(Map<String, List<String>> multiSelectValueMap, Field<T> field,
			MutableEntity workingCopy) {
		// A field absent from the map leaves the attribute untouched, while an empty list sets an
		// empty attribute. Values are converted one by one in list order, so ["a","b"] yields a
		// two-element list.
		List<String> nsqlValues = multiSelectValueMap.get(field.getIdentity());
		if (nsqlValues != null) {
			List<T> artifactValues = new ArrayList<T>();
			for (String nsqlValue : nsqlValues) {
				T artifactValue = valueConverter(field).toArtifactValue(nsqlValue, field, workingCopy);
				artifactValues.add(artifactValue);
			}
			workingCopy.setAttribute((Field) field, artifactValues);
		}
	}

	private <T> void setArtifactValue(CaPpmGenericObjectRecord record, Field<T> field, MutableEntity workingCopy) {
		// Unlike the multi-select overload, the attribute is always set, even when the converter
		// returns null.
		T artifactValue = valueConverter(field).toArtifactValue(record, field, workingCopy);
		workingCopy.setAttribute(field, artifactValue);
	}

	@SuppressWarnings("unchecked")
	public Map<QName, String> toXogStockSingleValueFields(Artifact artifact) {
		Map<QName, String> stockFields = new HashMap<QName, String>();
		for (Field<?> field : getXogStockFields(artifact.getSchema()).filter(new Predicate<Field<?>>() {
			@Override
			public boolean apply(Field<?> field) {
				return !field.isMultiValue();
			}
		})) {
			String xogId = CaPpmArtifactFields.getXogId(field);
			String xogValue = toXogValue(artifact, field);
			if (xogValue != null) {
				stockFields.put(new QName(xogId), xogValue);
			}
		}
		return stockFields;
	}

	@SuppressWarnings("unchecked")
	public Map<QName, List<String>> toXogStockMultiValueFields(Artifact artifact) {
		Map<QName, List<String>> stockFields = new HashMap<QName, List<String>>();
		for (Field<?> field : getXogStockFields(artifact.getSchema()).filter(new Predicate<Field<?>>() {
			@Override
			public boolean apply(Field<?> field) {
				return field.isMultiValue();
			}
		})) {
			List<String> stockFieldValues = new ArrayList<String>();
			String xogId = CaPpmArtifactFields.getXogId(field);
			if (Preconditions.checkNotNull(field.getComponentType()).equals(PersonHandle.class)) {
				List<PersonHandle> attributeValues = (List<PersonHandle>) artifact.getAttributeChecked(field);
				stockFieldValues = toXogStockMultiValuePersonField(field, attributeValues);
			}
			//TODO add some more handling for other multi value types, be generic.
			stockFields.put(new QName(xogId), stockFieldValues);
		}
		return stockFields;
	}

	/**
	 * The converter looked up for the field must be a CaPpmPersonValueConverter, or the cast
	 * throws ClassCastException. Output order matches attributeValues.
	 */
	public List<String> toXogStockMultiValuePersonField(Field<?> field, List<PersonHandle> attributeValues) {
		List<String> xogValues = new ArrayList<String>();
		for (PersonHandle attributeValue : attributeValues) {
			CaPpmPersonValueConverter personValueConverter = (CaPpmPersonValueConverter) valueConverter(field);
			xogValues.add(personValueConverter.toXogValue(attributeValue, field));
		}
		return xogValues;
	}

	/**
	 * Each custom field becomes at most one column object. Multi-value fields are written as a
	 * multi-select column and single-value fields as a single column.
	 */
	public List<CaPpmWriteCustomInfoColumnValue> toXogCustomFields(Artifact artifact) {

		List<CaPpmWriteCustomInfoColumnValue> customFields = new ArrayList<CaPpmWriteCustomInfoColumnValue>();
		for (Field<?> field : getXogCustomFields(artifact.getSchema())) {
			String xogId = CaPpmArtifactFields.getXogId(field);
			if (field.isMultiValue()) {
				addMultiValueCustomField(artifact, customFields, field, xogId);
			} else {
				addSingleValueCustomField(artifact, customFields, field, xogId);
			}
		}
		return customFields;
	}

	@SuppressWarnings("unchecked")
	private void addMultiValueCustomField(Artifact artifact,
			List<CaPpmWriteCustomInfoColumnValue> customFields, Field<?> field, String xogId) {
		// Values are treated as ValueWithLabel. A null or empty attribute adds no column. Values
		// that convert to null are dropped; for example, three values with one null produce a
		// column of two, and all-null values produce a column with an empty list.
		List<ValueWithLabel> attributeValues = (List<ValueWithLabel>) artifact.getAttribute(field);
		if (attributeValues != null && !attributeValues.isEmpty()) {
			List<CaPpmWriteCustomInfoMultiSelectValue> xogValues = new ArrayList<CaPpmWriteCustomInfoMultiSelectValue>();
			for (ValueWithLabel attributeValue : attributeValues) {
				String xogValue = CaPpmValueWithLabelValueConverter.convertToXog(attributeValue, field);
				if (xogValue != null) {
					xogValues.add(new CaPpmWriteCustomInfoMultiSelectValue(xogValue));
				}
			}
			customFields.add(new CaPpmWriteCustomInfoMultiColumnValue(xogId, xogValues));
		}
	}

	private void addSingleValueCustomField(Artifact artifact,
			List<CaPpmWriteCustomInfoColumnValue> customFields, Field<?> field, String xogId) {
		// A null converted value adds no column for this field.
		String xogValue = toXogValue(artifact, field);
		if (xogValue != null) {
			customFields.add(new CaPpmWriteCustomInfoSingleColumnValue(xogId, xogValue));
		}
	}

	private FluentIterable<Field<?>> getXogStockFields(Schema schema) {
		// Filtering is lazy and runs again on each iteration. A field must pass the converter,
		// XOG-id and stock checks, in that order.
		return FluentIterable.from(schema.getFields()).filter(hasConverter()).filter(CaPpmSchemaPredicates.hasXogId())
				.filter(CaPpmSchemaPredicates.isStock());
	}

	private Iterable<Field<?>> getXogCustomFields(Schema schema) {
		return FluentIterable.from(schema.getFields()).filter(hasConverter()).filter(CaPpmSchemaPredicates.hasXogId())
				.filter(CaPpmSchemaPredicates.isCustom());
	}

	@Nullable
	private <T> String toXogValue(Artifact artifact, Field<T> field) {
		T artifactValue = artifact.getAttribute(field);
		return valueConverter(field).toXogValue(artifactValue, field);
	}

	@SuppressWarnings("unchecked")
	private <T> CaPpmFieldValueConverter<T> valueConverter(Field<T> field) {
		// A field whose identity is in valueConvertersByField uses that converter regardless of
		// its type. Otherwise, for example, a multi-value field with component type PersonHandle
		// resolves to CaPpmPersonValueConverter.
		CaPpmFieldValueConverter<?> converter = valueConvertersByField.get(field.getIdentity());
		if (converter == null) {
			if (field.isMultiValue()) {
				converter = valueConvertersByType.get(field.getComponentType());
			} else {
				converter = valueConvertersByType.get(field.getType());
			}
		}
		// The message reports field.getType() even for multi-value fields, where the lookup used
		// the component type.
		if (converter == null) {
			throw new UnsupportedOperationException(MessageFormat.format(
					"Field type {0} for field {1} is not supported", field.getType().getName(), field.getIdentity()));
		}
		// The unchecked cast relies on each table entry matching the value type of the fields it
		// is used for.
		return (CaPpmFieldValueConverter<T>) converter;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Predicate<Field<?>> hasConverter() {
		return new Predicate<Field<?>>() {

			@Override
			public boolean apply(@Nullable Field<?> field) {
				if (field != null) {
					return (converterForSpecificField(field) || canConvertSingleValueField(field) || canConvertMultiValueField(field));
				} else {
					return false;
				}
			}

			private boolean converterForSpecificField(Field<?> field) {
				return valueConvertersByField.containsKey(field.getIdentity());
			}

			private boolean canConvertSingleValueField(Field<?> field) {
				return !field.isMultiValue() && valueConvertersByType.containsKey(field.getType());
			}

			private boolean canConvertMultiValueField(Field<?> field) {
				return field.isMultiValue() && valueConvertersByType.containsKey(field.getComponentType());
			}

		};
	}

	/**
	 * Rejects null fields and any field built from the ArtifactFields.TYPE template, so that
	 * attribute is never populated from NSQL.
	 */
	private Predicate<Field<?>> isConvertableField() {
		return new Predicate<Field<?>>() {

			@Override
			public boolean apply(@Nullable Field<?> field) {
				return field != null && !ArtifactFields.TYPE.equals(field.getFieldTemplate());
			}

		};

	}
}
