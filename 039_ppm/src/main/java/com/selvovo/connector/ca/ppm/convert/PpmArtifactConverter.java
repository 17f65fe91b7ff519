/*
 * Converts between artifact attributes and PPM data in both directions. On read, values from an
 * NSQL record and from a map of multi-select lists become attributes. On write, attributes become
 * XOG stock values keyed by QName or custom column values. Each field's converter is found first
 * in the identity map, then in the type map, keyed by the field type or, for multi-value fields,
 * by its component type. Both maps are built once in the constructor and never change, and the
 * field filters use the same lookup rules, so only fields with a converter get converted.
 */
package com.selvovo.connector.ca.ppm.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.values.PpmBooleanValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmDoubleValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmFieldValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmLongValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmNonOrdinalBooleanValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmPersonValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmRevisionValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmStringValueConverter;
import com.selvovo.connector.ca.ppm.convert.values.PpmValueWithLabelValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoMultiColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoMultiSelectValue;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoSingleColumnValue;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmSchemaPredicates;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class PpmArtifactConverter {

	/**
	 * Default converters keyed by exact Class; lookups use Class equality, so a subtype of a
	 * registered class finds no converter here.
	 */
	private final Map<Class<?>, PpmFieldValueConverter<?>> valueConvertersByType;
	/**
	 * Per-field overrides keyed by field identity, consulted before the type map.
	 */
	private final Map<String, PpmFieldValueConverter<?>> valueConvertersByField;
	private final ArtifactService service;

	public PpmArtifactConverter(ArtifactService service, SoapClient soapClient, AuthenticationStateProvider authState) {
		// Must be assigned before the type map is built, because initializeConvertersByType reads
		// this.service for the person converter; assigning it later would hand that converter
		// null.
		this.service = service;
		// The same service object is passed as the OptionsProvider, which the ValueWithLabel
		// converter uses; ImmutableMap.copyOf also rejects null keys or values.
		valueConvertersByType = ImmutableMap.copyOf(initializeConvertersByType(service, soapClient, authState));
		valueConvertersByField = ImmutableMap.copyOf(initializeConvertersByField());
	}

	/**
	 * Value converters based on field identity. Takes precedence over type-based converters.
	 */
	private Map<String, PpmFieldValueConverter<?>> initializeConvertersByField() {

		// The only entry is priority override, which is Boolean-typed but must be written as
		// "true"/"false" rather than the ordinal "1"/"0" used by the Boolean type converter.
		Map<String, PpmFieldValueConverter<?>> converters = Maps.newHashMap();

		// Special field-based value converters
		converters.put(PpmIncident.priorityOverride().create().getIdentity(),
				new PpmNonOrdinalBooleanValueConverter());

		return converters;
	}

	/**
	 * Value converters based on field type. Default value converters.
	 */
	private Map<Class<?>, PpmFieldValueConverter<?>> initializeConvertersByType(OptionsProvider optionsProvider,
			SoapClient soapClient, AuthenticationStateProvider authState) {
		Map<Class<?>, PpmFieldValueConverter<?>> converters = Maps.newHashMap();

		converters.put(String.class, new PpmStringValueConverter());
		converters.put(Revision.class, new PpmRevisionValueConverter());
		converters.put(Date.class, new PpmDateTimeValueConverter());
		converters.put(ValueWithLabel.class, new PpmValueWithLabelValueConverter(optionsProvider));
		converters.put(Long.class, new PpmLongValueConverter());
		converters.put(Double.class, new PpmDoubleValueConverter());
		converters.put(Boolean.class, new PpmBooleanValueConverter());
		// The person converter does SOAP resource lookups, so it needs the client and
		// authentication state as well as the service for building person handles.
		converters.put(PersonHandle.class, new PpmPersonValueConverter(soapClient, authState, service));
		return converters;
	}

	/**
	 * Populate the <code>workingCopy</code> with data from <code>record</code> and <code>multiSelectValueMap</code>
	 * for fields that are convertable and have a value converter.
	 * 
	 * @param record
	 *            the NSQL query result record for single-value fields
	 * @param multiSelectValueMap
	 *            a map of field identities to values for multi-value fields
	 * @param workingCopy
	 *            the entity to populate
	 * @return the populated <code>workingCopy</code>
	 */
	public <T extends MutableEntity> T toArtifact(PpmGenericObjectRecord record,
			@Nullable Map<String, List<String>> multiSelectValueMap, T workingCopy) {

		// Skips the type field and fields without a converter, then reads multi-value fields from
		// the map and all others from the record.
		for (Field<?> field : getConvertableNsqlFields(workingCopy.getSchema().getFields())) {
			if (field.isMultiValue()) {
				// A null map is accepted only while no convertible multi-value field is present;
				// the first such field makes checkNotNull throw NullPointerException.
				setArtifactValue(Preconditions.checkNotNull(multiSelectValueMap), field, workingCopy);
			} else {
				setArtifactValue(record, field, workingCopy);
			}
		}

		return workingCopy;
	}

	private Iterable<Field<?>> getConvertableNsqlFields(List<Field<?>> fields) {
		// FluentIterable is lazy, so both predicates run as toArtifact iterates rather than when
		// this returns.
		return FluentIterable.from(fields).filter(isConvertableField()).filter(hasConverter());
	}

	private <T> void setArtifactValue(Map<String, List<String>> multiSelectValueMap, Field<T> field,
			MutableEntity workingCopy) {

		// A missing key leaves the attribute untouched, while an empty list sets an empty list;
		// for example ["a","b"] yields a two-element list, each element converted separately.
		List<String> nsqlValues = multiSelectValueMap.get(field.getIdentity());
		if (nsqlValues != null) {
			List<T> artifactValues = Lists.newArrayList();
			for (String nsqlValue : nsqlValues) {
				// For a multi-value field the converter comes from the component type, so each
				// string is converted to one element, not to the whole list.
				T artifactValue = valueConverter(field).toArtifactValue(nsqlValue, field, workingCopy);
				artifactValues.add(artifactValue);
			}
			workingCopy.setAttribute(field, artifactValues);
		}
	}

	/**
	 * The attribute is set even when the converter returns null, so a blank column clears any
	 * earlier value on the working copy.
	 */
	private <T> void setArtifactValue(PpmGenericObjectRecord record, Field<T> field, MutableEntity workingCopy) {
		String nsqlValue = getNsqlValue(record, field);
		T artifactValue = valueConverter(field).toArtifactValue(nsqlValue, field, workingCopy);
		workingCopy.setAttribute(field, artifactValue);
	}

	@Nullable
	private String getNsqlValue(PpmGenericObjectRecord record, Field<?> field) {
		// A derived field reads the column of the field it derives from, so two fields can take
		// their values from one NSQL column.
		String fieldName = (PpmArtifactFields.isDerivedField(field)) ? PpmArtifactFields.getDerivedFromId(field)
				: PpmArtifactFields.getNsqlId(field);
		return record.getFieldValue(fieldName);
	}

	/**
	 * Map the values from a {@link Artifact} instance for fields that have XOG Stock names. The XOG names are created
	 * without a namespace.
	 * 
	 * @param artifact
	 *            the {@link Artifact}
	 * @return a Map of field names to values
	 */
	public Map<QName, String> toXogStockFields(Artifact artifact) {

		// HashMap keeps no field order; callers should not rely on the order of the stock values.
		Map<QName, String> stockFields = Maps.newHashMap();

		for (Field<?> field : getXogStockFields(artifact.getSchema())) {
			String xogId = PpmArtifactFields.getXogId(field);
			String xogValue = toXogValue(artifact, field);
			// Only null results are skipped; the string converter returns " " and the Boolean
			// converter returns "0" for null, so those fields are still written.
			if (xogValue != null) {
				// The QName holds only the XOG id as its local part, with no namespace.
				stockFields.put(new QName(xogId), xogValue);
			}
		}

		return stockFields;
	}

	/**
	 * Map the values from a {@link Artifact} instance for fields that have XOG Custom names.
	 * 
	 * @param artifact
	 *            the {@link Artifact}
	 * @return a List of {@link PpmWriteCustomInfoColumnValue} objects.
	 */
	public List<PpmWriteCustomInfoColumnValue> toXogCustomFields(Artifact artifact) {

		// Entries follow schema field order, since the list is appended to as the fields are
		// walked.
		List<PpmWriteCustomInfoColumnValue> customFields = Lists.newArrayList();

		for (Field<?> field : getXogCustomFields(artifact.getSchema())) {
			String xogId = PpmArtifactFields.getXogId(field);

			if (field.isMultiValue()) {
				addMultiValueCustomField(artifact, customFields, field, xogId);
			} else {
				addSingleValueCustomField(artifact, customFields, field, xogId);
			}
		}

		return customFields;
	}

	private void addMultiValueCustomField(Artifact artifact, List<PpmWriteCustomInfoColumnValue> customFields,
			Field<?> field, String xogId) {

		// Multi-value custom fields are assumed to hold ValueWithLabel lists; each element goes
		// through the static ValueWithLabel conversion rather than through valueConverter.
		@SuppressWarnings("unchecked")
		List<ValueWithLabel> attributeValues = (List<ValueWithLabel>) artifact.getAttribute(field);

		// A null or empty selection adds no column at all rather than an empty multi-select
		// column.
		if (attributeValues == null || attributeValues.isEmpty()) {
			return;
		}

		List<PpmWriteCustomInfoMultiSelectValue> xogValues = Lists.newArrayList();

		for (ValueWithLabel attributeValue : attributeValues) {
			String xogValue = PpmValueWithLabelValueConverter.convertToXog(attributeValue, field);
			xogValues.add(new PpmWriteCustomInfoMultiSelectValue(xogValue));
		}

		customFields.add(new PpmWriteCustomInfoMultiColumnValue(xogId, xogValues));
	}

	private void addSingleValueCustomField(Artifact artifact, List<PpmWriteCustomInfoColumnValue> customFields,
			Field<?> field, String xogId) {

		// A null result drops the column; a string field still yields " " and is written.
		String xogValue = toXogValue(artifact, field);
		if (xogValue != null) {
			customFields.add(new PpmWriteCustomInfoSingleColumnValue(xogId, xogValue));
		}
	}

	private Iterable<Field<?>> getXogStockFields(Schema schema) {
		// Write-side filters; unlike toArtifact, they do not exclude the type field.
		return FluentIterable.from(schema.getFields())
				// has a value converter
				.filter(hasConverter())
				// has a XOG ID
				.filter(PpmSchemaPredicates.hasXogId())
				// is not a custom info column
				.filter(PpmSchemaPredicates.isStock());
	}

	private Iterable<Field<?>> getXogCustomFields(Schema schema) {
		return FluentIterable.from(schema.getFields())
				// has a value converter
				.filter(hasConverter())
				// has a XOG ID
				.filter(PpmSchemaPredicates.hasXogId())
				// is a custom info column
				.filter(PpmSchemaPredicates.isCustom());
	}

	@Nullable
	private <T> String toXogValue(Artifact artifact, Field<T> field) {
		@SuppressWarnings("unchecked")
		T artifactValue = (T) artifact.getAttribute(field);
		// The converter is chosen by the same identity-then-type rule used when reading, so
		// priority override goes through the non-ordinal Boolean converter.
		return valueConverter(field).toXogValue(artifactValue, field);
	}

	@SuppressWarnings("unchecked")
	private <T> PpmFieldValueConverter<T> valueConverter(Field<T> field) {
		// Identity wins over type: priority override is found here even though Boolean.class also
		// has a converter.
		PpmFieldValueConverter<?> converter = valueConvertersByField.get(field.getIdentity());
		if (converter == null) {
			if (field.isMultiValue()) {
				converter = this.valueConvertersByType.get(field.getComponentType());
			} else {
				converter = this.valueConvertersByType.get(field.getType());
			}
		}
		if (converter == null) {
			// The message shows field.getType() even when the lookup used the component type.
			throw new UnsupportedOperationException(MessageFormat.format("Field type {0} for field {1} is not supported", //$NON-NLS-1$
					field.getType().getName(), field.getIdentity()));
		}
		// Unchecked, but each type-map key is paired with a converter for that same type, for
		// example Long.class with the Long converter.
		return (PpmFieldValueConverter<T>) converter;
	}

	private Predicate<Field<?>> hasConverter() {
		return new Predicate<Field<?>>() {
			@Override
			public boolean apply(@Nullable Field<?> field) {
				if (field == null) {
					return false;
				}
				// Mirrors the lookup in valueConverter, so any field that passes this predicate
				// resolves to a converter there.
				if (converterForSpecificField(field) || canConvertSingleValueField(field)
						|| canConvertMultiValueField(field)) {
					return true;
				}
				return false;
			}

			private boolean converterForSpecificField(Field<?> field) {
				return PpmArtifactConverter.this.valueConvertersByField.containsKey(field.getIdentity());
			}

			private boolean canConvertSingleValueField(Field<?> field) {
				if (!field.isMultiValue() && PpmArtifactConverter.this.valueConvertersByType.containsKey(field.getType())) {
					return true;
				}
				return false;
			}

			private boolean canConvertMultiValueField(Field<?> field) {
				if (field.isMultiValue()
						&& PpmArtifactConverter.this.valueConvertersByType.containsKey(field.getComponentType())) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Exclude non-convertable fields:
	 * 
	 * <ul>
	 * <li>The <code>type</code> field is not convertable.
	 * </ul>
	 * 
	 * @return a Predicate that detects convertable fields.
	 */
	private Predicate<Field<?>> isConvertableField() {
		return new Predicate<Field<?>>() {
			@Override
			public boolean apply(@Nullable Field<?> field) {
				if (field == null) {
					return false;
				}
				// Fields built from the framework's TYPE template are never populated from NSQL
				// data.
				if (ArtifactFields.TYPE.equals(field.getFieldTemplate())) {
					return false;
				}
				return true;
			}
		};
	}

}
