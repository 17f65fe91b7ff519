/*
 * Reads single PPM incidents, by internal id or by tracking id. Each lookup sends a single-result
 * NSQL request through a paged SOAP call, and IncidentRecordCollector gathers every returned
 * record. getSingleIncident then insists on at most one match. A missing incident raises
 * ArtifactNotFoundException for the internal-id lookup and gives null for the tracking-id lookup.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetIncidentHandler {
    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;

    private static final class IncidentRecordCollector extends SoapPageVisitor<PpmGetIncidentsResponse> {
        /**
         * Holds records from all pages in arrival order; getIncidents returns this list itself,
         * not a copy.
         */
        final List<PpmGetIncidentsResponseRecord> incidents = Lists.newArrayList();

        public void acceptResponse(PpmGetIncidentsResponse response) {
            for (PpmGetIncidentsResponseRecord record : response.getRecords()) {
                incidents.add(record);
            }
        }
    }

    public PpmGetIncidentHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    public PpmGetIncidentsResponseRecord getIncidentByInternalId(Long internalId) {
        PpmIncidentQueryFilter filter = new PpmIncidentQueryFilter(internalId);

        // The id's text is passed only for the message shown if more than one incident matches.
        PpmGetIncidentsResponseRecord incidentRecord = getSingleIncident(getIncidents(PpmNsqlRequest.forSingleResult(filter)),
                String.valueOf(internalId));
        if (incidentRecord == null) {
            // The number pattern '#' prints the id without grouping, so 12345 reads as 12345
            // rather than 12,345. The doubled quotes produce literal single quotes around it.
            throw new ArtifactNotFoundException(MessageFormat.format("Incident with internal id ''{0,number,#}'' not found.", internalId));
        }
        return incidentRecord;
    }

    @Nullable
    public PpmGetIncidentsResponseRecord getIncidentByTrackingId(String trackingId) {
        // The filter is built for a retrieve query with only the tracking id set; unlike the
        // internal-id lookup, a missing incident gives null here.
        PpmIncidentQueryFilter filter = new PpmIncidentQueryFilter(NsqlQueryType.RETRIEVE);
        filter.setTrackingId(trackingId);
        List<PpmGetIncidentsResponseRecord> incidents = getIncidents(PpmNsqlRequest.forSingleResult(filter));
        return getSingleIncident(incidents, trackingId);
    }

    @Nullable
    private PpmGetIncidentsResponseRecord getSingleIncident(List<PpmGetIncidentsResponseRecord> incidents,
            String internalId) {
        // Two or more matches raise IllegalStateException. The message is formatted before the
        // check, even when it passes.
        Preconditions.checkState(
                incidents.size() <= 1,
                MessageFormat.format("Found multiple incidents with same ID: {0}", internalId));
        PpmGetIncidentsResponseRecord incident = null;
        // An empty list leaves incident null, which each caller treats in its own way.
        if (!incidents.isEmpty()) {
            incident = incidents.get(0);
        }
        return incident;
    }

    private List<PpmGetIncidentsResponseRecord> getIncidents(PpmNsqlRequest<?> request) {
        IncidentRecordCollector collector = new IncidentRecordCollector();
        soapClient.doPagedCall("", PpmGetIncidentsResponse.class, request, new PpmPaginationStrategy<PpmGetIncidentsResponse>(
                authState), collector);
        return collector.incidents;
    }

}
