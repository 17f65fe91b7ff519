/*
 * Shared base for the ALM search operations. Subclasses read domain, project and type from the
 * search definition, resolve the revision field name, and hand paged REST results to the visitor
 * built by entitiesPageVisitor. That visitor filters each page's entities through an
 * HpAlmPartialArtifactProvider and turns the accepted ones into partial artifacts carrying
 * revision, summary and formatted id. The injected client, service and options provider are used
 * by all subclasses.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.model.Entities;

import javax.inject.Inject;

public abstract class HpAlmAbstractSearchOperation extends SearchArtifactOperation {
	/**
	 * Revision field attached to each partial artifact; it is built once and shared by every
	 * subclass.
	 */
	protected static final Field<Revision> REVISION = Fields.newRevisionField().create();
	/**
	 * Summary field read from the entity's "name" identity and mapped onto the common summary
	 * field.
	 */
	protected static final Field<String> SUMMARY = Fields.newStringField().identity("name").label("Summary")
			.mapsTo(ArtifactFields.SUMMARY).create();

	@Inject
	protected RestClient client;

	@Inject
	protected ArtifactService service;

	@Inject
	protected ArtifactOptionsProvider optionsProvider;

	/**
	 * Builds the visitor passed to the client's paged GET. It captures revisionFieldId and
	 * searchDefinition, so every page is converted the same way.
	 */
	protected PageVisitor<Entities> entitiesPageVisitor(final SearchResultVisitor visitor,
			final String revisionFieldId, final SearchDefinition searchDefinition) {
		return new PageVisitor<Entities>() {

			@Override
			public void acceptResponse(Entities response) {
				// A new provider is created for each page, so whatever it holds is not carried
				// from one page to the next.
				HpAlmPartialArtifactProvider almPartialArtifactProvider = new HpAlmPartialArtifactProvider(
						revisionFieldId, searchDefinition, optionsProvider);

				// Entities the provider rejects are dropped before conversion. Each accepted
				// entity gets a fresh builder and is passed to the search visitor in page order.
				response.getEntities().stream()
						.filter((artifact) -> almPartialArtifactProvider.shouldAccept(artifact))
						.map(almArtifact -> almPartialArtifactProvider
								.toPartialArtifact(almArtifact, partialArtifactBuilder()))
						.forEach(visitor::accept);
			}
		};
	}

	/**
	 * Sets the field set of every partial artifact built by entitiesPageVisitor to revision,
	 * summary and formatted id.
	 */
	private PartialArtifactBuilder partialArtifactBuilder() {
		return partialArtifactBuilder(REVISION, SUMMARY, HpAlmArtifactSchemaOperation.FORMATTED_ID);
	}

	/**
	 * The domain and project attributes must be set on the schema scope before the options lookup,
	 * because the TYPE options are requested for that scope. The option is then looked up by
	 * entityTypeId.
	 */
	protected ValueWithLabel getType(final String entityTypeId, SearchDefinition searchDefinition) {
		ArtifactSchemaScope schemaScope = service.getArtifactSchemaScope();
		schemaScope.setAttribute(HpAlmArtifactSchemaScope.DOMAIN, getDomain(searchDefinition));
		schemaScope.setAttribute(HpAlmArtifactSchemaScope.PROJECT, getProject(searchDefinition));
		return optionsProvider.getOptions(schemaScope, HpAlmArtifactSchemaScope.TYPE).getOrCreateById(entityTypeId);
	}

	/**
	 * Each overload creates a new HpAlmRevisionFieldHandler per call. The other overload takes the
	 * scope values directly instead of a search definition.
	 */
	protected String getRevisionFieldApiName(SearchDefinition searchDefinition) {
		return new HpAlmRevisionFieldHandler(service).getRevisionFieldApiName(searchDefinition);
	}

	protected String getRevisionFieldApiName(ValueWithLabel domain, ValueWithLabel project, ValueWithLabel type) {
		return new HpAlmRevisionFieldHandler(service).getRevisionFieldApiName(domain, project, type);
	}

	/**
	 * Domain is read with the connector's own DOMAIN template, while project and type use the
	 * common artifact fields.
	 */
	protected ValueWithLabel getDomain(SearchDefinition searchDefinition) {
		return searchDefinition.getAttributeChecked(HpAlmFieldTemplates.DOMAIN);
	}

	protected ValueWithLabel getProject(SearchDefinition searchDefinition) {
		return searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);
	}

	protected ValueWithLabel getType(SearchDefinition searchDefinition) {
		return searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
	}

}
