/*
 * Lists persons by fetching all users from the remote service in one call with a new
 * GetUsersRequest, then converting each user into a Person.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.connector.serena.businessmanager.convert.value.SbmFullPersonConverter;
import com.selvovo.connector.serena.businessmanager.model.UserHolder;
import com.selvovo.connector.serena.businessmanager.model.soap.GetUsersRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetUsersResponse;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class SbmListPersonsOperation extends ListPersonsOperation {

    @Inject
    private SoapClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected List<Person> listPersons(PersonSearchScope personSearchScope) {
        GetUsersResponse response = client.doCall("sbmappservices72", GetUsersResponse.class, new GetUsersRequest());
        List<UserHolder> users = response.getUsers();
        // A new converter is built on each call, from a fresh person builder and the injected
        // conversions.
        SbmFullPersonConverter personConverter = new SbmFullPersonConverter(newPersonBuilder(), conversions);

        // Each holder is unwrapped to its user and converted; users the converter maps to null are
        // dropped, and the order follows the response.
        return users.stream().map(UserHolder::getUser).map(personConverter::convert).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
