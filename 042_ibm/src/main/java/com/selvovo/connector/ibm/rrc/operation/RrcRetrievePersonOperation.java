/*
 * Fetches one user's record from the repository's user service and turns it into a Person.
 * retrievePerson builds the user URI from the users base path kept in the shared repository state
 * plus the handle's user ID, then GETs it as a person resource. convertToPerson maps that resource
 * onto a new PersonBuilder. A not-found response becomes PersonNotFoundException. The repository
 * state must already hold the users base path before this runs.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Charsets;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPersonResource;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonHandleSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonSchemaOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;

import javax.inject.Inject;

import org.apache.jena.rdf.model.RDFNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RrcRetrievePersonOperation extends RetrievePersonOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(RrcRetrievePersonOperation.class);

    @Inject
    private RestClient restClient;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
        String baseUserPath = stateProvider.get().get(JazzRetrieveRepositoryStateOperation.USERS_BASE_PATH);
        String userId = personHandle.getAttributeChecked(RrcDefinePersonHandleSchemaOperation.USER_ID);

        // The ID goes through OslcUrl.encode before it is appended, so the URI is always the base
        // path, a slash and the encoded ID.
        String userUri = baseUserPath + "/" + OslcUrl.encode(userId);

        try {
            OslcPersonResource personResource = restClient.doGet(userUri, OslcPersonResource.class);
            return convertToPerson(personResource, userId);
        } catch (ArtifactNotFoundException e) {
            // Only ArtifactNotFoundException is translated; any other failure from doGet
            // propagates unchanged. The doubled quotes are MessageFormat escapes, giving a message
            // such as: Could not retrieve user 'jdoe'.
            throw new PersonNotFoundException(MessageFormat.format("Could not retrieve user ''{0}''", userId), e);
        }
    }

    private Person convertToPerson(OslcPersonResource personResource, String userId) {
        PersonBuilder personBuilder = newPersonBuilder();

        // No name is read from the resource, so both user ID and user name take the handle's user
        // ID.
        personBuilder.setAttribute(RrcDefinePersonSchemaOperation.USER_ID, userId);
        personBuilder.setAttribute(RrcDefinePersonSchemaOperation.USER_NAME, userId);

        // The nickname is optional; when the resource has no such property, the display name stays
        // unset.
        RDFNode nickname = personResource.getSinglePropertyValue("http://xmlns.com/foaf/0.1/nick");
        if (nickname != null) {
            personBuilder.setAttribute(RrcDefinePersonSchemaOperation.USER_DISPLAY_NAME,
                    nickname.asLiteral().getString());
        }

        // The mailbox is read as a resource rather than a literal, and its URI carries the
        // address.
        RDFNode email = personResource.getSinglePropertyValue("http://xmlns.com/foaf/0.1/mbox");
        if (email != null) {
            personBuilder.setAttribute(RrcDefinePersonSchemaOperation.USER_EMAIL,
                    trimAndDecodeEmail(email.asResource().getURI()));
        }

        return personBuilder.create();
    }

    private String trimAndDecodeEmail(String email) {
        // Only a leading mailto: scheme is stripped, and URLDecoder then resolves percent escapes;
        // for example "mailto:first%20last" becomes "first last". URLDecoder also turns any plus
        // sign into a space.
        String trimmed = email.startsWith("mailto:") ? email.substring("mailto:".length()) : email;
        try {
            return URLDecoder.decode(trimmed, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // would be surprised if this ever happens since we are using UTF-8
            LOGGER.debug(MessageFormat.format("Error decoding value ''{0}'' using encoding ''{1}''", trimmed,
                    Charsets.UTF_8.name()), e);
            // On a decoding failure the trimmed but undecoded text is returned, so the email
            // attribute is still set.
            return trimmed;
        }
    }

}
