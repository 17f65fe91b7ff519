/*
 * Deletes one ALM entity with a single REST DELETE. The path is built from the handle's domain id,
 * its project id, the collection property of its type value and the entity id, and the response is
 * read as Void.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import javax.inject.Inject;

/**
 * {@link DeleteArtifactOperation} for ALM
 */
public class AlmDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    @Override
    @Blocking
    protected void deleteArtifact(ArtifactHandle handle) {
        String domain = handle.getAttributeChecked(AlmFieldTemplates.DOMAIN).getId();
        String project = handle.getAttributeChecked(ArtifactFields.PROJECT).getId();
        ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
        String collectionName = type.getProperty(AlmConstants.TYPE_COLLECTION_PROPERTY);
        Long entityId = handle.getAttributeChecked(AlmFieldTemplates.ENTITY_ID);

        // The array fills the braces in order: domain "D", project "P", collection "defects" and
        // id 42 give /rest/domains/D/projects/P/defects/42.
        client.createDelete("/rest/domains/{domain}/projects/{project}/{collectionName}/{entityId}",
                new Object[] { domain, project, collectionName, entityId }).execute(Void.class);
    }

}
