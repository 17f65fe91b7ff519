/*
 * Applies the web-link changes recorded in an artifact delta to a TFS work item's link collection.
 * The entry point looks up the WEBLINKS field in the artifact's schema and, only when it exists,
 * takes that field's delta and first removes, then adds, hyperlinks on the work item. Removal
 * matches existing links by numeric link ID and only touches links whose type name is "Workitem
 * Hyperlink". Each added value becomes a new hyperlink built from its location and label.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.microsoft.tfs.core.clients.workitem.link.LinkFactory;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts HyperLink modifications from TASK to a TFS work item
 * 
 */
public class TfsHyperLinkToWorkItemConverter {

    /**
     * If the schema has no WEBLINKS field, the work item is left untouched. Because removal runs
     * before addition, hyperlinks added in this call are never candidates for removal in the same
     * call.
     */
    public void convertWebLinks(ArtifactDelta artifactDelta, WorkItem workItem) {
        Field<List<WebLink>> linkField = artifactDelta.toArtifact().getSchema().getField(TfsFieldTemplates.WEBLINKS);
        if (linkField != null) {
            WebLinksDelta webLinksDelta = artifactDelta.getWebLinksDelta(linkField);
            removeHyperlinks(workItem, webLinksDelta.getRemovedValues());
            addHyperlinks(workItem, webLinksDelta.getNewValues());
        }
    }

    /**
     * An empty removal list skips all work, including the copy of the work item's links.
     */
    private void removeHyperlinks(WorkItem workItem, List<WebLink> removedLinks) {
        if (!removedLinks.isEmpty()) {
            List<Integer> linkIdsToRemove = new ArrayList<Integer>();
            for (WebLink weblink : removedLinks) {
                // The ID attribute must be a String holding a decimal integer, or reading it or the
                // parse fails.
                linkIdsToRemove.add(Integer.valueOf(weblink.getAttributeChecked(WebLinkFields.ID)));
            }
            // The links are copied into a separate list so that removing from workItem.getLinks()
            // does not modify the collection being iterated.
            List<Link> linkCollection = new ArrayList<Link>();
            workItem.getLinks().iterator().forEachRemaining(linkCollection::add);
            for (Link link : linkCollection) {
                // Both checks must hold. For example, with removed IDs [7], a link with ID 7 of
                // another link type is kept, and a hyperlink with ID 8 is kept.
                if (supportsLink(link) && linkIdsToRemove.contains(link.getLinkID())) {
                    workItem.getLinks().remove(link);
                }
            }
        }
    }

    private void addHyperlinks(WorkItem workItem, List<WebLink> newLinks) {
        for (WebLink link : newLinks) {
            // The location is required and is passed as its ASCII form from URI.toASCIIString, so
            // non-ASCII characters are percent-encoded. The label is read without the checked
            // accessor.
            Link hyperlink = LinkFactory.newHyperlink(link.getAttributeChecked(WebLinkFields.LOCATION).toASCIIString(),
                    link.getAttribute(WebLinkFields.LABEL), false);
            workItem.getLinks().add(hyperlink);
        }
    }

    private boolean supportsLink(Link link) {
        return "Workitem Hyperlink".equals(link.getLinkType().getName());
    }
}
