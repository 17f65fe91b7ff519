/*
 * Builds the query for the formatted-id search, an exact-match filter on one id attribute within
 * the scope chosen by the base class.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;

/**
 * {@link SearchArtifactOperation} for searching by formatted id
 * 
 */
public class RallyFormattedIdSearchOperation extends RallyAbstractSearchOperation {

    @Override
    protected RallyUrlBuilder getQueryUrl(SearchDefinition searchDefinition, ValueWithLabel type) {
        RallyUrlBuilder urlBuilder = createRallyUrlBuilder(searchDefinition, type);
        // The opening quote is written here and buildQuery adds the closing one. For example, an
        // artifact type with id US12 produces (FormattedID = "US12").
        urlBuilder.query(buildQuery(getFormattedIdFieldName(searchDefinition) + " = \""
                + searchDefinition.getAttributeChecked(RallyFormattedIdSearchDefinitionOperation.FORMATTED_ID)));

        return urlBuilder;
    }

    /**
     * Non-artifact types have no FormattedID, so they are matched on ObjectID instead.
     */
    private String getFormattedIdFieldName(SearchDefinition searchDefinition) {
        return isArtifactTypeDescendant(searchDefinition) ? "FormattedID" : "ObjectID";
    }
}
