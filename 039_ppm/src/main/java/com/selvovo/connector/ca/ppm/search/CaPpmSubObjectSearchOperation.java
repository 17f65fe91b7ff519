/*
 * Runs a sub-object search. It reads the optional since date and the selected sub-object types
 * from the search definition, then sends one paged NSQL request per type, filtered by that type
 * and the date. All results from every request go to the same result visitor. An empty type
 * selection throws before any request is sent.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmSubObjectQueryFilter;
import com.selvovo.connector.ca.ppm.options.CaPpmListSearchSinceOptionsOperation;

import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmSubObjectSearchOperation extends CaPpmAbstractSearchOperation {

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        // The date may be null; it is passed unchanged to every per-type filter.
        Date updatedSince = CaPpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition);

        // Types are searched one after another in list order, each with its own paged request.
        for (ValueWithLabel type : getSubObjectTypes(searchDefinition)) {
            pagedSearch(visitor, createRequest(type, updatedSince), CaPpmGetSubObjectResponse.class);
        }
    }

    private CaPpmNsqlRequest<CaPpmSubObjectQueryFilter> createRequest(ValueWithLabel type,
            @Nullable Date updatedSince) {
        CaPpmSubObjectQueryFilter filter = CaPpmSubObjectQueryFilter.forSearch(type, updatedSince);
        return CaPpmNsqlRequest.withFilter(filter);
    }

    private List<ValueWithLabel> getSubObjectTypes(SearchDefinition searchDefinition) {
        List<ValueWithLabel> types = searchDefinition.getAttributeChecked(CaPpmSubObjectSearchFields.SUB_OBJECT_TYPES);

        // getAttributeChecked returns the attribute, but the list can still be empty, so emptiness
        // is checked here.
        if (types.isEmpty()) {
            throw new IllegalStateException("Query invalid, at least one sub-object type must be selected.");
        }

        return types;
    }

}
