/*
 * Wraps a RepositoryQuery so it can be exported with the user name in its URL replaced by a
 * placeholder. Both setters must be called before getMeQueryString for that replacement to happen.
 */
package com.selvovo.commons.core.export.tasklist;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

public class RepositoryQueryWrapper {
    public static final String PLACEHOLDER_ME = "<<me>>";

    private final RepositoryQuery query;
    private String encodedUserName;
    private boolean isMeQuery;

    public RepositoryQueryWrapper(RepositoryQuery query) {
        this.query = query;
    }

    public RepositoryQuery getQuery() {
        return query;
    }

    /**
     * Example: with isMeQuery true, encodedUserName "user1" and URL "...?owner=user1", the result
     * is "...?owner=<<me>>". In any other case the URL is returned unchanged, including null.
     */
    public String getMeQueryString() {
        if (isMeQuery && StringUtils.isNotEmpty(encodedUserName) && query.getUrl() != null) {
            return query.getUrl().replaceAll(encodedUserName, PLACEHOLDER_ME);
        } else {
            return query.getUrl();
        }
    }

    public void setMeQuery(boolean isMeQuery) {
        this.isMeQuery = isMeQuery;
    }

    public void setEncodedUserName(String userName) {
        this.encodedUserName = userName;

    }

}
