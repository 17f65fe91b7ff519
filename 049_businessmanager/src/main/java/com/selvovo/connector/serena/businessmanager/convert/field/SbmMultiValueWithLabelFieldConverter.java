/*
 * Decides which SBM fields become multi-valued value-with-label fields and builds their schema
 * entry. canConvert accepts fields that are not sub-relational and are multi-selection,
 * multi-relational on a supported auxiliary table, or listed as primary-table
 * multi-value-with-label fields for the artifact type. createFieldBuilder then adds a project
 * dependency, read-only mode for repositories without the new API, volatility for one
 * release-control field, and the table and selection-type properties.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.model.SbmRelationalField;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

/**
 * Converts multi-valued non-relational fields (i.e. those of type FLDTYPE-MULTIPLE-SELECTION), multi-valued
 * relational fields on supported auxiliary tables and primary-table multi-valued relational fields to the standard
 * multi-valued field type.
 */
public class SbmMultiValueWithLabelFieldConverter extends SbmFieldConverter {
    private static final String TYPE_MULTI_SELECTION = "FLDTYPE-MULTIPLE-SELECTION";

    @Override
    protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
        // Because && binds tighter than ||, the auxiliary-table check qualifies only the
        // multi-relational type. The condition reads: not sub-relational, and then
        // multi-selection, or multi-relational on a supported auxiliary table, or a primary-table
        // multi-value field. A sub-relational multi-selection field is therefore rejected here and
        // is picked up by the string converter instead.
        return !field.isSubRelational()
                && (TYPE_MULTI_SELECTION.equals(field.getType())
                        || "FLDTYPE-MULTIPLE-RELATIONAL".equals(field.getType())
                                && isSupportedValueWithLabelAuxiliaryTable(field) || SbmFieldIds
                        .isPrimaryTableMultiValueWithLabelField(field.getIdOfFieldIdChecked(), artifactType));
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
            ValueWithLabel artifactType, ManagedFields managedFields) {
        ValueWithLabelCollectionFieldBuilder fieldBuilder = managedFields.newMultiValueWithLabelField().dependsOn(
                SbmFields.PROJECT);

        // Repositories without the new API still get the field, but it is marked read-only.
        if (!SbmVersionSupport.hasNewApi(repoState)) {
            fieldBuilder.readOnly();
        }

        // Only RLM_EXECUTION_ENVIRONMENTS on release-control types is made volatile when empty.
        // The same field id on any other type keeps the default volatility.
        if (isReleaseControlExecutionEnvironment(field, artifactType)) {
            fieldBuilder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
        }

        // Only relational fields carry a table id property, while plain multi-selection fields get
        // just the selection type.
        if (field instanceof SbmRelationalField) {
            fieldBuilder.property(SbmConstants.PROPERTY_TABLE_ID, getTableId(field));
        }

        fieldBuilder.property(SbmConstants.PROPERTY_SELECTION_TYPE, field.getTypeChecked());

        return fieldBuilder;
    }

    private boolean isReleaseControlExecutionEnvironment(SbmField field, ValueWithLabel artifactType) {
        return "RLM_EXECUTION_ENVIRONMENTS".equals(field.getIdOfFieldIdChecked())
                && SbmArtifactTypes.isReleaseControlType(artifactType.getId());

    }
}
