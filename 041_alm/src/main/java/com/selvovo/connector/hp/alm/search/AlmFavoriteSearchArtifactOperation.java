/*
 * Runs the ALM favorite chosen in the search definition and returns its entities as partial
 * artifacts. The type in the definition selects the revision field. AlmFavoriteSearchHandler loads
 * the favorite and pages through its results, and each entity goes straight to the inherited
 * acceptPartialArtifact.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.AlmEntity;

public class AlmFavoriteSearchArtifactOperation extends AlmAbstractSearchOperation {

    @Override
    @Blocking
    protected void performSearch(SearchDefinition searchDefinition, final SearchArtifactOperation.SearchResultVisitor visitor) {
        // domain and project must be stored in the inherited fields before any entity is accepted,
        // because building each artifact resolves its type under them.
        domain = (ValueWithLabel) searchDefinition.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        project = (ValueWithLabel) searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);
        ValueWithLabel type = (ValueWithLabel) searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
        ValueWithLabel favorite = (ValueWithLabel) searchDefinition
                .getAttributeChecked(AlmFavoritesSearchDefinition.FAVORITE);

        AlmRevisionFieldHandler revisionHandler = new AlmRevisionFieldHandler(client);
        final String revisionFieldId = revisionHandler.getRevisionFieldId(domain, project, type);

        AlmFavoriteSearchHandler searchHandler = new AlmFavoriteSearchHandler(client);
        // This overload takes the favorite's entity type from the definition's TYPE attribute, so
        // the results are read with the revision field resolved above.
        searchHandler.performFavoriteSearch(searchDefinition, favorite.getId(), revisionFieldId,
                new PageVisitor<AlmEntity>() {

                    @Override
                    public void acceptResponse(AlmEntity entity) {
                        acceptPartialArtifact(visitor, entity, revisionFieldId);
                    }
                });

    }
}
