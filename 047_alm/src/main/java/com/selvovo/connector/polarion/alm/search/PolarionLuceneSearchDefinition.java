/*
 * Holds the required free-text query field for the Lucene search type. The search operation reads
 * its value and sends it to the tracker unchanged as the query string.
 */
package com.selvovo.connector.polarion.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class PolarionLuceneSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<String> LUCENE_QUERY = Fields
			.newStringField()
			.identity("$lucene_query")
			.label("Query")
			.description(
					"Lucene-style query expression obtained from the search input's 'Convert to text' option in the Polarion UI. See connector documentation for details.")
			.required()
			.create();
}
