package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.Favorite;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;

/**
 * An API wrapper for performing ALM Favorite searches
 */
public class AlmFavoriteSearchHandler {

    private final RestClient client;

    /**
     * Set by each performFavoriteSearch call and read by getFavorite. An instance therefore keeps
     * the scope of its most recent search.
     */
    private ValueWithLabel domain;
    private ValueWithLabel project;

    public AlmFavoriteSearchHandler(RestClient client) {
        this.client = client;
    }

    /**
     * Perform the ALM search corresponding to the selected favorite. The type of the favorite is the same as the type
     * of the context.
     * 
     * @param context
     *            the entity containing scopes for the search
     * @param favoriteId
     *            the id of the favorite to be searched on
     * @param revisionFieldId
     *            the revision field id for the context
     * @param visitor
     *            an ALM visitor to handle the details of the entities loaded by the search as they are returned
     */
    public void performFavoriteSearch(Entity context, String favoriteId, String revisionFieldId,
            PageVisitor<AlmEntity> visitor) {
        performFavoriteSearch(context, favoriteId, (ValueWithLabel) context.getAttributeChecked(ArtifactFields.TYPE),
                revisionFieldId, visitor);
    }

    /**
     * Perform the ALM search corresponding to the selected favorite.
     * 
     * @param context
     *            the entity containing scopes for the search
     * @param favoriteId
     *            the id of the favorite to be searched on
     * @param favoriteEntityType
     *            the type of the favorite that will be searched for
     * @param revisionFieldId
     *            the revision field id for the entity results
     * @param visitor
     *            an ALM visitor to handle the details of the entities loaded by the search as they are returned
     */
    public void performFavoriteSearch(Entity context, String favoriteId, ValueWithLabel favoriteEntityType,
            final String revisionFieldId, final PageVisitor<AlmEntity> visitor) {
        // These must be assigned before getFavorite, which builds the favorite URL from them.
        domain = (ValueWithLabel) context.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        project = (ValueWithLabel) context.getAttributeChecked(ArtifactFields.PROJECT);
        // The favorite is fetched with a separate GET before paging starts. Its content is then
        // passed into the paged search URL.
        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.favorite(context, favoriteEntityType, revisionFieldId,
                getFavorite(favoriteId));

        client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                new PageVisitor<Entities>() {
                    @Override
                    public void acceptResponse(Entities response) {
                        handleEntities(response, revisionFieldId, visitor);
                    }
                });
    }

    /**
     * Turns one page into single-entity callbacks, delivered in the order the page lists them.
     */
    void handleEntities(Entities response, String revisionFieldId, PageVisitor<AlmEntity> visitor) {
        List<AlmEntity> entities = response.getEntities();
        for (AlmEntity entity : entities) {
            visitor.acceptResponse(entity);
        }
    }

    /**
     * Fetches one favorite by id under the current domain and project and casts the payload to
     * Favorite.
     */
    private Favorite getFavorite(String id) {
        RestRequest request = client.createGet("/rest/domains/{domain}/projects/{project}/favorites/{favorite}",
                domain.getId(), project.getId(), id);
        return (Favorite) request.execute(Favorite.class).getPayload();
    }
}
