/*
 * Lists incident categories by filling in the hooks of the shared NSQL options operation: the
 * category query sorted by name ascending, the response type, the name as label and the category
 * code as extra data. The final options are ordered by label.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetIncidentCategoriesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetIncidentCategoryResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSortParameters;

import java.util.Comparator;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmListIncidentCategoryOptionsOperation
		extends
		CaPpmListNsqlQueryOptionsOperation<CaPpmGetIncidentCategoryResponseRecord, CaPpmGetIncidentCategoriesResponse> {

	@Override
	protected CaPpmNsqlRequest<CaPpmQueryFilter> getQueryFilter() {
		return CaPpmNsqlRequest.withFilterAndSort(new CaPpmQueryFilter(NsqlQueryId.forIncidentCategories()),
				new CaPpmSortParameters("name", CaPpmSortParameters.SortDirection.ASCENDING));
	}

	@Override
	protected Map<String, String> getAdditionalProperties(CaPpmGetIncidentCategoryResponseRecord record) {
		// Attaches the category code under "xog.value", so each option carries the code alongside
		// its ID and label.
		return ImmutableMap.of("xog.value", record.getCode());
	}

	@Override
	protected @Nullable String getLabel(CaPpmGetIncidentCategoryResponseRecord record) {
		return record.getName();
	}

	@Override
	protected Class<CaPpmGetIncidentCategoriesResponse> getResponseType() {
		return CaPpmGetIncidentCategoriesResponse.class;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Sorts by label on the client, matching the name order the query already asks the server
		// for.
		return OptionsOrdering.byLabel();
	}

}
