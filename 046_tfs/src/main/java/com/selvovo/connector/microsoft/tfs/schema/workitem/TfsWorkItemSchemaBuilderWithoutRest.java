/*
 * Builds the schema fields of a TFS work item type by probing a live prototype work item through
 * the SDK work item client. A prototype is created for the scope entity and its WIT metadata is
 * updated. Each field definition of its type then becomes a descriptor whose read-only, required,
 * suggested, allowed and identity flags are read from the prototype and the rule cache. Every link
 * type end from the client becomes a link descriptor. Both sets go to the inherited builders, and
 * managedFields.create() returns what they collected. The required probe changes the shared
 * prototype, so it resets the work item after each field.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinition;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinitionCollection;
import com.microsoft.tfs.core.clients.workitem.fields.FieldStatus;
import com.microsoft.tfs.core.clients.workitem.fields.FieldType;
import com.microsoft.tfs.core.clients.workitem.internal.WITContext;
import com.microsoft.tfs.core.clients.workitem.internal.rules.Rule;
import com.microsoft.tfs.core.clients.workitem.internal.rules.cache.RuleCache;
import com.microsoft.tfs.core.clients.workitem.link.WorkItemLinkTypeEnd;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsWriteWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonFieldMetadataFromArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementation of {@link TfsWorkItemSchemaBuilder} that builds work item fields using the TFS SDK work item client.
 */
public class TfsWorkItemSchemaBuilderWithoutRest extends TfsWorkItemSchemaBuilder {

    private final WorkItemClient client;
    /**
     * Reference names of identity fields, read once in the constructor from scope metadata;
     * isIdentityField checks them only for STRING fields.
     */
    private final Set<String> identityFieldIdsFromFieldMetadata;
    /**
     * SDK field type to connector field type; getFieldType maps any SDK type not put here to
     * UNSUPPORTED.
     */
    private static final Map<FieldType, TfsFieldType> TEE_FIELDTYPES_TO_TFS_FIELDTYPES;

    static {
        final Map<FieldType, TfsFieldType> typesMap = new HashMap<>();
        typesMap.put(FieldType.BOOLEAN, TfsFieldType.BOOLEAN);
        typesMap.put(FieldType.DATETIME, TfsFieldType.DATETIME);
        typesMap.put(FieldType.DOUBLE, TfsFieldType.DOUBLE);
        typesMap.put(FieldType.HTML, TfsFieldType.HTML);
        typesMap.put(FieldType.INTEGER, TfsFieldType.INTEGER);
        typesMap.put(FieldType.PLAINTEXT, TfsFieldType.PLAINTEXT);
        typesMap.put(FieldType.STRING, TfsFieldType.STRING);
        // Wrapped unmodifiable so the shared static map cannot be changed after class
        // initialisation.
        TEE_FIELDTYPES_TO_TFS_FIELDTYPES = Collections.unmodifiableMap(typesMap);
    }

    public TfsWorkItemSchemaBuilderWithoutRest(TfsSchemaType schemaType, WorkItemClient client,
            RepositoryStateProvider repositoryStateProvider, ArtifactSchemaScopeStateProvider scopeStateProvider) {
        super(schemaType, repositoryStateProvider);
        this.client = client;
        // Taken once here, so this builder instance keeps the identity set from construction time.
        identityFieldIdsFromFieldMetadata = new TfsPersonFieldMetadataFromArtifactSchemaScope(scopeStateProvider)
                .getIdentityFieldReferenceNames();
    }

    public List<Field<?>> buildFieldsForScope(Entity scope) {
        // The prototype is only read, probed and reset by this class and is never saved here.
        WorkItem prototypeWorkItem = new TfsWriteWorkItemHandler(client).newWorkItemForEntity(scope);
        return buildFieldsForWorkItem(prototypeWorkItem);
    }

    public List<Field<?>> buildFieldsForWorkItem(WorkItem workItem) {
        WorkItemType workItemType = workItem.getType();
        // Without a type there are no field definitions to walk, so the build fails with
        // IllegalStateException.
        if (workItemType == null) {
            throw new IllegalStateException("Cannot build schema for a Work Item with no type information.");
        }
        WITContext witContext = workItem.getProject().getWITContext();
        // The metadata update runs before descriptors are built because hasSuggestedValues reads
        // the rule cache from this same context.
        witContext.getMetadataUpdateHandler().update();
        buildFields(buildFieldDescriptorMap(workItemType, witContext, workItem));
        buildLinkFields(buildLinkDescriptorList(), getAvailableWorkItemTypes(workItem.getProject()));
        // Returns every field accumulated in managedFields by the two build calls above.
        return managedFields.create();
    }

    /**
     * Build a map of field descriptors for {@link WorkItem}, keyed by field reference name.
     */
    private Map<String, TfsWorkItemFieldDescriptor> buildFieldDescriptorMap(WorkItemType workItemType,
            WITContext witContext, WorkItem workItem) {
        FieldDefinitionCollection fieldDefinitions = workItemType.getFieldDefinitions();
        // A null definition collection yields no regular fields, but link fields are still built
        // by the caller.
        if (fieldDefinitions == null) {
            return Collections.emptyMap();
        }
        Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById = new HashMap<>();
        for (FieldDefinition fieldDefinition : fieldDefinitions) {
            TfsWorkItemFieldDescriptor fieldDescriptor = buildFieldDescriptor(fieldDefinition, workItem, witContext);
            if (fieldDescriptor != null) {
                // Keyed by reference name, so a repeated reference name keeps only the last
                // descriptor.
                fieldDescriptorsById.put(fieldDescriptor.getReferenceName(), fieldDescriptor);
            }
        }
        return Collections.unmodifiableMap(fieldDescriptorsById);
    }

    /**
     * Builds a field descriptor for {@link FieldDefinition} and {@link WorkItem}
     */
    private @Nullable TfsWorkItemFieldDescriptor buildFieldDescriptor(FieldDefinition fieldDefinition,
            WorkItem workItem, WITContext witContext) {
        // Definitions whose reference name is not in the work item's field collection give null
        // and are skipped.
        com.microsoft.tfs.core.clients.workitem.fields.Field tfsField = getFieldByReferenceName(
                fieldDefinition.getReferenceName(), workItem);
        if (tfsField != null) {
            return createWorkItemFieldDescriptor(workItem, witContext, tfsField);
        }
        return null;
    }

    /**
     * Creates a field descriptor for {@link WorkItem} and TFS field
     */
    private @Nullable TfsWorkItemFieldDescriptor createWorkItemFieldDescriptor(WorkItem workItem, WITContext witContext,
            com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        final FieldDefinition fieldDefinition = tfsField.getFieldDefinition();
        TfsFieldType fieldType = getFieldType(fieldDefinition.getFieldType());
        final String referenceName = fieldDefinition.getReferenceName();
        final String name = fieldDefinition.getName();
        // A field missing its reference name or display name is dropped by returning null, which
        // the map builder ignores.
        if (referenceName == null || name == null) {
            return null;
        }
        final String description = tfsField.getHelpText();
        final boolean isReadOnly = !tfsField.isEditable();
        final boolean hasDefaultValue = hasDefaultValue(tfsField);
        // Default and read-only flags are computed first because determineIfRequired returns early
        // on them and skips the value-clearing probe.
        final boolean isRequired = determineIfRequired(tfsField, referenceName, hasDefaultValue, isReadOnly, workItem);
        final boolean hasSuggestedValues = hasSuggestedValues(tfsField, workItem, witContext);
        final boolean hasAllowedValues = hasAllowedValues(fieldDefinition);
        final boolean isIdentityField = isIdentityField(fieldType, referenceName);
        return new TfsWorkItemFieldDescriptor(fieldType, referenceName, name, description, isReadOnly, isRequired,
                hasSuggestedValues, hasDefaultValue, hasAllowedValues, isIdentityField);
    }

    private TfsFieldType getFieldType(FieldType teeFieldType) {
        // Example: an SDK type not in the map, such as any type outside the seven listed, becomes
        // UNSUPPORTED.
        return TEE_FIELDTYPES_TO_TFS_FIELDTYPES.getOrDefault(teeFieldType, TfsFieldType.UNSUPPORTED);
    }

    private boolean hasDefaultValue(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        // A prefilled prototype value counts as a default only for the creation schema; for every
        // other schema type this is false.
        return isCreationSchema() && (tfsField.getValue() != null);
    }

    private boolean determineIfRequired(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            String referenceName, boolean hasDefaultValue, boolean isReadOnly, WorkItem workItem) {
        // Area and iteration return true before the default and read-only checks, so they stay
        // required even when prefilled or not editable.
        if ("System.AreaId".equals(referenceName) || "System.IterationId".equals(referenceName)) {
            // Area and iteration are always treated as required
            return true;
        }
        if (hasDefaultValue || isReadOnly) {
            return false;
        }
        // Only editable fields without a default reach the probe that changes the work item.
        return testForRequiredValue(tfsField, workItem);
    }

    private boolean testForRequiredValue(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            WorkItem workItem) {
        boolean required = false;
        // The reset in finally runs even if setValue throws, so the next field's probe starts from
        // the prototype's original values.
        try {
            // Clearing the value makes the SDK evaluate the field's rules; a status of
            // INVALID_EMPTY means an empty value is rejected, so the field is required.
            tfsField.setValue(null);
            if (FieldStatus.INVALID_EMPTY.equals(tfsField.getStatus())) {
                required = true;
            }
        } finally {
            // Reset the work item
            workItem.reset();
        }
        return required;
    }

    private boolean hasSuggestedValues(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            WorkItem workItem, WITContext witContext) {
        final Integer projectId = workItem.getProject().getID();
        final int fieldId = tfsField.getID();
        RuleCache.RuleCacheResults ruleCacheResults = witContext.getRuleCache().getRules(projectId, fieldId);
        // Copied so the removeAll below does not change the cached rule list.
        List<Rule> rules = new ArrayList<>(ruleCacheResults.nonDefaultRules);
        for (int affectedFieldId : ruleCacheResults.affectedFieldIds) {
            if (fieldId != affectedFieldId) {
                // Drops rules that also belong to other affected fields, leaving the rules
                // specific to this field. Example: field 10 has {A, B} and affected field 12 has
                // {B}, so {A} remains.
                rules.removeAll(witContext.getRuleCache().getRules(projectId, affectedFieldId).nonDefaultRules);
            }
        }
        for (Rule rule : rules) {
            // Any remaining suggestion rule makes the values suggested only.
            if (rule.isFlagSuggestion()) {
                return true;
            }
        }
        // With no field-specific rules the field counts as having suggested values; remaining
        // rules with no suggestion flag give false, so {A} without the flag is false and {} is
        // true.
        return rules.isEmpty();
    }

    private boolean hasAllowedValues(FieldDefinition fieldDefinition) {
        // A null or empty allowed-values list gives false.
        return fieldDefinition.getAllowedValues() != null && fieldDefinition.getAllowedValues().size() > 0;
    }

    private boolean isIdentityField(TfsFieldType fieldType, final String referenceName) {
        return TfsFieldType.STRING.equals(fieldType) && identityFieldIdsFromFieldMetadata.contains(referenceName);
    }

    private List<TfsWorkItemLinkDescriptorWithoutRest> buildLinkDescriptorList() {
        List<TfsWorkItemLinkDescriptorWithoutRest> linkDescriptors = new ArrayList<>();
        // One descriptor per link type end returned by the client, in the client's order.
        for (WorkItemLinkTypeEnd linkTypeEnd : client.getLinkTypes().getLinkTypeEnds()) {
            linkDescriptors.add(createLinkDescriptor(linkTypeEnd));
        }
        return Collections.unmodifiableList(linkDescriptors);
    }

    private TfsWorkItemLinkDescriptorWithoutRest createLinkDescriptor(final WorkItemLinkTypeEnd linkTypeEnd) {
        final int id = linkTypeEnd.getID();
        final String name = linkTypeEnd.getName();
        final String linkFieldId = createLinkFieldId(linkTypeEnd);
        // Single-artifact only for the reverse end of a one-to-many link type; the forward end of
        // that type, and both ends of other types, allow many targets.
        final boolean isSingleArtifactLink = linkTypeEnd.getLinkType().isOneToMany() && !linkTypeEnd.isForwardLink();
        return new TfsWorkItemLinkDescriptorWithoutRest(id, name, linkFieldId, isSingleArtifactLink);
    }

    private String createLinkFieldId(WorkItemLinkTypeEnd linkTypeEnd) {
        // A non-directional type uses its reference name, so any of its ends gets the same id; a
        // directional type uses each end's immutable name. Both get a leading "$".
        if (!linkTypeEnd.getLinkType().isDirectional()) {
            return "$" + linkTypeEnd.getLinkType().getReferenceName();
        } else {
            return "$" + linkTypeEnd.getImmutableName();
        }
    }

    private void buildLinkFields(List<TfsWorkItemLinkDescriptorWithoutRest> linkDescriptors,
            List<String> availableWorkItemTypes) {
        for (TfsWorkItemLinkDescriptorWithoutRest linkTypeEnd : linkDescriptors) {
            buildLinkField(availableWorkItemTypes, linkTypeEnd);
        }
    }

    private void buildLinkField(List<String> availableWorkItemTypes, TfsWorkItemLinkDescriptorWithoutRest linkTypeEnd) {
        FieldBuilder<?, ?> builder = super.buildLinkField(availableWorkItemTypes, linkTypeEnd);
        // The superclass builder gets the numeric link type end id, widened to long, as an extra
        // property.
        builder.property(TfsFieldPropertyKeys.LINK_TYPE_ID, (long) linkTypeEnd.getId());
    }

    private List<String> getAvailableWorkItemTypes(final Project project) {
        // The names of every work item type in the project become the allowed link targets.
        return Arrays.asList(project.getWorkItemTypes().getTypes()).stream().map(WorkItemType::getName)
                .collect(Collectors.toList());
    }

    private @Nullable com.microsoft.tfs.core.clients.workitem.fields.Field getFieldByReferenceName(
            String fieldReferenceName, WorkItem workItem) {
        // Checking contains first returns null for absent names instead of calling getField with
        // them.
        if (workItem.getFields().contains(fieldReferenceName)) {
            return workItem.getFields().getField(fieldReferenceName);
        } else {
            return null;
        }
    }

}
