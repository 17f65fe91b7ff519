/*
 * Turns a work item's type into a list of schema fields: each supported field definition, each
 * link type end from the client, and a fixed set of derived fields all get a builder registered in
 * one ManagedFields, whose create() result is returned. Per field, addField picks either a
 * predefined builder from TfsSchema or one chosen by the field's type, then applies label,
 * description, read-only, required, date bounds, volatility and dependency in that order. Several
 * steps read flags from a throwaway prototype Field copied from the builder. The schema type
 * decides the creation rules: a creation schema keeps only scope or editable fields and treats
 * initial values as defaults, while an artifact schema adds identity, attachment and location
 * fields. Requiredness is probed by blanking a field on the live work item and resetting it
 * afterwards.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinition;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinitionCollection;
import com.microsoft.tfs.core.clients.workitem.fields.FieldStatus;
import com.microsoft.tfs.core.clients.workitem.fields.FieldType;
import com.microsoft.tfs.core.clients.workitem.link.WorkItemLinkTypeEnd;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsWriteWorkItemHandler;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class TfsSchemaBuilder {

    /**
     * CREATION_SCHEMA narrows fields to scope or editable ones and makes creation-only fields
     * writable; ARTIFACT_SCHEMA marks those read-only and adds the formatted id, attachments and
     * URI fields.
     */
    public static enum TfsSchemaType {
        CREATION_SCHEMA, ARTIFACT_SCHEMA
    };

    /**
     * Applied only to plain STRING fields built in createFieldBuilder; PLAINTEXT fields get line
     * breaks instead of a length limit.
     */
    static final int MAX_STRING_FIELD_LENGTH = 255;

    /**
     * Used as bounds only for editable DOUBLE fields without a predefined builder; read-only ones
     * stay unbounded.
     */
    private static final Double MAX_DOUBLE_VALUE = new Double("1.0E308");
    private static final Double MIN_DOUBLE_VALUE = -MAX_DOUBLE_VALUE;

    // Bounds for DateTime values.
    private static final Date MIN_DATE_VALUE = new Date(-6847804800000l);
    private static final Date MAX_DATE_VALUE = new Date(64060588800000l);

    // Field types that TfsSchemaBuilder supports.
    private static final Set<FieldType> SUPPORTED_FIELD_TYPES = ImmutableSet.of(FieldType.STRING, FieldType.PLAINTEXT,
            FieldType.INTEGER, FieldType.DOUBLE, FieldType.HTML, FieldType.DATETIME);

    /**
     * Every builder created below is registered here, so the list from create() holds type fields,
     * then link fields, then derived fields.
     */
    private final ManagedFields managedFields = ManagedFields.instance();
    private final TfsSchemaType schemaType;
    private final WorkItemClient client;

    public TfsSchemaBuilder(TfsSchemaType schemaType, WorkItemClient client) {
        this.schemaType = schemaType;
        this.client = client;
    }

    /**
     * Builds a new work item for the entity through the write handler so that definitions, initial
     * values and editability match a new item in that scope, then reads the schema from it.
     */
    public List<Field<?>> buildFieldsForScope(Entity scope) {
        WorkItem prototypeWorkItem = new TfsWriteWorkItemHandler(client).newWorkItemForEntity(scope);
        return buildFieldsForWorkItem(prototypeWorkItem);
    }

    /**
     * Fails with NullPointerException when the work item has no type. A null definition collection
     * only skips the type's own fields; link and derived fields are still added.
     */
    public List<Field<?>> buildFieldsForWorkItem(WorkItem workItem) {
        WorkItemType workItemType = Preconditions.checkNotNull(workItem.getType(),
                "Cannot build schema for a Work Item with no type information.");
        FieldDefinitionCollection fieldDefinitions = workItemType.getFieldDefinitions();
        if (fieldDefinitions != null) {
            for (FieldDefinition fieldDefinition : fieldDefinitions) {
                if (isSupportedField(fieldDefinition, workItem)) {
                    addField(fieldDefinition, workItem);
                }
            }
        }
        addArtifactLinkFields();
        addDerivedArtifactSchemaFields();
        return managedFields.create();
    }

    protected void addAttachments() {
        if (!isCreationSchema()) {
            AttachmentCollectionFieldBuilder attachmentFieldBuilder = managedFields.newAttachmentsField();
            attachmentFieldBuilder.nonEmptyContent();
        }
    }

    /**
     * A field qualifies when it exists on the work item, is a known schema attribute, fits the
     * schema type, and either has a predefined builder or a type in SUPPORTED_FIELD_TYPES.
     * Screening here keeps createFieldBuilder from reaching its checkState failure for unsupported
     * types.
     */
    private boolean isSupportedField(FieldDefinition fieldDefinition, WorkItem workItem) {
        String fieldReferenceName = fieldDefinition.getReferenceName();
        if (workItemFieldIsSchemaAppropriate(fieldReferenceName, workItem)) {
            if (TfsSchema.hasPredefinedBuilder(fieldDefinition) || canCreateBuilderForField(fieldDefinition)) {
                return true;
            }
        }
        return false;
    }

    private boolean workItemFieldIsSchemaAppropriate(String fieldReferenceName, WorkItem workItem) {
        // Is there a valid field?
        com.microsoft.tfs.core.clients.workitem.fields.Field tfsField = getFieldByReferenceName(fieldReferenceName,
                workItem);
        // A field missing from the work item stops the check before TfsSchema is asked about it.
        if (tfsField == null) {
            return false;
        }

        // Do we know how to handle the given field?
        if (!TfsSchema.isSchemaAttribute(fieldReferenceName)) {
            return false;
        }

        // Does the schema type support this field?
        if (!schemaTypeSupportsField(tfsField)) {
            return false;
        }

        return true;
    }

    /**
     * Order matters: addVolatility runs after addRequiredFlag because it skips fields already
     * marked required, and addDependencies runs last so it sees the finished flags. The returned
     * builder is already registered in managedFields, so callers may ignore it.
     */
    private FieldBuilder<?, ?> addField(FieldDefinition fieldDefinition, WorkItem workItem) {
        com.microsoft.tfs.core.clients.workitem.fields.Field tfsField = getFieldByReferenceNameChecked(
                fieldDefinition.getReferenceName(), workItem);

        FieldBuilder<?, ?> builder;
        if (TfsSchema.hasPredefinedBuilder(fieldDefinition)) {
            builder = managedFields.newFromExisting(TfsSchema.buildFieldChecked(fieldDefinition));
        } else {
            builder = createFieldBuilder(fieldDefinition, tfsField);
        }

        // Title and description come from the supplemental field TfsSchema maps to this one, if
        // there is one, and otherwise from the field whose reference name equals the builder's
        // identity.
        addTitle(builder, workItem);
        addDescription(builder, workItem);
        addReadOnlyFlag(tfsField, builder);
        addRequiredFlag(tfsField, builder, workItem);
        addDateTimeConstraints(builder);
        addVolatility(tfsField, builder);
        addDependencies(builder);

        return builder;
    }

    private void addTitle(FieldBuilder<?, ?> builder, WorkItem workItem) {
        com.microsoft.tfs.core.clients.workitem.fields.Field titleField = getFieldForTitleAndDescription(builder,
                workItem);
        FieldDefinition fieldDefinition = titleField.getFieldDefinition();

        // The rev field does not take its label from System.Rev.
        if (!fieldDefinition.getReferenceName().equals("System.Rev")) {
            builder.label(fieldDefinition.getName());
        }
    }

    private void addDescription(FieldBuilder<?, ?> builder, WorkItem workItem) {
        com.microsoft.tfs.core.clients.workitem.fields.Field descriptionField = getFieldForTitleAndDescription(builder,
                workItem);

        builder.description(descriptionField.getHelpText());
    }

    private com.microsoft.tfs.core.clients.workitem.fields.Field getFieldForTitleAndDescription(
            FieldBuilder<?, ?> builder, WorkItem workItem) {
        // The prototype is needed because the supplemental lookup and the identity are read from a
        // built Field, not from the builder.
        Field<?> prototypeField = prototypeField(builder);
        // choose appropriate field to use for title
        String supplementalFieldId = TfsSchema.getSupplementalAttributeId(prototypeField);
        if (supplementalFieldId != null) {
            return getFieldByReferenceNameChecked(supplementalFieldId, workItem);
        } else {
            return workItem.getFields().getField(prototypeField.getIdentity());
        }
    }

    private void addDependencies(FieldBuilder<?, ?> builder) {
        Field<?> prototypeField = prototypeField(builder);
        // Throws IllegalStateException if a builder already carries a dependency; dependencies
        // come only from TfsSchema templates, or default to ArtifactFields.TYPE for fields whose
        // prototype has options.
        Preconditions.checkState(
                prototypeField.dependsOn() == null,
                MessageFormat.format("Dependency added to builder {0} incorrectly. Use TfsSchema.registerDependency.",
                        prototypeField.getIdentity()));

        FieldTemplate<?> dependsOnFieldTemplate = TfsSchema.getDependsOnFieldTemplate(prototypeField);
        if (dependsOnFieldTemplate != null) {
            managedFields.addDependency(builder, dependsOnFieldTemplate);
        } else if (prototypeField.hasOptions()) {
            managedFields.addDependency(builder, ArtifactFields.TYPE);
        }
    }

    private void addReadOnlyFlag(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            FieldBuilder<?, ?> builder) {
        // Creation-only fields ignore the field's own editability: writable in a creation schema,
        // read-only in an artifact schema. All other fields are read-only exactly when the field
        // is not editable.
        if (TfsSchema.isEditableOnCreationOnly(tfsField.getReferenceName())) {
            if (!isCreationSchema()) {
                builder.readOnly();
            }
        } else if (!tfsField.isEditable()) {
            builder.readOnly();
        }
    }

    private void addVolatility(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            FieldBuilder<?, ?> builder) {
        // Only non-required fields qualify, and Priority and Severity are volatile when empty even
        // without a default. For example, an optional field with a non-null initial value in a
        // creation schema becomes VOLATILE_WHEN_EMPTY.
        if (!prototypeField(builder).isRequired()) {
            boolean isPriorityField = tfsField.getReferenceName().equals("Microsoft.VSTS.Common.Priority");
            boolean isSeverityField = tfsField.getReferenceName().equals("Microsoft.VSTS.Common.Severity");
            if (hasDefaultValue(tfsField) || isPriorityField || isSeverityField) {
                builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
            }
        }
    }

    /**
     * In an artifact schema this is false even for populated fields, since a value on an existing
     * item is not an initial default.
     */
    private boolean hasDefaultValue(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        // NOTE: Default values are available on new WorkItems.
        if (isCreationSchema() && tfsField.getValue() != null) {
            return true;
        }

        return false;
    }

    // Requiredness is not indicated from the TFS model, so it must be detected
    // by updating the Work Item.
    // NOTE: This step is skipped for fields with a default value and for fields
    // already marked as required.
    private void addRequiredFlag(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            FieldBuilder<?, ?> builder, WorkItem workItem) {
        // A field counts as required when setting it to null yields status INVALID_EMPTY. The
        // reset in finally undoes the blanking even if setValue or getStatus throws. Holding the
        // work item's lock keeps other code that locks the same item from seeing it blanked.
        if (!hasDefaultValue(tfsField) && isRequirednessDetectionRequired(tfsField, builder)) {
            synchronized (workItem) {
                try {
                    tfsField.setValue(null);

                    if (FieldStatus.INVALID_EMPTY.equals(tfsField.getStatus())) {
                        builder.required();
                    }
                } finally {
                    workItem.reset();
                }
            }
        }
    }

    private boolean isRequirednessDetectionRequired(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField,
            FieldBuilder<?, ?> builder) {
        // Uses isEditable, so fields made read-only by a predefined builder are not probed, nor
        // are fields the builder already marks required.
        return isEditable(tfsField) && !prototypeField(builder).isRequired();
    }

    private void addDateTimeConstraints(FieldBuilder<?, ?> builder) {
        if (builder instanceof DateTimeFieldBuilder) {
            DateTimeFieldBuilder dateTimeBuilder = (DateTimeFieldBuilder) builder;
            // Applies to every DateTime builder, predefined ones included, overriding any bounds
            // they carried.
            dateTimeBuilder.minValue(MIN_DATE_VALUE).maxValue(MAX_DATE_VALUE);
        }
    }

    /**
     * COLLECTION, comments and web links are added for both schema types; the artifact schema adds
     * the formatted id, non-empty attachments and a read-only URI mapped to
     * ArtifactFields.LOCATION.
     */
    private void addDerivedArtifactSchemaFields() {
        addFieldForTemplate(TfsFieldTemplates.COLLECTION);

        managedFields.newCommentsField();
        managedFields.newWebLinksField().mapsTo(TfsFieldTemplates.WEBLINKS);

        if (schemaType == TfsSchemaType.ARTIFACT_SCHEMA) {
            addFieldForTemplate(ArtifactFields.FORMATTED_ID);
            managedFields.newAttachmentsField().nonEmptyContent();
            managedFields.newUriField().readOnly().mapsTo(ArtifactFields.LOCATION);
        }
    }

    private void addArtifactLinkFields() {
        // Link fields come from every link type end the client knows, whatever the work item type.
        for (WorkItemLinkTypeEnd linkTypeEnd : client.getLinkTypes().getLinkTypeEnds()) {
            addLinkField(linkTypeEnd);
        }
    }

    private void addLinkField(WorkItemLinkTypeEnd linkTypeEnd) {
        FieldBuilder<?, ?> builder = artifactLinkBuilder(linkTypeEnd);
        // The link end's name replaces any label, including one from a predefined builder.
        builder.label(linkTypeEnd.getName());

        // Record the id of the link type end on the field.
        builder.property("linkTypeId", Integer.toString(linkTypeEnd.getID()));
    }

    private FieldBuilder<?, ?> artifactLinkBuilder(WorkItemLinkTypeEnd linkTypeEnd) {
        if (TfsSchema.hasPredefinedBuilder(linkTypeEnd)) {
            return managedFields.newFromExisting(TfsSchema.buildFieldChecked(linkTypeEnd));
        }

        return newArtifactLinkBuilder(linkTypeEnd);
    }

    private FieldBuilder<?, ?> newArtifactLinkBuilder(WorkItemLinkTypeEnd linkTypeEnd) {
        // TfsSchema decides between a single link and a multi-valued link; the identity comes from
        // getLinkFieldId, whereas predefined link builders keep their own identity.
        FieldBuilder<?, ?> fieldBuilder = TfsSchema.isSingleArtifactLink(linkTypeEnd) ? managedFields
                .newArtifactLinkField() : managedFields.newMultiValueArtifactLinkField();
        fieldBuilder.identity(TfsSchema.getLinkFieldId(linkTypeEnd));
        return fieldBuilder;
    }

    private <T> FieldBuilder<T, ?> addFieldForTemplate(FieldTemplate<T> template) {
        return managedFields.<T> newFromExisting(TfsSchema.buildFieldChecked(template));
    }

    private FieldBuilder<?, ?> createFieldBuilder(FieldDefinition fieldDefinition,
            com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        FieldBuilder<?, ?> fieldBuilder = null;
        final FieldType tfsFieldType = fieldDefinition.getFieldType();

        // Allowed values are checked before the type, so a STRING or INTEGER field with a
        // non-empty list of allowed values becomes a value-with-label field rather than a string
        // or long field.
        if (isSingleSelect(fieldDefinition)) {
            fieldBuilder = managedFields.newValueWithLabelField();
        } else if (FieldType.STRING.equals(tfsFieldType)) {
            fieldBuilder = managedFields.newStringField().maxLength(MAX_STRING_FIELD_LENGTH);
        } else if (FieldType.PLAINTEXT.equals(tfsFieldType)) {
            fieldBuilder = managedFields.newStringField().withLineBreaks();
        } else if (FieldType.INTEGER.equals(tfsFieldType)) {
            fieldBuilder = longBuilder(tfsField);
        } else if (FieldType.DOUBLE.equals(tfsFieldType)) {
            fieldBuilder = doubleBuilder(tfsField);
        } else if (FieldType.HTML.equals(tfsFieldType)) {
            fieldBuilder = managedFields.newRichTextField().mediaType(TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML);
        } else if (FieldType.DATETIME.equals(tfsFieldType)) {
            fieldBuilder = managedFields.newDateTimeField();
        }

        // Throws IllegalStateException naming the type's display name when no branch matched.
        Preconditions.checkState(fieldBuilder != null,
                MessageFormat.format("Unable to support Work Item field type ''{0}''", tfsFieldType.getDisplayName()));

        // Reference name should always be an identity
        return fieldBuilder.identity(fieldDefinition.getReferenceName());
    }

    private FieldBuilder<?, ?> longBuilder(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        // Editable INTEGER fields are stored as long but kept within the 32-bit range, -2147483648
        // to 2147483647; read-only ones get no bounds.
        if (tfsField.isEditable()) {
            return managedFields.newLongField()
                    .minValue((long) Integer.MIN_VALUE).maxValue((long) Integer.MAX_VALUE);
        } else {
            return managedFields.newLongField();
        }
    }

    private FieldBuilder<?, ?> doubleBuilder(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        if (tfsField.isEditable()) {
            return managedFields.newDoubleField().minValue(MIN_DOUBLE_VALUE).maxValue(MAX_DOUBLE_VALUE);
        } else {
            return managedFields.newDoubleField();
        }
    }

    // A creation schema only includes scope fields and editable fields.
    private boolean schemaTypeSupportsField(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        boolean hasCreationScheme = isCreationSchema();
        // A creation schema drops a field only when it is neither a scope field nor editable, so
        // scope fields stay even if read-only.
        if (hasCreationScheme && !TfsSchema.isScopeField(tfsField.getReferenceName()) && !isEditable(tfsField)) {
            return false;
        }

        return true;
    }

    private boolean canCreateBuilderForField(FieldDefinition fieldDefinition) {
        return SUPPORTED_FIELD_TYPES.contains(fieldDefinition.getFieldType());
    }

    private com.microsoft.tfs.core.clients.workitem.fields.Field getFieldByReferenceNameChecked(String referenceName,
            WorkItem workItem) {
        com.microsoft.tfs.core.clients.workitem.fields.Field tfsField = getFieldByReferenceName(referenceName, workItem);
        // Fails with NullPointerException naming both the field and the work item type.
        tfsField = Preconditions.checkNotNull(tfsField, MessageFormat.format(
                "Field ''{0}'' not found on work item type ''{1}''.", referenceName, workItem.getType().getName()));
        return tfsField;
    }

    @Nullable
    private com.microsoft.tfs.core.clients.workitem.fields.Field getFieldByReferenceName(String fieldReferenceName,
            WorkItem workItem) {
        // An unknown reference name that surfaces as IllegalArgumentException is turned into null,
        // which callers use to skip the field.
        try {
            return workItem.getFields().getField(fieldReferenceName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private boolean isEditable(com.microsoft.tfs.core.clients.workitem.fields.Field tfsField) {
        boolean editable = tfsField.isEditable();

        // A predefined builder marked read-only makes the field non-editable even when the work
        // item reports it editable; editability is never granted by the builder.
        if (TfsSchema.hasPredefinedBuilder(tfsField.getFieldDefinition())) {
            FieldBuilder<?, ?> builder = TfsSchema.buildFieldChecked(tfsField.getFieldDefinition());
            editable = editable && !prototypeField(builder).isReadOnly();
        }

        return editable;
    }

    private boolean isCreationSchema() {
        if (TfsSchemaType.CREATION_SCHEMA == schemaType) {
            return true;
        }

        return false;
    }

    private boolean isSingleSelect(FieldDefinition fieldDefinition) {
        // True only for a non-null, non-empty list of allowed values.
        if (fieldDefinition.getAllowedValues() != null && fieldDefinition.getAllowedValues().size() > 0) {
            return true;
        }

        return false;
    }

    private Field<?> prototypeField(FieldBuilder<?, ?> builder) {
        // The copy gets a placeholder label and is created, so flags can be read without changing
        // or completing the registered builder.
        return builder.copy().label("prototype").create();
    }
}
