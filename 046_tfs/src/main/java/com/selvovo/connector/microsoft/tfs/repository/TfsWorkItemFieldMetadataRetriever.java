/*
 * Fetches the work item field definitions for one collection and project over REST and turns each
 * into a TfsWorkItemFieldMetadata. Collection and project come from attributes of the context
 * entity. TfsRestUrlUtils builds the URL against the repository, and the response is deserialized
 * as TfsWorkItemFields before mapping.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemField;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

public class TfsWorkItemFieldMetadataRetriever {

    private final RestClient client;
    private final ArtifactRepository repository;
    private final Entity context;

    public TfsWorkItemFieldMetadataRetriever(RestClient client, ArtifactRepository repository, Entity context) {
        this.client = client;
        this.repository = repository;
        this.context = context;
    }

    /**
     * Each call issues a fresh GET and nothing is cached, so callers that need the list more than
     * once should keep the result. The list order follows the response.
     */
    public List<TfsWorkItemFieldMetadata> retrieveWorkItemFields() {
        return getWorkItemFields().getFields().stream().map(TfsWorkItemField::toWorkItemFieldMetadata)
                .collect(Collectors.toList());
    }

    private TfsWorkItemFields getWorkItemFields() {
        // Attributes are read on every call rather than in the constructor, so the entity's
        // current collection and project are used.
        ValueWithLabel collection = context.getAttributeChecked(TfsFieldTemplates.COLLECTION);
        ValueWithLabel project = context.getAttributeChecked(ArtifactFields.PROJECT);
        String fieldsPath = TfsRestUrlUtils.getWorkItemFieldsUrl(repository, collection, project);
        return client.doGet(fieldsPath, TfsWorkItemFields.class);
    }

}
