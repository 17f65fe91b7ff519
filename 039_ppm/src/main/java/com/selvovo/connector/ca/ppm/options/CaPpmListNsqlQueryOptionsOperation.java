/*
 * Base for options whose values come from a paged NSQL query. listOptions runs a paged SOAP call
 * with the subclass's response type, query filter and a pagination strategy built from the auth
 * state. A visitor collects one option per record from every response it is given. Each option
 * uses the record's internal ID as its id, the subclass label as its label, and extra properties
 * supplied by the subclass. Subclasses supply the filter, label, response type and properties.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmObject;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

abstract class CaPpmListNsqlQueryOptionsOperation<R extends CaPpmObject, T extends CaPpmSearchResponse<R>>
		extends ListFieldOptionsOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The visitor is created fresh for each call, so options from one listing never carry into
		// the next.
		final CreateOptionVisitor createOptionVisitor = new CreateOptionVisitor();
		soapClient.doPagedCall(getResponseType(), getQueryFilter(), new CaPpmPaginationStrategy<>(authState),
				createOptionVisitor);

		// Returns what the visitor gathered; if no response held records, the list is empty rather
		// than null.
		return createOptionVisitor.options;
	}

	/**
	 * Gets the query filter to apply.
	 */
	protected abstract CaPpmNsqlRequest<CaPpmQueryFilter> getQueryFilter();

	/**
	 * Gets the label for the given object.
	 * 
	 * Must not be <code>null</code>, an exception will be thrown.
	 * 
	 */
	@Nullable
	protected abstract String getLabel(R record);

	/**
	 * Gets the type of the response.
	 */
	protected abstract Class<T> getResponseType();

	/**
	 * Gets additional option properties for the given record. Every record of a paged response will be passed to this
	 * method.
	 */
	protected abstract Map<String, String> getAdditionalProperties(R record);

	private final class CreateOptionVisitor extends SoapPageVisitor<T> {
		final List<ValueWithLabel> options = new ArrayList<>();

		/**
		 * Appends to options rather than replacing them, so records from every response passed in
		 * are combined.
		 */
		@Override
		public void acceptResponse(T response) {
			// The query filter is requested again here only to get its query code for the error
			// messages.
			String queryCode = getQueryFilter().getQueryCode();

			for (R record : response.getRecords()) {
				// A null internal ID or label fails with NullPointerException naming the NSQL
				// query code. The Long ID is converted with String.valueOf, so 42 becomes "42".
				String id = String.valueOf(getInternalIdChecked(record, queryCode));
				String label = getLabelChecked(record, queryCode);
				Map<String, String> properties = getAdditionalProperties(record);
				options.add(ValueWithLabel.create(id, label, properties));
			}

		}

		private String getLabelChecked(R record, String queryCode) {
			return Preconditions.checkNotNull(getLabel(record),
					MessageFormat.format("Response record does not contain a label. Check the ''{0}'' NSQL script.",
							queryCode));
		}

		private Long getInternalIdChecked(CaPpmObject record, String queryCode) {
			return Preconditions.checkNotNull(record.getInternalId(),
					MessageFormat.format("Response record does not contain an internal ID. Check the ''{0}'' NSQL script.",
							queryCode));
		}

	}
}
