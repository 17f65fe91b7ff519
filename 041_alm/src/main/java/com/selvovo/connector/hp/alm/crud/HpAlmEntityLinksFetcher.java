package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;

/**
 * Base class for classes that can fetch all links for a particular entity type.
 * 
 * @param <T> - Converted model object type
 * @param <B> - Input object type.
 */
public abstract class HpAlmEntityLinksFetcher<T, B> {

    /**
     * Entity field names. The server marks them "Y" when an entity has links.
     */
    private static final String HAS_OTHERS_LINKAGE = "has-others-linkage";
    private static final String HAS_LINKAGE = "has-linkage";
    private final RestClient client;
    private final Entity contextEntity;

    /**
     * Constructor.
     * 
     * @param client
     * @param contextEntity contextEntity of links to fetch
     */
    protected HpAlmEntityLinksFetcher(RestClient client, Entity contextEntity) {
        this.client = Preconditions.checkNotNull(client);
        this.contextEntity = Preconditions.checkNotNull(contextEntity);
    }

    /**
     * Fetch the links for the given entity.
     * 
     * @param almEntity
     * @return list of links
     */
    public abstract List<T> fetchLinks(HpAlmEntity almEntity, B input);

    /**
     * Only the exact value "Y" counts. Null or any other value in both fields means no links, so
     * callers can skip the request.
     */
    protected static boolean hasLinks(HpAlmEntity almEntity) {
        return "Y".equals(almEntity.getFieldValue(HAS_LINKAGE))
                || "Y".equals(almEntity.getFieldValue(HAS_OTHERS_LINKAGE));
    }

    protected List<HpAlmEntity> fetchRawArtifactLinks() {
        String linkQuery = createLinkQuery();
        return doGetPagedDefectLinks(linkQuery);
    }

    private List<HpAlmEntity> doGetPagedDefectLinks(String linkQuery) {
        HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.defectLinks(contextEntity, linkQuery);
        // The pagination strategy follows every page, and entities from all pages are returned as
        // one list.
        return client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
                Entities::getEntities);
    }

    private String createLinkQuery() {
        HpAlmQueryString query = new HpAlmQueryString();
        // Defects are matched on the first endpoint. Every other type is matched on the second
        // endpoint, filtered by both id and type.
        if (getTypeId().equals("defect")) {
            query.addFilter("first-endpoint-id", getEntityId());
        } else {
            query.addFilter("second-endpoint-id", getEntityId());
            query.addFilter("second-endpoint-type", getTypeId());
        }

        return query.toString();
    }

    /**
     * @return artifact type of the artifact for which we are fetching links
     */
    private String getTypeId() {
        return (contextEntity.getAttributeChecked(ArtifactFields.TYPE)).getId();
    }

    /**
     * @return id of the artifact for which links should be fetched.
     */
    protected Long getEntityId() {
        // The entity id attribute must hold a Long; reading it fails otherwise.
        return contextEntity.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID);
    }
}
