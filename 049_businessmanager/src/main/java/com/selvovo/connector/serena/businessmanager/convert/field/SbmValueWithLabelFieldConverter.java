/*
 * Turns SBM single-choice fields into value-with-label schema fields. canConvert accepts fields
 * that are not sub-relational and whose type is supported as value-with-label, or whose id is a
 * primary-table value-with-label field for the artifact type. createFieldBuilder first sets
 * read-only mode and volatility. It then runs four helpers in turn: mapping to standard or SBM
 * field templates, requiredness on release packages, the table, selection-type and attribute
 * properties, and a project dependency. Each helper only adds to the same builder, keyed on the
 * field id, the field or the artifact type.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.model.SbmRelationalField;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

/**
 * Converts fields with a type supported as value-with-label and primary-table value-with-label fields to fields of
 * type ValueWithLabel. Sub-relational fields are not converted.
 */
public class SbmValueWithLabelFieldConverter extends SbmFieldConverter {

    @Override
    protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
        return !field.isSubRelational()
                && (isFieldTypeSupportedAsValueWithLabel(field) || SbmFieldIds.isPrimaryTableValueWithLabelField(
                        field.getIdOfFieldIdChecked(), artifactType));
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
            ValueWithLabel artifactType, ManagedFields managedFields) {
        ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField();

        // Repositories without the new API still expose the field, but it is marked read-only.
        if (!SbmVersionSupport.hasNewApi(repoState)) {
            builder.readOnly();
        }

        // Only binary-type fields are made volatile when empty.
        if ("FLDTYPE-BINARY".equals(field.getType())) {
            builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
        }

        String fieldId = field.getIdOfFieldIdChecked();

        mapToFieldTemplates(builder, fieldId, artifactType);
        setFieldRequiredness(builder, fieldId, artifactType);
        setFieldProperties(builder, field);
        setFieldDependencies(builder, field);

        return builder;
    }

    private void setFieldDependencies(ValueWithLabelFieldBuilder builder, SbmField field) {
        // Every field depends on the project except RLM_DEPLOYMENT_PATH and sub-relational fields.
        if (!field.getIdOfFieldIdChecked().equals("RLM_DEPLOYMENT_PATH") && !field.isSubRelational()) {
            builder.dependsOn(SbmFields.PROJECT);
        }
    }

    private void mapToFieldTemplates(ValueWithLabelFieldBuilder fieldBuilder, String fieldId,
            ValueWithLabel artifactType) {
        // The chain maps each id to at most one template. Ids matching none, such as a custom
        // choice field, stay unmapped.
        if ("PRIORITY".equals(fieldId)) {
            fieldBuilder.mapsTo(ArtifactFields.PRIORITY);
        } else if ("SEVERITY".equals(fieldId)) {
            fieldBuilder.mapsTo(ArtifactFields.SEVERITY);
        } else if (shouldMapToResolution(fieldId, artifactType)) {
            fieldBuilder.mapsTo(ArtifactFields.RESOLUTION);
        } else if ("ISSUETYPE".equals(fieldId)) {
            // ISSUETYPE is the only mapping in this chain that is also flagged as a standard
            // field.
            setAsStandardField(fieldBuilder.mapsTo(SbmFieldTemplates.ISSUE_TYPE));
        } else if ("RLM_DEPLOYMENT_PATH".equals(fieldId)) {
            fieldBuilder.mapsTo(SbmFieldTemplates.DEPLOYMENT_PATH);
        } else if ("RELEASE_TYPE".equals(fieldId) || "RLM_RELEASE_TYPE".equals(fieldId)) {
            fieldBuilder.mapsTo(SbmFieldTemplates.RELEASE_TYPE);
        }
    }

    private boolean shouldMapToResolution(String fieldId, ValueWithLabel artifactType) {
        // RESOLUTION maps on every artifact type, but RESULT maps only on release trains. For
        // example, RESULT on a release package stays unmapped.
        return "RESOLUTION".equals(fieldId)
                || (SbmArtifactTypes.isReleaseTrain(artifactType.getId()) && "RESULT".equals(fieldId));
    }

    private void setFieldRequiredness(ValueWithLabelFieldBuilder builder, String fieldId, ValueWithLabel artifactType) {
        if (isRequiredFieldOnReleasePackage(fieldId, artifactType.getId())) {
            builder.required();
        }
    }

    private boolean isRequiredFieldOnReleasePackage(String fieldId, String artifactTypeId) {
        // For example, RLM_DEPLOYMENT_PATH on a release package is required and mapped to the
        // deployment-path template. Because of setFieldDependencies, it also has no project
        // dependency.
        return SbmArtifactTypes.isReleasePackage(artifactTypeId)
                && ("RLM_RELEASE_TYPE".equals(fieldId) || "RLM_DEPLOYMENT_PATH".equals(fieldId));
    }

    private void setFieldProperties(ValueWithLabelFieldBuilder builder, SbmField field) {
        if (field instanceof SbmRelationalField) {
            builder.property(SbmConstants.PROPERTY_TABLE_ID, getTableId(field));
        }

        builder.property(SbmConstants.PROPERTY_SELECTION_TYPE, field.getTypeChecked());
        // The int attribute is widened to long for the property value.
        builder.property(SbmConstants.PROPERTY_ATTRIBUTE, (long) field.getAttribute());
    }
}
