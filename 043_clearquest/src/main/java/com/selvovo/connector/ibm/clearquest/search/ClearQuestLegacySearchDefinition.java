/*
 * Maps each ClearQuest search type to the ordered list of fields that a search of that type
 * requires, using field definitions private to this class. The database field comes first in every
 * list because type and query both depend on it.
 */
package com.selvovo.connector.ibm.clearquest.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.List;

public class ClearQuestLegacySearchDefinition extends DefineSearchDefinitionOperation {

	private static final FieldTemplate<ValueWithLabel> DB_FIELD_TEMPLATE = FieldTemplate.newFieldTemplate("$database",
			"Database");
	private static final Field<ValueWithLabel> DB = Fields.newValueWithLabelField().mapsTo(DB_FIELD_TEMPLATE)
			.required().create();

	private static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.identity("id").required().create();

	/**
	 * The identity is "$" plus the standard type name, and the field depends on DB, which ties its
	 * choices to the selected database.
	 */
	private static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE) //
			.identity("$" + ArtifactFields.TYPE) //
			.dependsOn(DB) //
			.required().create();
	private static final Field<ValueWithLabel> QUERY = Fields.newValueWithLabelField().identity("query").label("Query")
			.dependsOn(DB).required().create();

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		if (ClearQuestSearchTypesOperation.ARTIFACT_TYPE.equals(searchType)) {
			return ImmutableList.<Field<?>> of(DB, TYPE);
		}
		if (ClearQuestSearchTypesOperation.FORMATTED_ID.equals(searchType)) {
			// TYPE stays in this list because the formatted-ID search path is built from both the
			// type label and the ID.
			return ImmutableList.<Field<?>> of(DB, TYPE, FORMATTED_ID);
		}
		if (ClearQuestSearchTypesOperation.SAVED_SEARCH.equals(searchType)) {
			return ImmutableList.<Field<?>> of(DB, QUERY);
		}

		// Any search type other than the three constants ends here, with the type named in the
		// message.
		throw new UnsupportedOperationException(MessageFormat.format("Unknown SearchType: {0}", searchType));
	}

}
