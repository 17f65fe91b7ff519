/*
 * Defines the Mingle search form: for every search type it offers a project field followed by a
 * favorite field, which the search operation reads back later.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MingleDefineSearchOperation extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// Copying into an ArrayList gives callers a resizable list rather than the fixed-size
		// Arrays.asList view.
		return new ArrayList<Field<?>>(Arrays.<Field<?>> asList(

		MingleFields.SEARCH_PROJECT,

		MingleFields.FAVORITE));
	}

}
