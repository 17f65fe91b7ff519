/*
 * Runs an ALM favorite as a paged search. It fetches the favorite by id, builds a paged URL from
 * the favorite, the context and the entity type, and streams each entity of every page to the
 * caller's visitor. It holds only the REST client passed to its constructor.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.Favorite;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;

public class HpAlmFavoriteSearchHandler {

	private final RestClient client;

	public HpAlmFavoriteSearchHandler(RestClient client) {
		this.client = client;
	}

	/**
	 * Reads the entity type from the context's TYPE attribute before delegating to the full
	 * overload.
	 */
	public void performFavoriteSearch(Entity context, String favoriteId, String revisionFieldId,
			PageVisitor<HpAlmEntity> visitor) {
		performFavoriteSearch(context, favoriteId, context.getAttributeChecked(ArtifactFields.TYPE), revisionFieldId,
				visitor);
	}

	/**
	 * getFavorite runs before the paged request, so a missing favorite fails before any entity is
	 * visited.
	 */
	public void performFavoriteSearch(Entity context, String favoriteId,
			ValueWithLabel favoriteEntityType, String revisionFieldId, final PageVisitor<HpAlmEntity> visitor) {
		HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.favorite(context, favoriteEntityType, revisionFieldId,
				getFavorite(favoriteId));
		// The pagination strategy reuses the favorite URL builder, so every page is requested from
		// the same favorite-based URL.
		client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
				new PageVisitor<Entities>() {

					@Override
					public void acceptResponse(Entities response) {
						handleEntities(response);
					}

					// Entities are forwarded one by one in page order; an empty page forwards
					// nothing.
					private void handleEntities(Entities response) {
						List<HpAlmEntity> entities = response.getEntities();
						for (HpAlmEntity entity : entities) {
							visitor.acceptResponse(entity);
						}
					}
				});
	}

	/**
	 * The favorite id is bound to the {favorite} placeholder; no argument is supplied here for
	 * {#domain} and {#project}.
	 */
	private Favorite getFavorite(String id) {
		try {
			RestRequest request = client.createGet("/rest/domains/{#domain}/projects/{#project}/favorites/{favorite}",
					id);
			// Only ArtifactNotFoundException is translated; any other failure propagates
			// unchanged.
			return request.execute(Favorite.class).getPayload();
		} catch (ArtifactNotFoundException e) {
			// translated here so we get a meaningful error message
			throw new ConnectorException("Selected favorite not found.", e);
		}
	}
}
