/*
 * On-premise form of the person search, chosen when the JiraIsOnPremise condition holds. Users are
 * addressed by username, both for identity lookups and for text searches. Every search field is
 * accepted, and email results are filtered against the returned addresses.
 */
package com.selvovo.connector.atlassian.jira.person;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremise;

@ConditionalOperation(JiraIsOnPremise.class)
public class JiraOnPremiseSearchPersonOperation extends JiraSearchPersonOperation {

    @Override
    boolean isIdentityBasedSearch(Field<?> searchBy) {
        // A user name counts as an identity here because the identity URL looks users up by
        // username, so both ID and USERNAME searches become a single direct lookup.
        return isSearchBy(PersonFields.ID, searchBy) || isSearchBy(PersonFields.USERNAME, searchBy);
    }

    @Override
    String getIdentitySearchUrl(String personIdentity) {
        return "{#basepath}" + UriUtil.replaceFormParameters("/user?username={0}", personIdentity);
    }

    @Override
    boolean supportsSearchBy(Field<?> searchBy) {
        return true;
    }

    @Override
    String getStringSearchUrl(String search) {
        // The single startAt=0 is required by the pagination strategy, which rewrites it for each
        // following page.
        return "{#basepath}" + UriUtil.replaceFormParameters("/user/search?username={0}&startAt=0&maxResults={1}",
                search, getPageSize());
    }

    @Override
    boolean responseIncludesEmail() {
        return true;
    }

}
