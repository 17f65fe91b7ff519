/*
 * Runs an incident search filtered by category and by the chosen "since" period. Each selected
 * category option is converted to a code, the codes and the since date go into a category filter,
 * and the request built from that filter is handed to the inherited paged search together with the
 * incident response class.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmValueWithLabelValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.options.CaPpmListSearchSinceOptionsOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An operation that performs a search of incidents.
 */
public class CaPpmIncidentSearchOperation extends CaPpmAbstractSearchOperation {

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        // The since date is read through the shared since-option helper, the same one the project
        // search uses.
        CaPpmIncidentQueryFilter filter = CaPpmIncidentQueryFilter.forCategorySearch(
                CaPpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition),
                getCategoryCodes(searchDefinition));

        pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetIncidentsResponse.class);
    }

    /**
     * The categories field is required, so it is read with getAttributeChecked. An empty selection
     * yields an empty set rather than null.
     */
    private Collection<String> getCategoryCodes(SearchDefinition searchDefinition) {
        List<ValueWithLabel> categoryOptions = searchDefinition
                .getAttributeChecked(CaPpmSearchFields.SEARCH_INCIDENT_CATEGORIES);
        // A set keeps each converted code once, even if two options convert to the same code.
        Set<String> categoryIds = new HashSet<>();
        for (ValueWithLabel option : categoryOptions) {
            String categoryCode = CaPpmValueWithLabelValueConverter.convertToXog(option,
                    CaPpmIncident.category().create());
            categoryIds.add(categoryCode);
        }
        return categoryIds;
    }
}
