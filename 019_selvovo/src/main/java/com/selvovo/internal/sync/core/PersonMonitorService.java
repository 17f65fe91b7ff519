/*
 * Collects every person referenced by a sync item, maps each to its target-repository counterpart
 * and records the source persons per repository, and answers queries about recorded persons and
 * person synchronizations. addSyncItemPersons creates a fresh PersonIdResolver for the call,
 * getPersonsAssociated walks the item's task attributes, time-worked entries, comments and
 * attachments into a set of PersonAttribute values, and each entry's source person is then added
 * through the persistence manager's repository person store. The query methods delegate straight
 * to the stores returned by the injected PersistenceManager.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronizationQuery;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.Nullable;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.person.PersonMapping;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;

@SuppressWarnings("restriction")
public class PersonMonitorService implements IPersonMonitorService {

    /**
     * Maps source person IDs to target IDs through PersonMapping while acting as the loader of its
     * own bounded cache (at most 1000 entries, each dropped ten minutes after being written), so a
     * person referenced many times in one item is mapped once. Results are wrapped in Optional
     * because a Guava cache loader may not return null; absent means no usable mapping.
     */
    protected static class PersonIdResolver extends CacheLoader<String, Optional<String>> {

        private final PersonMapping personMapping;
        private final CasterContext context;
        private final LoadingCache<String, Optional<String>> cache;

        public PersonIdResolver(PersonMapping personMapping, CasterContext context) {
            this.personMapping = personMapping;
            this.context = context;
            // Passing this as the loader works because personMapping and context are assigned
            // above, before any lookup can reach load.
            this.cache = CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(10, TimeUnit.MINUTES).build(this);
        }

        @Override
        public Optional<String> load(String sourcePerson) throws SyncException {
            String targetPerson = personMapping.mapPerson(context, sourcePerson);
            if (targetPerson == null) {
                return Optional.<String> absent();
            }
            // A mapping that turns a non-default source person into the target's default user
            // counts as no mapping: source user u1 mapped to the target default user yields
            // absent, whereas the source default user mapped to the target default user is kept.
            if (!personMapping.isDefaultUser(context.getSourceRepositoryUrl(), sourcePerson)
                    && personMapping.isDefaultUser(context.getTargetRepositoryUrl(), targetPerson)) {
                // a non-default source person was mapped to the target's default user
                return Optional.<String> absent();
            } else {
                return Optional.of(targetPerson);
            }
        }

        /**
         * Returns the mapped target ID, or null when the mapping is absent or loading failed. A
         * checked failure in load arrives wrapped in ExecutionException and is logged, keeping a
         * SyncException's own status and reporting anything else as ERR_INTERNAL, so one
         * unmappable person does not stop the scan. Absent results are cached as well, so a
         * repeated miss within ten minutes does not call PersonMapping again.
         */
        public String mapPerson(String sourcePersonId) {
            try {
                return cache.get(sourcePersonId).orNull();
            } catch (ExecutionException e) {
                if (e.getCause() != null && e.getCause() instanceof SyncException) {
                    logger.logStatus(((SyncException) e.getCause()).getSyncStatus());
                } else {
                    logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
                }
                return null;
            }
        }
    }

    /**
     * Static so that the static nested PersonIdResolver can log through it.
     */
    private static Logger logger = Logger.getLogger(PersonMonitorService.class);

    private final PersistenceManager persistenceManager;

    /**
     * Fixed labels for persons found outside the attribute tree; persons from person-type
     * attributes are labelled with the attribute ID instead.
     */
    public static final String ATTACHMENT_ATTRIBUTE = "attachment-author";

    public static final String COMMENT_ATTRIBUTE = "comment-author";

    public static final String TIMEWORKED_ATTRIBUTE = "worklog-author";

    @Inject
    public PersonMonitorService(PersistenceManager persistenceManager) {
        this.persistenceManager = persistenceManager;
    }

    /**
     * Records all persons associated with a given item for the item's source repository.
     */
    @Override
    public void addSyncItemPersons(String synchronizationId, SyncItem item, PersonMapping personMapping,
            CasterContext context) throws SyncException {
        // One timestamp, taken before the scan, is shared by every record created in this call.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        PersonIdResolver personIdResolver = new PersonIdResolver(personMapping, context);

        // Entries are unique by source ID, label and mapped ID, so a person appearing under two
        // labels, say as comment author and as attachment author, is passed to addRepositoryPerson
        // once per label.
        for (PersonAttribute personAttribute : getPersonsAssociated(item, personIdResolver)) {

            addRepositoryPerson(context.getSourceRepositoryUrl(), personAttribute.getPersonId());
            addRepositoryPersonSynchronization(new RepositoryPersonSynchronization(synchronizationId, context
                    .getSourceRepositoryUrl(), personAttribute.getPersonId(), personAttribute.getAttributeLabel(),
                    timestamp, personAttribute.getMappedPersonId()));
        }
    }

    /**
     * Collection order is root attributes, time-worked entries, comments (only when the item has
     * comments enabled) and attachments; with no task data only the last two apply. Null or empty
     * person values are skipped in every branch, and the result is an immutable copy.
     */
    protected Set<PersonAttribute> getPersonsAssociated(SyncItem item, PersonIdResolver personIdResolver) {
        Set<PersonAttribute> persons = Sets.newHashSet();
        TaskData data = item.getTaskData();
        if (data != null) {
            if (data.getRoot() != null) {
                collectPersonsAssociated(persons, data.getRoot().getAttributes(), personIdResolver);
            }
            // look through the time worked entries for worklog-authors
            List<TimeWorkedMapper> timeWorkedEntries = DefaultTasktopTaskSchema.getTimeWorkedEntries(data);
            for (TimeWorkedMapper timeWorked : timeWorkedEntries) {
                if (!Strings.isNullOrEmpty(timeWorked.getUserId())) {
                    persons.add(new PersonAttribute(timeWorked.getUserId(), TIMEWORKED_ATTRIBUTE, personIdResolver
                            .mapPerson(timeWorked.getUserId())));
                }
            }
        }
        if (item.isCommentsEnabled()) {
            for (SyncComment comment : item.getComments()) {
                if (!Strings.isNullOrEmpty(comment.getAuthor())) {
                    persons.add(new PersonAttribute(comment.getAuthor(), COMMENT_ATTRIBUTE, personIdResolver
                            .mapPerson(comment.getAuthor())));
                }
            }
        }
        // look through attachments
        for (SyncAttachment attch : item.getAttachments()) {
            // skip attachments without an author
            if (!Strings.isNullOrEmpty(attch.getAuthor())) {
                persons.add(new PersonAttribute(attch.getAuthor(), ATTACHMENT_ATTRIBUTE, personIdResolver
                        .mapPerson(attch.getAuthor())));
            }
        }
        return ImmutableSet.copyOf(persons);
    }

    /**
     * Recursively walks an attribute map, ending the branch on a null or empty map. Each non-empty
     * value of a person-type attribute becomes one entry labelled with that attribute's ID; an
     * attribute holding the values "u1" and "" adds only u1.
     */
    private void collectPersonsAssociated(Set<PersonAttribute> persons,
            @Nullable Map<String, TaskAttribute> taskAttributes, PersonIdResolver personIdResolver) {
        if (taskAttributes == null || taskAttributes.size() <= 0) {
            return;
        }
        for (TaskAttribute taskAttribute : taskAttributes.values()) {
            TaskAttributeMetaData metaData = taskAttribute.getMetaData();
            if ("person".equals(metaData.getType())) {
                for (String value : taskAttribute.getValues()) {
                    if (!Strings.isNullOrEmpty(value)) {
                        PersonAttribute personAttribute = new PersonAttribute(value, taskAttribute.getId(),
                                personIdResolver.mapPerson(value));
                        persons.add(personAttribute);
                    }
                }
            }
            // recurse into nested attributes, except attachments, comments and time worked entries
            if (!("attachment".equals(metaData.getType())) && !("comment".equals(metaData.getType()))
                    && !"tasktop.type.timeworked".equals(metaData.getType())) {
                collectPersonsAssociated(persons, taskAttribute.getAttributes(), personIdResolver);
            }
        }
    }

    private void addRepositoryPersonSynchronization(RepositoryPersonSynchronization repositoryPersonTransaction)
            throws SyncException {
        // currently not persisted
    }

    private void addRepositoryPerson(String repositoryUrl, String personId) throws SyncException {
        persistenceManager.getRepositoryPersonStore().addRepositoryPerson(repositoryUrl, personId);
    }

    @Override
    public Collection<String> getRepositoryPersons(String repositoryUrl) throws SyncException {
        return persistenceManager.getRepositoryPersonStore().getRepositoryPersons(repositoryUrl);
    }

    @Override
    public int getNumPersons(String repositoryUrl) throws CoreException {
        // Counts by loading the full collection of recorded persons for the repository.
        Collection<String> users = getRepositoryPersons(repositoryUrl);
        return users.size();
    }

    @Override
    public List<RepositoryPersonSynchronization> getRepositoryPersonSynchronizations(
            RepositoryPersonSynchronizationQuery query) throws SyncException {
        return persistenceManager.getRepositoryPersonSynchronizationStore().getRepositoryPersonSynchronizations(query);
    }

    @Override
    public List<String> getRepositoryPersonSynchronizationIds(RepositoryPersonSynchronizationQuery query)
            throws SyncException {
        return persistenceManager.getRepositoryPersonSynchronizationStore()
                .getRepositoryPersonSynchronizationIds(query);
    }

    /**
     * Immutable value for one person found on an item: the source ID, the label telling where it
     * was found, and the mapped target ID, which is null when mapping gave no result. equals and
     * hashCode cover all three fields with null-safe comparison, which lets the HashSet in
     * getPersonsAssociated drop duplicates.
     */
    protected static class PersonAttribute {

        private final String personId; // The source person

        private final String attributeLabel;

        private final String mappedPersonId; // the target person

        public PersonAttribute(String personId, String attributeLabel, String mappedPersonId) {
            this.personId = personId;
            this.attributeLabel = attributeLabel;
            this.mappedPersonId = mappedPersonId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getAttributeLabel() {
            return attributeLabel;
        }

        public String getMappedPersonId() {
            return mappedPersonId;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(personId, attributeLabel, mappedPersonId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PersonAttribute other = (PersonAttribute) obj;
            if (attributeLabel == null) {
                if (other.attributeLabel != null) {
                    return false;
                }
            } else if (!attributeLabel.equals(other.attributeLabel)) {
                return false;
            }
            if (personId == null) {
                if (other.personId != null) {
                    return false;
                }
            } else if (!personId.equals(other.personId)) {
                return false;
            }
            if (mappedPersonId == null) {
                if (other.mappedPersonId != null) {
                    return false;
                }
            } else if (!mappedPersonId.equals(other.mappedPersonId)) {
                return false;
            }
            return true;
        }
    }
}
