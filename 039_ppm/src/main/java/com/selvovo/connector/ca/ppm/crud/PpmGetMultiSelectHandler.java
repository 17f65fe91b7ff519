/*
 * Loads every value of the multi-select attributes of one PPM object and groups the values by
 * attribute id. getMultiSelectValuesMap sends an NSQL request filtered by object type and internal
 * id as a paged SOAP call. GetMultiSelectVisitor files each record's value under its attribute id.
 * The grouped map is returned as an immutable copy.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetMultiSelectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetMultiSelectResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmMultiSelectQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class PpmGetMultiSelectHandler {

    private static final class GetMultiSelectVisitor extends SoapPageVisitor<PpmGetMultiSelectResponse> {
        /**
         * Maps each attribute id to its values in the order the records arrive. Example: records
         * (a,x), (b,y), (a,z) give {a=[x,z], b=[y]}.
         */
        private final Map<String, List<String>> multiSelectValues = Maps.newHashMap();

        @Override
        public void acceptResponse(PpmGetMultiSelectResponse response) {
            List<PpmGetMultiSelectResponseRecord> records = response.getMultiSelectRecords();
            for (PpmGetMultiSelectResponseRecord record : records) {
                // A record without an attribute id fails the whole call with NullPointerException
                // and the given message.
                List<String> values = multiSelectValues.get(Preconditions.checkNotNull(record.getAttributeId(),
                        "Missing multi-select attribute ID"));
                // The first record for an attribute creates its list, and later records append to
                // that list.
                if (values == null) {
                    values = Lists.newArrayList();
                    multiSelectValues.put(record.getAttributeId(), values);
                }
                // A null value fails with NullPointerException naming the attribute. The message
                // is formatted for every record, even when the value is present.
                values.add(Preconditions.checkNotNull(record.getValue(),
                        MessageFormat.format("Multi-select attribute ({0}) is missing its value", record.getAttributeId())));

            }
        }

        private Map<String, List<String>> getMultiSelectValuesMap() {
            return multiSelectValues;
        }
    }

    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;

    public PpmGetMultiSelectHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    @SuppressWarnings("unchecked")
    public ImmutableMap<String, List<String>> getMultiSelectValuesMap(String objectTypeId, String internalObjectId) {
        PpmMultiSelectQueryFilter filter = new PpmMultiSelectQueryFilter(objectTypeId, internalObjectId);
        // The cast is unchecked; it only fixes the generic filter type of the request that
        // withFilter returns.
        PpmNsqlRequest<PpmMultiSelectQueryFilter> request = (PpmNsqlRequest<PpmMultiSelectQueryFilter>) PpmNsqlRequest
                .withFilter(filter);

        GetMultiSelectVisitor visitor = new GetMultiSelectVisitor();
        soapClient.doPagedCall("", PpmGetMultiSelectResponse.class, request,
                new PpmPaginationStrategy<PpmGetMultiSelectResponse>(authState), visitor);
        // Only the map itself is copied: its lists are the visitor's own ArrayLists. An object
        // with no multi-select values yields an empty map.
        return ImmutableMap.copyOf(visitor.getMultiSelectValuesMap());
    }
}
