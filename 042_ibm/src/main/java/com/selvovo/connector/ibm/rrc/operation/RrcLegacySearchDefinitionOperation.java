/*
 * Maps each supported search type to the ordered list of input fields for that search, drawing on
 * shared static field definitions. The fields declare dependencies: collection, module, folder and
 * artifact type depend on the project, and format category, module context and requirement type
 * depend on the artifact type. defineSearchDefinition returns one fixed immutable list per known
 * type and throws for anything else.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;

import java.util.List;

/**
 * Implementation of DefineSearchDefinitionOperation for {@code RrcSearchTypesOperation#TYPE_BASED} and all
 * {@code RrcSearchTypesOperation#xxx_BASED} queries.
 */
public class RrcLegacySearchDefinitionOperation
		extends
			DefineSearchDefinitionOperation {

	/**
	 * Mapped to the standard project field. Every list returned below starts with it, and most
	 * other fields declare it in dependsOn.
	 */
	private static final Field<ValueWithLabel> SEARCH_PROJECT = Fields
			.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).required().create();
	private static final Field<ValueWithLabel> SEARCH_COLLECTION = Fields
			.newValueWithLabelField()
			.label("Collection")
			.identity("collection")
			.dependsOn(SEARCH_PROJECT)
			.required()
			.create();
	private static final Field<ValueWithLabel> SEARCH_MODULE = Fields
			.newValueWithLabelField()
			.label("Module")
			.identity("module")
			.dependsOn(SEARCH_PROJECT)
			.required()
			.create();
	/**
	 * This field is multi-valued and public. It carries an OSLC property URI under
	 * PROPERTY_KEY_PROPERTY_URI, set to the navigation parent predicate.
	 */
	public static final Field<List<ValueWithLabel>> SEARCH_FOLDER = Fields
			.newMultiValueWithLabelField()
			.identity("searchFolders")
			.label("Folders")
			.dependsOn(SEARCH_PROJECT)
			.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/ns/rm/navigation#parent")
			.required()
			.create();
	/**
	 * This field reuses the identity of the standard type field. It is the parent of the format
	 * category, module context and requirement type fields used by SDK_COLLECTION_BASED.
	 */
	public static final Field<ValueWithLabel> SEARCH_ARTIFACT_TYPE = Fields
			.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE)
			.identity(ArtifactFields.TYPE.getIdentity())
			.required()
			.dependsOn(SEARCH_PROJECT)
			.create();
	/**
	 * Two fields map to the format category template. This one copies the template identity and
	 * depends on the artifact type. The one below sets no identity, depends on the project, and is
	 * used by TYPE_BASED.
	 */
	private static final Field<ValueWithLabel> SEARCH_ARTIFACT_FORMAT_CATEGORY = Fields
			.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY)
			.identity(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY.getIdentity())
			.required()
			.dependsOn(SEARCH_ARTIFACT_TYPE)
			.create();
	private static final Field<ValueWithLabel> SEARCH_ARTIFACT_FORMAT_CATEGORY_WITH_ALL_OPTION = Fields
			.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY)
			.required()
			.dependsOn(SEARCH_PROJECT)
			.create();
	private static final Field<ValueWithLabel> SEARCH_MODULE_CONTEXT = Fields
			.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.MODULE_MEMBERSHIP)
			.identity(RrcFieldTemplates.MODULE_MEMBERSHIP.getIdentity())
			.required()
			.dependsOn(SEARCH_ARTIFACT_TYPE)
			.create();
	/**
	 * This field follows the same split as the format category pair. This variant keeps the
	 * template identity and depends on the artifact type. The one below has no identity and
	 * depends only on the project.
	 */
	private static final Field<ValueWithLabel> SEARCH_REQUIREMENT_TYPE = Fields
			.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.REQUIREMENT_TYPE)
			.identity(RrcFieldTemplates.REQUIREMENT_TYPE.getIdentity())
			.required()
			.dependsOn(SEARCH_ARTIFACT_TYPE)
			.create();
	private static final Field<ValueWithLabel> SEARCH_REQUIREMENT_TYPE_WITH_ALL_OPTION = Fields
			.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.REQUIREMENT_TYPE)
			.required()
			.dependsOn(SEARCH_PROJECT)
			.create();
	/**
	 * This field declares no dependsOn. It appears in the TYPE, FOLDER, RRC_COLLECTION and MODULE
	 * lists.
	 */
	private static final Field<ValueWithLabel> SEARCH_SINCE = Fields
			.newValueWithLabelField()
			.identity("since")
			.label("Last Changed On")
			.required()
			.description("Only include artifacts modified since the specified time period.")
			.create();

	/**
	 * Unlike the other identities, this one starts with "$". It is used only by the FORMATTED_ID
	 * search.
	 */
	private static final Field<String> SEARCH_FORMATTED_ID = Fields
			.newStringField()
			.mapsTo(ArtifactFields.FORMATTED_ID)
			.identity("$searchFormattedId")
			.required()
			.create();

	/**
	 * The search type is compared against each constant in turn, and the first match returns its
	 * list in display order. For example, FOLDER_BASED yields project, folders, since.
	 */
	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {

		if (RrcSearchTypesOperation.TYPE_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(SEARCH_PROJECT, SEARCH_REQUIREMENT_TYPE_WITH_ALL_OPTION,
					SEARCH_ARTIFACT_FORMAT_CATEGORY_WITH_ALL_OPTION, SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.FOLDER_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(SEARCH_PROJECT, SEARCH_FOLDER, SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.RRC_COLLECTION_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(SEARCH_PROJECT, SEARCH_COLLECTION, SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.MODULE_BASED.equals(searchType)) {
			return ImmutableList.<Field<?>> of(SEARCH_PROJECT, SEARCH_MODULE, SEARCH_SINCE);
		} else if (RrcSearchTypesOperation.SDK_COLLECTION_BASED.equals(searchType)) {
			// This is the only list without the since field. It places the artifact type before
			// the three fields that depend on it.
			return ImmutableList.<Field<?>> of(SEARCH_PROJECT, SEARCH_ARTIFACT_TYPE, SEARCH_MODULE_CONTEXT,
					SEARCH_ARTIFACT_FORMAT_CATEGORY, SEARCH_REQUIREMENT_TYPE);
		} else if (RrcSearchTypesOperation.FORMATTED_ID.equals(searchType)) {
			return ImmutableList.<Field<?>> of(SEARCH_PROJECT, SEARCH_FORMATTED_ID);
		} else {
			// A null searchType fails every equals check and also reaches this throw.
			throw new UnsupportedOperationException("Cannot handle unknown SearchType: " + searchType);
		}
	}

}
