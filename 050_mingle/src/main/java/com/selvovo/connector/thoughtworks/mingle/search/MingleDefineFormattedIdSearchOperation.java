/*
 * Declares the inputs of the formatted ID search, a project and a string formatted ID, which
 * MingleFormattedIdSearchOperation turns into a Number filter.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldBuilders;

public class MingleDefineFormattedIdSearchOperation extends DefineSearchDefinitionOperation {

	public final static Field<ValueWithLabel> PROJECT = MingleFieldBuilders.project().create();
	public final static Field<String> FORMATTED_ID = MingleFieldBuilders.formattedId().create();
}
