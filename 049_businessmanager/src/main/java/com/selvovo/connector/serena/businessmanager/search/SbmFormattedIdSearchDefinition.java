/*
 * Declares the two inputs of a formatted-ID search, the formatted ID and then the type, whatever
 * searchType is passed. They are copied into an ArrayList, so callers get a resizable list instead
 * of the fixed-size Arrays.asList view.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SbmFormattedIdSearchDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {

		return new ArrayList<Field<?>>(Arrays.asList(SbmFields.SEARCH_FORMATTED_ID, // Formatted ID
				SbmFields.SEARCH_TYPE // Type
				));
	}

}
