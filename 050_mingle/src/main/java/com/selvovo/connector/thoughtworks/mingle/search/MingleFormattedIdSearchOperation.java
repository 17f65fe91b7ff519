/*
 * Looks up cards by number by putting the formatted ID attribute into an MQL filter, so a
 * formatted ID of 42 gives the value "Number=42".
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;

import java.text.MessageFormat;

public class MingleFormattedIdSearchOperation extends MingleAbstractSearchOperation {

	@Override
	protected SearchParameter getSearchParameter(SearchDefinition searchDefinition) {
		return new SearchParameter("filters[mql]", MessageFormat.format("Number={0}", searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID)));
	}

}
