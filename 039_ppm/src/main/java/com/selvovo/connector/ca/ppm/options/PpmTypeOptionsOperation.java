/*
 * Builds the list of artifact type options: the fixed task and incident types, followed by
 * incident sub-object types read from the server. Sub-object types appear only if the incident
 * retrieve query exists. Each sub-object is then kept only if a query exists for every NSQL query
 * type. When the field is the incident sub-object search filter, the task and incident entries are
 * left out. The result is an immutable copy.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.ContentPackObject;
import com.selvovo.connector.ca.ppm.model.xog.PpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.model.xog.PpmReadContentPackResponse;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmNsqlSupportHandler;
import com.selvovo.connector.ca.ppm.schema.PpmTask;
import com.selvovo.connector.ca.ppm.search.PpmSearchFields;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class PpmTypeOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    private AuthenticationStateProvider authState;

    @Blocking
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

        // The order is fixed: task, then incident, then sub-objects in the order the reply lists
        // them.
        if (!incidentSubObjectsOnly(field)) {
            options.add(PpmTask.TASK_TYPE);
            options.add(PpmIncident.INCIDENT_TYPE);
        }
        options.addAll(getIncidentSubObjectOptions());
        // Copied into an immutable list, so callers cannot change the returned options.
        return ImmutableList.copyOf(options);
    }

    private boolean incidentSubObjectsOnly(Field<?> field) {
        // Compared by equality with the search-field constant, so any other field, including the
        // artifact type field, gets the full list.
        return PpmSearchFields.SEARCH_INCIDENT_SUB_OBJECT_TYPES.equals(field);
    }

    private Collection<ValueWithLabel> getIncidentSubObjectOptions() {
        // If incidents are unsupported, no sub-objects are requested at all and an empty
        // collection is added.
        if (isIncidentArtifactSupported()) {
            return convertToOptions(getSubObjectsOfIncident());
        }
        return ImmutableList.of();
    }

    private Collection<ContentPackObject> getSubObjectsOfIncident() {
        SoapRequest call = soapClient.createCall("");
        call.soapHeader(PpmAuthenticationHeader.auth(authState));
        // Requests the custom field schema of the incident object by its type id, then reads that
        // object's sub-objects from the reply.
        PpmReadContentPackRequest request = PpmReadContentPackRequest
                .createCustomFieldSchemaRequest(PpmIncident.INCIDENT_TYPE.getId());
        PpmReadContentPackResponse response = call.execute(PpmReadContentPackResponse.class, request).getBody();
        return response.getObject(PpmIncident.INCIDENT_TYPE.getId()).getSubObjects();
    }

    private Collection<ValueWithLabel> convertToOptions(Collection<ContentPackObject> objects) {
        List<ValueWithLabel> options = Lists.newArrayList();
        for (ContentPackObject object : objects) {
            ValueWithLabel option = PpmIncidentSubObject.createTypeValueWithLabel(object);
            // Unsupported sub-objects are dropped without error, so the listing still succeeds
            // with the rest.
            if (isSubObjectSupported(option)) {
                options.add(option);
            }
        }
        return options;
    }

    public boolean isIncidentArtifactSupported() {
        return nsqlQueryExists(NsqlQueryId.forIncidents(NsqlQueryType.RETRIEVE));
    }

    public boolean isSubObjectSupported(ValueWithLabel subObjectType) {
        // Requires a query for every NsqlQueryType value and returns false at the first missing
        // one, so later types are not checked.
        for (NsqlQueryType queryType : NsqlQueryType.values()) {
            NsqlQueryId queryId = NsqlQueryId.forObjectCode(subObjectType.getId(), queryType);
            if (!nsqlQueryExists(queryId)) {
                return false;
            }
        }
        return true;
    }

    private boolean nsqlQueryExists(NsqlQueryId queryId) {
        // A new support handler is made for each check and nothing is cached here, so each
        // sub-object costs up to one check per query type.
        return new PpmNsqlSupportHandler(soapClient, authState).nsqlQueryExists(queryId);
    }
}
