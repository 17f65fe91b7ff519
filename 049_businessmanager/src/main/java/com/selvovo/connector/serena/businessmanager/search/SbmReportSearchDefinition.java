/*
 * Declares the inputs of a report search: solution first, then report. The report-listing
 * operation in this package reads the chosen solution from its context, so the report options
 * depend on the solution field.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SbmReportSearchDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {

		return new ArrayList<Field<?>>(Arrays.asList(SbmFields.SOLUTION, SbmFields.REPORT));
	}

}
