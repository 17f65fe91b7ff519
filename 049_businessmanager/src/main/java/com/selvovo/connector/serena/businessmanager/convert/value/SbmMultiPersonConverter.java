/*
 * Converts a multi-person field both ways by applying SbmPersonConverter's static per-person
 * helpers to each element, so single and multi-person fields share one mapping.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert People to SbmFieldValues for SbmFieldValue fields.
 */
public class SbmMultiPersonConverter extends SbmFieldValueConverter<List<PersonHandle>> {
    /**
     * Protected, so instances are made by forField through createListValueConverter.
     */
    protected SbmMultiPersonConverter(Field<List<PersonHandle>> field) {
        super(field);
    }

    @Override
    protected List<SbmFieldValue> convertToServerValues(@Nullable List<PersonHandle> persons) {
        List<SbmFieldValue> serverValues = new ArrayList<>();
        // Like the other list converters, a null list is treated as an empty one.
        for (PersonHandle person : persons != null ? persons : new ArrayList<PersonHandle>()) {
            // Each handle becomes one server value, so order and count follow the input list.
            serverValues.add(SbmPersonConverter.convertToSbmFieldValue(person, field));
        }
        return serverValues;
    }

    @Override
    protected @Nullable List<PersonHandle> convertToTypedValue(List<SbmFieldValue> values,
            ArtifactHandleBuilder typeLookup, ArtifactService artifactService, AuthenticationState credentials,
            SbmUserCache userCache, SoapClient soapClient) {
        List<PersonHandle> persons = new ArrayList<>();
        for (SbmFieldValue fieldValue : values) {
            // Resolving a person may use the user cache, credentials, SOAP client and artifact
            // service; a null result is skipped, so three server values with one unresolved give a
            // two-element list.
            PersonHandle person = SbmPersonConverter.convertToPerson(fieldValue, credentials, userCache, soapClient,
                    artifactService);
            if (person != null) {
                persons.add(person);
            }
        }
        // Never null: an empty input yields an empty list.
        return persons;
    }
}
