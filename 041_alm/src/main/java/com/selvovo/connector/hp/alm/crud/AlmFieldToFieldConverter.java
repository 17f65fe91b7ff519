/*
 * Turns ALM schema field descriptions into field definitions registered in a ManagedFields
 * collection. convert walks the list: revision fields become revision fields, a modification-date
 * field also becomes an ordinary field, the field named "id" is skipped, and all others go through
 * convertField. convertField picks a builder by physical name and then by ALM type. It then
 * applies the shared label, required, volatility and read-only settings, sets the identity, maps a
 * template and records the ALM name. Dependencies come last, because applyDependency calls
 * create() on the finished builder. The creationSchema flag fixed at construction changes which
 * fields count as volatile-when-empty or read-only.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.hp.alm.AlmConstants;
import com.selvovo.connector.hp.alm.AlmFieldConstants;
import com.selvovo.connector.hp.alm.AlmFieldTemplateMappings;
import com.selvovo.connector.hp.alm.comments.AlmComments;
import com.selvovo.connector.hp.alm.model.AlmSchemaField;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts an ALM field {@link AlmSchemaField} to a Tasktop connector {@link Field}.
 */
public class AlmFieldToFieldConverter {
	/**
	 * Maximum length of a Number field which will generate respected min/max values, the Number same as this value will
	 * also be respected.
	 */
	private static final int MAX_RESPECTED_NUMBER_FIELD_LENGTH = 9;
	/**
	 * Physical names treated as read-only even when ALM reports them editable; isReadOnly checks
	 * this only after its parent-id and test-id exceptions.
	 */
	private final Set<String> FORCED_READONLY = ImmutableSet.of("BG_SUBJECT", "TS_EXEC_STATUS", "TSC_DATA_STATE");
	private final Set<String> VOLATILE_WHEN_EMPTY = ImmutableSet.of("RQ_REQ_STATUS");

	/**
	 * Consulted only when creationSchema is true, so these dates are volatile-when-empty for
	 * creation but not for update.
	 */
	private final Set<String> DEFAULT_VALUE_PROVIDED_ON_CREATION = ImmutableSet.of("RQ_REQ_DATE", "RQ_REQ_TIME",
			"TS_CREATION_DATE", "TSC_CREATION_DATE");
	private final boolean creationSchema;
	/**
	 * BG_SUBJECT is built as a string field whatever type ALM reports, and it is also forced
	 * read-only above.
	 */
	private static final Set<String> FORCED_STRING_TYPE = ImmutableSet.of("BG_SUBJECT");

	public AlmFieldToFieldConverter(boolean creationSchema) {
		this.creationSchema = creationSchema;
	}

	/**
	 * Convert to fields and place in the given {@link ManagedFields}, inferring relationships between fields.
	 * 
	 * @param entityType
	 *            the entity type that will be fetched using this converter
	 */
	public void convert(ManagedFields managedFields, List<AlmSchemaField> almFields, String entityType) {
		// Each field is handled independently; a builder is created and registered per field, so
		// list order only affects registration order.
		for (AlmSchemaField field : almFields) {
			if (isRevisionField(field)) {
				convertToRevisionField(field, managedFields);
				// A field in both the revision and modification-date sets is registered twice: as
				// the fixed REVISION_DATE revision field and as an ordinary read-only, required
				// date-time field under its physical name.
				if (isModificationDateField(field)) {
					convertField(field, managedFields, entityType);
				}
			} else {
				// Matched on the API name, not the physical name.
				if (field.getName().equals("id")) {
					// the id field is not converted to a regular field
				} else {
					convertField(field, managedFields, entityType);
				}
			}
		}
	}

	/**
	 * Converts a single ALM field to a new field in the managedFields, inferring any relationships between fields.
	 */
	private void convertField(AlmSchemaField field, ManagedFields managedFields, String entityType) {
		FieldBuilder<?, ?> builder = createFieldBuilder(managedFields, field, entityType);
		configureFieldBuilder(field, builder);
		// Identity is set after configureFieldBuilder and before applyDependency, which reads it
		// back from the created field to choose a dependency.
		builder.identity(field.getPhysicalName());
		applyFieldTemplate(field, builder);
		addAlmFieldName(field, builder);
		applyDependency(managedFields, builder); // once all attributes are set
	}

	private void addAlmFieldName(AlmSchemaField field, FieldBuilder<?, ?> builder) {
		if (!Strings.isNullOrEmpty(field.getName())) {
			// Skipped for a null or empty name.
			builder.property("connector.almFieldName", field.getName());
		}
	}

	/**
	 * Converts a single ALM field to a new revision field in the managedFields
	 */
	private void convertToRevisionField(AlmSchemaField field, ManagedFields managedFields) {
		FieldBuilder<Revision, ?> builder = managedFields.newRevisionField();
		configureFieldBuilder(field, builder);
		if (isModificationDateField(field)) {
			// Ensure the modification date field always has a fixed identity and label within the schema
			builder.identity("REVISION_DATE");
			builder.label("Revision Date");
		} else {
			builder.identity(field.getPhysicalName());
		}
	}

	private void configureFieldBuilder(AlmSchemaField field, FieldBuilder<?, ?> builder) {
		// Falls back to the physical name when ALM gives no label.
		builder.label(getFieldLabel(field));
		builder.property("connector.api-name", field.getName());

		if (isRequired(field)) {
			builder.required();
		}
		if (isVolatileWhenEmpty(field)) {
			builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		}
		if (isReadOnly(field)) {
			builder.readOnly();
		}
	}

	private String getFieldLabel(AlmSchemaField field) {
		String label = field.getLabel();
		if (Strings.isNullOrEmpty(label)) {
			label = field.getPhysicalName();
		}

		return label;
	}

	private boolean isVolatileWhenEmpty(AlmSchemaField field) {
		// Example: TS_CREATION_DATE gives true for a creation schema but false for update, since
		// it is not in VOLATILE_WHEN_EMPTY.
		if (creationSchema && DEFAULT_VALUE_PROVIDED_ON_CREATION.contains(field.getPhysicalName())) {
			return true;
		}
		return VOLATILE_WHEN_EMPTY.contains(field.getPhysicalName());
	}

	private boolean isRequired(AlmSchemaField field) {
		return field.isRequired();
	}

	private boolean isReadOnly(AlmSchemaField field) {
		// Check order matters: the three special names are decided before the editable flag and
		// FORCED_READONLY are consulted.
		if (isRequirementParentIdField(field)) {
			return false;
		}
		if (isTestParentIdField(field)) {
			return false;
		}
		if (isTestConfigurationTestIdField(field)) {
			// Example: TSC_TEST_ID is writable in a creation schema and read-only in an update
			// schema.
			return !creationSchema; // readonly for update (only), not readonly for creation
		}
		if (field.isEditable() && !FORCED_READONLY.contains(field.getPhysicalName())) {
			return false;
		}
		return true;
	}

	private <T> void applyFieldTemplate(AlmSchemaField field, FieldBuilder<T, ?> builder) {
		// Lookup is by physical name; no template means the field maps to nothing.
		FieldTemplate<?> fieldTemplate = AlmFieldTemplateMappings.instance().getFieldTemplate(field.getPhysicalName());
		if (fieldTemplate != null) {
			builder.mapsTo(fieldTemplate);
		}
	}

	private <T> void applyDependency(ManagedFields managedFields, FieldBuilder<T, ?> builder) {
		// The field is created here so its identity and option list can be inspected.
		Field<T> field = builder.create();
		// Cycle fields get the release field paired with them in RELEASE_FIELDS_BY_CYCLE_FIELDS
		// instead of the project.
		if (AlmFieldConstants.CYCLE_FIELDS.contains(field.getIdentity())) {
			// cycles should depend on releases, not projects
			managedFields.addDependency(builder,
					AlmFieldConstants.RELEASE_FIELDS_BY_CYCLE_FIELDS.get(field.getIdentity()));
		} else if (!field.hasOptions() || isTestSubtypeField(field)) {
			// Fields without options should not be limited to a given project
		} else {
			// make the option list sensitive to the project
			managedFields.addDependency(builder, ArtifactFields.PROJECT);
		}
	}

	private void applyStringConstraints(AlmSchemaField field, StringFieldBuilder builder) {
		Integer maxLength = getMaxLength(field);
		if (maxLength != null) {
			// The ALM size is enforced as a byte length in UTF-8.
			builder.maxLengthInBytes(maxLength, Charsets.UTF_8);
		}

		// Only these two physical names get an illegal-character set.
		if (field.getPhysicalName().equals("RQ_REQ_NAME")) {
			builder.illegalCharacters("\\^*");
		} else if (field.getPhysicalName().equals("TS_NAME")) {
			builder.illegalCharacters("/\\:\"?'<>|*%");
		}
	}

	private void applyNumberConstraints(AlmSchemaField field, LongFieldBuilder builder) {
		Integer maxLength = getMaxLength(field);
		if (maxLength != null) {
			setLongBuilderBoundValues(builder, maxLength);
		}
	}

	private void setLongBuilderBoundValues(LongFieldBuilder builder, Integer maxLength) {
		// Example: size 5 gives bounds plus and minus 99999, size 9 gives plus and minus
		// 999999999, and size 10 or more falls back to the Integer range.
		boolean maxLengthIsRespected = maxLength <= MAX_RESPECTED_NUMBER_FIELD_LENGTH;

		builder.maxValue(maxLengthIsRespected ? getNumberBoundValue(maxLength) : Integer.MAX_VALUE);
		builder.minValue(maxLengthIsRespected ? -getNumberBoundValue(maxLength) : Integer.MIN_VALUE);
	}

	private long getNumberBoundValue(Integer maxLength) {
		// Reached only when maxLength is 9 or less, because the ternary skips this call otherwise.
		return Long.parseLong(Strings.repeat("9", maxLength));
	}

	@Nullable
	private Integer getMaxLength(AlmSchemaField field) {
		Integer size = field.getSize();
		// A missing, zero or negative size means no length constraint.
		if (size != null && size > 0) {
			return size;
		}
		return null;
	}

	private void applyRichTextConstraints(AlmSchemaField field, RichTextFieldBuilder builder) {
		// Comment fields use plain HTML; other memo fields use the ALM-specific HTML media type.
		if (AlmComments.isCommentAlmFieldName(field.getName())) {
			builder.mediaType(MediaType.TEXT_HTML);
		} else {
			builder.mediaType(AlmConstants.MEDIA_TYPE_ALM_HTML);
		}
		Integer maxLength = getMaxLength(field);
		if (maxLength != null) {
			builder.maxLengthInBytes(maxLength, Charsets.UTF_8);
		}

	}

	/**
	 * Creates a field builder from a given AlmSchema field.
	 * 
	 * @return a field builder
	 * @throws IllegalStateException
	 *             if the field type is unsupported
	 */
	private FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, AlmSchemaField field, String entityType) {
		FieldBuilder<?, ?> builder;
		// Special physical names are tested before ALM types, so for example TS_SUBJECT becomes a
		// required value-with-label field whatever its reported type.
		if (isModificationDateField(field)) {
			// ensure the field is always readonly and always required
			builder = managedFields.newDateTimeField().readOnly().required();
		} else if (isRequirementParentIdField(field)) {
			// The requirement parent id is a special case
			ArtifactLinkFieldBuilder linkBuilder = managedFields.newArtifactLinkField();
			linkBuilder.requiresTargetAttributeValue(ArtifactFields.TYPE, entityType);
			builder = linkBuilder;
		} else if (isTestConfigurationTestIdField(field)) {
			ArtifactLinkFieldBuilder linkBuilder = managedFields.newArtifactLinkField();
			linkBuilder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test");
			builder = linkBuilder;
		} else if (isTestParentIdField(field)) {
			builder = managedFields.newValueWithLabelField().required();
		} else if (isTestSubtypeField(field)) {
			builder = managedFields.newValueWithLabelField().required().readOnly();
			// The subtype's options depend on the artifact type; applyDependency therefore skips
			// adding a project dependency for TS_TYPE.
			managedFields.addDependency(builder, ArtifactFields.TYPE);
		} else if (isStringField(field)) {
			StringFieldBuilder stringFieldBuilder = managedFields.newStringField();
			applyStringConstraints(field, stringFieldBuilder);
			builder = stringFieldBuilder;
		} else if ("Memo".equals(field.getType())) {
			RichTextFieldBuilder richTextFieldBuilder = managedFields.newRichTextField();
			applyRichTextConstraints(field, richTextFieldBuilder);
			builder = richTextFieldBuilder;
		} else if ("LookupList".equals(field.getType()) && field.supportsMultivalue()) {
			ValueWithLabelCollectionFieldBuilder multiValWithLabelField = managedFields.newMultiValueWithLabelField();
			// Unverified lists let users enter values not already in the list.
			if (!field.isVerified()) {
				multiValWithLabelField.acceptsNewValues();
			}
			// A lookup list without a list ID fails with a NullPointerException carrying this
			// message.
			Integer listId = Preconditions.checkNotNull(
					field.getListId(),
					MessageFormat.format("ALM lookup list field \"{0}\" does not have a list ID.",
							field.getPhysicalName()));
			multiValWithLabelField.property("connector.list-id", String.valueOf(listId));
			builder = multiValWithLabelField;
		} else if ("LookupList".equals(field.getType())) {
			ValueWithLabelFieldBuilder valueWithLabelField = managedFields.newValueWithLabelField();
			if (!field.isVerified()) {
				valueWithLabelField.acceptsNewValues();
			}
			Integer listId = Preconditions.checkNotNull(
					field.getListId(),
					MessageFormat.format("ALM lookup list field \"{0}\" does not have a list ID.",
							field.getPhysicalName()));
			valueWithLabelField.property("connector.list-id", String.valueOf(listId));
			builder = valueWithLabelField;
		} else if ("Number".equals(field.getType())) {
			LongFieldBuilder longBuilder = managedFields.newLongField();
			applyNumberConstraints(field, longBuilder);
			builder = longBuilder;
		} else if ("UsersList".equals(field.getType())) {
			builder = managedFields.newPersonHandleField();
		} else if ("Date".equals(field.getType())) {
			// Dates are limited to 1900-01-01 through 2100-12-31.
			builder = managedFields.newDateField().maxValue(DateFieldBuilder.newIso8601Date("2100-12-31"))
					.minValue(DateFieldBuilder.newIso8601Date("1900-01-01"));
		} else if (AlmFieldConstants.DEF_RELEASE_CYCLE_FIELDS.contains(field.getPhysicalName())) {
			builder = managedFields.newValueWithLabelField();
		} else if (AlmFieldConstants.REQ_RELEASE_CYCLE_FIELDS.contains(field.getPhysicalName())) {
			builder = managedFields.newMultiValueWithLabelField();
		} else {
			// Any other type aborts the whole conversion with an IllegalStateException.
			throw new IllegalStateException(MessageFormat.format("Unsupported type {0} found for field {1}",
					field.getType(), field));
		}
		return builder;
	}

	private boolean isTestParentIdField(AlmSchemaField field) {
		return "TS_SUBJECT".equals(field.getPhysicalName());
	}

	private boolean isTestSubtypeField(AlmSchemaField field) {
		return "TS_TYPE".equals(field.getPhysicalName());
	}

	/**
	 * Overload used by applyDependency, which has only the created Field and its identity.
	 */
	private boolean isTestSubtypeField(Field<?> field) {
		return "TS_TYPE".equals(field.getIdentity());
	}

	private boolean isRequirementParentIdField(AlmSchemaField field) {
		return "RQ_FATHER_ID".equals(field.getPhysicalName());
	}

	private boolean isTestConfigurationTestIdField(AlmSchemaField field) {
		return "TSC_TEST_ID".equals(field.getPhysicalName());
	}

	private boolean isStringField(AlmSchemaField field) {
		if (!"String".equals(field.getType())
				&& !FORCED_STRING_TYPE.contains(field.getPhysicalName())) {
			return false;
		}
		return true;
	}

	private boolean isRevisionField(AlmSchemaField field) {
		return AlmFieldConstants.REVISION_FIELDS.contains(field.getPhysicalName());
	}

	private boolean isModificationDateField(AlmSchemaField field) {
		return AlmFieldConstants.MODIFIED_DATE_FIELDS.contains(field.getPhysicalName());
	}
}
