/*
 * Turns TFS work item fields that behave as single selects into value-with-label field builders. A
 * field qualifies either through TfsFieldPredicates.isSingleSelect or by appearing in a fixed list
 * of reference names, so listed fields convert here whatever their descriptor says.
 * createFieldBuilder then maps known system fields onto shared artifact fields or TFS templates
 * and sets required, read-only or open-ended flags. Unmapped fields accept new values only when
 * they carry suggested values.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class TfsValueWithLabelFieldConverter extends TfsFieldConverter {

    // fields treated as single select regardless of their descriptor
    private static final Set<String> FORCED_SINGLE_SELECT_FIELD_IDS =
        // @formatter:off
        Collections.unmodifiableSet(
            Stream.of(
                "System.AreaId", 
                "System.BoardColumn", 
                "Microsoft.VSTS.Build.IntegrationBuild",
                "System.IterationId",
                "Microsoft.VSTS.Common.Priority", 
                "System.Reason", 
                "Microsoft.VSTS.Common.ResolvedReason", 
                "Microsoft.VSTS.Common.Severity", 
                "System.State",
                "System.TeamProject",
                "System.WorkItemType")
            .collect(Collectors.toSet()));
        // @formatter:on

    @Override
    boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
        // Either check is enough; Microsoft.VSTS.Build.IntegrationBuild and System.Reason are in
        // the list but have no case in the switch below, so they get the default handling.
        return TfsFieldPredicates.isSingleSelect(schemaField)
            || FORCED_SINGLE_SELECT_FIELD_IDS.contains(schemaField.getReferenceName());
    }

    @Override
    @Nullable
    FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
        RepositoryStateProvider repositoryStateProvider) {
        ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField();

        // remap system named fields to well known ones where appropriate
        String tfsReferenceName = schemaField.getReferenceName();
        switch (tfsReferenceName) {
        // Area and iteration record their TFS path field name as a supplementary attribute id,
        // pairing the numeric id field with its path field; both are required.
        case "System.AreaId":
            builder.property(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID, "System.AreaPath").mapsTo(
                ArtifactFields.COMPONENT).required();
            break;
        case "System.BoardColumn":
            builder.mapsTo(TfsFieldTemplates.BOARD_COLUMN);
            break;
        case "System.IterationId":
            builder.mapsTo(TfsFieldTemplates.ITERATION).property(
                TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID, "System.IterationPath").required();
            break;
        case "Microsoft.VSTS.Common.Priority":
            // Priority takes values that are not already known.
            builder.mapsTo(ArtifactFields.PRIORITY).acceptsNewValues();
            break;
        case "Microsoft.VSTS.Common.ResolvedReason":
            builder.mapsTo(ArtifactFields.RESOLUTION);
            break;
        case "Microsoft.VSTS.Common.Severity":
            builder.mapsTo(ArtifactFields.SEVERITY);
            break;
        case "System.State":
            builder.mapsTo(ArtifactFields.STATUS);
            break;
        // Project and work item type are both required and read-only.
        case "System.TeamProject":
            builder.mapsTo(ArtifactFields.PROJECT).required().readOnly();
            break;
        case "System.WorkItemType":
            builder.mapsTo(ArtifactFields.TYPE).required().readOnly();
            break;
        default:
            // Only unmapped fields whose descriptor has suggested values accept new values; the
            // rest get a plain builder.
            if (schemaField.hasSuggestedValues()) {
                builder.acceptsNewValues();
            }
            break;
        }

        return builder;
    }
}
