/*
 * Fallback mapper that returns the default person configured for a target repository. It can also
 * test whether a given identity is that default, optionally ignoring case. Both maps are keyed by
 * the trimSlash form of the URL and are filled together by addDefaultPerson.
 */
package com.selvovo.sync.core.person;

import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SimpleDefaultPersonMapper implements SimplePersonSubMapper {
    private final Map<String, String> defaultPersonMap = new HashMap<String, String>();
    private final Map<String, Boolean> caseInsensitiveMap = new HashMap<String, Boolean>();

    @Override
    public String map(CasterContext context, String personIdentity) {
        // The incoming identity is ignored. Null is returned when the target repository has no
        // default.
        return getDefaultPerson(context.getTargetRepositoryUrl());
    }

    private String getDefaultPerson(String repositoryUrl) {
        return defaultPersonMap.get(StringUtil.trimSlash(repositoryUrl));
    }

    private Boolean isCaseInsensitive(String repositoryUrl) {
        return caseInsensitiveMap.get(StringUtil.trimSlash(repositoryUrl));
    }

    boolean isDefaultUser(String repositoryUrl, String personIdentity) {
        String defaultPerson = getDefaultPerson(repositoryUrl);
        if (defaultPerson != null) {
            Boolean caseInsensitive = isCaseInsensitive(repositoryUrl);
            // A missing or null flag counts as case-sensitive matching.
            if (caseInsensitive != null && caseInsensitive) {
                return defaultPerson.equalsIgnoreCase(personIdentity);
            } else {
                return defaultPerson.equals(personIdentity);
            }
        } else {
            // With no default configured for the URL, no identity counts as the default user.
            return false;
        }
    }

    /**
     * Calling again for the same URL replaces both the default person and its case flag.
     */
    void addDefaultPerson(String repositoryUrl, String personIdentity, Boolean isCaseInsensitiveMatch) {
        defaultPersonMap.put(StringUtil.trimSlash(repositoryUrl), personIdentity);
        caseInsensitiveMap.put(StringUtil.trimSlash(repositoryUrl), isCaseInsensitiveMatch);
    }
}
