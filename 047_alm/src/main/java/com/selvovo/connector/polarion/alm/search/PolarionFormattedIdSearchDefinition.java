/*
 * Declares the search by work item id within a project: its form has the project scope field
 * followed by a required work item id field.
 */
package com.selvovo.connector.polarion.alm.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolarionFormattedIdSearchDefinition extends DefineSearchDefinitionOperation {
	/**
	 * Required string field mapped to the formatted id; a value such as 'P1.42' contains one of
	 * the listed illegal characters (the dot), while 'P1-42' contains none.
	 */
	public static final Field<String> WORK_ITEM_ID = Fields
			.newStringField()
			.mapsTo(ArtifactFields.FORMATTED_ID)
			.identity("$workItemId")
			.label("Work Item Id")
			.illegalCharacters(" ./~!+@$#%*()<>{}[]")
			.required()
			.create();

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		return new ArrayList<Field<?>>(
				Arrays.asList(PolarionArtifactSchemaScope.PROJECT, WORK_ITEM_ID));
	}
}
