/*
 * Turns ALM schema field descriptions into field builders obtained from a ManagedFields
 * collection. convert routes each field by its physical name: revision fields, the TS_SUBJECT test
 * parent field, and everything else through convertField. convertField picks a builder kind in
 * createFieldBuilder, sets label, API-name property, volatility and required/read-only rules, sets
 * the identity to the physical name, maps a field template and adds a dependency. The two
 * constructor flags change the result: creationSchema relaxes read-only rules for some link fields
 * and adds volatility, while queryLanguageSearchSchema skips all required/read-only rules and
 * simplifies the modified-date field.
 */
package com.selvovo.connector.hp.alm.crud;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.selvovo.connector.hp.alm.HpAlmFieldConstants.CYCLE_FIELDS;
import static com.selvovo.connector.hp.alm.HpAlmFieldConstants.DEF_RELEASE_CYCLE_FIELDS;
import static com.selvovo.connector.hp.alm.HpAlmFieldConstants.MODIFIED_DATE_FIELDS;
import static com.selvovo.connector.hp.alm.HpAlmFieldConstants.RELEASE_FIELDS_BY_CYCLE_FIELDS;
import static com.selvovo.connector.hp.alm.HpAlmFieldConstants.REQ_RELEASE_CYCLE_FIELDS;
import static com.selvovo.connector.hp.alm.HpAlmFieldConstants.REVISION_FIELDS;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplateMappings;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.HpAlmSchemaField;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only final flags and immutable name sets, and convert never changes them, so one instance
 * gives the same result for the same input on every call.
 */
public class HpAlmFieldToFieldConverter {
	private static final Logger LOGGER = LoggerFactory.getLogger(HpAlmFieldToFieldConverter.class);

	/**
	 * A byte limit in UTF-8, not a character limit: a label of 100 three-byte characters is 300
	 * bytes and exceeds it.
	 */
	private static final int VALUE_WITH_LABEL_MAX_LENGTH = 255;
	/**
	 * Replaces the ALM label of the version stamp fields TC_TESTCYCLE_VER_STAMP and
	 * RN_RUN_VER_STAMP once they are converted to revision fields.
	 */
	private static final String VERSION_LABEL = "Version";
	/**
	 * Used only for RN_VTS when ALM gives no label; a non-empty ALM label wins.
	 */
	private static final String MODIFIED_DATE_LABEL = "Modified";

	/**
	 * Number fields with a maximum length up to this value get bounds made of
	 * that many nines, otherwise the bounds are the integer lower and upper
	 * values
	 */
	private static final int MAX_RESPECTED_NUMBER_FIELD_LENGTH = 9;

	/**
	 * Physical names made read-only even when ALM reports them editable; isReadOnly checks this
	 * set last, so its earlier exceptions take precedence. ST_STEP_ORDER is also in VOLATILE.
	 */
	private final Set<String> FORCED_READONLY = ImmutableSet.of("BG_SUBJECT", "TS_VC_DATE", "TS_VC_TIME",
			"TS_EXEC_STATUS", "TSC_DATA_STATE", "TC_EXEC_TIME", "TC_TEST_ORDER", "RN_EXECUTION_TIME",
			"CF_VIEW_ORDER", "CF_ITEM_PATH", "TS_PATH", "ST_STEP_ORDER");
	/**
	 * Each name here gets Volatility.VOLATILE in configureFieldBuilder in every schema.
	 */
	private final Set<String> VOLATILE = ImmutableSet.of("RQ_REQ_STATUS", "TC_STATUS", "TC_EXEC_DATE",
			"TC_ACTUAL_TESTER", "RN_EXECUTION_DATE", "RN_ITERS_SUM_STATUS", "DS_VTS", "DS_STEP_ORDER",
			"ST_STEP_ORDER");
	/**
	 * Fields that are volatile unless they have values
	 */
	private final Set<String> VOLATILE_WHEN_EMPTY = ImmutableSet.of("RN_DRAFT", "RN_DURATION", "DS_TEST_ID",
			"ST_RUN_ID", "ST_EXECUTION_DATE");

	/**
	 * These names are volatile only when creationSchema is true; in other schemas they follow
	 * VOLATILE alone.
	 */
	private final Set<String> DEFAULT_VALUE_PROVIDED_ON_CREATION = ImmutableSet.of("RQ_REQ_DATE", "RQ_REQ_TIME",
			"TS_CREATION_DATE", "TSC_CREATION_DATE",
			"CY_OPEN_DATE",
			"CY_STATUS");

	/**
	 * Names that always get a String builder in createFieldBuilder, whatever their ALM type.
	 */
	private static final Set<String> FORCED_STRING_TYPE = ImmutableSet.of("BG_SUBJECT");

	/**
	 * When true, isReadOnly leaves the test, test set and test instance link fields writable, and
	 * isVolatile adds DEFAULT_VALUE_PROVIDED_ON_CREATION.
	 */
	private final boolean creationSchema;
	/**
	 * When true, configureRequiredAndReadOnly is skipped and modified-date fields become plain
	 * date fields without required/read-only.
	 */
	private final boolean queryLanguageSearchSchema;

	public HpAlmFieldToFieldConverter(boolean creationSchema, boolean queryLanguageSearchSchema) {
		super();
		this.creationSchema = creationSchema;
		this.queryLanguageSearchSchema = queryLanguageSearchSchema;
	}

	/**
	 * Fields are handled in list order; an unsupported type makes createFieldBuilder throw
	 * IllegalStateException, which ends the loop at that field.
	 */
	public void convert(ManagedFields managedFields, List<HpAlmSchemaField> almFields, String entityType) {
		for (HpAlmSchemaField field : almFields) {
			if (isRevisionField(field)) {
				convertToRevisionField(field, managedFields);
				// A modified-date field yields two builders: the revision builder with identity
				// REVISION_DATE and a regular date builder under its physical name.
				if (isModificationDateField(field)) {
					convertField(field, managedFields, entityType);
				}
				continue;
			}
			if (isTestParentField(field)) {
				convertToTestParentField(field, managedFields, entityType);
				continue;
			}
			// A field whose API name is "id" is dropped for every entity type except test steps.
			if (!HpAlmEntityType.isTestStep(entityType) && field.getName().equals("id")) {
				continue;
			}
			convertField(field, managedFields, entityType);
		}
	}

	/**
	 * Identity must be set before applyDependency, which reads it from a field built from a copy
	 * to look up cycle and subtype fields.
	 */
	private FieldBuilder<?, ?> convertField(HpAlmSchemaField field, ManagedFields managedFields, String entityType) {
		FieldBuilder<?, ?> builder = createFieldBuilder(managedFields, field, entityType);
		// Runs after creation, so the "Subtype" label set in createFieldBuilder survives:
		// configureFieldBuilder skips the label for subtype fields.
		configureFieldBuilder(field, builder);

		builder.identity(field.getPhysicalName());

		applyFieldTemplate(field, builder);

		applyDependency(managedFields, builder);

		return builder;
	}

	/**
	 * Revision builders get no template and no dependency, unlike convertField. The label from
	 * configureFieldBuilder is overwritten for modified-date and version stamp fields.
	 */
	private void convertToRevisionField(HpAlmSchemaField field, ManagedFields managedFields) {
		FieldBuilder<Revision, ?> builder = managedFields.newRevisionField();
		configureFieldBuilder(field, builder);
		if (isModificationDateField(field)) {
			builder.identity("REVISION_DATE");
			builder.label("Revision Date");
		} else {
			builder.identity(field.getPhysicalName());
		}

		if (isTestInstanceVersionField(field) || isTestRunVersionField(field)) {
			builder.label(VERSION_LABEL);
		}
	}

	/**
	 * TS_SUBJECT becomes a container link to test-folder through createFieldBuilder; isRequired
	 * makes it required and isReadOnly keeps it writable.
	 */
	private void convertToTestParentField(HpAlmSchemaField field, ManagedFields managedFields, String entityType) {
		FieldBuilder<?, ?> testParent = convertField(field, managedFields, entityType);

		// add a ValueWithLabel field as a clone of the ContainerLink field when
		// the system property is set
		if (Boolean.valueOf(System.getProperty("com.selvovo.connector.hp.alm.exposeTestSubjectAlsoAsVwl"))) {
			createTestParentValueWithLabelClone(field, managedFields, testParent);
		}
	}

	/**
	 * The clone takes the ALM field's label, volatility and rules, then maps to the test parent
	 * template.
	 */
	private void createTestParentValueWithLabelClone(HpAlmSchemaField field, ManagedFields managedFields,
			FieldBuilder<?, ?> testParent) {
		LOGGER.trace(
				"com.selvovo.connector.hp.alm.exposeTestSubjectAlsoAsVwl property is set so Subject container link is read-only and writeable Subject single select added");

		ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField();
		configureFieldBuilder(field, builder);

		builder.mapsTo(HpAlmFieldTemplates.TEST_PARENT_VALUE_WITH_LABEL);
		applyDependency(managedFields, builder);

		// Both calls are needed: isRequired made the container link required, and the clone is now
		// the writable field, so the link must not block saving or accept edits.
		testParent.optional();
		testParent.readOnly();
	}

	/**
	 * If a name were in both VOLATILE and VOLATILE_WHEN_EMPTY, the second call would win; the two
	 * sets currently share no names.
	 */
	private void configureFieldBuilder(HpAlmSchemaField field, FieldBuilder<?, ?> builder) {
		// Basic info
		if (!isTestSubTypeField(field)) {
			builder.label(getFieldLabel(field));
		}
		builder.property(HpAlmConstants.FIELD_PROPERTY_API_NAME, field.getName());

		// Common characteristics
		if (isVolatile(field)) {
			builder.volatility(Volatility.VOLATILE);
		}
		if (isVolatileWhenEmpty(field)) {
			builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		}

		// Rules
		if (!queryLanguageSearchSchema) {
			configureRequiredAndReadOnly(field, builder);
		}
	}

	/**
	 * requiredIfNonEmpty checks the raw ALM flag, not isRequired, so RN_STATUS or TC_STATUS marked
	 * required by ALM gets only required().
	 */
	private void configureRequiredAndReadOnly(HpAlmSchemaField field, FieldBuilder<?, ?> builder) {
		if (isRequired(field)) {
			builder.required();
		}
		if (!field.isRequired() && isRequiredIfNonEmpty(field)) {
			builder.requiredIfNonEmpty();
		}
		if (isReadOnly(field)) {
			builder.readOnly();
		}
	}

	private boolean isTestRunModifiedDateField(HpAlmSchemaField field) {
		return "RN_VTS".equals(field.getPhysicalName());
	}

	/**
	 * An empty or null label falls back to the physical name, e.g. label "" with physical name
	 * "BG_SUMMARY" gives "BG_SUMMARY"; checkNotNull throws NullPointerException if the physical
	 * name is also null.
	 */
	private String getFieldLabel(HpAlmSchemaField field) {
		String label = field.getLabel();
		if (isTestRunModifiedDateField(field) && Strings.isNullOrEmpty(label)) {
			return MODIFIED_DATE_LABEL;
		}
		if (Strings.isNullOrEmpty(label)) {
			label = field.getPhysicalName();
		}
		return checkNotNull(label);
	}

	/**
	 * The creation-only check comes first, so CY_STATUS is volatile only in a creation schema.
	 */
	private boolean isVolatile(HpAlmSchemaField field) {
		if (creationSchema && DEFAULT_VALUE_PROVIDED_ON_CREATION.contains(field.getPhysicalName())) {
			return true;
		}
		return VOLATILE.contains(field.getPhysicalName());
	}

	private boolean isVolatileWhenEmpty(HpAlmSchemaField field) {
		return VOLATILE_WHEN_EMPTY.contains(field.getPhysicalName());
	}

	/**
	 * The exclusions come first and win even when ALM marks the field required; TC_TEST_ID and
	 * TS_SUBJECT are then required regardless of ALM.
	 */
	private boolean isRequired(HpAlmSchemaField field) {
		if (isTestInstanceTestOrderField(field) || isTestRunTestField(field) || isTestRunTestSetField(field)
				|| isRunStepRunField(field) || isTestInstanceTestSetField(field) || isTestFolderParentIdField(field)) {
			return false;
		}

		if (isTestInstanceTestField(field) || isTestParentField(field)) {
			return true;
		} else {
			return field.isRequired();
		}
	}

	/**
	 * Applies only to run and test instance status; the caller also requires the ALM required flag
	 * to be false.
	 */
	private boolean isRequiredIfNonEmpty(HpAlmSchemaField field) {
		return isTestRunStatusField(field) || isTestInstanceStatusField(field);
	}

	/**
	 * Order matters: parent folder links are always writable, the listed link fields are writable
	 * only in a creation schema, and every other field is read-only when ALM says non-editable or
	 * it is in FORCED_READONLY.
	 */
	private boolean isReadOnly(HpAlmSchemaField field) {
		if (isRequirementParentIdField(field)) {
			return false;
		}

		if (isATestParentIdField(field)) {
			return false;
		}

		if (isTestConfigurationTestIdField(field) || isParentTestSetField(field) || isParentTestField(field)
				|| isTestRunTestInstanceField(field)) {
			return !creationSchema;
		}

		return !field.isEditable() || FORCED_READONLY.contains(field.getPhysicalName());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> void applyFieldTemplate(HpAlmSchemaField field, FieldBuilder<T, ?> builder) {
		FieldTemplate<?> fieldTemplate = HpAlmFieldTemplateMappings.getFieldTemplate(field.getPhysicalName());
		if (isMatchingFieldTemplate(fieldTemplate, builder.getType())) {
			((FieldBuilder) builder).mapsTo((FieldTemplate) checkNotNull(fieldTemplate));
		}
	}

	/**
	 * @return true if the field template is not null and its standard field is
	 *         null or supports the field type
	 */
	private boolean isMatchingFieldTemplate(@Nullable FieldTemplate<?> fieldTemplate, Class<?> fieldType) {
		return fieldTemplate != null && (fieldTemplate.getStandardField() == null || checkNotNull(
				fieldTemplate.getStandardField()).validFieldTypes().contains(fieldType));
	}

	/**
	 * Cycle fields depend on their release field from RELEASE_FIELDS_BY_CYCLE_FIELDS; other fields
	 * with options depend on the project, except subtype fields, which createFieldBuilder already
	 * tied to TYPE.
	 */
	private <T> void applyDependency(ManagedFields managedFields, FieldBuilder<T, ?> builder) {
		// Identity and options are read from a field created from a copy, so the builder itself is
		// not used to create anything here.
		Field<T> field = builder.copy().create();
		if (CYCLE_FIELDS.contains(field.getIdentity())) {
			managedFields.addDependency(builder, RELEASE_FIELDS_BY_CYCLE_FIELDS.get(field.getIdentity()));

		} else if (field.hasOptions() && !isTestSubtypeField(field)) {
			managedFields.addDependency(builder, ArtifactFields.PROJECT);
		}
	}

	/**
	 * No length limit is set when the ALM size is missing or not positive.
	 */
	private void applyStringConstraints(HpAlmSchemaField field, StringFieldBuilder builder) {
		Integer maxLength = getMaxLength(field);
		if (maxLength != null) {
			builder.maxLength(maxLength);
		}

		// characters not allowed in requirement names and test names
		if (field.getPhysicalName().equals("RQ_REQ_NAME")) {
			builder.illegalCharacters("\\^*");
		} else if (field.getPhysicalName().equals("TS_NAME")) {
			builder.illegalCharacters("/\\:\"?'<>|*%");
		}
	}

	private void applyNumberConstraints(HpAlmSchemaField field, LongFieldBuilder builder) {

		Integer maxLength = getMaxLength(field);
		if (maxLength != null) {
			setLongBuilderBoundValues(builder, maxLength);
		}
	}

	/**
	 * If the number has maximum length <= 9, a number made of that many nines
	 * is used as min (negated) and max for the field, otherwise bounds are the
	 * integer lower and upper values.
	 */
	private void setLongBuilderBoundValues(LongFieldBuilder builder, Integer maxLength) {
		// Example: size 4 gives -9999..9999, size 9 gives -999999999..999999999, size 12 gives
		// -2147483648..2147483647.
		boolean maxLengthIsRespected = maxLength <= MAX_RESPECTED_NUMBER_FIELD_LENGTH;

		builder.maxValue(maxLengthIsRespected ? getNumberBoundValue(maxLength) : Integer.MAX_VALUE);
		builder.minValue(maxLengthIsRespected ? (-getNumberBoundValue(maxLength)) : Integer.MIN_VALUE);
	}

	private long getNumberBoundValue(Integer maxLength) {
		// getMaxLength only passes positive sizes and this runs only for sizes up to 9, so the
		// text is one to nine nines and always parses.
		return Long.parseLong(Strings.repeat("9", maxLength));
	}

	/*
	 * Null if not set or not positive
	 */
	@Nullable
	private Integer getMaxLength(HpAlmSchemaField field) {
		// Both null and zero or negative sizes mean no limit, so callers skip the constraint.
		Integer size = field.getSize();
		if (size != null && size > 0) {
			return size;
		}
		return null;
	}

	/**
	 * Every rich text field gets the ALM HTML media type; only DS_DESCRIPTION is also
	 * parameterizable.
	 */
	private void applyRichTextConstraints(HpAlmSchemaField field, RichTextFieldBuilder builder) {
		builder.mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML);
		Integer maxLength = getMaxLength(field);
		if (maxLength != null) {
			builder.maxLength(maxLength);
		}

		if (isTestStepDescription(field)) {
			builder.semantics(StandardFieldSemantics.PARAMETERIZABLE);
		}
	}

	private boolean isTestStepDescription(HpAlmSchemaField field) {
		return "DS_DESCRIPTION".equals(field.getPhysicalName());
	}

	/**
	 * The first matching check wins, so order matters: name-specific cases come before the type
	 * chain, and within it forced strings come before UsersList, so an unverified users list
	 * becomes a string, not a person field.
	 */
	private FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, HpAlmSchemaField field,
			String entityType) {
		// individual exceptions
		if (isModificationDateField(field)) {
			// Query schemas skip rules, so the date field is neither required nor read-only; other
			// schemas get a required, read-only date-time field.
			if (queryLanguageSearchSchema) {
				return managedFields.newDateField();
			} else {
				return managedFields.newDateTimeField().readOnly().required();
			}
		}

		if (isRequirementParentIdField(field)) {
			// The parent link must target an artifact of the same entity type being converted, and
			// depends on the subtype field.
			ContainerLinkFieldBuilder builder = managedFields.newContainerLinkField()
					.requiresTargetAttributeValue(ArtifactFields.TYPE, entityType);
			managedFields.addDependency(builder, HpAlmFieldTemplates.SUB_TYPE);
			return builder;
		}

		// Both TS_SUBJECT and AL_FATHER_ID link to test folders within the project.
		if (isTestFolderParentIdField(field) || isTestParentIdField(field)) {
			ContainerLinkFieldBuilder builder = managedFields.newContainerLinkField().requiresTargetAttributeValue(
					ArtifactFields.TYPE, "test-folder");
			managedFields.addDependency(builder, ArtifactFields.PROJECT);
			return builder;
		}

		// TSC_TEST_ID, TC_TEST_ID and RN_TEST_ID all link to tests and map to the test case
		// template.
		if (isTestConfigurationTestIdField(field) || isParentTestField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test");
			builder.mapsTo(TestManagementFields.TEST_CASE_TEMPLATE);
			return builder;
		}

		if (isDesignStepTestField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test");
			return builder;
		}

		if (isRunStepRunField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "run");
			return builder;
		}

		if (isRunStepTestField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test");
			return builder;
		}

		if (isParentTestSetField(field)) {
			ContainerLinkFieldBuilder builder = managedFields.newContainerLinkField().requiresTargetAttributeValue(
					ArtifactFields.TYPE, "test-set");
			managedFields.addDependency(builder, ArtifactFields.PROJECT);
			return builder;
		}

		if (isTestRunTestSetField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-set");
			return builder;
		}

		if (isTestRunTestInstanceField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-instance");
			return builder;
		}

		if (isTestConfigField(field)) {
			ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-config");
			return builder;
		}

		if (isTestConfigurationDataStateField(field)) {
			// The range 0..2147483647 replaces the size-based bounds of plain Number fields.
			LongFieldBuilder builder = managedFields.newLongField();
			// treat as a non-negative 32-bit int
			builder.minValue(0L).maxValue((long) Integer.MAX_VALUE);
			return builder;
		}

		if (isTestSetFolderIdField(field)) {
			ContainerLinkFieldBuilder builder = managedFields.newContainerLinkField().requiresTargetAttributeValue(
					ArtifactFields.TYPE, "test-set-folder");
			managedFields.addDependency(builder, ArtifactFields.PROJECT);
			return builder;
		}

		if (isTestSubTypeField(field)) {
			// Required and read-only are set here, so they apply even in query schemas where
			// configureRequiredAndReadOnly is skipped.
			ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField().required().readOnly()
					.label("Subtype");
			managedFields.addDependency(builder, ArtifactFields.TYPE);
			return builder;
		}

		// chain based on HP ALM types
		if (isStringField(field) || isForcedStringField(field)) {
			StringFieldBuilder builder = managedFields.newStringField();
			applyStringConstraints(field, builder);
			return builder;
		}
		if ("Memo".equals(field.getType())) {
			RichTextFieldBuilder builder = managedFields.newRichTextField();
			applyRichTextConstraints(field, builder);
			return builder;
		}
		// Multi-value lookups are checked before single ones, since both share the LookupList
		// type.
		if ("LookupList".equals(field.getType()) && field.supportsMultivalue()) {
			ValueWithLabelCollectionFieldBuilder builder = managedFields.newMultiValueWithLabelField()
					.maxLengthInBytes(VALUE_WITH_LABEL_MAX_LENGTH, Charsets.UTF_8);
			if (!field.isVerified()) {
				builder.acceptsNewValues();
			}
			// A lookup list without a list ID throws NullPointerException with a message naming
			// the field.
			Long listId = checkNotNull(field.getListId(), MessageFormat.format(
					"ALM lookup list field \"{0}\" does not have a list ID.", field.getPhysicalName()));
			builder.property(HpAlmConstants.FIELD_PROPERTY_LIST_ID, listId);
			return builder;
		}
		if ("LookupList".equals(field.getType())) {
			ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField().maxLengthInBytes(
					VALUE_WITH_LABEL_MAX_LENGTH, Charsets.UTF_8);
			if (!field.isVerified()) {
				builder.acceptsNewValues();
			}
			Long listId = checkNotNull(field.getListId(), MessageFormat.format(
					"ALM lookup list field \"{0}\" does not have a list ID.", field.getPhysicalName()));
			builder.property(HpAlmConstants.FIELD_PROPERTY_LIST_ID, listId);
			return builder;
		}
		if ("Number".equals(field.getType())) {
			LongFieldBuilder builder = managedFields.newLongField();
			applyNumberConstraints(field, builder);
			return builder;
		}
		if ("UsersList".equals(field.getType())) {
			return managedFields.newPersonHandleField();
		}

		if ("Date".equals(field.getType())) {
			// Dates are limited to 1900-01-01 through 2100-12-31.
			return managedFields.newDateField().maxValue(DateFieldBuilder.newIso8601Date("2100-12-31"))
					.minValue(DateFieldBuilder.newIso8601Date("1900-01-01"));
		}

		// These name checks are reached only when the ALM type matched none of the types above.
		if (DEF_RELEASE_CYCLE_FIELDS.contains(field.getPhysicalName())) {
			return managedFields.newValueWithLabelField();
		}

		if (REQ_RELEASE_CYCLE_FIELDS.contains(field.getPhysicalName())) {
			return managedFields.newMultiValueWithLabelField();
		}

		if ("CY_ASSIGN_RCYC".equals(field.getPhysicalName())) {
			return managedFields.newValueWithLabelField().readOnly();
		}

		if ("CF_ASSIGN_RCYC".equals(field.getPhysicalName())) {
			return managedFields.newValueWithLabelField();
		}

		// Reached when neither the name nor the ALM type is recognised; convert stops at this
		// field.
		throw new IllegalStateException(MessageFormat.format("Unsupported type {0} found for field {1}",
				field.getType(), field));
	}

	private boolean isTestConfigField(HpAlmSchemaField field) {
		return "RN_TEST_CONFIG_ID".equals(field.getPhysicalName());
	}

	private boolean isForcedStringField(HpAlmSchemaField field) {
		return FORCED_STRING_TYPE.contains(field.getPhysicalName()) || isUnverifiedUsersList(field);
	}

	/**
	 * Users list fields that are not verified are converted as strings instead
	 * of person fields.
	 */
	private boolean isUnverifiedUsersList(HpAlmSchemaField field) {
		// An unverified users list field is built as a string by createFieldBuilder and so gets
		// string length limits.
		return "UsersList".equals(field.getType()) && !field.isVerified();
	}

	/**
	 * Used only by isReadOnly, where these parent links stay writable; CY_FOLDER_ID is included
	 * here but is not a test folder link.
	 */
	private boolean isATestParentIdField(HpAlmSchemaField field) {
		return isTestParentIdField(field) || "CY_FOLDER_ID".equals(field.getPhysicalName())
				|| isTestFolderParentIdField(field);
	}

	private boolean isTestSetFolderIdField(HpAlmSchemaField field) {
		return "CY_FOLDER_ID".equals(field.getPhysicalName()) || "CF_FATHER_ID".equals(field.getPhysicalName());
	}

	private boolean isTestSubTypeField(HpAlmSchemaField field) {
		return isTestSubTypeField(field.getPhysicalName());
	}

	private boolean isTestParentIdField(HpAlmSchemaField field) {
		return "TS_SUBJECT".equals(field.getPhysicalName());
	}

	private boolean isTestFolderParentIdField(HpAlmSchemaField field) {
		return "AL_FATHER_ID".equals(field.getPhysicalName());
	}

	private boolean isRequirementParentIdField(HpAlmSchemaField field) {
		return "RQ_FATHER_ID".equals(field.getPhysicalName());
	}

	private boolean isTestConfigurationTestIdField(HpAlmSchemaField field) {
		return "TSC_TEST_ID".equals(field.getPhysicalName());
	}

	private boolean isTestConfigurationDataStateField(HpAlmSchemaField field) {
		return "TSC_DATA_STATE".equals(field.getPhysicalName());
	}

	private boolean isTestInstanceTestField(HpAlmSchemaField field) {
		return "TC_TEST_ID".equals(field.getPhysicalName());
	}

	private boolean isTestInstanceVersionField(HpAlmSchemaField field) {
		return "TC_TESTCYCLE_VER_STAMP".equals(field.getPhysicalName());
	}

	private boolean isTestInstanceTestOrderField(HpAlmSchemaField field) {
		return "TC_TEST_ORDER".equals(field.getPhysicalName());
	}

	private boolean isTestInstanceTestSetField(HpAlmSchemaField field) {
		return "TC_CYCLE_ID".equals(field.getPhysicalName());
	}

	private boolean isTestRunTestInstanceField(HpAlmSchemaField field) {
		return "RN_TESTCYCL_ID".equals(field.getPhysicalName());
	}

	private boolean isTestRunTestField(HpAlmSchemaField field) {
		return "RN_TEST_ID".equals(field.getPhysicalName());
	}

	private boolean isDesignStepTestField(HpAlmSchemaField field) {
		return "DS_TEST_ID".equals(field.getPhysicalName());
	}

	private boolean isRunStepRunField(HpAlmSchemaField field) {
		return "ST_RUN_ID".equals(field.getPhysicalName());
	}

	private boolean isRunStepTestField(HpAlmSchemaField field) {
		return "ST_TEST_ID".equals(field.getPhysicalName());
	}

	private boolean isTestRunTestSetField(HpAlmSchemaField field) {
		return "RN_CYCLE_ID".equals(field.getPhysicalName());
	}

	private boolean isTestRunVersionField(HpAlmSchemaField field) {
		return "RN_RUN_VER_STAMP".equals(field.getPhysicalName());
	}

	private boolean isTestRunStatusField(HpAlmSchemaField field) {
		return "RN_STATUS".equals(field.getPhysicalName());
	}

	private boolean isTestInstanceStatusField(HpAlmSchemaField field) {
		return "TC_STATUS".equals(field.getPhysicalName());
	}

	/**
	 * Matches the same name as isTestParentIdField, so TS_SUBJECT is both the routed test parent
	 * and a test-folder container link.
	 */
	private boolean isTestParentField(HpAlmSchemaField field) {
		return "TS_SUBJECT".equals(field.getPhysicalName());
	}

	private boolean isRevisionField(HpAlmSchemaField field) {
		return REVISION_FIELDS.contains(field.getPhysicalName());
	}

	private boolean isModificationDateField(HpAlmSchemaField field) {
		return MODIFIED_DATE_FIELDS.contains(field.getPhysicalName());
	}

	private boolean isStringField(HpAlmSchemaField field) {
		return "String".equals(field.getType());
	}

	private boolean isParentTestSetField(HpAlmSchemaField field) {
		return isTestInstanceTestSetField(field);
	}

	private boolean isParentTestField(HpAlmSchemaField field) {
		return isTestInstanceTestField(field) || isTestRunTestField(field);
	}

	/**
	 * Takes a string so it can serve both an ALM physical name and a built field's identity.
	 */
	private boolean isTestSubTypeField(String fieldId) {
		return "TS_TYPE".equals(fieldId) || "CY_SUBTYPE_ID".equals(fieldId) || "TC_SUBTYPE_ID".equals(fieldId)
				|| "RN_SUBTYPE_ID".equals(fieldId);
	}

	/**
	 * The identity equals the physical name whenever convertField set it, so the same names match
	 * here.
	 */
	private boolean isTestSubtypeField(Field<?> field) {
		return isTestSubTypeField(field.getIdentity());
	}
}
