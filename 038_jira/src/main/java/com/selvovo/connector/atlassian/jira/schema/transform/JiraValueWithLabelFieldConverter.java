/*
 * Builds single value-with-label fields for Jira project, version, security level, status,
 * resolution and issue type schemas, and for supported custom single selects. getFieldBuilder
 * applies every matching rule, in order, to one builder. Core system fields are mapped to artifact
 * fields and made required or read-only according to the schema type in the context. Add-on
 * selects record their custom type in a property, and Xray test-type fields receive their
 * templates.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isAnyType;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isOnPremisesPortfolioTeamField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSupportedCustomSingleSelectField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isSystemField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isTempoOnDemandSingleSelectField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isTempoOnPremisesSingleSelectField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isType;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isXRayPreConditionsTestTypeField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isXRayTestTypeField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

public class JiraValueWithLabelFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField();

		// Project and issue type are required and read-only in every schema type, unlike status
		// and priority below.
		if (isSystemField(fieldSchema, "project")) {
			builder.mapsTo(ArtifactFields.PROJECT).required().readOnly();
		}

		if (isSystemField(fieldSchema, "issuetype")) {
			builder.mapsTo(ArtifactFields.TYPE).required().readOnly();
		}

		// Status is required and read-only only outside query-language schemas; in a
		// query-language schema it is only mapped.
		if (isSystemField(fieldSchema, "status")) {
			builder.mapsTo(ArtifactFields.STATUS);
			if (!isQueryLanguageSchema()) {
				builder.required().readOnly();
			}
		}

		if (isSystemField(fieldSchema, "priority")) {
			builder.mapsTo(ArtifactFields.PRIORITY);
			if (!isQueryLanguageSchema()) {
				builder.required();
			}
		}

		if (isCustomField(fieldSchema, "grouppicker")) {
			builder.property(JiraConstants.PROPERTY_IS_GROUP_PICKER, true);
		}

		// The Tempo and portfolio-team properties hold the schema's custom type string, not a
		// boolean flag.
		if (isTempoOnDemandSingleSelectField(fieldSchema)) {
			builder.property(JiraConstants.PROPERTY_TEMPO_ON_DEMAND_SINGLE_SELECT_ID, fieldSchema.getCustom());
		}

		if (isTempoOnPremisesSingleSelectField(fieldSchema)) {
			builder.property(JiraConstants.PROPERTY_TEMPO_ON_PREMISES_SINGLE_SELECT_ID, fieldSchema.getCustom());
		}

		// The portfolio-team check receives the Cloud flag from the context, so the same schema
		// may or may not get this property depending on the deployment.
		if (isOnPremisesPortfolioTeamField(fieldSchema, this.getContext().isJiraCloud())) {
			builder.property(JiraConstants.PROPERTY_PORTFOLIO_TEAM, fieldSchema.getCustom());
		}

		if (isType(JiraFieldSchemaType.RESOLUTION, fieldSchema)) {
			builder.mapsTo(ArtifactFields.RESOLUTION);
			// Resolution stays editable in transition and query-language schemas and is read-only
			// in all others.
			if (!isTransitionSchema() && !isQueryLanguageSchema()) {
				builder.readOnly();
			}
		}

		// Security level becomes read-only only when isSubTask reports true.
		if (isType(JiraFieldSchemaType.SECURITY_LEVEL, fieldSchema) && isSubTask()) {
			builder.readOnly();
		}

		// Both Xray test-type branches go through the inherited
		// setFieldTemplateIgnoringDuplicateCustomIds, each with its own template.
		if (isXRayTestTypeField(fieldSchema)) {
			setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraXRayFieldTemplates.X_RAY_TEST_TYPE, fieldSchema);
		}

		if (isXRayPreConditionsTestTypeField(fieldSchema)) {
			setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraXRayFieldTemplates.PRE_CONDITIONS_TEST_TYPE,
					fieldSchema);
		}

		return builder;
	}

	@Override
	public boolean canHandle(JiraFieldSchema schema) {
		// Version schemas are accepted here, although no rule in getFieldBuilder tests for the
		// version type.
		boolean isSupportedType = isAnyType(schema, JiraFieldSchemaType.PROJECT, JiraFieldSchemaType.VERSION,
				JiraFieldSchemaType.SECURITY_LEVEL, JiraFieldSchemaType.STATUS, JiraFieldSchemaType.RESOLUTION,
				JiraFieldSchemaType.ISSUE_TYPE);
		// The Cloud flag is passed on to the custom single-select check, so which custom selects
		// are accepted depends on the deployment.
		return isSupportedType || isSupportedCustomSingleSelectField(schema, this.getContext().isJiraCloud());
	}

	JiraValueWithLabelFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
