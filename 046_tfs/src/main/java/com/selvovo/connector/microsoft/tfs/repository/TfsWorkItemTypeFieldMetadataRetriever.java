/*
 * Fetches the fields defined for one work item type and maps each to TfsWorkItemTypeFieldMetadata.
 * It follows the same path as the general field retriever but reads a third context attribute, the
 * type. It builds the URL with TfsRestUrlUtils.getWorkItemTypeFieldsUrl and deserializes the
 * response as TfsWorkItemTypeFields.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypeField;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypeFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

public class TfsWorkItemTypeFieldMetadataRetriever {

    private final RestClient client;
    private final ArtifactRepository repository;
    private final Entity context;

    public TfsWorkItemTypeFieldMetadataRetriever(RestClient client, ArtifactRepository repository, Entity context) {
        this.client = client;
        this.repository = repository;
        this.context = context;
    }

    /**
     * Each call performs a new GET, and the list order follows the response's fields.
     */
    public List<TfsWorkItemTypeFieldMetadata> retrieveWorkItemTypeFields() {
        return getWorkItemTypeFields().getFields().stream().map(TfsWorkItemTypeField::toWorkItemTypeFieldMetadata)
                .collect(Collectors.toList());
    }

    private TfsWorkItemTypeFields getWorkItemTypeFields() {
        ValueWithLabel collection = context.getAttributeChecked(TfsFieldTemplates.COLLECTION);
        ValueWithLabel project = context.getAttributeChecked(ArtifactFields.PROJECT);
        // The work item type narrows the request, so the context needs collection, project and
        // type. All three are read again on every call.
        ValueWithLabel type = context.getAttributeChecked(ArtifactFields.TYPE);
        String fieldsPath = TfsRestUrlUtils.getWorkItemTypeFieldsUrl(repository, collection, project, type);
        return client.doGet(fieldsPath, TfsWorkItemTypeFields.class);
    }

}
