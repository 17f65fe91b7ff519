/*
 * Holds the shared field definitions that the search definition lists and the search operation
 * reads back. DB maps to the ClearQuest database template and is required. TYPE and QUERY depend
 * on DB, tying their values to the chosen database. FORMATTED_ID maps to the standard formatted-ID
 * attribute under the identity id.
 */
package com.selvovo.connector.ibm.clearquest.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

public class ClearQuestSearchFields extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> DB = Fields.newValueWithLabelField().mapsTo(ClearQuestFieldTemplates.DB)
			.required().create();

	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.identity("id").required().create();

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE) //
			.identity("$" + ArtifactFields.TYPE) //
			.dependsOn(DB) //
			.required().create();
	public static final Field<ValueWithLabel> QUERY = Fields.newValueWithLabelField().identity("query").label("Query")
			.dependsOn(DB).required().create();
}
