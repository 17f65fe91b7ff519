/*
 * Adapts the list-based base class to fields that hold one server value: outgoing values become a
 * list of zero or one entry, and incoming lists are cut to their first entry before the subclass's
 * per-value method runs.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert a single SbmFieldValue from the server into an Attribute value and back.
 */
public abstract class SbmSingleFieldValueConverter<T> extends SbmFieldValueConverter<T> {

    protected SbmSingleFieldValueConverter(Field<T> field) {
        super(field);
    }

    @Override
    protected List<SbmFieldValue> convertToServerValues(@Nullable T value) {
        SbmFieldValue singleValue = convertToServerValue(value);
        // A null result gives an empty list; otherwise the value is wrapped in a new ArrayList,
        // which unlike Arrays.asList alone can grow.
        return (singleValue == null) ? new ArrayList<SbmFieldValue>() : new ArrayList<SbmFieldValue>(
                Arrays.asList(singleValue));
    }

    /**
     * Returning null means nothing is sent to the server for this field.
     */
    protected abstract @Nullable SbmFieldValue convertToServerValue(@Nullable T value);

    @Override
    protected @Nullable T convertToTypedValue(List<SbmFieldValue> values, ArtifactHandleBuilder typeLookup,
            ArtifactService artifactService, AuthenticationState credentials, SbmUserCache userCache,
            SoapClient soapClient) {
        // Only the first entry is converted and the rest ignored: for entries x and y, only x is
        // converted; an empty list yields null without calling the subclass.
        return values.isEmpty() ? null : convertToTypedValue(values.get(0), typeLookup, artifactService, credentials,
                userCache, soapClient);
    }

    /**
     * Receives one element of the server list and may return null when it cannot be converted.
     */
    protected abstract @Nullable T convertToTypedValue(SbmFieldValue value, ArtifactHandleBuilder typeLookup,
            ArtifactService artifactService, AuthenticationState credentials, SbmUserCache userCache,
            SoapClient soapClient);
}
