/*
 * Base person search shared by the cloud and on-premise forms. performSearch first asks the
 * subclass whether the field is an identity field, and if so it does one direct lookup. Otherwise
 * it runs a paged text search if the field is supported, and does nothing for unsupported fields.
 * Paged results are flattened, then narrowed by exact case-insensitive display name or email. Each
 * match becomes a handle carrying ID and display name, duplicates are dropped, and the rest are
 * passed to the visitor. Page size comes from a system property, read again on each call.
 */
package com.selvovo.connector.atlassian.jira.person;

import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import java.util.List;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * Searches for persons.
 */
abstract class JiraSearchPersonOperation extends SearchPersonOperation {

    /**
     * System property that can be used to tune the page size for person searches.
     */
    static final String SYS_PROP_PAGE_SIZE = "jira.person-search.page-size";

    @Inject
    private RestClient client;

    @Override
    protected void performSearch(PersonSearchScope personSearchScope, Field<?> searchBy, Object search,
            PersonHandleVisitor visitor) {

        // The identity check wins over supportsSearchBy; search is cast to String in both
        // branches, so a non-String value throws ClassCastException.
        if (isIdentityBasedSearch(searchBy)) {
            searchByIdentity((String) search, visitor);
        } else if (supportsSearchBy(searchBy)) {
            searchByString(searchBy, (String) search, visitor);
        }
    }

    abstract boolean isIdentityBasedSearch(Field<?> searchBy);

    private void searchByIdentity(String personIdentity, PersonHandleVisitor visitor) {
        JiraUser results = client.doGet(getIdentitySearchUrl(personIdentity), JiraUser.class);
        // An identity search always hands exactly one handle to the visitor.
        visitor.accept(toHandle(results));
    }

    abstract String getIdentitySearchUrl(String personIdentity);

    abstract boolean supportsSearchBy(Field<?> searchBy);

    private void searchByString(Field<?> searchBy, String search, PersonHandleVisitor visitor) {
        String url = getStringSearchUrl(search);

        // The same page size feeds the URL's maxResults and the strategy, so a response of exactly
        // that size is read as "more pages follow".
        JiraSearchPersonPaginationStrategy paginationStrategy = new JiraSearchPersonPaginationStrategy(getPageSize());
        // Each page is a JiraUser array, and flatMap turns the pages into one stream of users.
        Stream<JiraUser> userStream = client.doGetPaged(url, JiraUser[].class, paginationStrategy).stream()
                .flatMap(jiraUsers -> List.of(jiraUsers).stream());

        userStream.filter(jiraUser -> matches(jiraUser, searchBy, search))
                .map(this::toHandle)
                .distinct()
                .forEach(visitor::accept);
    }

    abstract String getStringSearchUrl(String search);

    private boolean matches(JiraUser user, Field<?> searchBy, String search) {
        // A display-name search keeps only exact matches ignoring case: searching "jane doe" keeps
        // "Jane Doe" but drops "Jane Doe-Smith".
        if (isSearchBy(PersonFields.DISPLAY_NAME, searchBy)) {
            return search.equalsIgnoreCase(user.getDisplayName());
        }

        // When responses carry no email, an email search falls through to true and keeps every
        // user the server returned.
        if (isSearchBy(PersonFields.EMAIL, searchBy) && responseIncludesEmail()) {
            return search.equalsIgnoreCase(user.getEmailAddress());
        }

        // Any other field, including ID and USERNAME when they reach the text search, accepts
        // every returned user.
        return true;
    }

    abstract boolean responseIncludesEmail();

    final boolean isSearchBy(FieldTemplate<?> fieldTemplate, Field<?> searchBy) {
        return fieldTemplate.equals(searchBy.getFieldTemplate());
    }

    private PersonHandle toHandle(JiraUser jiraUser) {
        PersonHandleBuilder builder = newPersonHandleBuilder().newEmptyBuilder();
        builder.setAttribute(PersonFields.ID, jiraUser.getIdentity());
        builder.setAttribute(PersonFields.DISPLAY_NAME, jiraUser.getDisplayName());
        return builder.create();
    }

    final int getPageSize() {
        // Integer.getInteger returns 1000 when the property is unset or not a valid integer.
        return Integer.getInteger(SYS_PROP_PAGE_SIZE, 1000);
    }

}
