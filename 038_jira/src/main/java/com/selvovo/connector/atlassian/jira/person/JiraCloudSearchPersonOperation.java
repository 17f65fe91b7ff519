/*
 * Jira Cloud form of the person search, chosen when the JiraIsCloud condition holds. Identity
 * lookups address users by accountId, and text searches use the query parameter. Searches by user
 * name are skipped. Email filtering is off, so an email search passes on every user the server
 * returns.
 */
package com.selvovo.connector.atlassian.jira.person;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloud;

@ConditionalOperation(JiraIsCloud.class)
public class JiraCloudSearchPersonOperation extends JiraSearchPersonOperation {

    @Override
    boolean isIdentityBasedSearch(Field<?> searchBy) {
        return isSearchBy(PersonFields.ID, searchBy);
    }

    @Override
    String getIdentitySearchUrl(String personIdentity) {
        return "{#basepath}" + UriUtil.replaceFormParameters("/user?accountId={0}", personIdentity);
    }

    @Override
    boolean supportsSearchBy(Field<?> searchBy) {
        // don't support search by user name
        return !PersonFields.USERNAME.equals(searchBy.getFieldTemplate());
    }

    @Override
    String getStringSearchUrl(String search) {
        // startAt=0 must appear exactly once, because the pagination strategy checks for it and
        // rewrites its value for each following page; maxResults uses the same page size the
        // strategy compares response lengths against.
        return "{#basepath}" + UriUtil.replaceFormParameters("/user/search?query={0}&startAt=0&maxResults={1}",
                search, getPageSize());
    }

    @Override
    boolean responseIncludesEmail() {
        // Atlassian cloud does not return the email
        return false;
    }

}
