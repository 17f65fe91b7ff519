/*
 * Applies the link changes recorded in an ArtifactDelta to a TFS work item's link collection. Each
 * single-link and list-of-link field of the changed artifact that appears among the delta's
 * changed fields is handled. For removed or replaced targets, the matching related link is
 * removed; for new targets, a related link is added. Links are matched by the field's link type id
 * and the target work item id, and within a field removals run before additions. Only the
 * in-memory work item is changed; nothing here saves it.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.microsoft.tfs.core.clients.workitem.link.LinkCollection;
import com.microsoft.tfs.core.clients.workitem.link.LinkFactory;
import com.microsoft.tfs.core.clients.workitem.link.RelatedLink;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class TfsArtifactLinkToWorkItemLinkConverter extends TfsArtifactLinkConverter {

	public TfsArtifactLinkToWorkItemLinkConverter(ArtifactService service, WorkItemClient workItemClient) {
		super(service, workItemClient);
	}

	public void convertArtifactLinksToWorkItemLinks(WorkItem workItem, ArtifactDelta artifactDelta) {
		// Fields are enumerated from the artifact's state after the change; single-link fields are
		// handled before list-of-link fields.
		for (Field<ArtifactLink> linkField : getSingleLinkFields(artifactDelta.toArtifact())) {
			updateSingleLink(workItem, artifactDelta, linkField);
		}
		for (Field<List<ArtifactLink>> multiLinkField : getMultiLinkFields(artifactDelta.toArtifact())) {
			updateMultiLinks(workItem, artifactDelta, multiLinkField);
		}
	}

	/**
	 * For a changed single link, the original target's link is removed and the new one added. For
	 * example, a change from target 12 to target 15 removes the link to work item 12 and adds one
	 * to 15. Clearing the field only removes.
	 */
	private void updateSingleLink(WorkItem workItem, ArtifactDelta artifactDelta, Field<ArtifactLink> linkField) {
		if (fieldChanged(artifactDelta, linkField)) {
			ArtifactLink orignialArtifactLink = artifactDelta.getChangedFieldOriginalValue(linkField);
			if (orignialArtifactLink != null) {
				Long linkedArtifactId = orignialArtifactLink.getTarget().getAttributeChecked(TfsFieldTemplates.ID);
				removeLinkFromWorkItem(workItem, linkField, linkedArtifactId);
			}
			ArtifactLink artifactLink = artifactDelta.toArtifact().getAttribute(linkField);
			if (artifactLink != null) {
				addLinkToWorkItem(workItem, artifactLink, linkField);
			}
		}
	}

	private void updateMultiLinks(WorkItem workItem, ArtifactDelta artifactDelta, Field<List<ArtifactLink>> linkField) {
		if (fieldChanged(artifactDelta, linkField)) {
			// The links delta lists removed and added entries separately, so list entries present
			// both before and after are left untouched.
			ArtifactLinksDelta artifactLinkDelta = artifactDelta.getArtifactLinksDelta(linkField);
			for (ArtifactLink removedLink : artifactLinkDelta.getRemovedValues()) {
				Long linkedArtifactId = removedLink.getTarget().getAttributeChecked(TfsFieldTemplates.ID);
				removeLinkFromWorkItem(workItem, linkField, linkedArtifactId);
			}
			for (ArtifactLink addedLink : artifactLinkDelta.getNewValues()) {
				addLinkToWorkItem(workItem, addedLink, linkField);
			}

		}
	}

	private boolean fieldChanged(ArtifactDelta artifactDelta, Field<?> field) {
		return artifactDelta.getChangedFields().contains(field);
	}

	/**
	 * Skips links that are not related links and related links of other link types. It removes
	 * only the first link whose target id matches, so of two identical links one removal call
	 * drops just one. When nothing matches, the work item is unchanged.
	 */
	private void removeLinkFromWorkItem(WorkItem workItem, Field<?> linkField, Long linkedArtifactId) {
		LinkCollection linksCollection = workItem.getLinks();
		Iterator<Link> linksIterator = linksCollection.iterator();
		while (linksIterator.hasNext()) {
			Link link = linksIterator.next();
			RelatedLink relatedLink = toRelatedLink(link);
			if (relatedLink == null) {
				continue;
			} else {
				// This is a related link, but it not necessarily for this field.
				// We know it is for an artifact link
				if (!linkTypeMatchesField(relatedLink, linkField)) {
					continue;
				}
			}
			if (linkMatchesTarget(relatedLink, linkedArtifactId)) {
				// the link has the right type and right target, so it is this one that we intend to remove
				linksCollection.remove(relatedLink);
				// Returning right after the removal means the iterator is never advanced once the
				// collection has been changed through linksCollection.remove.
				return;
			}
		}
	}

	private boolean linkMatchesTarget(RelatedLink relatedLink, Long linkedArtifactId) {
		// getTargetWorkItemID() gives an int; the cast to long makes it box as Long, because a
		// boxed Integer would never equal a Long, even for the same number.
		return linkedArtifactId.equals((long) relatedLink.getTargetWorkItemID());
	}

	private void addLinkToWorkItem(WorkItem workItem, ArtifactLink artifactLinkToAdd, Field<?> linkField) {
		// The target work item must be loaded because LinkFactory.newRelatedLink takes both work
		// items; the field's link type id sets the kind of the new link.
		WorkItem linkedWorkItem = getLinkedWorkItem(artifactLinkToAdd.getTarget());
		RelatedLink newRelatedLink = LinkFactory.newRelatedLink(workItem, linkedWorkItem,
				getLinkTypeId(linkField), "", false);
		workItem.getLinks().add(newRelatedLink);
	}

	private WorkItem getLinkedWorkItem(ArtifactHandle linkedArtifactHandle) {
		try {
			// A missing target is rethrown as LinkedArtifactNotFoundException. The pattern
			// {0,number,#} prints the id without grouping separators, for example 12345 rather
			// than 12,345.
			return workItemHandler.getWorkItemChecked(linkedArtifactHandle);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(
					MessageFormat.format("Linked WorkItem {0,number,#} not found",
							linkedArtifactHandle.getAttributeChecked(TfsFieldTemplates.ID)),
					e);
		}
	}

}
