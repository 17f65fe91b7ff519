/*
 * Finds a project's cards of one type by sending an MQL filter built from the chosen type's id;
 * for a type id Story the value is "Type is Story".
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;

/**
 * Search for cards of a given type.
 * 
 */
public class MingleCollectionSearchOperation extends MingleAbstractSearchOperation {
	
    @Override
    protected SearchParameter getSearchParameter(SearchDefinition searchDefinition) {
    	return new SearchParameter("filters[mql]", MessageFormat.format("Type is {0}", searchDefinition.<ValueWithLabel> getAttributeChecked(ArtifactFields.TYPE).getId()));
    }    
}
