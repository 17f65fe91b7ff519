package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

import javax.inject.Inject;

/**
 * Operation to define a search definition that an artifact search criteria may be based on.
 * 
 * <p>
 * Note: validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>checking for supported types :
 * {@link SupportedFieldTypes#SEARCH_DEFINITION_FIELD_TYPES}
 * </li>
 * <li>requiring field dependencies</li>
 * <li>requiring all fields to be {@link Field#writable()}</li>
 * <li>for a {@link StandardSearchType#FORMATTED_ID} search, requiring the {@link StandardFields#FORMATTED_ID} field
 * and the mapsTo property for all fields</li>
 * </ul>
 */
@Cacheable(OperationCacheScope.SEARCH_TYPE)
public abstract class DefineSearchDefinitionOperation extends Operation<Schema> {
	/**
	 * The operation is cached per search type, so each injected search type gets its own
	 * definition.
	 */
	@Inject
	private SearchType searchType;

	/**
	 * 
	 * Defines which fields will be used in the search definition.
	 * <p>
	 * This method returns field types supported by
	 * {@link SupportedFieldTypes#SEARCH_DEFINITION_FIELD_TYPES}.
	 * </p>
	 * 
	 * 
	 * @param searchType
	 *            A supplied search type
	 * @see #call()
	 */
	@Blocking
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		return new FieldFinder(this, DefineSearchDefinitionOperation.class).allDeclaredFields();
	}

	@Override
	@Blocking
	public final Schema call() {

		List<Field<?>> fields = defineSearchDefinition(searchType);
		// Only null is rejected. An empty definition passes unless the search is FORMATTED_ID, in
		// which case FORMATTED_ID must be present.
		Preconditions.checkNotNull(fields, "Fields must not be null");
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.SEARCH_DEFINITION_FIELD_TYPES);
		// Dependency and writability checks apply to every search type, not just FORMATTED_ID.
		SchemaValidations.checkFieldsDependOnSchemaFields(fields);
		SchemaValidations.checkAllFieldsAreWritable(fields);
		// Only FORMATTED_ID searches get the extra checks. searchType is not null-checked and is
		// first dereferenced here, after defineSearchDefinition has already run.
		if (searchType.getStandardSearchType() == StandardSearchType.FORMATTED_ID) {
			checkFormattedIdSearch(fields);
		}

		// This uses the same flag as the artifact schema and scope operations.
		return new DefaultSchema(fields, true);
	}

	private void checkFormattedIdSearch(List<Field<?>> fields) {
		SchemaValidations.checkFieldPresent(fields, StandardFields.FORMATTED_ID);
		// mapsTo is required for all fields only on FORMATTED_ID searches. Other search types may
		// omit it.
		SchemaValidations.checkAllFieldsProvideMapsTo(fields);
	}

	@Override
	public final String getDescription() {
		return DefineSearchDefinitionOperation.class.getSimpleName();
	}

}
