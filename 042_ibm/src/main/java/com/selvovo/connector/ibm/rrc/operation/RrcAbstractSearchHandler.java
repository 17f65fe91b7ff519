/*
 * Base for search handlers that holds the search definition, REST client, repository and state
 * provider, and reads common search attributes from the definition. Subclasses implement
 * performSearch. Handlers built with a query builder reach it through builder(), while those built
 * with the four-argument constructor have none. The type accessor falls back to the requirement
 * type when the schema has no type field.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base Search Handler class for Requirement artifacts.
 * 
 */
public abstract class RrcAbstractSearchHandler {

	private final RrcRestClient client;

	/**
	 * Null only when the four-argument constructor is used.
	 */
	@Nullable
	private final RrcQueryBuilder queryBuilder;

	private final ArtifactRepository repository;

	protected final RepositoryStateProvider repositoryStateProvider;

	protected final SearchDefinition searchDefinition;

	/**
	 * Unlike the other arguments, the query builder is not null-checked here.
	 */
	protected RrcAbstractSearchHandler(SearchDefinition searchDefinition, RrcQueryBuilder queryBuilder, RrcRestClient client,
			ArtifactRepository repository, RepositoryStateProvider repositoryStateProvider) {
		this.queryBuilder = queryBuilder;
		this.client = Preconditions.checkNotNull(client);
		this.searchDefinition = Preconditions.checkNotNull(searchDefinition);
		this.repository = Preconditions.checkNotNull(repository);
		this.repositoryStateProvider = Preconditions.checkNotNull(repositoryStateProvider);
	}

	/**
	 * Used by sub-classes who cannot get an RrcQueryBuilder in their constructor; {@link #builder()} is not available
	 * to them.
	 */
	public RrcAbstractSearchHandler(SearchDefinition searchDefinition, RrcRestClient client, ArtifactRepository repository,
			RepositoryStateProvider repositoryStateProvider) {
		this.queryBuilder = null;
		this.client = Preconditions.checkNotNull(client);
		this.searchDefinition = Preconditions.checkNotNull(searchDefinition);
		this.repository = Preconditions.checkNotNull(repository);
		this.repositoryStateProvider = Preconditions.checkNotNull(repositoryStateProvider);
	}

	/**
	 * Throws NullPointerException for handlers made with the constructor that takes no builder.
	 */
	protected RrcQueryBuilder builder() {
		return Preconditions.checkNotNull(queryBuilder);
	}

	abstract void performSearch(SearchArtifactOperation.SearchResultVisitor visitor);

	protected RrcRestClient client() {
		return client;
	}

	protected ArtifactRepository repository() {
		return repository;
	}

	/**
	 * The accessors read from the search definition on each call rather than caching values.
	 */
	protected ValueWithLabel project() {
		return searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_PROJECT);
	}

	protected ValueWithLabel type() {
		// Checks the schema rather than the value, so a schema with a type field returns the
		// stored type, while one without it searches requirements.
		if (searchDefinition.getSchema().getField(ArtifactFields.TYPE) != null) {
			return searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
		} else {
			return RrcTypes.getRequirementType();
		}
	}

	protected ValueWithLabel formatType() {
		return searchDefinition.getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);
	}

	protected ValueWithLabel requirementType() {
		return searchDefinition.getAttributeChecked(RrcFieldTemplates.REQUIREMENT_TYPE);
	}

	protected SearchDefinition searchDefinition() {
		return searchDefinition;
	}
}
