/*
 * Lists the options of a field whose lookup is answered by an NSQL query keyed on the field's
 * identity, fetching every result page through the injected SOAP client. listOptions creates a
 * fresh collector, hands it to the paged call, and returns the list that collector filled, so
 * options follow the order in which pages and records arrive. The injected authentication state is
 * passed to the pagination strategy that drives the paging.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmDynamicNsqlLookupResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmDynamicNsqlLookupResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PpmDynamicNsqlLookupListOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    private AuthenticationStateProvider authState;

    /**
     * Page visitor that gathers options across pages; listOptions makes a new one per call, so
     * results of separate calls never mix.
     */
    private static class OptionCollector extends SoapPageVisitor<PpmDynamicNsqlLookupResponse> {

        private final List<ValueWithLabel> options = new ArrayList<>();

        @Override
        public void acceptResponse(PpmDynamicNsqlLookupResponse response) {
            // Appends rather than replaces, so records of successive pages add up in arrival
            // order.
            for (PpmDynamicNsqlLookupResponseRecord record : response.getRecords()) {
                options.add(record.toValueWithLabel());
            }
        }

        public List<ValueWithLabel> getOptions() {
            return options;
        }
    }

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        OptionCollector collector = new OptionCollector();
        nsqlQueryForLookupOptions(field, collector);
        // Returns the collector's own mutable list, which stays empty when the query yields no
        // records.
        return collector.getOptions();
    }

    private void nsqlQueryForLookupOptions(Field<?> field, OptionCollector collector) {
        // The query id is derived from the field identity, so each dynamic lookup field runs its
        // own query.
        NsqlQueryId queryId = NsqlQueryId.forDynamicLookupAttribute(field.getIdentity());
        PpmNsqlRequest<?> request = PpmNsqlRequest.withFilter(new PpmQueryFilter(queryId));
        SoapRequest call = soapClient.createCall("");
        call.soapHeader(PpmAuthenticationHeader.auth(authState));
        soapClient.doPagedCall("",
                PpmDynamicNsqlLookupResponse.class,
                request,
                new PpmPaginationStrategy<PpmDynamicNsqlLookupResponse>(authState),
                collector);
    }
}
