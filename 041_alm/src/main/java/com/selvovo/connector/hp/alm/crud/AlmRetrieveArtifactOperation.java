/*
 * Loads one artifact from the remote REST service by its handle. The handle's domain, project,
 * type and entity id select one entity, which is fetched with a GET. A schema scope is built from
 * the same values plus a subtype taken from the entity, and a working copy is created for that
 * scope. Each mapped schema field is filled from the entity's raw string values. Comments,
 * type-specific relations, attachments, web links and the location URL are then added, and the
 * working copy becomes the returned Artifact.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmConstants;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.attachments.AlmAttachmentFetcher;
import com.selvovo.connector.hp.alm.comments.AlmComments;
import com.selvovo.connector.hp.alm.comments.CommentStrategies;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.weblinks.AlmWebLinksFetcher;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlmRetrieveArtifactOperation extends RetrieveArtifactOperation {

    /**
     * Used only by getValueWithLabel, to warn about values that match no option.
     */
    private final Logger logger = LoggerFactory.getLogger(AlmRetrieveArtifactOperation.class);

    /**
     * Parent id sentinel; newArtifactLink returns null for it, as it does for 0, instead of
     * building a handle.
     */
    static final int ID_ROOT_REQUIREMENT_PARENT = -1;

    /**
     * Used for the entity GET and handed to every fetcher that this class creates.
     */
    @Inject
    private RestClient client;

    /**
     * Supplies option lists for value lookups and the person handle builder.
     */
    @Inject
    private ArtifactService service;

    /**
     * Passed to the location URL builder, the comment strategies and the run web link fetcher.
     */
    @Inject
    private ArtifactRepository repository;

    /**
     * Only read through AlmRepositoryVersions.isAlm11_00 and passed to fetchers; the version check
     * switches off some relations and changes the location URL.
     */
    @Inject
    private AuthenticationStateProvider authProvider;

    @Blocking
    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {

        // The handle must carry all four attributes; the casts assume ValueWithLabel for the three
        // scope values and Long for the id.
        ValueWithLabel domain = (ValueWithLabel) handle.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        ValueWithLabel project = (ValueWithLabel) handle.getAttributeChecked(ArtifactFields.PROJECT);
        ValueWithLabel type = (ValueWithLabel) handle.getAttributeChecked(ArtifactFields.TYPE);
        Long entityId = (Long) handle.getAttributeChecked(AlmFieldTemplates.ENTITY_ID);

        // The REST path segment comes from a property of the type option, so it can differ from
        // the type id.
        String collectionName = type.getProperty("connector.collectionName");

        // For domain D, project P, collection name xyz and entity id 42, this requests
        // /rest/domains/D/projects/P/xyz/42.
        RestRequest request = client.createGet(
                "/rest/domains/{domain}/projects/{project}/{collectionName}/{entityId}",
                domain.getId(), project.getId(), collectionName, entityId);

        AlmEntity entity = request.execute(AlmEntity.class).getPayload();

        ArtifactSchemaScope scope = newArtifactSchemaScope();
        scope.setAttribute(AlmArtifactSchemaScope.DOMAIN, domain);
        scope.setAttribute(AlmArtifactSchemaScope.PROJECT, project);
        scope.setAttribute(AlmArtifactSchemaScope.TYPE, type);
        // The subtype is set before the working copy is created from the scope, so the scope is
        // complete when the working copy is made.
        scope.setAttribute(AlmArtifactSchemaScope.SUB_TYPE, computeSubtype(entity, scope));

        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);

        // The id is read back from the fetched entity rather than taken from the handle;
        // Long.parseLong throws NumberFormatException if it is null or not numeric.
        String id = entity.getFieldValue("id");
        workingCopy.setAttribute(AlmArtifactHandleSchema.ENTITY_ID, Long.parseLong(id));
        workingCopy.setAttribute(ArtifactFields.FORMATTED_ID,
                AlmArtifactTypes.formattedIdFor(entity));

        // Fields that fail canSetValue, such as comment lists or fields without an API name, stay
        // unset here and are left to the steps below.
        for (Field<?> field : workingCopy.getSchema().getFields()) {
            if (canSetValue(field)) {
                setValue(entity, workingCopy, field);
            }
        }

        // Comments need their own step because canSetValue excludes every field whose component
        // type is Comment.
        retrieveComments(entity, workingCopy);

        retrieveRelations(entity, scope, workingCopy);

        retrieveAttachments(entity, workingCopy);
        retrieveWebLinks(entity, workingCopy);

        // Runs last because, for test-config, it reads the parent link that the field loop copied
        // into the working copy.
        setLocationUrl(handle, type, workingCopy);

        return workingCopy.toArtifact();
    }

    /**
     * A test-config artifact takes the location of its parent, so PARENT_ARTIFACT must already be
     * set or getAttributeChecked fails; all other types use their own handle.
     */
    private void setLocationUrl(ArtifactHandle handle, ValueWithLabel type, ArtifactWorkingCopy workingCopy) {
        ArtifactHandle locationHandle = handle;
        if (type.getId().equals("test-config")) {
            ArtifactLink parent = workingCopy.getAttributeChecked(ArtifactFields.PARENT_ARTIFACT);
            locationHandle = parent.getTarget();
        }

        // The version flag is passed into TestDirectorUrlBuilder, so the same handle can give a
        // different URL on the 11.00 server version.
        URI location = new TestDirectorUrlBuilder(repository, AlmRepositoryVersions.isAlm11_00(authProvider)).computeLocation(locationHandle);
        workingCopy.setAttribute(ArtifactFields.LOCATION, location);
    }

    private void retrieveWebLinks(AlmEntity entity, ArtifactWorkingCopy workingCopy) {
        new AlmWebLinksFetcher(client, authProvider, workingCopy).retrieveWebLinks(entity,
                newWebLinkBuilder(workingCopy, AlmArtifactSchemaOperation.WEBLINKS));
    }

    private void retrieveAttachments(AlmEntity entity, ArtifactWorkingCopy workingCopy) {
        new AlmAttachmentFetcher(client, workingCopy).retrieveAttachments(entity, newAttachmentBuilder(workingCopy));
    }

    /**
     * Sets relations by type id. A defect gets linked entities and links to test runs. A
     * requirement gets linked defects and, on servers other than 11.00, trace and coverage
     * relations. A test gets linked defects. A test-config gets requirement coverage on servers
     * other than 11.00. Any other type gets nothing.
     */
    private void retrieveRelations(AlmEntity entity, ArtifactSchemaScope scope, ArtifactWorkingCopy workingCopy) {
        if (getType(scope).equals("defect")) {
            workingCopy.setAttribute(
                    AlmArtifactSchemaOperation.DEFECT_LINKED_ENTITIES,
                    fetchEntityArtifactLinks(entity, scope));
            // The endpoint type "run" tells the web link fetcher which linked entities to turn
            // into web links.
            workingCopy.setAttribute(
                    AlmArtifactSchemaOperation.LINKED_TEST_RUNS,
                    fetchEntityExternalLinks(entity, scope,
                            newWebLinkBuilder(workingCopy, AlmArtifactSchemaOperation.LINKED_TEST_RUNS),
                            "run"));
        } else if (getType(scope).equals("requirement")) {

            workingCopy.setAttribute(
                    AlmArtifactSchemaOperation.LINKED_DEFECTS,
                    fetchEntityArtifactLinks(entity, scope));

            if (!AlmRepositoryVersions.isAlm11_00(authProvider)) {
                // The handle of the working copy is built at this point, so it reflects the fields
                // already copied.
                AlmRequirementRelationsFetcher relationsFetcher = new AlmRequirementRelationsFetcher(client,
                        workingCopy.toHandle(), newHandleBuilder());
                workingCopy.setAttribute(AlmArtifactSchemaOperation.REQUIREMENT_TRACE_FROM,
                        relationsFetcher.fetchTraceFrom());
                workingCopy.setAttribute(AlmArtifactSchemaOperation.REQUIREMENT_TRACE_TO,
                        relationsFetcher.fetchTraceTo());
                workingCopy.setAttribute(AlmArtifactSchemaOperation.REQUIREMENT_TEST_COVERAGE,
                        relationsFetcher.fetchTestCoverage(service));
                workingCopy.setAttribute(AlmArtifactSchemaOperation.REQUIREMENT_TEST_CONFIG_COVERAGE,
                        relationsFetcher.fetchTestConfigCoverage(service));
            }
        } else if (getType(scope).equals("test")) {
            workingCopy.setAttribute(AlmArtifactSchemaOperation.LINKED_DEFECTS,
                    fetchEntityArtifactLinks(entity, scope));
        } else if (getType(scope).equals("test-config")) {
            if (!AlmRepositoryVersions.isAlm11_00(authProvider)) {
                workingCopy.setAttribute(AlmArtifactSchemaOperation.TEST_CONFIG_REQUIRMENT_COVERAGE,
                        fetchCoveredRequirements(entity, scope));
            }
        }
    }

    private List<ArtifactLink> fetchCoveredRequirements(AlmEntity testConfigEntity, ArtifactSchemaScope scope) {
        return new AlmTestCoverageLinksFetcher(client, scope, service).fetchLinkedRequirements(testConfigEntity,
                newHandleBuilder());
    }

    private List<ArtifactLink> fetchEntityArtifactLinks(AlmEntity entity, ArtifactSchemaScope scope) {
        return new AlmEntityArtifactLinksFetcher(client, scope, service, authProvider).fetchLinks(entity,
                newHandleBuilder());
    }

    private List<WebLink> fetchEntityExternalLinks(AlmEntity entity, ArtifactSchemaScope scope,
            WebLinkBuilder webLinkBuilder, String endpointType) {
        return new AlmEntityWebLinksFetcher(client, repository, scope, service, authProvider, endpointType)
                .fetchLinks(entity, webLinkBuilder);
    }

    private String getType(ArtifactSchemaScope scope) {
        return ((ValueWithLabel) scope.getAttributeChecked(ArtifactFields.TYPE)).getId();
    }

    /**
     * Does nothing when the schema has no COMMENTS field; otherwise the strategy from
     * CommentStrategies fills the field through a comment builder bound to that field.
     */
    private void retrieveComments(AlmEntity entity, ArtifactWorkingCopy workingCopy) {
        Field<List<Comment>> commentsField = workingCopy.getSchema().getField(
                ArtifactFields.COMMENTS);
        if (commentsField != null) {
            CommentStrategies
                    .create(repository, newPersonHandleBuilder())
                    .populateComments(workingCopy, entity, commentsField,
                            newCommentBuilder(workingCopy, commentsField));

        }
    }

    /**
     * Returns true only for fields mapped to a server field through connector.api-name whose
     * component type is not Comment.
     */
    boolean canSetValue(Field<?> field) {
        // only set values for API fields, that are no comments
        if (field.hasProperty("connector.api-name") && field.getComponentType() != Comment.class) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the raw string of the field's server name by checking cases in order. A multi-value
     * option list comes first, then null or empty, then Revision, Long, RichText, ValueWithLabel,
     * ArtifactLink and PersonHandle. Dates come next, split by the presence of a colon, and plain
     * String is the fallback. Reordering the checks changes which conversion a field gets.
     */
    private <T> void setValue(AlmEntity entity, ArtifactWorkingCopy workingCopy, Field<T> field) {
        String almFieldName = field.getPropertyChecked("connector.api-name");
        if (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class) {

            // Multi-value fields are read as a list, so a missing list becomes an empty option
            // list rather than a cleared attribute.
            List<String> multiFieldValue = entity.getFieldValues(almFieldName);
            workingCopy.setAttribute((Field<List<ValueWithLabel>>) field,
                    createMultiSelectOptions(multiFieldValue, field, workingCopy));
            return;
        }

        String fieldValue = entity.getFieldValue(almFieldName);
        // A null or empty value clears the attribute, so every branch below receives a non-empty
        // string.
        if (Strings.isNullOrEmpty(fieldValue)) {
            workingCopy.clearAttribute(field);
            return;
        }

        fieldValue = Preconditions.checkNotNull(fieldValue);
        if (field.getType().equals(Revision.class)) {
            setRevisionValue(workingCopy, (Field<Revision>) field, fieldValue);

        } else if (field.getType().equals(Long.class)) {
            workingCopy.setAttribute((Field<Long>) field, Long.valueOf(fieldValue));

        } else if (field.getType().equals(RichText.class)) {
            // Server fields recognized as comment fields are HTML; all other rich text gets the
            // connector's own HTML media type.
            MediaType mediaType = AlmComments.isCommentAlmFieldName(almFieldName) ? MediaType.TEXT_HTML : AlmConstants.MEDIA_TYPE_ALM_HTML;
            workingCopy.setAttribute((Field<RichText>) field, RichText.create(fieldValue, mediaType));

        } else if (ValueWithLabel.class.isAssignableFrom(field.getType())) {
            workingCopy.setAttribute((Field<ValueWithLabel>) field, getValueWithLabel(fieldValue, workingCopy, field));

        } else if (ArtifactLink.class.isAssignableFrom(field.getType())) {
            // The value is parsed as the target entity id; 0 or -1 makes newArtifactLink return
            // null, which is then set as the attribute.
            workingCopy.setAttribute((Field<ArtifactLink>) field,
                    newArtifactLink(workingCopy, (Field<ArtifactLink>) field, Long.parseLong(fieldValue)));

        } else if (PersonHandle.class.isAssignableFrom(field.getType())) {
            // No user lookup is made: the raw value serves as both id and display name.
            workingCopy.setAttribute((Field<PersonHandle>) field,
                    service.newPersonHandleBuilder().id(fieldValue).displayName(fieldValue).create());

        } else if (isDateTimeField(field, fieldValue)) {
            workingCopy.setAttribute((Field<Date>) field, AlmEntity.parseAlmDateTime(fieldValue));

        } else if (isDateField(field, fieldValue)) {
            workingCopy.setAttribute((Field<Date>) field, parseAlmDate(fieldValue));

        } else {
            workingCopy.setAttribute((Field<String>) field, Strings.nullToEmpty(fieldValue));
        }
    }

    /**
     * Only the field whose identity is REVISION_DATE is time-based; any other Revision field must
     * hold a number, so "17" gives Revision.numberBased(17).
     */
    private void setRevisionValue(ArtifactWorkingCopy workingCopy, Field<Revision> field, String fieldValue) {
        if (field.getIdentity().equals("REVISION_DATE")) {
            workingCopy.setAttribute(field,
                    Revision.timeBased(AlmEntity.parseAlmDateTime(fieldValue)));
        } else {
            workingCopy.setAttribute(field, Revision.numberBased(Long.parseLong(fieldValue)));
        }
    }

    /**
     * A null list from the entity yields an empty list; each value is resolved separately against
     * the field's options.
     */
    private List<ValueWithLabel> createMultiSelectOptions(@Nullable List<String> values, Field<?> field,
            ArtifactWorkingCopy workingCopy) {
        List<ValueWithLabel> options = Lists.newArrayList();
        if (values != null) {
            for (String value : values) {
                options.add(getValueWithLabel(value, workingCopy, field));
            }
            return options;
        }
        return options;
    }

    private ValueWithLabel getValueWithLabel(String value, ArtifactWorkingCopy workingCopy, Field<?> field) {

        // Options are listed for this working copy and field, so the lookup follows the current
        // scope.
        Options options = service.listOptions(workingCopy, field);
        ValueWithLabel valueWithLabel = options.getValueById(value);

        // An unknown id is kept as a bare ValueWithLabel rather than dropped; the warning is
        // skipped for fields whose constraints accept new values.
        if (valueWithLabel == null) {

            if (!field.getConstraints().hasValueWithLabelAcceptsNewValuesConstraint()) {
                logger.warn(MessageFormat.format(
                        "Retrieved value ''{0}'' for field {1} does not match any available options", value,
                        field.getIdentity()));
            }
            valueWithLabel = ValueWithLabel.create(value);
        }
        return valueWithLabel;

    }

    /**
     * 
     * @param fieldValue
     *            an ALM-formatted string, or {@code null}
     * @return the parsed date, or {@code null} if <code>fieldValue</code> was {@code null} or empty
     */
    @Nullable
    private Date parseAlmDate(@Nullable String fieldValue) {
        if (Strings.isNullOrEmpty(fieldValue)) {
            return null;
        }
        // The non-empty value is parsed by DateFieldBuilder as an ISO 8601 date.
        return DateFieldBuilder.newIso8601Date(Preconditions.checkNotNull(fieldValue));
    }

    @Nullable
    ArtifactLink newArtifactLink(ArtifactWorkingCopy workingCopy, Field<ArtifactLink> field, long artifactId) {
        if (artifactId == 0 || artifactId == ID_ROOT_REQUIREMENT_PARENT) {
            // root requirement has parent -1
            return null;
        }
        ArtifactHandleBuilder builder = newHandleBuilder();
        builder.setAttribute(AlmFieldTemplates.DOMAIN,
                (ValueWithLabel) workingCopy.getAttribute(AlmFieldTemplates.DOMAIN));
        builder.setAttribute(AlmArtifactHandleSchema.PROJECT,
                (ValueWithLabel) workingCopy.getAttribute(ArtifactFields.PROJECT));

        builder.setAttribute(AlmArtifactHandleSchema.TYPE, getArtifactLinkTargetType(workingCopy, field));

        builder.setAttribute(AlmArtifactHandleSchema.ENTITY_ID,
                Long.valueOf(artifactId));
        return ArtifactLink.create(builder.create());
    }

    /**
     * Requires the link constraint to name exactly one type, and that type id must be found among
     * the TYPE options; otherwise targetType stays null and checkNotNull throws
     * NullPointerException.
     */
    private ValueWithLabel getArtifactLinkTargetType(ArtifactWorkingCopy entity, Field<ArtifactLink> artifactLinkField) {
        ValueWithLabel targetType = null;
        Set<String> linkTypes = artifactLinkField.getConstraints().getArtifactLinkRequiresAttributeValue();
        if (linkTypes.size() == 1) {
            String targetTypeId = linkTypes.iterator().next();
            targetType = service.listOptions(entity, AlmArtifactSchemaScope.TYPE).getValueById(targetTypeId);
        }
        return Preconditions.checkNotNull(targetType);
    }

    /**
     * Only requirement and test have subtypes, read from the entity's type-id and subtype-id
     * fields; every other type gets SUBTYPE_NONE.
     */
    private ValueWithLabel computeSubtype(AlmEntity entity, ArtifactSchemaScope scope) {
        ValueWithLabel type = (ValueWithLabel) scope.getAttributeChecked(ArtifactFields.TYPE);

        String subTypeAlmName = null;
        if (type.getId().equals("requirement")) {
            subTypeAlmName = "type-id";
            return lookupSubTypeOption(entity.getFieldValue(subTypeAlmName), scope);
        } else if (type.getId().equals("test")) {
            subTypeAlmName = "subtype-id";
            return lookupSubTypeOption(entity.getFieldValue(subTypeAlmName), scope);
        }
        return AlmConstants.SUBTYPE_NONE;
    }

    /**
     * A missing server value falls back to SUBTYPE_NONE; a present id is resolved through
     * getValueByIdChecked against the SUB_TYPE options of this scope.
     */
    private ValueWithLabel lookupSubTypeOption(@Nullable String subtypeId, ArtifactSchemaScope scope) {
        if (subtypeId != null) {
            Options subtypeOptions = service.listOptions(scope, AlmArtifactSchemaScope.SUB_TYPE);
            return subtypeOptions.getValueByIdChecked(subtypeId);
        } else {
            return AlmConstants.SUBTYPE_NONE;
        }
    }

    /**
     * Both date checks test the same colon, so for a Date field exactly one of isDateTimeField and
     * isDateField holds.
     */
    private boolean isDateTimeField(Field<?> field, String fieldValue) {
        if (field.getType().isAssignableFrom(Date.class) && fieldValue.contains(":")) {
            return true;
        }
        return false;
    }

    private boolean isDateField(Field<?> field, String fieldValue) {
        if (field.getType().isAssignableFrom(Date.class) && !fieldValue.contains(":")) {
            return true;
        }
        return false;
    }
}
