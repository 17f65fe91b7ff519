/*
 * Builds the list of schema fields for one table-backed type in one project, for one of three
 * uses: reading an artifact, creating one, or running a transition. Custom fields come from the
 * type's table metadata over SOAP. Each field passes through
 * SbmSetRelationalFieldPropertiesFunction, using REST field metadata when the repository has a
 * REST API, then a support filter, then conversion into a shared ManagedFields collector. Fixed
 * standard fields, picked by type family and schema type, are appended after them. All choices
 * hang on the immutable type, project and schemaType given at construction.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.convert.field.SbmFieldConverter;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldMetadata;
import com.selvovo.connector.serena.businessmanager.model.SbmItem;
import com.selvovo.connector.serena.businessmanager.model.SbmMetadata;
import com.selvovo.connector.serena.businessmanager.model.TableData;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;
import com.selvovo.connector.serena.businessmanager.options.SbmListArtifactTypesOperation;
import com.selvovo.connector.serena.businessmanager.options.SbmListTablesOperation;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class SbmSchemaRetriever {
    /**
     * ARTIFACT keeps read-only table fields and gets the largest standard set; ARTIFACT_CREATION
     * and TRANSITION drop every read-only table field.
     */
    public static enum SchemaType {
        ARTIFACT, ARTIFACT_CREATION, TRANSITION
    }

    private final SoapClient soapClient;
    private final RestClient restClient;

    private final ValueWithLabel type;
    private final ValueWithLabel project;
    private final RepositoryState repoState;
    private final SchemaType schemaType;

    public SbmSchemaRetriever(SoapClient soapClient, RestClient restClient, ValueWithLabel type,
            ValueWithLabel project, RepositoryState repoState, SchemaType schemaType) {
        this.soapClient = soapClient;
        this.restClient = restClient;
        this.type = type;
        this.project = project;
        this.repoState = repoState;
        this.schemaType = schemaType;
    }

    /**
     * Each call fetches the table list again and returns a new, modifiable list.
     */
    public List<Field<?>> retrieveFields() {
        // Standard fields are appended after the table fields.
        List<Field<?>> schemaFields = getNonStandardFields();
        schemaFields.addAll(getStandardFields());
        return schemaFields;
    }

    private List<Field<?>> getNonStandardFields() {
        ManagedFields managedFields = ManagedFields.instance();

        // The same table list serves both to find this type's own table and to resolve relational
        // targets in the mapping function.
        final List<TableData> tables = new SbmListTablesOperation(soapClient).getTables();
        // Because map runs before filter, isSupported and the converter both see the rewritten
        // field, for instance a sub-relational field carrying its target field's attribute and
        // type. Converted fields are collected in managedFields rather than returned.
        retrieveFieldsFromTableForType(tables).stream()
                .map(new SbmSetRelationalFieldPropertiesFunction(tables, getAllRelationalFieldTableIds()))
                .filter(this::isSupported).forEach(field -> convertSbmFieldToField(field, managedFields));

        // Exclusions are applied to the created fields.
        return managedFields.create().stream().filter(field -> !shouldExclude(field)).collect(Collectors.toList());
    }

    /**
     * Returns null when the repository has no REST API, or when the chosen item is null; the
     * mapping function then treats relational data as absent and builds default table properties.
     * Otherwise the field metadata comes from a POST to the project's submit endpoint.
     */
    @Nullable
    public List<SbmFieldMetadata> getAllRelationalFieldTableIds() {
        if (!SbmVersionSupport.hasRestApi(repoState)) {
            return null;
        }
        SbmMetadata metadata = restClient.createPost("/startsubmittoproject/{projectId}", project.getId())
                .execute(SbmMetadata.class).getPayload();

        // Auxiliary types read the auxiliary item and all other types read the project item.
        SbmItem item = isAuxiliaryTable() ? metadata.getItemAux() : metadata.getItemProject();
        return getAllTableIds(item);
    }

    private boolean isAuxiliaryTable() {
        return type.getProperty("table-type").equals("AUXILIARY-TABLE");
    }

    @Nullable
    private List<SbmFieldMetadata> getAllTableIds(@Nullable SbmItem item) {
        return item != null ? item.getFieldMetadata() : null;
    }

    private List<SbmField> retrieveFieldsFromTableForType(final List<TableData> tables) {
        return retrieveTable(type, tables).getFields();
    }

    /**
     * Matches the type id against each table's table id and takes the first hit; no hit raises
     * ConnectorException. The doubled quotes in the pattern print as single quotes around the
     * label.
     */
    private TableData retrieveTable(ValueWithLabel tableToRetrieve, final List<TableData> tables) {
        final String tableId = tableToRetrieve.getId();
        return tables.stream().filter(t -> tableId.equals(t.getId().getTableId())).findFirst()
                .orElseThrow(() -> new ConnectorException(
                        MessageFormat.format("Unable to retrieve metadata for type ''{0}'' (id={1})",
                                tableToRetrieve.getLabel(), tableToRetrieve.getId())));
    }

    /**
     * A table field whose id is ACTIVEINACTIVE is always dropped here, while artifact schemas get
     * SbmFields.ACTIVE_INACTIVE from the standard lists.
     */
    private boolean isSupported(SbmField input) {
        final SbmField field = Preconditions.checkNotNull(input);
        return isSupportedFieldType(field) && !isIgnored(field.getIdOfFieldIdChecked())
                && !"ACTIVEINACTIVE".equals(field.getIdOfFieldIdChecked());
    }

    private boolean isSupportedFieldType(final SbmField field) {
        return isTransitionSchema()
                ? SbmFieldConverter.isSupportedForTransitions(field, type)
                : SbmFieldConverter.isSupported(field, type);
    }

    private boolean isIgnored(final String fieldId) {
        if (isTransitionSchema()) {
            return SbmFieldIds.isIgnoredForTransitionSchema(fieldId, type);
        }
        return SbmFieldIds.isIgnored(fieldId, type);
    }

    /**
     * The creation flag, repository state, type and project all reach the converter, which records
     * its result in managedFields.
     */
    private void convertSbmFieldToField(@Nullable final SbmField field, ManagedFields managedFields) {
        SbmFieldConverter.convert(Preconditions.checkNotNull(field), repoState, isArtifactCreationSchema(), type,
                project, managedFields);
    }

    /**
     * Read-only fields are dropped only for creation and transition schemas; ARTIFACT schemas keep
     * them.
     */
    private boolean shouldExclude(final Field<?> field) {
        return (isArtifactCreationSchema() || isTransitionSchema()) && field.isReadOnly();
    }

    /**
     * The SCM association check runs first, so a type it matches never reaches the release control
     * or default lists.
     */
    private List<Field<?>> getStandardFields() {
        if (SbmListArtifactTypesOperation.isScmAssociationType(type.getId())) {
            return getAuxiliaryTableStandardFields();
        } else if (SbmArtifactTypes.isReleaseControlType(type.getId())) {
            return getReleaseControlStandardFields();
        }
        return getDefaultStandardFields();
    }

    /**
     * No WEBLINKS here, and a creation schema gets only PROJECT, TYPE and, when set, the issue
     * link.
     */
    private List<Field<?>> getAuxiliaryTableStandardFields() {
        final List<Field<?>> fields = new ArrayList<>();
        fields.add(SbmFields.PROJECT);
        fields.add(SbmFields.TYPE);

        if (type.hasProperty("primary-type")) {
            fields.add(buildIssueField());
        }

        if (isArtifactSchema()) {
            fields.add(SbmFields.FORMATTED_ID);
            fields.add(SbmFields.FULL_ITEM_ID);
            fields.add(SbmFields.LOCATION);
        } else if (isTransitionSchema()) {
            fields.add(SbmFields.TRANSITION_ID);
            fields.add(SbmFields.TRANSITION_LABEL);
        }
        return fields;
    }

    /**
     * Required link field whose target must have a TYPE equal to this type's primary-type
     * property.
     */
    private Field<ArtifactLink> buildIssueField() {
        return Fields.newArtifactLinkField()
                .identity("ISSUE")
                .label("Issue")
                .required()
                .requiresTargetAttributeValue(ArtifactFields.TYPE, type.getProperty("primary-type"))
                .create();
    }

    /**
     * Like the default list but without ITEM_LINKS, PARENT and SUBTASK_LINKS; transitions also get
     * MESSAGE_LOG.
     */
    private List<Field<?>> getReleaseControlStandardFields() {
        final List<Field<?>> fields = new ArrayList<>();
        fields.add(SbmFields.PROJECT);
        fields.add(SbmFields.TYPE);
        fields.add(SbmFields.WEBLINKS);

        if (isArtifactSchema()) {
            fields.add(SbmFields.ACTIVE_INACTIVE);
            fields.add(SbmFields.ATTACHMENTS);
            fields.add(SbmFields.COMMENTS);
            fields.add(SbmFields.FORMATTED_ID);
            fields.add(SbmFields.FULL_ITEM_ID);
            fields.add(SbmFields.LOCATION);
            fields.add(SbmFields.REVISION);
            fields.add(SbmFields.STATE);
        } else if (isTransitionSchema()) {
            fields.add(SbmFields.MESSAGE_LOG);
            fields.add(SbmFields.TRANSITION_ID);
            fields.add(SbmFields.TRANSITION_LABEL);
        }
        return fields;
    }

    /**
     * Example: a default type with a TRANSITION schema yields PROJECT, TYPE, WEBLINKS,
     * TRANSITION_ID, TRANSITION_LABEL; ARTIFACT_CREATION yields PROJECT, TYPE, WEBLINKS,
     * ITEM_LINKS.
     */
    private List<Field<?>> getDefaultStandardFields() {
        final List<Field<?>> fields = new ArrayList<>();
        fields.add(SbmFields.PROJECT);
        fields.add(SbmFields.TYPE);
        fields.add(SbmFields.WEBLINKS);

        if (isArtifactSchema()) {
            fields.add(SbmFields.ACTIVE_INACTIVE);
            fields.add(SbmFields.ATTACHMENTS);
            fields.add(SbmFields.COMMENTS);
            fields.add(SbmFields.FORMATTED_ID);
            fields.add(SbmFields.FULL_ITEM_ID);
            fields.add(SbmFields.ITEM_LINKS);
            fields.add(SbmFields.LOCATION);
            fields.add(SbmFields.PARENT);
            fields.add(SbmFields.REVISION);
            fields.add(SbmFields.STATE);
            fields.add(SbmFields.SUBTASK_LINKS);
        } else if (isArtifactCreationSchema()) {
            fields.add(SbmFields.ITEM_LINKS);
        } else if (isTransitionSchema()) {
            fields.add(SbmFields.TRANSITION_ID);
            fields.add(SbmFields.TRANSITION_LABEL);
        }
        return fields;
    }

    /**
     * Calling equals on the constant means a null schemaType makes all three predicates false
     * instead of throwing.
     */
    private boolean isArtifactSchema() {
        return SchemaType.ARTIFACT.equals(schemaType);
    }

    private boolean isArtifactCreationSchema() {
        return SchemaType.ARTIFACT_CREATION.equals(schemaType);
    }

    private boolean isTransitionSchema() {
        return SchemaType.TRANSITION.equals(schemaType);
    }
}
