package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * These constants alias the shared TfsSearchFields, so both names refer to the same field objects
 * used by the scope search.
 */
public class TfsScopeSearchDefinition extends DefineSearchDefinitionOperation {

	/**
	 * Select a specific collection name.
	 */
	public static final Field<ValueWithLabel> COLLECTION = TfsSearchFields.COLLECTION;

	/**
	 * Select a specific team project name.
	 */
	public static final Field<ValueWithLabel> PROJECT = TfsSearchFields.PROJECT;

	/**
	 * Select a specific work item type.
	 */
	public static final Field<ValueWithLabel> TYPE = TfsSearchFields.TYPE;
}
