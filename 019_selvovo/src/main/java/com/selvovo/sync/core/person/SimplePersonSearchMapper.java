/*
 * Maps a person identity from the source repository to the target repository by searching for
 * people on both sides through each connector's person support. It uses a per-repository-pair pair
 * of field IDs, registered with addFieldMapping and shared in fieldMap. map looks up the field
 * pair for the context's source and target URLs, then fetches and checks both repositories'
 * PersonSupport. It then reads the source person's search-field value and finds the target person
 * whose search field holds that value. A missing field pair or a person not found yields null,
 * while configuration and connector failures surface as SyncException.
 */
package com.selvovo.sync.core.person;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryPerson;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class SimplePersonSearchMapper implements SimplePersonSubMapper {
    /**
     * Keyed by ordered (source URL, target URL), and addFieldMapping fills both directions so a
     * sync either way finds its fields.
     */
    private final Map<RepositoryPair, FieldPair> fieldMap = new HashMap<RepositoryPair, FieldPair>();
    private final Tasks tasks;

    public SimplePersonSearchMapper(Tasks tasks) {
        this.tasks = tasks;
    }

    @Override
    public String map(CasterContext casterContext, String personIdentity) throws SyncException {
        // A null or empty identity returns null before any repository is touched.
        if (Strings.isNullOrEmpty(personIdentity)) {
            return null;
        }

        String sourceRepositoryUrl = casterContext.getSourceRepositoryUrl();
        String targetRepositoryUrl = casterContext.getTargetRepositoryUrl();

        // No mapping registered for this direction means this mapper cannot map the person,
        // signalled by null rather than an error.
        FieldPair fieldPair = getFieldIdPair(sourceRepositoryUrl, targetRepositoryUrl);
        if (fieldPair == null) {
            return null;
        }

        RepositoryConnectorAdapter sourceConnectorAdapter = casterContext.getSourceAdapter().getConnectorAdapter();
        RepositoryConnectorAdapter targetConnectorAdapter = casterContext.getTargetAdapter().getConnectorAdapter();

        TaskSchemaScope sourceTaskSchemaScope = casterContext.getSourceSchemaScope();
        TaskSchemaScope targetTaskSchemaScope = casterContext.getTargetSchemaScope();

        String sourceSearchFieldId = fieldPair.getSourceFieldId();
        String targetSearchFieldId = fieldPair.getTargetFieldId();

        // Repositories are resolved by connector kind plus URL, since a URL alone is not the
        // lookup key Tasks takes here.
        TaskRepository sourceTaskRepository = tasks.getRepository(sourceConnectorAdapter.getConnector()
                .getConnectorKind(), sourceRepositoryUrl);
        TaskRepository targetTaskRepository = tasks.getRepository(targetConnectorAdapter.getConnector()
                .getConnectorKind(), targetRepositoryUrl);

        PersonSupport sourcePersonSupport = getPersonSupport(sourceConnectorAdapter, sourceTaskRepository);
        PersonSupport targetPersonSupport = getPersonSupport(targetConnectorAdapter, targetTaskRepository);

        // Both checks run before any person lookup, so a misconfigured repository fails with
        // ERR_CONFIGURATION instead of a silent null. The source is checked against its person ID
        // field and the target against the configured search field.
        validateSourceSupport(sourceRepositoryUrl, sourcePersonSupport);
        validateTargetSupport(targetRepositoryUrl, targetSearchFieldId, targetPersonSupport);

        String targetPersonIdentity = null;
        try {
            String sourcePersonIdFieldId = sourcePersonSupport.getPersonIdFieldId();
            String targetPersonIdFieldId = targetPersonSupport.getPersonIdFieldId();

            // For example, with source ID field "id", search field "email" and identity "u42", the
            // source person with id u42 is retrieved and its email attribute becomes the value
            // searched for in the target.
            String sourcePersonIdentity = getSourceValue(sourceConnectorAdapter, sourceTaskSchemaScope,
                    sourceSearchFieldId, sourceTaskRepository, sourcePersonIdFieldId, personIdentity);

            // A null here means the source person or its attribute was not found, and the target
            // is not queried.
            if (sourcePersonIdentity != null) {
                targetPersonIdentity = getTargetIdentity(targetConnectorAdapter, targetTaskSchemaScope,
                        targetSearchFieldId, targetTaskRepository, targetPersonIdFieldId, sourcePersonIdentity);
            }

            return targetPersonIdentity;

        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e, "Error while searching for persons."));
        }
    }

    /**
     * When the target search field is itself the person ID field, the value already is a target ID
     * and is returned without a query. Otherwise it retrieves the person whose search field
     * matches and returns that person's ID, or null when none matches.
     */
    private String getTargetIdentity(RepositoryConnectorAdapter targetConnectorAdapter,
            TaskSchemaScope targetTaskSchemaScope, String targetSearchField, TaskRepository targetTaskRepository,
            String targetPersonIdField, String targetPersonIdentity) throws CoreException {

        if (targetPersonIdField.equals(targetSearchField)) {
            return targetPersonIdentity;
        }

        RepositoryPerson repositoryPerson = targetConnectorAdapter.retrievePerson(targetTaskRepository,
                targetTaskSchemaScope, targetSearchField, targetPersonIdentity);

        if (repositoryPerson != null) {
            return repositoryPerson.getId();
        }

        return null;
    }

    /**
     * This is the inverse of getTargetIdentity. When the search field is the person ID field, the
     * identity is already the value. Otherwise it retrieves the person by ID field and returns its
     * search-field attribute, or null if no person is found.
     */
    private String getSourceValue(RepositoryConnectorAdapter sourceConnectorAdapter,
            TaskSchemaScope sourceTaskSchemaScope, String sourceSearchField, TaskRepository sourceTaskRepository,
            String sourcePersonIdField, String sourcePersonIdentity) throws CoreException {

        if (sourcePersonIdField.equals(sourceSearchField)) {
            return sourcePersonIdentity;
        } else {

            RepositoryPerson repositoryPerson = sourceConnectorAdapter.retrievePerson(sourceTaskRepository,
                    sourceTaskSchemaScope, sourcePersonIdField, sourcePersonIdentity);

            if (repositoryPerson != null) {
                return repositoryPerson.getAttribute(sourceSearchField);
            }
        }
        return null;
    }

    /**
     * Wraps the connector's CoreException with the repository URL so the failing side can be told
     * apart.
     */
    private PersonSupport getPersonSupport(RepositoryConnectorAdapter connectorAdapter,
            TaskRepository taskRepository) throws SyncException {
        try {
            return connectorAdapter.getPersonSupport(taskRepository);
        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e, MessageFormat.format(
                    "Error retrieving person support for repository {0}",
                    taskRepository.getUrl())));
        }
    }

    /**
     * The source must be searchable by its person ID field because getSourceValue retrieves source
     * persons by that field.
     */
    private void validateSourceSupport(String url, PersonSupport personSupport) throws SyncException {
        validatePersonSupport(url, personSupport);

        if (!canSearch(personSupport.getPersonIdFieldId(), personSupport)) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, MessageFormat.format(
                    "Unable to search for persons in repository {0} using person ID field.", url)));
        }
    }

    /**
     * The target must be searchable by the configured field because getTargetIdentity retrieves
     * target persons by it.
     */
    private void validateTargetSupport(String url, String fieldId, PersonSupport personSupport) throws SyncException {
        validatePersonSupport(url, personSupport);

        if (!canSearch(fieldId, personSupport)) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, MessageFormat.format(
                    "Unable to search for persons in repository {0} using field {1}.", url, fieldId)));
        }
    }

    /**
     * A null person ID field is rejected first, because the searchability check and both lookups
     * depend on that field.
     */
    private void validatePersonSupport(String url, PersonSupport personSupport) throws SyncException {
        if (personSupport.getPersonIdFieldId() == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, MessageFormat.format(
                    "Repository {0} does not provide a person ID field.", url)));
        }
    }

    /**
     * Searching needs all three conditions: retrieving persons, searching for persons, and the
     * field appearing among the searchable field IDs.
     */
    private boolean canSearch(String fieldId, PersonSupport personSupport) {
        if (!personSupport.supportsRetrievePersons() || !personSupport.supportsSearchForPersons()
                || !personSupport.getSearchableFieldIds().contains(fieldId)) {
            return false;
        }
        return true;
    }

    private FieldPair getFieldIdPair(String sourceUrl, String targetUrl) {
        return fieldMap.get(new RepositoryPair(sourceUrl, targetUrl));
    }

    /**
     * Rejects two URLs that are equal after trimSlash, then registers both directions with the
     * fields swapped. For example, addFieldMapping(A, B, "email", "mail") makes A to B search
     * source "email" and target "mail", and B to A search source "mail" and target "email". A
     * repeated call for the same URLs overwrites the earlier entries.
     */
    void addFieldMapping(String url1, String url2, String field1, String field2) {
        Preconditions.checkArgument(!StringUtil.trimSlash(url1).equals(StringUtil.trimSlash(url2)));
        fieldMap.put(new RepositoryPair(url1, url2), new FieldPair(field1, field2));
        fieldMap.put(new RepositoryPair(url2, url1), new FieldPair(field2, field1));
    }

    /**
     * Immutable pair of field IDs for one sync direction, and a null field fails construction with
     * NullPointerException.
     */
    static class FieldPair {
        private final String sourceField;
        private final String targetField;

        public FieldPair(String sourceField, String targetField) {
            super();
            this.sourceField = Preconditions.checkNotNull(sourceField);
            this.targetField = Preconditions.checkNotNull(targetField);
        }

        public String getSourceFieldId() {
            return sourceField;
        }

        public String getTargetFieldId() {
            return targetField;
        }
    }
}
