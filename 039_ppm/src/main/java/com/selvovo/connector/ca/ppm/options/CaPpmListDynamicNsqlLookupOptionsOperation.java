/*
 * Lists the options of a dynamic lookup field by running a server-side NSQL query chosen from the
 * field's identity and reading the results page by page over SOAP. Each page's records are turned
 * into value-label pairs and appended to one collector, which keeps the server's order because no
 * client-side ordering is applied. The incident investment field is a special case: its query is
 * narrowed by the incident's current category when that category has a numeric ID.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.primitives.Ints;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmDynamicNsqlLookupResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmDynamicNsqlLookupResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmInvestmentLookupFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("restriction")
public class CaPpmListDynamicNsqlLookupOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		OptionCollector collector = new OptionCollector();
		nsqlQueryForLookupOptions(field, collector);
		return collector.getOptions();
	}

	private void nsqlQueryForLookupOptions(Field<?> field, OptionCollector collector) {
		CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(createFilter(field));

		SoapRequest call = soapClient.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));

		// The pagination strategy requests further pages until it stops, and the collector
		// accumulates records from every page, so the result covers all pages.
		soapClient.doPagedCall(CaPpmDynamicNsqlLookupResponse.class, request,
				new CaPpmPaginationStrategy<>(authState), collector);
	}

	private CaPpmQueryFilter createFilter(Field<?> field) {
		// Each dynamic lookup field has its own query, derived from the field identity.
		NsqlQueryId queryId = NsqlQueryId.forDynamicLookupAttribute(field.getIdentity());
		// Only the incident investment field depends on another attribute; every other field gets
		// an unfiltered query.
		if (field.getIdentity().equals(CaPpmIncident.investment().getIdentity())) {
			return createInvestmentCategoryFilter(queryId);
		}
		return new CaPpmQueryFilter(queryId);
	}

	private CaPpmQueryFilter createInvestmentCategoryFilter(NsqlQueryId queryId) {
		CaPpmInvestmentLookupFilter filter = new CaPpmInvestmentLookupFilter(queryId);
		ValueWithLabel category = getContext().getAttributeChecked(CaPpmIncident.CATEGORY);
		// A category ID such as "12" parses to 12 and narrows the investment list; an ID that is
		// not an int, such as one holding letters, parses to null, so no category filter is set
		// and all investments are listed.
		if (isKnownCategory(category)) {
			filter.setCategory(Ints.tryParse(category.getId()));
		}
		return filter;
	}

	private boolean isKnownCategory(ValueWithLabel category) {
		return Ints.tryParse(category.getId()) != null;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Keeps the server's result order instead of sorting.
		return OptionsOrdering.none();
	}

	/**
	 * Collects records across all response pages in arrival order; a fresh instance per
	 * listOptions call keeps results of separate calls apart.
	 */
	private static class OptionCollector extends SoapPageVisitor<CaPpmDynamicNsqlLookupResponse> {
		private final List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

		@Override
		public void acceptResponse(CaPpmDynamicNsqlLookupResponse response) {
			for (CaPpmDynamicNsqlLookupResponseRecord record : response.getRecords()) {
				options.add(record.toValueWithLabel());
			}
		}

		public List<ValueWithLabel> getOptions() {
			return options;
		}
	}
}
