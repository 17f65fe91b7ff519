package com.selvovo.connector.ibm.rtc.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcPerson;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SearchPersonOperation for resolving RTC persons. Searches for a RTC person in one of the following modes:
 * <ul>
 * <li>by exact UUID, which is the unique ID of a RTC person. The {@link RestClient} will throw an exception if no
 * result is found.
 * <li>by wildcard search of a person term (name, user name, email)
 * <li>by wildcard search of a property which is then compared to the search result (case insensitive)
 * <li>Sometimes case is ignored and we find multiple results that only differ by case.
 * </ul>
 */
public class RtcSearchPersonOperation extends SearchPersonOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(RtcSearchPersonOperation.class);

    @Inject
    private RestClient restClient;

    @Override
    protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
            PersonHandleVisitor visitor) {

        // UUID lookups use the exact endpoint and any other String field uses term search. Fields
        // of other types produce no result.
        if (RtcPersonSchema.USER_ITEM_ID.equals(field)) { /* when looking for person UUID search should be exact */
            searchByUuid((String) valueToSearchFor, visitor);
        } else if (field.getType().equals(String.class)) {
            searchByWildcard((String) valueToSearchFor, field, visitor);
        }
    }

    private void searchByUuid(String personItemUuid, PersonHandleVisitor visitor) {
        try {
            // A missing UUID surfaces as ConnectorException from the client. It is logged, and the
            // visitor receives nothing.
            RtcSoapValue response = getPersonsFromServer(RtcUrl.forPersonUUIDSearch(personItemUuid));

            if (response != null) {
                visitor.accept(createHandle(response.getUserId()));
            }
        } catch (ConnectorException e) {
            LOGGER.info("A person with UUID {} could not be found.", personItemUuid, e);
        }
    }

    private void searchByWildcard(String value, Field<?> field, PersonHandleVisitor visitor) {
        RtcSoapValue responseValue = getPersonsFromServer(RtcUrl.forPersonTermSearch(value));
        if (responseValue != null) {
            List<RtcPerson> persons = responseValue.getElements();

            // Case-only duplicates are handled only for user id or user name searches that return
            // more than one person.
            if (couldHaveUserIdCaseSensitiveDuplicates(field, persons)) {
                acceptPossibleCaseSensitiveUserIdSearchResults(value, persons, visitor);
            } else {
                acceptCaseInsensitiveResults(value, field, persons, visitor);
            }
        }
    }

    private boolean couldHaveUserIdCaseSensitiveDuplicates(Field<?> field, List<RtcPerson> persons) {
        return (RtcPersonSchema.USER_ID.equals(field) || RtcPersonSchema.USER_NAME.equals(field)) && persons.size() > 1;
    }

    /**
     * resolve ambiguity of several results differing only in case by first looking for exact, case sensitive user id
     * matches and otherwise falling back to case insensitive matches
     */
    private void acceptPossibleCaseSensitiveUserIdSearchResults(String userId, List<RtcPerson> persons,
            PersonHandleVisitor visitor) {
        List<PersonHandle> exactMatches = getHandlesWithMatchingUserId(userId, persons);
        // Case-sensitive matches win. Searching jdoe against results jdoe and JDoe accepts only
        // jdoe. Searching JDOE finds no exact match, so both fall through.
        if (exactMatches.size() > 0) {
            exactMatches.forEach(visitor::accept);
        } else {
            // The fallback always compares against user id, even when the search field was user
            // name.
            acceptCaseInsensitiveResults(userId, RtcPersonSchema.USER_ID, persons, visitor);
        }
    }

    private List<PersonHandle> getHandlesWithMatchingUserId(String userId, List<RtcPerson> persons) {
        // equals is false for a null user id, so the checkNotNull in map cannot fail.
        return persons.stream().filter(person -> userId.equals(person.getUserId())) //
                .map(person -> createHandle(Preconditions.checkNotNull(person.getUserId()))) //
                .collect(Collectors.toList());
    }

    private void acceptCaseInsensitiveResults(String value, Field<?> field, List<RtcPerson> persons,
            PersonHandleVisitor visitor) {
        for (RtcPerson rtcPerson : persons) {
            String userId = rtcPerson.getUserId();

            // Persons without a user id are always dropped, which is why the checkNotNull below
            // cannot throw.
            if (ensureOnlyMatchingResults(value, field, rtcPerson, userId)) {
                visitor.accept(createHandle(Preconditions.checkNotNull(/* guaranteed to be non-null */userId)));
            }
        }
    }

    private boolean ensureOnlyMatchingResults(String value, Field<?> field, RtcPerson rtcPerson,
            @Nullable String userId) {
        // Each field check passes when a different field is searched, so only the searched field's
        // check filters. A user name search filters on nothing but a non-null user id.
        return userIdFieldChecked(userId) && emailFieldChecked(value, field, rtcPerson)
                && userDisplayNameFieldChecked(value, field, rtcPerson) && userNameFieldChecked(value, field, userId);
    }

    private boolean userIdFieldChecked(@Nullable String userId) {
        return userId != null;
    }

    private boolean userNameFieldChecked(String value, Field<?> field, @Nullable String userId) {
        // This applies only to USER_ID searches, where the value must equal the user id ignoring
        // case.
        return !RtcPersonSchema.USER_ID.equals(field) || value.equalsIgnoreCase(userId);
    }

    private boolean userDisplayNameFieldChecked(String value, Field<?> field, RtcPerson rtcPerson) {
        return !RtcPersonSchema.USER_DISPLAY_NAME.equals(field) || value.equalsIgnoreCase(rtcPerson.getName());
    }

    private boolean emailFieldChecked(String value, Field<?> field, RtcPerson rtcPerson) {
        return !RtcPersonSchema.USER_EMAIL.equals(field) || value.equalsIgnoreCase(rtcPerson.getEmailAddress());
    }

    @SuppressWarnings("null")
    @Nullable
    private RtcSoapValue getPersonsFromServer(String url) {
        return restClient.with(new RtcXmlRequestProcessor()) //
                .with(new RtcXmlResponseProcessor()) //
                .createGet(url) //
                .execute(RtcSoapResponse.class) //
                .getPayload().getValue();
    }

    private PersonHandle createHandle(String userId) {
        return newPersonHandleBuilder().id(userId).create();
    }
}
