/*
 * Looks up one person by user id and converts the result into the platform's person type.
 * retrievePerson reads the user id from the handle, runs a person term search over XML, picks one
 * result with getPersonWithUserId and copies its fields into a person builder. It throws
 * PersonNotFoundException when there is no result, or when there are several results and none has
 * exactly the requested user id.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcPerson;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonHandleSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class RtcRetrievePersonOperation extends RetrievePersonOperation {

    @Inject
    private RestClient restClient;

    @Override
    protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
        String userId = personHandle.getAttributeChecked(RtcPersonHandleSchema.USER_ID);
        List<RtcPerson> persons = retrievePersons(userId);
        return convertToPerson(getPersonWithUserId(persons, userId));
    }

    private List<RtcPerson> retrievePersons(String userId) {
        RtcSoapResponse payload = restClient.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor())
                .createGet(RtcUrl.forPersonTermSearch(userId), new Object[0]).execute(RtcSoapResponse.class).getPayload();

        // A response without a value is treated as an empty list, which getPersonWithUserId then
        // turns into PersonNotFoundException.
        if (payload.getValue() != null) {
            return Preconditions.checkNotNull(payload.getValue()).getElements();
        } else {
            return Collections.emptyList();
        }
    }

    private RtcPerson getPersonWithUserId(List<RtcPerson> persons, String userId) {
        // A single hit is returned as it is, without its user id being compared. Only when there
        // are several hits are they filtered by an exact, case-sensitive match on user id.
        if (persons.size() == 1) {
            return persons.get(0);
        } else if (persons.size() > 1) {
            return getExactPerson(persons, userId);
        } else {
            throw new PersonNotFoundException();
        }
    }

    private RtcPerson getExactPerson(List<RtcPerson> persons, String userId) {
        // For example, a search for dev1 that returns dev1 and dev10 yields dev1. If several
        // entries match exactly, the first one in list order wins.
        for (RtcPerson p : persons) {
            if (userId.equals(p.getUserId())) {
                return p;
            }
        }
        // This is reached only when there are several hits and none carries exactly the requested
        // user id.
        throw new PersonNotFoundException(MessageFormat.format("Found non-unique person ID {0}", userId));
    }

    private Person convertToPerson(RtcPerson person) {
        // Each attribute is copied directly from the search result, and the archived flag comes
        // from isArchived.
        PersonBuilder builder = newPersonBuilder();

        builder.setAttribute(RtcPersonSchema.USER_ITEM_ID, person.getItemId());
        builder.setAttribute(RtcPersonSchema.USER_STATE_ID, person.getStateId());
        builder.setAttribute(RtcPersonSchema.USER_ID, person.getUserId());
        builder.setAttribute(RtcPersonSchema.USER_NAME, person.getUserId());
        builder.setAttribute(RtcPersonSchema.USER_DISPLAY_NAME, person.getName());
        builder.setAttribute(RtcPersonSchema.USER_EMAIL, person.getEmailAddress());
        builder.setAttribute(RtcPersonSchema.USER_ARCHIVED, person.isArchived());
        return builder.create();
    }
}
