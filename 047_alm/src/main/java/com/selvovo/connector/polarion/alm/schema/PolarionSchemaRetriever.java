/*
 * Builds the list of fields for work items in a project and type scope. The list is appended in a
 * fixed order: fixed standard fields, the server's supported custom fields, one web-link field per
 * hyperlink role, two artifact-link fields per work item link role, and the author field last.
 * Custom fields and both role lists each take one tracker SOAP call, and every call sends the
 * project and type from the scope.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.WebLinksFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.convert.field.PolarionFieldConverter;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionEnumOption;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetDefinedCustomFieldTypesRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetDefinedCustomFieldTypesResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForIdWithControlRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForIdWithControlResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Class responsible for the retrieval of a Schema from a polarion ALM instance
 * 
 */
public class PolarionSchemaRetriever {

    private final SoapClient client;
    private final AuthenticationStateProvider stateProvider;
    /**
     * Must carry both the project and the type attributes, because every server request reads
     * them.
     */
    private final ArtifactSchemaScope scope;

    /**
     * Guava predicate that passes each custom field to the converter's support check.
     */
    private static class IsSupportedType implements Predicate<PolarionCustomField> {
        @Override
        public boolean apply(@Nullable PolarionCustomField field) {
            return PolarionFieldConverter.isSupported(field);
        }
    }

    /**
     * The converter may return null, so results are filtered for null after this transform.
     */
    private static class ToField implements Function<PolarionCustomField, Field<?>> {
        @Override
        public @Nullable Field<?> apply(@Nullable PolarionCustomField field) {
            return PolarionFieldConverter.convert(field);
        }
    }

    public PolarionSchemaRetriever(SoapClient client, AuthenticationStateProvider stateProvider,
            ArtifactSchemaScope scope) {
        this.client = client;
        this.stateProvider = stateProvider;
        this.scope = scope;
    }

    /**
     * Retrieves the Schema for the provided scope.
     * 
     * @param onCreation
     *            whether the schema is used for creating an artifact
     */
    public List<Field<?>> retrieveFields(boolean onCreation) {

        // Starts from a mutable list, so the later addAll and add calls are allowed.
        List<Field<?>> schemaFields = getStandardFieldList();
        schemaFields.addAll(getCustomFields());
        schemaFields.addAll(getWebLinkFields());
        schemaFields.addAll(getMultiArtifactLinkFields());

        // The author field is added last, and onCreation decides whether it can be edited.
        schemaFields.add(getAuthorField(onCreation));
        return schemaFields;
    }

    private List<Field<?>> getStandardFieldList() {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // throw on the addAll calls in retrieveFields.
        @SuppressWarnings("unchecked")
        List<Field<?>> schemaFields = new ArrayList<>(Arrays.asList(PolarionFields.PROJECT, PolarionFields.TYPE,
                PolarionFields.TITLE, PolarionFields.DESCRIPTION, PolarionFields.WORK_ITEM_ID,
                PolarionFields.HANDLE_ID, PolarionFields.WORK_ITEM_URI, PolarionFields.REVISION,
                PolarionFields.UPDATED, PolarionFields.WORK_ITEM_LOCATION, PolarionFields.PRIORITY,
                PolarionFields.SEVERITY, PolarionFields.STATUS, PolarionFields.ATTACHMENTS, PolarionFields.COMMENTS,
                PolarionFields.ASSIGNEES, PolarionFields.CREATED, PolarionFields.RESOLUTION,
                PolarionFields.RESOLVED_ON, PolarionFields.DUE_DATE));
        return schemaFields;
    }

    /**
     * Retrieve the list of supported custom fields defined for a work item type.
     */
    private List<Field<?>> getCustomFields() {
        List<PolarionCustomField> serverFields = retrieveCustomFieldsMetadata();

        // Unsupported fields are dropped before conversion, then any null conversion result is
        // dropped; the list from toList is only read by addAll.
        return (List<Field<?>>) FluentIterable.from(serverFields).filter(new IsSupportedType())
                .transform(new ToField()).filter(Predicates.notNull()).toList();

    }

    private List<PolarionCustomField> retrieveCustomFieldsMetadata() {
        // Custom field definitions depend on both the project and the work item type.
        PolarionGetDefinedCustomFieldTypesRequest request = new PolarionGetDefinedCustomFieldTypesRequest(
                getProjectId(), getTypeId());
        return PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
                PolarionGetDefinedCustomFieldTypesResponse.class).getCustomFieldTypes();
    }

    private String getTypeId() {
        return scope.getAttributeChecked(PolarionArtifactSchemaScope.TYPE).getId();
    }

    private String getProjectId() {
        return scope.getAttributeChecked(PolarionArtifactSchemaScope.PROJECT).getId();
    }

    private List<Field<List<WebLink>>> getWebLinkFields() {
        // Each hyperlink role returned for the project and type becomes its own web-link field.
        List<PolarionEnumOption> hyperlinkRoles = getEnumOptionsForArtifactScope("hyperlink-role");
        return hyperlinkRoles.stream().map(role -> buildWebLinksField(role)).collect(Collectors.toList());
    }

    private Field<List<WebLink>> buildWebLinksField(PolarionEnumOption role) {
        WebLinksFieldBuilder fieldBuilder = Fields.newWebLinksField();
        // Identity is "role_" plus the role id, so a role with id "ref" gives "role_ref"; the name
        // check passes because options without a name were filtered out.
        return fieldBuilder.label(Preconditions.checkNotNull(role.getName())).identity("role_" + role.getId())
                .create();
    }

    private List<PolarionEnumOption> getEnumOptionsForArtifactScope(String enumId) {

        PolarionGetEnumOptionsForIdWithControlRequest request =

        new PolarionGetEnumOptionsForIdWithControlRequest(getProjectId(), enumId, getTypeId());

        // Package-private and fed a supplier, so a different tracker operation can be given in
        // place of a real SOAP call.
        return getEnumOptionsWithIdAndName(
                () -> PolarionSoapOperation.createTrackerOperation(client, stateProvider),
                request);
    }

    @VisibleForTesting
    List<PolarionEnumOption> getEnumOptionsWithIdAndName(
            Supplier<PolarionSoapOperation> trackerOperationSuppller, PolarionGetEnumOptionsForIdWithControlRequest request) {

        PolarionGetEnumOptionsForIdWithControlResponse response = trackerOperationSuppller.get().execute(request,
                PolarionGetEnumOptionsForIdWithControlResponse.class);

        // Options with a null id or a null or empty name are dropped, so the checkNotNull calls on
        // id and name in the field builders pass for these options.
        return response
                .getAllEnumOptions()
                .stream()
                .filter(option -> option.getId() != null && !Strings.isNullOrEmpty(option.getName()))
                .collect(Collectors.toList());
    }

    private List<Field<List<ArtifactLink>>> getMultiArtifactLinkFields() {

        // Link roles come from the same enum request as hyperlink roles, under the id
        // "workitem-link-role".
        List<PolarionEnumOption> workItemLinkRoles = getEnumOptionsForArtifactScope("workitem-link-role");

        List<Field<List<ArtifactLink>>> fields = new ArrayList<>();

        // Each role yields an "owns" field and then an "owned-by" field, so the role "parent"
        // gives role_owns_parent and role_owned_parent, in that order.
        for (PolarionEnumOption role : workItemLinkRoles) {

            fields.add(ownsField(role).create());
            fields.add(ownedField(role).create());
        }

        return fields;
    }

    private FieldBuilder<List<ArtifactLink>, ArtifactLinkCollectionFieldBuilder> ownedField(PolarionEnumOption role) {
        FieldBuilder<List<ArtifactLink>, ArtifactLinkCollectionFieldBuilder> ownedFieldBuilder = createFieldBuilder(
                role, "owned-by");
        // The opposite name is not covered by the option filter, so a role without it makes
        // checkNotNull throw a NullPointerException.
        ownedFieldBuilder.label(Preconditions.checkNotNull(role.getPropertyChecked("oppositeName"))).identity(
                "role_owned_" + role.getId());
        return ownedFieldBuilder;
    }

    private FieldBuilder<List<ArtifactLink>, ArtifactLinkCollectionFieldBuilder> createFieldBuilder(
            PolarionEnumOption role, String roleDirection) {
        // Role name, role id and direction are kept as field properties, and each link direction
        // of one role shares the first two.
        return Fields.newMultiValueArtifactLinkField()
                .property(FieldPropertyKey.stringProperty("role-name"), Preconditions.checkNotNull(role.getName()))
                .property(PolarionConstants.PROPERTY_ROLE_ID, Preconditions.checkNotNull(role.getId()))
                .property(PolarionConstants.PROPERTY_ROLE_DIRECTION, roleDirection);
    }

    private FieldBuilder<List<ArtifactLink>, ArtifactLinkCollectionFieldBuilder> ownsField(PolarionEnumOption role) {
        FieldBuilder<List<ArtifactLink>, ArtifactLinkCollectionFieldBuilder> ownsFieldBuilder = createFieldBuilder(
                role, "owns");
        ownsFieldBuilder.label(Preconditions.checkNotNull(role.getName())).identity("role_owns_" + role.getId());

        // Only the "owns" side of the "parent" role gets child artifact semantics; other roles and
        // the opposite direction get none.
        if ("parent".equals(role.getId())) {
            ownsFieldBuilder = ownsFieldBuilder.semantics(StandardFieldSemantics.CHILD_ARTIFACTS);
        }
        return ownsFieldBuilder;
    }

    /**
     * Creates the Author field. It is read-only for existing artifacts and editable for new ones.
     */
    private Field<?> getAuthorField(boolean onCreation) {
        // The field is required only once it has a value and is volatile while empty.
        DefaultFieldBuilder<PersonHandle> author = Fields.newPersonHandleField()
                .mapsTo(ArtifactFields.CREATOR)
                .identity("$author")
                .label("Author")
                .volatility(Volatility.VOLATILE_WHEN_EMPTY)
                .requiredIfNonEmpty();

        // For an existing artifact the field is made read-only, while on creation it stays
        // editable.
        if (!onCreation) {
            author.readOnly();
        }
        return author.create();
    }

}
