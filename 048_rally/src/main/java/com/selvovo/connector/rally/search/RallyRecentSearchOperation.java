/*
 * Builds the recent search URL from the shared builder. It reads the required SINCE choice, turns
 * it into a date variable through RallyListSearchSinceOptionsOperation, and passes buildQuery a
 * ">=" comparison against the artifact type's recent date field.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;

public class RallyRecentSearchOperation extends RallyAbstractSearchOperation {

	@Override
	protected RallyUrlBuilder getQueryUrl(SearchDefinition searchDefinition, ValueWithLabel type) {
		RallyUrlBuilder urlBuilder = createRallyUrlBuilder(searchDefinition, type);

		ValueWithLabel sinceValue = searchDefinition
				.getAttributeChecked(RallyRecentSearchDefinitionOperation.SINCE);
		String recentSinceValue = RallyListSearchSinceOptionsOperation.getQueryDateVariable(sinceValue);
		urlBuilder.query(buildQuery(getRecentDateFieldName(searchDefinition) + " >= \"" + recentSinceValue));

		return urlBuilder;
	}

}
