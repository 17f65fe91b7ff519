/*
 * Declares the fields of the favorite query search definition: collection, project, and the chosen
 * query. QUERY_GUID aliases TfsSearchFields.FAVORITE_QUERY, which is the field the favorite query
 * search operations read the query ID from.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsFavoriteQuerySearchDefinition extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> COLLECTION = TfsSearchFields.COLLECTION;
	
	public static final Field<ValueWithLabel> PROJECT = TfsSearchFields.PROJECT;
	
	public static final Field<ValueWithLabel> QUERY_GUID = TfsSearchFields.FAVORITE_QUERY;

}
