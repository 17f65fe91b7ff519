/*
 * Maps each search type to the ordered list of input fields a user fills in, and resolves the
 * artifact type a search definition targets. Every list starts with project, component and
 * configuration, and the type-specific fields follow. Only the scope search carries the artifact
 * type as a field; every other search falls back to the requirement type.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;

import java.util.List;

public class RrcSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// The branch chain covers all six types listed by RrcSearchTypesOperation. Any other type
		// falls through to the exception at the end.
		if (RrcSearchTypesOperation.TYPE_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(RrcSearchFields.SEARCH_PROJECT, RrcSearchFields.SEARCH_COMPONENT,
					RrcSearchFields.SEARCH_CONFIGURATION, RrcSearchFields.SEARCH_REQUIREMENT_TYPE_WITH_ALL_OPTION,
					RrcSearchFields.SEARCH_ARTIFACT_FORMAT_CATEGORY_WITH_ALL_OPTION, RrcSearchFields.SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.FOLDER_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(RrcSearchFields.SEARCH_PROJECT, RrcSearchFields.SEARCH_COMPONENT,
					RrcSearchFields.SEARCH_CONFIGURATION, RrcSearchFields.SEARCH_FOLDER, RrcSearchFields.SEARCH_SINCE,
					RrcSearchFields.SEARCH_RECURSIVELY);
		} else if (RrcSearchTypesOperation.RRC_COLLECTION_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(RrcSearchFields.SEARCH_PROJECT, RrcSearchFields.SEARCH_COMPONENT,
					RrcSearchFields.SEARCH_CONFIGURATION, RrcSearchFields.SEARCH_COLLECTION,
					RrcSearchFields.SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.MODULE_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(RrcSearchFields.SEARCH_PROJECT, RrcSearchFields.SEARCH_COMPONENT,
					RrcSearchFields.SEARCH_CONFIGURATION, RrcSearchFields.SEARCH_MODULE, RrcSearchFields.SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.SDK_COLLECTION_BASED.equals(searchType)) {
			// Unlike the type, folder, collection and module searches, this list has no
			// SEARCH_SINCE. It is the only list holding SEARCH_ARTIFACT_TYPE, which
			// getSearchDefinitionArtifactTypeUri reads back.
			return ImmutableList.<Field<?>> of(RrcSearchFields.SEARCH_PROJECT, RrcSearchFields.SEARCH_COMPONENT,
					RrcSearchFields.SEARCH_CONFIGURATION, RrcSearchFields.SEARCH_ARTIFACT_TYPE,
					RrcSearchFields.SEARCH_MODULE_CONTEXT, RrcSearchFields.SEARCH_ARTIFACT_FORMAT_CATEGORY,
					RrcSearchFields.SEARCH_REQUIREMENT_TYPE);
		} else if (RrcSearchTypesOperation.FORMATTED_ID.equals(searchType)) {
			return ImmutableList.<Field<?>> of(RrcSearchFields.SEARCH_PROJECT, RrcSearchFields.SEARCH_COMPONENT,
					RrcSearchFields.SEARCH_CONFIGURATION, RrcSearchFields.SEARCH_FORMATTED_ID);
		}
		throw new UnsupportedOperationException("Cannot handle unknown SearchType: " + searchType);
	}

	/**
	 * For a scope search, the type comes from the SEARCH_ARTIFACT_TYPE attribute, read with
	 * getAttributeChecked. For any other search type, such as a folder search, it is always the
	 * requirement type from RrcTypes, whatever fields were filled.
	 */
	public static ValueWithLabel getSearchDefinitionArtifactTypeUri(SearchDefinition searchDef) {
		if (RrcSearchTypesOperation.SDK_COLLECTION_BASED.equals(searchDef.getSearchType())) {
			return searchDef.getAttributeChecked(RrcSearchFields.SEARCH_ARTIFACT_TYPE);
		} else {
			return RrcTypes.getRequirementType();
		}
	}
}
