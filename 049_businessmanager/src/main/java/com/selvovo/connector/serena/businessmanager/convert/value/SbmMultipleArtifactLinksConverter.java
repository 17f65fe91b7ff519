/*
 * Converts a field holding several artifact links by mapping each link through
 * SbmArtifactLinkConverter's static helpers, one server value per link, and back.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert ArtifactLinks to SbmFieldValues for SbmFieldValue fields.
 */
public class SbmMultipleArtifactLinksConverter extends SbmFieldValueConverter<List<ArtifactLink>> {

    protected SbmMultipleArtifactLinksConverter(Field<List<ArtifactLink>> field) {
        super(field);
    }

    @Override
    protected List<SbmFieldValue> convertToServerValues(@Nullable List<ArtifactLink> value) {
        // Null is sent as no values, matching an empty list.
        if (value == null) {
            return new ArrayList<>();
        }
        List<SbmFieldValue> serverValues = new ArrayList<SbmFieldValue>();
        for (ArtifactLink link : value) {
            // Server values keep the order of the link list.
            serverValues.add(SbmArtifactLinkConverter.convertToSbmFieldValue(link));
        }

        return serverValues;
    }

    @Override
    protected @Nullable List<ArtifactLink> convertToTypedValue(List<SbmFieldValue> values,
            ArtifactHandleBuilder typeLookup, ArtifactService artifactService, AuthenticationState credentials,
            SbmUserCache userCache, SoapClient soapClient) {
        List<ArtifactLink> links = new ArrayList<ArtifactLink>();
        for (SbmFieldValue value : values) {
            // Only typeLookup and artifactService are used; links that cannot be resolved come
            // back null and are left out, so two server values with one unresolved give a one-link
            // list.
            ArtifactLink link = SbmArtifactLinkConverter.convertToArtifactLink(value, typeLookup, artifactService);
            if (link != null) {
                links.add(link);
            }
        }
        // Always a new list, empty when the server sent nothing.
        return links;
    }
}
