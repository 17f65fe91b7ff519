/*
 * Base for test item schema handlers. The constructor builds a map from category ID to artifact
 * type name once, through TfsTestItemType, from the same client, repository and scope it keeps for
 * subclasses. Subclasses look up a type name by category with getTargetAttributeValueFor and
 * supply the creation fields and the full schema fields.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class TfsTestItemSchemaHandler {

	/**
	 * Map of attribute values in ArtifactFields.TYPE <br>
	 * Structured as follows:<br>
	 * <key> Category ID from the TFS work item type categories <value>
	 * artifact type name for that category
	 */
	private final Map<String, String> categoriesToTypes;

	protected final RestClient client;
	protected final ArtifactRepository repository;
	protected final ArtifactSchemaScope scope;

	/**
	 * Wraps the varargs array in a read-only list. Adding or setting through the list throws
	 * UnsupportedOperationException, but the list still reads from the array that was passed in.
	 */
	protected static List<Field<?>> immutableListOf(Field<?>... fields) {
		return Collections.<Field<?>> unmodifiableList(Arrays.<Field<?>> asList(fields));
	}

	protected TfsTestItemSchemaHandler(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope) {
		categoriesToTypes = TfsTestItemType.getCategoryToArtifactTypeNameMap(client, repository, scope);
		this.client = client;
		this.repository = repository;
		this.scope = scope;
	}

	/**
	 * Looks up by the type's getId(), so it gives the same result as the String overload called
	 * with that ID; null if no category matches.
	 */
	protected String getTargetAttributeValueFor(TfsTestItemType testItemType) {
		return categoriesToTypes.get(testItemType.getId());
	}

	protected String getTargetAttributeValueFor(String category) {
		return categoriesToTypes.get(category);
	}

	public abstract List<Field<?>> getArtifactCreationSchemaFields();

	public abstract List<Field<?>> getArtifactSchemaFields();

}
