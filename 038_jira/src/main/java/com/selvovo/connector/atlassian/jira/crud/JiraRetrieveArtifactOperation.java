/*
 * Builds an Artifact from one Jira issue over REST. retrieveArtifact first makes three requests:
 * the issue type list, the issue itself expanded with edit metadata, schema and field names, and a
 * search that returns only the issue's updated timestamp. The issue and the type list drive a
 * JiraSchemaBuilder that collects editable, read-only, explicit and complex fields into a schema.
 * A working copy over that schema is then filled in three steps: the identity fields are set
 * directly, the remaining fields go through per-kind converters, and the revision is written last.
 * Some branches make further requests, for linked issues, link types and paged worklogs.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.atlassian.jira.model.JiraAttachment;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkType;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkTypesResponse;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.JiraIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraPerson;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraSchemaEntry;
import com.selvovo.connector.atlassian.jira.model.JiraSearchIssue;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.model.JiraWorklogs;
import com.selvovo.connector.atlassian.jira.model.transform.AllowableJiraFieldsPredicate;
import com.selvovo.connector.atlassian.jira.model.transform.AllowableSchemasPredicate;
import com.selvovo.connector.atlassian.jira.model.transform.JiraArtifactLinkConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraAttachmentConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraCommentConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldValueConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraPersonConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStaticFieldMap;
import com.selvovo.connector.atlassian.jira.model.transform.JiraWebLinkConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraWorklogConverter;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryType;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraRetrieveArtifactOperation extends RetrieveArtifactOperation {

    /**
     * These fields are written from issue properties in setStandardFields, and getValueFromIssue
     * skips them so the generic per-field loop does not overwrite them.
     */
    private static final List<FieldTemplate<?>> JIRA_STANDARD_FIELDS = ImmutableList.<FieldTemplate<?>> of(
            ArtifactFields.TYPE, ArtifactFields.FORMATTED_ID, JiraFieldTemplates.ISSUE_ID, ArtifactFields.LOCATION);

    /**
     * Its normalized location is the base of the browse URL stored in LOCATION.
     */
    @Inject
    ArtifactRepository repository;
    @Inject
    RestClient restClient;
    /**
     * Read to derive the repository type for the schema builder, and to decide whether attachments
     * are enabled and what their upload limit is.
     */
    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) {
        // The type list is fetched again on every retrieval and is used only to build the schema.
        List<JiraIssueType> typeList = Arrays.asList(restClient.doGet("/issuetype", JiraIssueType[].class));

        // The editmeta, schema and names expansions feed constructFieldList; the handle must carry
        // an issue ID, since getAttributeChecked is used.
        JiraRetrieveIssueResponse issue = restClient.createGet("/issue/{0}?expand=editmeta,schema,names",
                handle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID)).execute(
                JiraRetrieveIssueResponse.class).getPayload();

        // The revision comes from a separate search, which throws ConnectorTransportException when
        // no issue matches.
        String revisionFromSearch = getRevisionFromSearch(handle);

        // The schema has to exist before the working copy, because populateWorkingCopy iterates
        // that working copy's schema fields.
        List<Field<?>> fields = constructFieldList(issue, typeList);
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(fields);

        populateWorkingCopy(workingCopy, issue, revisionFromSearch);

        return workingCopy.toArtifact();
    }

    /**
     * Standard fields go first, so that setWorklogs can read FORMATTED_ID from the working copy.
     * The loop does not skip the revision field, so the write after it replaces whatever the loop
     * stored there with the search timestamp.
     */
    private void populateWorkingCopy(ArtifactWorkingCopy workingCopy, JiraRetrieveIssueResponse issue,
            String revisionFromSearch) {
        setStandardFields(workingCopy, issue);
        setFieldsFromIssue(workingCopy, issue);
        Field<Revision> revisionField = workingCopy.getSchema().getFieldChecked(ArtifactFields.REVISION);

        workingCopy.setAttribute(ArtifactFields.REVISION, new JiraFieldValueConverter<Revision>(revisionField)
                .apply(revisionFromSearch));
    }

    /**
     * Cascading-select dependent fields are skipped here; they are filled when their parent field
     * is handled.
     */
    private void setFieldsFromIssue(ArtifactWorkingCopy workingCopy, JiraRetrieveIssueResponse issue) {
        for (Field<?> field : workingCopy.getSchema().getFields()) {
            if (getValueFromIssue(field)) {
                setWorkingCopyValue(workingCopy, issue, field);
            }
        }
    }

    private void setStandardFields(ArtifactWorkingCopy workingCopy, JiraRetrieveIssueResponse issue) {
        workingCopy.setAttribute(ArtifactFields.TYPE,
                ValueWithLabel.create(issue.getIssueType().getId(), issue.getIssueType().getName()));
        workingCopy.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, issue.getId());
        workingCopy.setAttribute(ArtifactFields.FORMATTED_ID, issue.getKey());
        workingCopy.setAttribute(ArtifactFields.LOCATION, createLocation(repository.getNormalizedLocation(), issue));

    }

    /**
     * Returns false for the four standard templates and for cascading-select dependent fields, and
     * true for everything else.
     */
    private boolean getValueFromIssue(Field<?> field) {
        return !JIRA_STANDARD_FIELDS.contains(field.getFieldTemplate())
                && !JiraSchemas.isCascadingSelectDependentField(field);
    }

    /**
     * Concatenates the repository location with the browse path, with the issue key substituted
     * for {key}; for key ABC-12 the path part is /browse/ABC-12.
     */
    static URI createLocation(URI repositoryLocation, JiraRetrieveIssueResponse issue) {
        return URI.create(repositoryLocation + UriUtil.replacePathSegments("/browse/{key}", issue.getKey()));
    }

    @SuppressWarnings("boxing")
    String getRevisionFromSearch(ArtifactHandle handle) {
        Long issueId = handle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID);
        String jql = new StringBuilder("id=").append(issueId).toString();

        String url = UriUtil.replaceFormParameters("/search?jql={0}&startAt={1}&fields=updated", jql, 0);

        JiraIssueSearchResult searchResult = restClient.doGet(url, JiraIssueSearchResult.class);
        List<JiraSearchIssue> issues = searchResult.getIssues();
        if (issues.isEmpty()) {
            throw new ConnectorTransportException(MessageFormat.format(
                    "Issue {0} not found for revision retrieval", issueId));
        }

        return issues.get(0).getUpdated();
    }

    @SuppressWarnings("unchecked")
    <V> void setWorkingCopyValue(ArtifactWorkingCopy workingCopy, JiraRetrieveIssueResponse issue, Field<V> field) {
        if (ArtifactFields.COMMENTS.equals(field.getFieldTemplate())) {
            JiraCommentConverter converter = new JiraCommentConverter(newCommentBuilder(workingCopy), personConverter());
            // Comments and attachments use converters built from the working copy's builders and a
            // fresh person converter.
            workingCopy.setAttribute(field, converter.apply(issue.getComments()));
        } else if (ArtifactFields.ATTACHMENTS.equals(field.getFieldTemplate())) {
            JiraAttachmentConverter converter = new JiraAttachmentConverter(newAttachmentBuilder(workingCopy),
                    personConverter());
            // Attachments are put into ascending numeric ID order before conversion.
            workingCopy.setAttribute(field, converter.apply(sortAttachmentsById(issue.getAttachments())));
        } else if (JiraStaticFieldMap.isEpicLink(field)) {
            // The epic link value is a target issue key. A null key leaves the attribute unset,
            // and a non-null key costs one extra request to resolve it to an ID.
            String targetKey = (String) issue.getValue(field.getIdentity());
            if (targetKey != null) {
                ArtifactLink link = getLinkFromKey(targetKey);
                workingCopy.setAttribute(field, link);
            }
        } else if (JiraFieldTemplates.WEB_LINKS.equals(field.getFieldTemplate())) {
            Field<List<WebLink>> webLinksField = (Field<List<WebLink>>) field;
            // A prototype WebLink is built from the field's builder, and the converter fetches the
            // links itself using the issue ID.
            WebLink prototype = newWebLinkBuilder(workingCopy, webLinksField).create();
            JiraWebLinkConverter converter = new JiraWebLinkConverter(restClient, issue.getId(), prototype);
            workingCopy.setAttribute(webLinksField, converter.apply());
        } else if (field.isMultiValue() && ArtifactLink.class.equals(field.getComponentType())) {
            // Every multi-valued ArtifactLink field is given the full issue link list; the
            // converter receives the field, so it can select the links that belong to it.
            Field<List<ArtifactLink>> artifactLinksField = (Field<List<ArtifactLink>>) field;
            ArtifactLinkBuilder artifactLinkBuilder = newArtifactLinkBuilder(workingCopy, field);
            JiraArtifactLinkConverter converter = new JiraArtifactLinkConverter(artifactLinksField, artifactLinkBuilder,
                    newHandleBuilder());
            workingCopy.setAttribute(artifactLinksField, converter.apply(issue.getIssueLinks()));
        } else if (ArtifactFields.WORKLOGS.equals(field.getFieldTemplate())) {
            setWorklogs(workingCopy, (Field<List<Worklog>>) field, issue.getWorklogs());
        } else if (ArtifactFields.CLOSED.equals(field.getFieldTemplate())) {
            // The resolution field may be absent from the schema, hence getField instead of
            // getFieldChecked.
            @SuppressWarnings("rawtypes")
            Field<ValueWithLabel> resolutionField = workingCopy.getSchema().getField(ArtifactFields.RESOLUTION);
            // Closed is true only when a resolution field exists and its value already stored in
            // the working copy is non-empty.
            boolean isClosed = resolutionField != null && !workingCopy.isAttributeEmpty(resolutionField);
            workingCopy.setAttribute(field, isClosed);
        } else if (PersonHandle.class.equals(field.getType())) {
            @SuppressWarnings("unchecked")
            Map<String, String> value = (Map<String, String>) issue.getValue(field.getIdentity());
            PersonHandle personHandle = value == null ? null : personConverter().toPerson(new JiraPerson(value));
            workingCopy.setAttribute(field, personHandle);
        } else {

            Object value = issue.getValue(field.getIdentity());
            JiraFieldValueConverter<V> converter = new JiraFieldValueConverter<V>(field);
            workingCopy.setAttribute(field, converter.apply(value));

            // A cascading-select parent also writes its dependent field, which getValueFromIssue
            // excluded from the loop.
            if (JiraSchemas.isCascadingSelectField(field)) {
                setCascadingSelectDependentField(workingCopy, field, value);
            }
        }
    }

    @SuppressWarnings({ "unchecked" })
    private <V> void setCascadingSelectDependentField(ArtifactWorkingCopy workingCopy, Field<V> field,
            @Nullable Object value) {
        // A null parent value clears the dependent field. Otherwise the parent value is treated as
        // a map, and its "child" entry is converted; when that entry is missing, the converter
        // receives null.
        Field<ValueWithLabel> cascadingSelectDependentField = JiraSchemas.getCascadingSelectDependentField(
                workingCopy.getSchema(), field);
        if (value == null) {
            workingCopy.clearAttribute(cascadingSelectDependentField);
        } else {
            Object childValue = ((Map<String, ?>) value).get("child");
            JiraFieldValueConverter<ValueWithLabel> dependentValueConverter = new JiraFieldValueConverter<ValueWithLabel>(
                    cascadingSelectDependentField);
            workingCopy.setAttribute(cascadingSelectDependentField, dependentValueConverter.apply(childValue));

        }
    }

    private void setWorklogs(ArtifactWorkingCopy workingCopy, Field<List<Worklog>> field, JiraWorklogs worklogs) {
        List<JiraWorklog> allWorklogs = worklogs.getWorklogs();
        // The embedded list is only a page when total exceeds maxResults, for example total 25
        // with maxResults 20, so the complete list is then fetched separately.
        if (worklogs.getTotal() > worklogs.getMaxResults()) {
            // Paged query; fetch them all.

            String issueId = (String) workingCopy.getAttribute(ArtifactFields.FORMATTED_ID);
            allWorklogs = restClient.createGet("/issue/{0}/worklog", issueId).execute(JiraWorklogs.class).getPayload()
                    .getWorklogs();
        }

        JiraWorklogConverter converter = new JiraWorklogConverter(restClient, newWorklogBuilder(workingCopy),
                personConverter());
        workingCopy.setAttribute(field, converter.apply(allWorklogs));
    }

    @SuppressWarnings("unchecked")
    private <V> ArtifactLink getLinkFromKey(String key) {
        // Requests only the id of the target issue and wraps it in a handle carrying ISSUE_ID.
        JiraRetrieveIssueResponse targetLink = restClient.createGet("/issue/{0}?fields=id", key)
                .execute(JiraRetrieveIssueResponse.class).getPayload();
        ArtifactHandle targetHandle = newHandleBuilder().setAttribute(JiraArtifactHandleSchema.ISSUE_ID,
                targetLink.getId()).create();
        return ArtifactLink.create(targetHandle);
    }

    private List<JiraAttachment> sortAttachmentsById(List<JiraAttachment> attachments) {
        // IDs are compared as integers, so "9" sorts before "10", unlike a string sort. A
        // non-numeric ID throws NumberFormatException, and a null element fails checkNotNull.
        Ordering<JiraAttachment> ordering = new Ordering<JiraAttachment>() {
            @Override
            public int compare(@Nullable JiraAttachment left, @Nullable JiraAttachment right) {

                Integer leftId = Integer.valueOf(Preconditions.checkNotNull(left).getId());
                Integer rightId = Integer.valueOf(Preconditions.checkNotNull(right).getId());
                return leftId.compareTo(rightId);
            }
        };
        // Returns a new immutable sorted list and leaves the input untouched.
        return ordering.immutableSortedCopy(attachments);
    }

    private boolean requiredOnceSetFieldIsSet(JiraFieldMeta jiraFieldMeta, JiraRetrieveIssueResponse issue) {
        // True only for a required-once-set schema whose current value is a String with
        // non-whitespace content; "  " gives false, and so does a non-string value.
        Object value = issue.getValue(jiraFieldMeta.getId());
        if (JiraStaticFieldMap.isRequiredOnceSet(jiraFieldMeta.getFieldType().getSchema())
                && (value instanceof String && !value.toString().trim().isEmpty())) {
            // special case for "required once set" fields: once they are set, they become required, although
            // they were not required prior to setting.
            return true;

        }
        return false;
    }

    private List<Field<?>> constructFieldList(JiraRetrieveIssueResponse issue, List<JiraIssueType> typeList) {
        // Editable fields are added first, then read-only schema entries that are not edit fields,
        // then the id, key, revision and location fields, and finally the complex fields.
        final JiraRepositoryType repositoryType = JiraRepositoryType.fromAuthenticationState(authenticationStateProvider
                .get());
        JiraSchemaBuilder schemaBuilder = new JiraSchemaBuilder(typeList, issue.getNames(),
                JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA, repositoryType);

        addEditableFields(issue, schemaBuilder);
        addReadonlyFields(issue, schemaBuilder);
        addExplicitFields(schemaBuilder);
        addComplexFields(issue, schemaBuilder);

        return schemaBuilder.getFields();
    }

    /**
     * Keeps schema entries whose ID is not among the issue's edit fields, so fields already added
     * by addEditableFields are not added again as read-only; null entries are rejected.
     */
    private static class NotAnEditFieldPredicate implements Predicate<JiraSchemaEntry> {

        private final Set<String> editFieldIds;

        public NotAnEditFieldPredicate(JiraRetrieveIssueResponse issue) {
            // The edit field IDs are collected once per predicate instance into a set.
            this.editFieldIds = FluentIterable.from(issue.getEditFields())
                    .transform(new Function<JiraFieldMeta, String>() {
                        @Override
                        public String apply(@Nullable JiraFieldMeta input) {
                            return Preconditions.checkNotNull(input).getId();
                        }
                    }).toSet();

        }

        @Override
        public boolean apply(@Nullable JiraSchemaEntry in) {
            if (in == null) {
                return false;
            }
            return !editFieldIds.contains(in.getId());
        }
    }

    private void addComplexFields(JiraRetrieveIssueResponse issue, JiraSchemaBuilder schemaBuilder) {
        // The closed field is always added, while the other complex fields depend on the issue and
        // the authentication state.
        schemaBuilder.addClosedField();

        if (issue.hasArtifactLinks()) {
            schemaBuilder.addWebLinksField();

            // Link types cost one extra request, made only when the issue has artifact links.
            List<JiraIssueLinkType> types = restClient.doGet("/issueLinkType", JiraIssueLinkTypesResponse.class)
                    .getTypes();
            schemaBuilder.addArtifactLinkFields(types);
        }

        if (isAttachmentsEnabled(issue)) {
            // The attachment field's maximum size comes from the upload limit for the current
            // authentication state.
            schemaBuilder.addAttachmentField().maxSizeInBytes(
                    JiraAttachmentSupport.uploadLimit(authenticationStateProvider.get()));
        }
        if (issue.hasWorklogs()) {
            schemaBuilder.addWorklogsField();
        }
    }

    private boolean isAttachmentsEnabled(JiraRetrieveIssueResponse issue) {
        // Needs both attachment support for the authentication state and attachments on the issue.
        return JiraAttachmentSupport.attachmentsEnabled(authenticationStateProvider.get()) && issue.hasAttachments();
    }

    private void addExplicitFields(JiraSchemaBuilder schemaBuilder) {
        schemaBuilder.addIdField();
        schemaBuilder.addKeyField();
        schemaBuilder.addRevisionField();
        schemaBuilder.addLocationField();
    }

    private void addReadonlyFields(JiraRetrieveIssueResponse issue, JiraSchemaBuilder schemaBuilder) {
        for (JiraSchemaEntry jiraSchema : FluentIterable.from(issue.getSchema())
                .filter(new AllowableSchemasPredicate(issue.getIssueType()))
                .filter(new NotAnEditFieldPredicate(issue))) {
            FieldBuilder<?, ?> field = schemaBuilder.createField(jiraSchema);
            boolean isEstimationField = jiraSchema.getId().equals(JiraFieldTemplates.ORIGINAL_ESTIMATE.getIdentity())
                    || jiraSchema.getId().equals(JiraFieldTemplates.REMAINING_ESTIMATE.getIdentity());
            // Original and remaining estimate stay writable only when the edit fields show time
            // tracking support; every other non-edit entry is read-only.
            if (isEstimationField) {
                if (!JiraTimeTracking.supportsTimeTracking(issue.getEditFields())) {
                    field.readOnly();
                }
            } else {
                field.readOnly();
            }
        }
    }

    private void addEditableFields(JiraRetrieveIssueResponse issue, JiraSchemaBuilder schemaBuilder) {
        for (JiraFieldMeta jiraFieldMeta : FluentIterable.from(issue.getEditFields()).filter(
                new AllowableJiraFieldsPredicate(issue.getIssueType().getName()))) {
            // One edit field may yield several builders. Each of them is marked required when the
            // required-once-set value is present, and that check is repeated for every builder.
            List<FieldBuilder<?, ?>> fields = schemaBuilder.createFields(jiraFieldMeta);
            for (FieldBuilder<?, ?> field : fields) {
                if (requiredOnceSetFieldIsSet(jiraFieldMeta, issue)) {
                    field.required();
                }
            }
        }
    }

    private JiraPersonConverter personConverter() {
        // Each call returns a new converter with a fresh person handle builder.
        return new JiraPersonConverter(newPersonHandleBuilder());
    }
}
