package com.selvovo.sync.core.person;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.util.HasStatus;
import com.selvovo.sync.core.util.StringUtil;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * A class for creating simple person mappings in Java.
 * <p>
 * This class supports four types of mappings:
 * <ol>
 * <li>Direct mappings, similar to the &ltperson&gt; elements of an XML person mapping file.</li>
 * <li>Field mappings, similar to the &ltfieldMapping&gt; elements of an XML person mapping file.</li>
 * <li>Scripts, similar to the &ltscript&gt; elements of an XML person mapping file.</li>
 * <li>A default user, to which tasks not otherwise mapped are associated in a target repository.</li>
 * </ol>
 * 
 */
public class SimplePersonMapping extends PersonMapping implements HasStatus {
    private final String name;
    /**
     * Repositories known to this mapping, stored as trimmed URLs. canMap checks only this set.
     */
    private final Set<String> urls = Sets.newHashSet();
    private final SimpleDirectPersonMapper directMapper;
    private final SimplePersonSearchMapper searchMapper;
    private final SimpleScriptedPersonMapper scriptedMapper;
    private final SimpleDefaultPersonMapper defaultMapper;
    private IStatus errors;

    public SimplePersonMapping(String name, Tasks tasks) {
        this.name = Preconditions.checkNotNull(name);
        directMapper = new SimpleDirectPersonMapper();
        searchMapper = new SimplePersonSearchMapper(tasks);
        scriptedMapper = new SimpleScriptedPersonMapper();
        defaultMapper = new SimpleDefaultPersonMapper();
    }

    /**
     * Tries direct mapping, field search mapping, scripts and the default user in that order. Returns {@code null}
     * if either the source or the target repository URL is not known to this mapping.
     */
    @Override
    public String mapPerson(CasterContext context, String personIdentity) throws SyncException {
        // Returns null, not an exception, when either URL is unknown. A known pair with no match
        // throws at the end.
        if (!(canMap(context.getSourceRepositoryUrl()) && canMap(context.getTargetRepositoryUrl()))) {
            return null;
        }

        // try direct mapping
        String result = directMapper.map(context, personIdentity);
        if (result != null) {
            return result;
        }

        // try field search mapping
        result = searchMapper.map(context, personIdentity);
        if (result != null) {
            return result;
        }

        // try scripts
        result = scriptedMapper.map(context, personIdentity);
        if (result != null) {
            return result;
        }

        // try default
        result = defaultMapper.map(context, personIdentity);
        if (result != null) {
            return result;
        }

        // can't find a match
        throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSON_NO_MATCH_FOUND, personIdentity,
                context.getSourceRepositoryUrl(), context.getTargetRepositoryUrl()));
    }

    @Override
    public boolean isDefaultUser(String repositoryUrl, String personIdentity) {
        return defaultMapper.isDefaultUser(repositoryUrl, personIdentity);
    }

    public boolean isMappedDirectly(String repositoryUrl, String personIdentity) {
        return directMapper.isMapped(repositoryUrl, personIdentity);
    }

    /**
     * Associate a script to map persons between two repositories.
     * 
     * @param fromRepositoryUrl
     *            URL of the source repository to which the script applies.
     * @param toRepositoryUrl
     *            URL of the target repository to which the script applies.
     * @param script
     *            script configuration
     */
    public void addScript(String fromRepositoryUrl, String toRepositoryUrl, SimplePersonScript script) {
        scriptedMapper.addScript(fromRepositoryUrl, toRepositoryUrl, script);
    }

    public SimplePersonScript getScript(String fromRepositoryUrl, String toRepositoryUrl) {
        return scriptedMapper.getScript(fromRepositoryUrl, toRepositoryUrl);
    }

    @Override
    public Set<SyncScriptEngine> getScripts() throws SyncException {
        return scriptedMapper.getScripts();
    }

    /**
     * Associate the given field IDs for person mapping when searching between two repositories. Search mapping occurs
     * after direct lookup, and before any scripts are called.
     * <P>
     * Each added field specifies one repository that requires that a certain field be used to match the corresponding
     * value in the other repository. The other repository must also be added for this mapping to work correctly.
     * 
     * @param repositoryUrl1
     *            the URL of a repository
     * @param repositoryUrl2
     *            the URL of a repository
     * @param repositoryField1
     *            a repository-specific field ID for {@code repositoryUrl1}
     * @param repositoryField2
     *            a repository-specific field ID for {@code repositoryUrl2}
     */
    public void addFieldMapping(String repositoryUrl1, String repositoryUrl2, String repositoryField1,
            String repositoryField2) {
        searchMapper.addFieldMapping(repositoryUrl1, repositoryUrl2, repositoryField1, repositoryField2);
    }

    /**
     * Associate a universal identifier with descriptions of the same person in each of several repositories. Since
     * these descriptions logically refer to the same person, using direct mapping, they can all be regarded as the same
     * as one another.
     * <P>
     * The corresponding repositories must be added to the mapping before adding the persons.
     * 
     * @param persons
     *            descriptions of the same person in multiple repositories
     * @see #addRepository(String, String)
     */
    public void addPersons(PersonMappingPerson... persons) {
        for (PersonMappingPerson person : persons) {
            // URLs are recorded before the direct mapper runs. If it throws because a repository
            // was never added, these URLs are still recorded.
            urls.add(StringUtil.trimSlash(person.getRepositoryUrl()));
        }
        directMapper.addPersons(persons);
    }

    /**
     * Equivalent to {@link #addRepository(String, String, Boolean)} with {@code false} as the final parameter.
     */
    public void addRepository(String repositoryUrl, String defaultPersonIdentity) {
        // Matching is case-sensitive.
        addRepository(repositoryUrl, defaultPersonIdentity, Boolean.FALSE);
    }

    /**
     * Add a repository URL and, optionally, the identity of a default user for that repository.
     * <P>
     * A repository's users need not be specified individually when a default user is specified. Otherwise users must be
     * specified individually using {@link #addPersons(PersonMappingPerson...)}. A default user is essentially a
     * "catch-all" that maps to a repository user for all descriptions that cannot be matched in other ways.
     * 
     * @param repositoryUrl
     *            the URL of a repository recognized by this person mapping.
     * @param defaultPersonIdentity
     *            the identity of a user in the repository specified by {@code repositoryUrl}
     */
    public void addRepository(String repositoryUrl, String defaultPersonIdentity, Boolean caseInsensitiveMatch) {
        urls.add(StringUtil.trimSlash(repositoryUrl));

        // Replaces any persons already added for this URL, so add each repository once before its
        // persons.
        directMapper.addRepository(repositoryUrl, caseInsensitiveMatch);

        // A null default adds nothing and leaves any earlier default for this URL in place.
        if (defaultPersonIdentity != null) {
            defaultMapper.addDefaultPerson(repositoryUrl, defaultPersonIdentity, caseInsensitiveMatch);
        }
    }

    @Override
    public boolean canMap(String repositoryUrl) {
        // The URL is trimmed the same way as the stored URLs, so lookups match that form.
        return urls.contains(StringUtil.trimSlash(repositoryUrl));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setStatus(IStatus status) {
        this.errors = status;
    }

    @Override
    public IStatus getStatus() {
        // Null until setStatus is called.
        return errors;
    }

    /**
     * Describes a person in a single repository. Used for creating direct mappings.
     */
    public static class PersonMappingPerson {
        private final String repositoryUrl;
        private final String personId;

        public PersonMappingPerson(String repositoryUrl, String personId) {
            super();
            this.repositoryUrl = repositoryUrl;
            this.personId = personId;
        }

        public String getRepositoryUrl() {
            return repositoryUrl;
        }

        public String getPersonId() {
            return personId;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("RepositoryPerson [repositoryUrl=");
            builder.append(repositoryUrl);
            builder.append(", personId=");
            builder.append(personId);
            builder.append("]");
            return builder.toString();
        }
    }
}
