/*
 * Turns a Jira field schema into a multi-value-with-label field builder for system labels,
 * versions and components, supported custom multi-selects, nfeed arrays, the service-desk
 * organizations field and label-manager fields. canHandle decides whether a schema belongs here.
 * getFieldBuilder then starts from a plain multi-value builder and applies each matching rule to
 * it in turn, because the checks are independent ifs rather than an else chain. Labels-like fields
 * accept new values but forbid whitespace, nfeed arrays are flagged, and components and
 * organizations are mapped to shared targets.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isAnyNfeedArrayField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isArray;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomNfeedUserField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isLabelManagerCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isServiceDeskField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSupportedCustomMultiSelectField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSystemField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isXRayTestEnvironmentsField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

public class JiraMultiValueWithLabelFieldConverter extends JiraFieldConverter {

	/**
	 * Boolean marker set to true on both the system labels field and custom labels fields, so a
	 * reader of the built field can tell labels apart from other multi-value fields.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_LABELS_FIELD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.labels");

	/**
	 * Service-desk field id used by both canHandle and getFieldBuilder; if the two uses drift
	 * apart, an organizations field would be accepted but left unmapped.
	 */
	private static final String ORGANIZATION_FIELD_ID = "sd-customer-organizations";

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {

		// A schema that matches none of the branches below is returned as this bare builder, with
		// no mapping, property or constraint.
		ValueWithLabelCollectionFieldBuilder builder = Fields.newMultiValueWithLabelField();

		if (isSystemLabelsField(fieldSchema)) {
			builder.property(PROPERTY_IS_LABELS_FIELD, true);
			constraintLabelsField(builder);
		}

		if (isCustomField(fieldSchema, "labels")) {
			builder.property(PROPERTY_IS_LABELS_FIELD, true);
			constraintLabelsField(builder);
			setCustomFieldId(fieldSchema, builder);
		}

		if (isXRayTestEnvironmentsField(fieldSchema)) {
			builder.property(JiraConstants.PROPERTY_XRAY_TEST_ENVIRONMENT_FIELD, true);
			constraintLabelsField(builder);
			setCustomFieldId(fieldSchema, builder);
		}

		if (isComponent(fieldSchema)) {
			builder.mapsTo(ArtifactFields.COMPONENTS);
		}

		// Nfeed arrays accept values the user types in, except the nfeed user variant, which is
		// made read-only further down instead; both variants get the nfeed marker.
		if (isAnyNfeedArrayField(fieldSchema)) {
			if (!isCustomNfeedUserField(fieldSchema)) {
				builder.acceptsNewValues();
			}
			builder.property(JiraConstants.PROPERTY_IS_NFEED_ARRAY, true);
		}

		if (isCustomField(fieldSchema, "multigrouppicker")) {
			builder.property(JiraConstants.PROPERTY_IS_GROUP_PICKER, true);
		}

		if (isLabelManagerCustomField(fieldSchema)) {
			builder.property(JiraConstants.PROPERTY_IS_LABEL_MANAGER_CUSTOM_FIELD, true);
			// Only a space is forbidden here, whereas constraintLabelsField also forbids tab and
			// newline.
			builder.illegalCharacters(" ");
		}

		if (JiraFieldSchemaMatchers.isCustomNfeedUserField(fieldSchema)) {
			builder.readOnly();
		}

		if (isServiceDeskField(fieldSchema, ORGANIZATION_FIELD_ID)) {
			builder.mapsTo(JiraFieldTemplates.ORGANIZATIONS);
		}

		return builder;
	}

	/**
	 * Shared by system labels, custom labels and Xray test-environment fields. New values may be
	 * entered, but none may contain a space, tab or newline, so "needs review" is refused and
	 * "needs-review" is allowed.
	 */
	private void constraintLabelsField(ValueWithLabelCollectionFieldBuilder builder) {
		builder.acceptsNewValues();
		builder.illegalCharacters(" \t\n");
	}

	/**
	 * Records the schema's custom id as a property when there is one; a null id leaves the
	 * property unset instead of storing null.
	 */
	private void setCustomFieldId(JiraFieldSchema fieldSchema, ValueWithLabelCollectionFieldBuilder builder) {
		String customId = fieldSchema.getCustomId();
		if (customId != null) {
			builder.property(JiraConstants.PROPERTY_CUSTOM_FIELD_ID, customId);
		}
	}

	@Override
	public boolean canHandle(JiraFieldSchema schema) {
		return isSupportedSystemField(schema) || isSupportedCustomMultiSelectField(schema) || isVersionsField(schema)
				|| isAnyNfeedArrayField(schema) || isServiceDeskField(schema, ORGANIZATION_FIELD_ID)
				|| isLabelManagerCustomField(schema);
	}

	private boolean isSupportedSystemField(JiraFieldSchema schema) {
		return isSystemLabelsField(schema) || isSystemField(schema, "versions") || isComponent(schema);
	}

	/**
	 * Matches any array whose items are "version", custom ones included, in addition to the system
	 * versions field checked in isSupportedSystemField.
	 */
	private boolean isVersionsField(JiraFieldSchema schema) {
		return isArray(schema) && "version".equals(schema.getItems());
	}

	/**
	 * Public and static, so the system labels test can be called without a converter instance.
	 */
	public static boolean isSystemLabelsField(JiraFieldSchema schema) {
		return isSystemField(schema, "labels");
	}

	private boolean isComponent(JiraFieldSchema schema) {
		return isSystemField(schema, "components");
	}

	JiraMultiValueWithLabelFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
