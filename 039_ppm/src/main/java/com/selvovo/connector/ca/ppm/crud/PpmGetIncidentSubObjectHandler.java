/*
 * Reads one incident sub-object of a given type, either by its internal id or by its external id
 * within an incident. Both lookups build a retrieve filter for the sub-object type and pass it to
 * getSingleSubObject. That method sends a single-result NSQL request in one SOAP call, with no
 * pagination, and accepts at most one record. A missing sub-object raises
 * ArtifactNotFoundException for the internal-id lookup and gives null for the external-id lookup.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentSubObjectQueryBuilder;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentSubObjectQueryFilter;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetIncidentSubObjectHandler {

    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;

    public PpmGetIncidentSubObjectHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    public PpmGetIncidentSubObjectResponseRecord getSubObjectByInternalId(ValueWithLabel subObjectType, Long internalId) {
        // The sub-object type is fixed when the builder is made; the id criteria are added
        // afterwards.
        PpmIncidentSubObjectQueryBuilder filterBuilder = PpmIncidentSubObjectQueryBuilder.forRetrieve(subObjectType);
        filterBuilder.internalId(internalId);
        // The id's text is passed only for the duplicate message.
        PpmGetIncidentSubObjectResponseRecord subObject = getSingleSubObject(String.valueOf(internalId), filterBuilder.toFilter());
        if (subObject == null) {
            throw new ArtifactNotFoundException();
        }
        return subObject;
    }

    @Nullable
    public PpmGetIncidentSubObjectResponseRecord getSubObjectByExternalId(Long incidentInternalId,
            ValueWithLabel subObjectType, String externalId) {
        PpmIncidentSubObjectQueryBuilder filterBuilder = PpmIncidentSubObjectQueryBuilder.forRetrieve(subObjectType);
        // The external id is matched only within the given incident, so the same external id under
        // another incident is not found here.
        filterBuilder.incidentInternalId(incidentInternalId).externalId(externalId);
        return getSingleSubObject(externalId, filterBuilder.toFilter());
    }

    @Nullable
    private PpmGetIncidentSubObjectResponseRecord getSingleSubObject(String id, PpmIncidentSubObjectQueryFilter filter) {
        // Only one response is read, so the first page of results is all this lookup sees.
        PpmNsqlRequest<?> request = PpmNsqlRequest.forSingleResult(filter);
        PpmGetIncidentSubObjectResponse response = execute(request);
        List<PpmGetIncidentSubObjectResponseRecord> records = response.getRecords();
        // More than one record raises IllegalStateException. The doubled quotes in the pattern
        // show the id in single quotes.
        Preconditions.checkState(records.size() <= 1 , MessageFormat.format("Multiple sub-objects with id ''{0}'' found", id));
        if (records.size() == 0) {
            return null;
        }
        return records.get(0);
    }

    private PpmGetIncidentSubObjectResponse execute(PpmNsqlRequest<?> request) {
        // The call is created raw and cast to this request and response pair; the cast is
        // unchecked.
        @SuppressWarnings({ "unchecked", "rawtypes" })
        SoapRequest<PpmNsqlRequest, PpmGetIncidentSubObjectResponse> call = (SoapRequest) soapClient.createCall("");
        // The header is set by hand on this call, since no pagination strategy is involved.
        call.soapHeader(PpmAuthenticationHeader.auth(authState));
        // getBody returns only the response payload to getSingleSubObject.
        return call.execute(PpmGetIncidentSubObjectResponse.class, request).getBody();
    }
}
