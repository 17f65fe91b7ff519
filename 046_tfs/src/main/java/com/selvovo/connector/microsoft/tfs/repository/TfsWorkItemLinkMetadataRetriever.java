/*
 * Lists a collection's work item link types. It GETs the relation types from the collection-level
 * API base URL, keeps only entries that are work item links, and converts each to
 * TfsWorkItemLinkMetadata. Unlike the field retrievers, it takes the collection directly and needs
 * no project or context entity.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelationType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelationTypes;

import java.util.List;
import java.util.stream.Collectors;

public class TfsWorkItemLinkMetadataRetriever {

    private final RestClient client;
    private final ArtifactRepository repository;
    private final ValueWithLabel collection;

    public TfsWorkItemLinkMetadataRetriever(RestClient client, ArtifactRepository repository,
            ValueWithLabel collection) {
        this.client = client;
        this.repository = repository;
        this.collection = collection;
    }

    /**
     * Relation types failing isWorkItemLink are dropped before mapping, so the result can be
     * shorter than the response, or empty.
     */
    public List<TfsWorkItemLinkMetadata> retrieveWorkItemLinkFields() {
        return getWorkItemRelationTypes().getRelationTypes().stream()
                .filter(TfsWorkItemRelationType::isWorkItemLink)
                .map(TfsWorkItemRelationType::toWorkItemLinkMetadata)
                .collect(Collectors.toList());
    }

    private TfsWorkItemRelationTypes getWorkItemRelationTypes() {
        // The base URL fills the {0:unencoded} placeholder, so the path is that base followed by
        // /wit/workitemrelationtypes.
        String relationTypesPath = UriUtil.replaceUriVariables("{0:unencoded}/wit/workitemrelationtypes",
                TfsRestUrlUtils.getApiBaseUrlWithoutProject(repository, collection));
        return client.doGet(relationTypesPath, TfsWorkItemRelationTypes.class);
    }

}
