package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;

/**
 * Operation to search a single project, without its parent or child projects.
 */
public class RallyProjectUniqueSearchOperation extends RallyAbstractSearchOperation {

    @Override
    protected RallyUrlBuilder getQueryUrl(SearchDefinition definition, ValueWithLabel type) {
        RallyUrlBuilder urlBuilder = createRallyUrlBuilder(definition, type);
        // Parent and child project scopes are always off, so results come only from the selected
        // project.
        return urlBuilder.withParentProjectScope(false).withChildProjectScope(false);
    }

}
