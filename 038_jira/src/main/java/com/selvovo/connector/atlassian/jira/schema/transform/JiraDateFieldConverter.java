/*
 * Builds an artifact field builder for a Jira date or datetime field schema: schemas of type DATE
 * get a date builder and every other accepted schema gets a datetime builder. Both take their
 * minimum and maximum from the default date constraints and map certain system fields onto
 * standard artifact fields. Some plugin and service-desk fields are marked read-only except in
 * query language schemas, which also get minute precision on datetimes.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraDateConstraints;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class JiraDateFieldConverter extends JiraFieldConverter {

    JiraDateFieldConverter(JiraConverterContext context) {
        super(context);
    }

    @Override
    public @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
        JiraDateConstraints constraints = JiraDateConstraints.getDefaultConstraint();
        // canHandle only accepts DATE or DATETIME, so anything not DATE here is treated as a
        // datetime.
        if (JiraFieldSchemaMatchers.isType(JiraFieldSchemaType.DATE, fieldSchema)) {
            return createDateField(fieldSchema, constraints);
        } else {
            return createDateTimeField(fieldSchema, constraints);
        }
    }

    private DateTimeFieldBuilder createDateTimeField(JiraFieldSchema fieldSchema, JiraDateConstraints constraints) {
        DateTimeFieldBuilder builder = Fields.newDateTimeField();
        builder = setDateTimeFieldBuilderProperties(fieldSchema, constraints, builder);
        return builder;
    }

    @VisibleForTesting
    DateTimeFieldBuilder setDateTimeFieldBuilderProperties(JiraFieldSchema fieldSchema, JiraDateConstraints constraints,
            DateTimeFieldBuilder builder) {
        // Custom "datetime" fields are limited to minute precision whatever the schema type.
        if (JiraFieldSchemaMatchers.isCustomField(fieldSchema, "datetime")) {
            builder.constrainPrecision(TimeUnit.MINUTES);
        }
        builder.minValue(constraints.getMinDateTime()).maxValue(constraints.getMaxDateTime());
        // Because this is one else-if chain, a field mapped to MODIFIED, CREATED or COMPLETED
        // never reaches the read-only branch; only unmapped fields can be marked read-only.
        if (JiraFieldSchemaMatchers.isSystemField(fieldSchema, "updated")) {
            builder.mapsTo(ArtifactFields.MODIFIED);
        } else if (JiraFieldSchemaMatchers.isSystemField(fieldSchema, "created")) {
            builder.mapsTo(ArtifactFields.CREATED);
        } else if (JiraFieldSchemaMatchers.isSystemField(fieldSchema, "resolutiondate")) {
            builder.mapsTo(ArtifactFields.COMPLETED);
        } else if (isReadOnly(fieldSchema) && !isQueryLanguageSchema()) {
            builder.readOnly();
        }

        // This runs after the mapping chain, so every datetime field in a query language schema
        // gets minute precision, mapped or not; for a custom "datetime" field it repeats the
        // earlier constraint.
        if (Objects.equals(getContext().getSchemaType(), JiraSchemaBuilder.JiraSchemaType.QUERY_LANGUAGE_SCHEMA)) {
            builder.constrainPrecision(TimeUnit.MINUTES);
        }
        return builder;
    }

    private boolean isReadOnly(JiraFieldSchema fieldSchema) {
        // A field counts as read-only if it is an nfeed datetime custom field, a JEP plugin field,
        // or the service-desk request feedback date.
        return JiraFieldSchemaMatchers.isCustomNfeedDatetimeField(fieldSchema) || isJepField(fieldSchema)
                || JiraFieldSchemaMatchers.isServiceDeskField(fieldSchema, "sd-request-feedback-date");
    }

    private DateFieldBuilder createDateField(JiraFieldSchema fieldSchema, JiraDateConstraints constraints) {
        DateFieldBuilder builder = Fields.newDateField();
        builder.minValue(constraints.getMinDate()).maxValue(constraints.getMaxDate());

        // The due date mapping and the read-only check below are independent, so a field could in
        // principle get both.
        if (JiraFieldSchemaMatchers.isSystemField(fieldSchema, "duedate")) {
            builder.mapsTo(ArtifactFields.DUE);
        }
        // Query language schemas leave these fields writable, matching the datetime branch.
        if ((JiraFieldSchemaMatchers.isCustomNfeedDateField(fieldSchema) || isJepField(fieldSchema))
                && !isQueryLanguageSchema()) {
            builder.readOnly();
        }

        return builder;
    }

    private boolean isJepField(JiraFieldSchema fieldSchema) {
        return JiraFieldSchemaMatchers.isJepPluginField(fieldSchema);
    }

    @Override
    public boolean canHandle(JiraFieldSchema fieldSchema) {
        // Archived date fields are refused here so the converters after this one in the chain get
        // a chance at them.
        return (JiraFieldSchemaMatchers.isAnyType(fieldSchema, JiraFieldSchemaType.DATE, JiraFieldSchemaType.DATETIME)
                && !JiraFieldSchemaMatchers.isArchivedDateField(fieldSchema));
    }

}
