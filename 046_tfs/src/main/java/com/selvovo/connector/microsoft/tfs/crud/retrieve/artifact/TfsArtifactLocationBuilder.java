/*
 * Builds the browser URL of a work item's edit page from the repository's normalized location and
 * an entity's attributes. getLocation picks one of two patterns depending on whether the
 * repository is on-demand. The on-premise pattern has an extra collection segment. Project and
 * collection contribute their labels and the work item contributes its ID, so the entity must
 * already hold those attributes.
 */
package com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;

public class TfsArtifactLocationBuilder {

    private final ArtifactRepository repository;
    private final Entity entity;

    public TfsArtifactLocationBuilder(ArtifactRepository repository, Entity entity) {
        super();
        this.repository = repository;
        this.entity = entity;
    }

    public URI getLocation() {
        if (TfsRepositoryLocationParser.isOnDemand(repository)) {
            return buildOnDemandArtifactLocation();
        } else {
            return buildOnPremiseArtifactLocation();
        }
    }

    /**
     * Example: location L, project P, ID 7 gives L/P/_workitems/edit/7.
     */
    private URI buildOnDemandArtifactLocation() {
        String uriPattern = repository.getNormalizedLocation().toASCIIString()
                + "/{project}/_workitems/edit/{workItemId}";
        String uri = UriUtil.replacePathSegments(uriPattern, getProjectName(), getWorkItemId());
        return URI.create(uri);
    }

    /**
     * Example: location L, collection C, project P, ID 7 gives L/C/P/_workitems/edit/7.
     */
    private URI buildOnPremiseArtifactLocation() {
        String uriPattern = repository.getNormalizedLocation().toASCIIString()
                + "/{collection}/{project}/_workitems/edit/{workItemId}";
        // The arguments are in the same order as the pattern's placeholders.
        String uri = UriUtil.replacePathSegments(uriPattern, getCollectionName(), getProjectName(), getWorkItemId());
        return URI.create(uri);
    }

    private String getCollectionName() {
        return entity.getAttributeChecked(TfsFieldTemplates.COLLECTION).getLabel();
    }

    private String getProjectName() {
        return entity.getAttributeChecked(ArtifactFields.PROJECT).getLabel();
    }

    private String getWorkItemId() {
        // The ID attribute is turned into text with String.valueOf, whatever its value type.
        return String.valueOf(entity.getAttributeChecked(TfsFieldTemplates.ID));
    }
}
