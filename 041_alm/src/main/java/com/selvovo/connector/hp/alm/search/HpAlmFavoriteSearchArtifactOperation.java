/*
 * Runs a search that returns the entities matched by a saved ALM favorite, chosen in the favorite
 * field of the search definition. The favorite's id and the resolved revision field name go to
 * HpAlmFavoriteSearchHandler. The handler calls back with one entity at a time, and each one is
 * converted into a partial artifact and passed to the visitor.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

public class HpAlmFavoriteSearchArtifactOperation extends HpAlmAbstractSearchOperation {
	@Override
	protected void performSearch(final SearchDefinition searchDefinition, final SearchResultVisitor visitor) {
		ValueWithLabel favorite = searchDefinition
				.getAttributeChecked(HpAlmFavoritesSearchDefinition.FAVORITE);
		final String revisionFieldId = getRevisionFieldApiName(searchDefinition);
		HpAlmFavoriteSearchHandler searchHandler = new HpAlmFavoriteSearchHandler(client);
		// The short overload takes the entity type from the definition's TYPE attribute. Unlike
		// entitiesPageVisitor, no shouldAccept filter is applied here, so every entity the
		// favorite returns is passed on.
		searchHandler.performFavoriteSearch(searchDefinition, favorite.getId(), revisionFieldId,
				new PageVisitor<HpAlmEntity>() {
					@Override
					public void acceptResponse(HpAlmEntity response) {
						// A new builder and a new provider are created for each entity.
						PartialArtifactBuilder partialArtifactBuilder = partialArtifactBuilder(REVISION, SUMMARY,
								HpAlmArtifactSchemaOperation.FORMATTED_ID);
						visitor.accept(
								new HpAlmPartialArtifactProvider(revisionFieldId, searchDefinition, optionsProvider)
										.toPartialArtifact(response, partialArtifactBuilder));
					}
				});
	}
}
