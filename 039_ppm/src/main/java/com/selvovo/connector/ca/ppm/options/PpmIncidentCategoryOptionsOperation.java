/*
 * Supplies incident category options through the shared NSQL base by building the category query
 * sorted by name ascending, labelling each record with its name and attaching its code as an extra
 * property under the key xog.value.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.collect.ImmutableMap;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetIncidentCategoriesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetIncidentCategoryResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSortParameters;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class PpmIncidentCategoryOptionsOperation extends
        PpmNsqlQueryListOptionsOperation<PpmGetIncidentCategoryResponseRecord, PpmGetIncidentCategoriesResponse> {

    @Override
    protected PpmNsqlRequest<PpmQueryFilter> getQueryFilter() {
        // A new request is built on every call; the base calls this once to run the query and
        // again for each page to read the query code.
        return PpmNsqlRequest.<PpmQueryFilter> withFilterAndSort(new PpmQueryFilter(
                NsqlQueryId.forIncidentCategories()),
                new PpmSortParameters("name", PpmSortParameters.SortDirection.ASCENDING));
    }

    @Override
    protected Map<String, String> getAdditionalProperties(PpmGetIncidentCategoryResponseRecord record) {
        // The code travels as an extra property next to the internal-ID value the base assigns to
        // the option.
        return ImmutableMap.of("xog.value", record.getCode());
    }

    @Nullable
    @Override
    protected String getLabel(PpmGetIncidentCategoryResponseRecord record) {
        // A null name makes the base throw with a hint to check the NSQL script.
        return record.getName();
    }

    @Override
    protected Class<PpmGetIncidentCategoriesResponse> getResponseType() {
        return PpmGetIncidentCategoriesResponse.class;
    }
}
