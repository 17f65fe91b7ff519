/*
 * Runs a scope search. It reads domain, project and type from the search definition, resolves that
 * type's revision field, and builds a paged URL from the definition and that field. It then passes
 * every entity on every returned page to the visitor as a partial artifact.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

public class AlmScopeSearchArtifactOperation extends AlmAbstractSearchOperation {
	@Override
	@Blocking
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		// Domain and project are assigned to fields inherited from the base class rather than to
		// locals, and the revision lookup below reads them from those fields.
		domain = searchDefinition.getAttributeChecked(AlmFieldTemplates.DOMAIN);
		project = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);

		// get the revision field ID
		AlmRevisionFieldHandler helper = new AlmRevisionFieldHandler(client);
		// An unsupported type throws IllegalArgumentException here, so the search ends before any
		// page is requested.
		final String revisionFieldId = helper.getRevisionFieldId(domain, project, type);

		// The revision field decides both which fields the URL asks for and the sort key.
		AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.scopeSearch(searchDefinition, revisionFieldId);
		// The pagination strategy gets the same builder, so later pages are built with the same
		// collection, fields, query and order.
		client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
				new PageVisitor<Entities>() {
					@Override
					public void acceptResponse(Entities response) {
						for (AlmEntity entity : response.getEntities()) {
							// Each entity is passed along with the same revision field id that the
							// URL requested.
							acceptPartialArtifact(visitor, entity, revisionFieldId);
						}
					}
				});
	}
}
