/*
 * Runs the team favorites search by sending the id of the selected favorite as the view query
 * parameter instead of an MQL filter.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;

public class MingleFavouriteSearchOperation extends MingleAbstractSearchOperation {

	@Override
    protected SearchParameter getSearchParameter(SearchDefinition searchDefinition) {
    	return new SearchParameter("view", searchDefinition.<ValueWithLabel> getAttributeChecked(MingleDefineFavouriteSearchOperation.FAVORITE).getId());
    }    
}
