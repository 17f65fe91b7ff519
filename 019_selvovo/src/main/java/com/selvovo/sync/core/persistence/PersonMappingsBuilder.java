/*
 * Assembles a PersonMappings object in memory through chained calls, each of which appends one new
 * entry to one of its lists and returns the builder. Every add method throws NullPointerException
 * on a null argument before the new entry reaches the PersonMappings. getPersonMappings hands out
 * the same live object, so calls made after it still change the returned result.
 */
package com.selvovo.sync.core.persistence;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.persistence.person.FieldPersonMapping;
import com.selvovo.sync.core.persistence.person.PersonMappings;
import com.selvovo.sync.core.persistence.person.PersonScript;
import com.selvovo.sync.core.persistence.person.ScriptedPersonMapping;

import java.util.List;

/**
 * Builder for {@link PersonMappings}.
 */
public class PersonMappingsBuilder {
    private final PersonMappings personMappings;

    public PersonMappingsBuilder() {
        this.personMappings = new PersonMappings();
    }

    /**
     * Returns the object under construction, not a copy, so it can be read or marshalled at any
     * point in the chain.
     */
    public PersonMappings getPersonMappings() {
        return personMappings;
    }

    /**
     * Repositories are appended without a duplicate check, so adding the same url twice yields two
     * entries.
     */
    public PersonMappingsBuilder addRepository(final String url, final String defaultPersonId) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(defaultPersonId);
        List<PersonMappings.Repository> repositoryList = personMappings.getRepository();
        PersonMappings.Repository repository = new PersonMappings.Repository();
        repository.setUrl(url);
        repository.setDefaultPersonId(defaultPersonId);
        repositoryList.add(repository);
        return this;
    }

    /**
     * Builds one mapping that groups the given ids in argument order, and with no arguments an
     * empty mapping is still added. A null id throws before the mapping is appended, so the
     * PersonMappings stays unchanged.
     */
    public PersonMappingsBuilder addPersonMapping(final String... personIds) {
        List<PersonMappings.PersonMapping> personMappingList = personMappings.getPersonMapping();
        PersonMappings.PersonMapping personMapping = new PersonMappings.PersonMapping();
        List<PersonMappings.PersonMapping.Person> personList = personMapping.getPerson();

        for (String personId : personIds) {
            PersonMappings.PersonMapping.Person person = new PersonMappings.PersonMapping.Person();
            person.setId(Preconditions.checkNotNull(personId));
            personList.add(person);
        }

        personMappingList.add(personMapping);
        return this;
    }

    public PersonMappingsBuilder addPersonScript(String name, String language, String content) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(language);
        Preconditions.checkNotNull(content);
        List<PersonScript> scripts = personMappings.getPersonScript();
        PersonScript script = new PersonScript();
        script.setName(name);
        script.setLanguage(language);
        script.setValue(content);
        scripts.add(script);
        return this;
    }

    /**
     * Only names are stored here, and nothing checks that personScript matches a script added
     * through addPersonScript.
     */
    public PersonMappingsBuilder addScriptedPersonMapping(String sourceRepository, String targetRepository,
            String personScript) {
        Preconditions.checkNotNull(sourceRepository);
        Preconditions.checkNotNull(targetRepository);
        Preconditions.checkNotNull(personScript);
        List<ScriptedPersonMapping> scripts = personMappings.getScriptedPersonMapping();
        ScriptedPersonMapping script = new ScriptedPersonMapping();
        script.setSourceRepository(sourceRepository);
        script.setTargetRepository(targetRepository);
        script.setPersonScript(personScript);
        scripts.add(script);
        return this;
    }

    /**
     * The source repository is always added before the target, so index 0 of the mapping's
     * repository list is the source and index 1 is the target.
     */
    public PersonMappingsBuilder addFieldPersonMapping(String sourceUrl, String sourceFieldId, String targetUrl,
            String targetFieldId) {
        Preconditions.checkNotNull(sourceUrl);
        Preconditions.checkNotNull(sourceFieldId);
        Preconditions.checkNotNull(targetUrl);
        Preconditions.checkNotNull(targetFieldId);

        FieldPersonMapping.Repository sourceRepository = FieldMappingRepository(sourceUrl, sourceFieldId);
        FieldPersonMapping.Repository targetRepository = FieldMappingRepository(targetUrl, targetFieldId);
        FieldPersonMapping fieldMapping = new FieldPersonMapping();

        fieldMapping.getRepository().add(sourceRepository);
        fieldMapping.getRepository().add(targetRepository);
        personMappings.getFieldPersonMapping().add(fieldMapping);
        return this;
    }

    /**
     * Pairs a repository url with its mapping field id. Despite the parameter names, it builds the
     * target entry too.
     */
    private FieldPersonMapping.Repository FieldMappingRepository(String sourceUrl, String sourceFieldId) {
        FieldPersonMapping.Repository sourceRepository = new FieldPersonMapping.Repository();
        sourceRepository.setUrl(sourceUrl);
        sourceRepository.setMappingFieldId(sourceFieldId);
        return sourceRepository;
    }
}
