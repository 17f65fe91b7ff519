/*
 * Fills an entity's link fields from a TFS work item's links. Each single-link and multi-link
 * field supplied by the base class receives the related links whose type matches that field. Each
 * match becomes an artifact link to the target work item in the entity's collection. A single-link
 * field gets null when nothing matches and fails when more than one link matches.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.microsoft.tfs.core.clients.workitem.link.RelatedLink;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TfsWorkItemLinkToArtifactLinkConverter extends TfsArtifactLinkConverter {

    public TfsWorkItemLinkToArtifactLinkConverter(ArtifactService service, WorkItemClient workItemClient) {
        super(service, workItemClient);
    }

    public void convertWorkItemLinksToArtifactLinks(MutableEntity entity, WorkItem workItem) {
        for (Field<ArtifactLink> linkField : getSingleLinkFields(entity)) {
            // setAttribute replaces each field's previous value. The entity must already hold
            // COLLECTION, since getAttributeChecked reads it for every field.
            entity.setAttribute(linkField, getSingleArtifactLink(workItem, linkField, getCollection(entity)));
        }

        // If a single-link field throws above, no multi-link field is filled.
        for (Field<List<ArtifactLink>> multiLinkField : getMultiLinkFields(entity)) {
            entity.setAttribute(multiLinkField, getAllArtifactLinks(workItem, multiLinkField, getCollection(entity)));
        }
    }

    private ValueWithLabel getCollection(Entity entity) {
        return entity.getAttributeChecked(TfsFieldTemplates.COLLECTION);
    }

    @Nullable
    private ArtifactLink getSingleArtifactLink(WorkItem workItem, Field<?> linkField, ValueWithLabel collection) {
        List<ArtifactLink> artifactLinks = getAllArtifactLinks(workItem, linkField, collection);

        if (artifactLinks.isEmpty()) {
            return null;
        } else if (artifactLinks.size() == 1) {
            return artifactLinks.get(0);
        }

        // The exception stops the loop, so fields processed earlier keep their new values and
        // later fields keep their old ones.
        throw new IllegalStateException(
                MessageFormat.format("Found multiple links for field {0}", linkField.getLabel()));
    }

    private List<ArtifactLink> getAllArtifactLinks(WorkItem workItem, Field<?> linkField, ValueWithLabel collection) {
        List<ArtifactLink> artifactLinks = new ArrayList<>();

        // Every field scans the full link list, so the work grows with links times fields.
        for (Link link : workItem.getLinks()) {
            RelatedLink relatedLink = toRelatedLink(link);

            // Links that toRelatedLink maps to null are skipped, as are related links whose type
            // does not match the field.
            if (relatedLink != null && linkTypeMatchesField(relatedLink, linkField)) {
                artifactLinks.add(toArtifactLink(relatedLink, collection));
            }
        }

        return artifactLinks;
    }

    private ArtifactLink toArtifactLink(RelatedLink relatedLink, ValueWithLabel collection) {
        ArtifactHandleBuilder handleBuilder = ArtifactHandle.builder(service.getConnector(), service.getRepository());
        // The int target id is widened to long. The handle uses the service's connector and
        // repository together with the entity's collection.
        ArtifactHandle linkTargetHandle = new TfsArtifactHandleBuilder(handleBuilder).withCollection(collection)
                .withId((long) relatedLink.getTargetWorkItemID()).build();

        return ArtifactLink.create(linkTargetHandle);
    }

}
