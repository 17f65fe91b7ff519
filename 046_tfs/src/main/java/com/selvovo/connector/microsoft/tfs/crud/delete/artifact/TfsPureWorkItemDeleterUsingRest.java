/*
 * Sends a REST DELETE for one work item, addressed by the collection and ID attributes of its
 * handle.
 */
package com.selvovo.connector.microsoft.tfs.crud.delete.artifact;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public class TfsPureWorkItemDeleterUsingRest {

    private final RestClient restClient;
    private final ArtifactRepository repository;

    public TfsPureWorkItemDeleterUsingRest(RestClient restClient, ArtifactRepository repository) {
        this.restClient = restClient;
        this.repository = repository;
    }

    public void delete(ArtifactHandle handle) {
        // Void.class means no response body is read.
        restClient.createDelete(getPureWorkItemDeletePath(handle)).execute(Void.class);
    }

    private String getPureWorkItemDeletePath(ArtifactHandle handle) {
        // Example: with base URL B and ID 42 the path is B/42; the base is inserted unencoded,
        // while the ID fills a normal variable.
        return UriUtil.replaceUriVariables("{0:unencoded}/{1}",
                TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository,
                        handle.getAttributeChecked(TfsFieldTemplates.COLLECTION)),
                handle.getAttributeChecked(TfsFieldTemplates.ID));
    }
}
