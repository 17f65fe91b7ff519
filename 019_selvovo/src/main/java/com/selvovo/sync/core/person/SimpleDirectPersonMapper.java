/*
 * Direct mapper that links identities across repositories through a shared integer index. Each
 * addPersons call takes a fresh index and records it for every person passed, so those identities
 * map to one another. Repositories must be registered with addRepository before their persons are
 * added. map finds the source identity's index and returns the target repository's identity at
 * that index.
 */
package com.selvovo.sync.core.person;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleDirectPersonMapper implements SimplePersonSubMapper {
    private final AtomicInteger personIndexSeed = new AtomicInteger();
    private final Map<String, PersonMap> personMapByUrl = new HashMap<String, PersonMap>();

    @Override
    public String map(CasterContext context, String personIdentity) {
        PersonMap personMap = getPersonMap(context.getSourceRepositoryUrl());
        if (personMap != null) {
            PersonMap targetPersonMap = getPersonMap(context.getTargetRepositoryUrl());
            if (targetPersonMap != null) {
                // An unknown identity gives a null index; HashMap.get(null) then finds nothing, so
                // map returns null.
                Integer index = personMap.getIndex(personIdentity);
                // Example: addPersons(A:"alice", B:"Alice") stores index 0 in both maps, so
                // mapping "alice" from A to B finds 0 and returns "Alice".
                return targetPersonMap.getIdentity(index);
            }
        }
        return null;
    }

    private PersonMap getPersonMap(String repositoryUrl) {
        return personMapByUrl.get(StringUtil.trimSlash(repositoryUrl));
    }

    boolean isMapped(String repositoryUrl, String personIdentity) {
        PersonMap personMap = getPersonMap(repositoryUrl);
        if (personMap == null) {
            return false;
        }
        Integer id = personMap.getIndex(personIdentity);
        if (id == null) {
            return false;
        }
        return true;
    }

    void addPersons(SimplePersonMapping.PersonMappingPerson... people) {
        // One index is taken per call, starting at 0, so all persons in the same call share it.
        Integer index = personIndexSeed.getAndIncrement();
        for (SimplePersonMapping.PersonMappingPerson person : people) {
            PersonMap personMap = getPersonMap(person.getRepositoryUrl());
            // A person whose repository was never added fails here with NullPointerException
            // carrying this message.
            Preconditions.checkNotNull(personMap,
                    "Missing repository URL '" + person.getRepositoryUrl() + "' in person mapping.");
            personMap.put(person.getPersonId(), index);
        }
    }

    void addRepository(String repositoryUrl, Boolean caseInsensitiveMatch) {
        PersonMap personMap = new PersonMap();
        // Adding a URL again replaces its PersonMap and drops persons already recorded for it.
        personMapByUrl.put(StringUtil.trimSlash(repositoryUrl), personMap);
        personMap.setCaseInsensitive(caseInsensitiveMatch != null && caseInsensitiveMatch);
    }

    private static class PersonMap {
        private boolean caseInsensitive;
        private final Map<String, Integer> identityToIndex = new HashMap<String, Integer>();
        private final Map<Integer, String> indexToIdentity = new HashMap<Integer, String>();

        void put(String identity, Integer index) {
            if (caseInsensitive) {
                // Case-insensitive keys are stored upper-cased. indexToIdentity keeps the original
                // spelling, so mapped results keep their case.
                identityToIndex.put(identity.toUpperCase(), index);
            } else {
                identityToIndex.put(identity, index);
            }
            // Each repository keeps one identity per index. A second identity for the same
            // repository and index replaces the earlier one as the mapping target.
            indexToIdentity.put(index, identity);
        }

        Integer getIndex(String identity) {
            if (caseInsensitive) {
                return identityToIndex.get(identity.toUpperCase());
            } else {
                return identityToIndex.get(identity);
            }
        }

        String getIdentity(Integer id) {
            return indexToIdentity.get(id);
        }

        /**
         * put and getIndex read this flag on each call, so it must be set before any identities
         * are stored.
         */
        void setCaseInsensitive(boolean insensitive) {
            this.caseInsensitive = insensitive;
        }
    }
}
