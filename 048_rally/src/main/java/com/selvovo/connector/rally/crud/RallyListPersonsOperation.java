/*
 * Lists Rally users as persons. It fetches every page of the users query through the REST client's
 * paging, then flattens the results of each page, in page order, into one list. Every user result
 * is turned into a person by a shared person creator, using a new person builder for each one.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.connector.rally.model.UserQueryResponse;
import com.selvovo.connector.rally.model.UserResult;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class RallyListPersonsOperation extends ListPersonsOperation {

    @Inject
    private RestClient restClient;

    @Inject
    private Conversions conversions;

    /**
     * One creator is kept for the whole life of the operation and is reused for every user result.
     */
    private final RallyPersonCreator personCreator = new RallyPersonCreator();

    @Override
    protected List<Person> listPersons(PersonSearchScope personSearchScope) {
        List<UserQueryResponse> queryResponses = retrieveQueryResponses();
        return convertQueryResponsesToPersonList(queryResponses);
    }

    private List<UserQueryResponse> retrieveQueryResponses() {
        RallyListUsersUrlBuilder urlBuilder = new RallyListUsersUrlBuilder();
        String url = urlBuilder.toUrl();
        // The pagination strategy wraps the same URL builder, so later pages can be requested with
        // an advanced start index.
        return restClient.doGetPaged(url, UserQueryResponse.class, new RallyPaginationStrategy(urlBuilder));
    }

    /**
     * Converts a List of Rally queryResponses into a List of Persons.
     */
    @VisibleForTesting
    List<Person> convertQueryResponsesToPersonList(List<UserQueryResponse> queryResponses) {
        List<Person> returnValue = new ArrayList<Person>();
        // Pages are walked in the order they were returned, so the persons keep Rally's order
        // across pages. No responses gives an empty list.
        for (UserQueryResponse userQueryResponse : queryResponses) {
            List<UserResult> userResults = userQueryResponse.getQueryResults();
            // Null entries in a page are skipped. Each user gets its own fresh builder, so no
            // state carries over from one person to the next.
            List<Person> personList = userResults.stream().filter(Objects::nonNull).map(
                    userResult -> convertUserResultToPerson(newPersonBuilder(), userResult)).collect(Collectors
                            .toList());
            returnValue.addAll(personList);
        }
        return returnValue;
    }

    private Person convertUserResultToPerson(PersonBuilder personBuilder, UserResult userResult) {
        return personCreator.createPersonFromUserResult(conversions, personBuilder, userResult);
    }

}
