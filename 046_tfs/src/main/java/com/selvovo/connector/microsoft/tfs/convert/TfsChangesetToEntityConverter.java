/*
 * Fills an entity's CHANGESETS web link list from a work item's "Fixed in Changeset" external
 * links. toWebLinks stores the work item before delegating to the base class, because building
 * each link's web address needs the base URI of that work item's connection. The address itself is
 * built by TfsWorkItemChangesetLinkParser. If getLinkLocation runs before any toWebLinks call, the
 * checkNotNull on the stored work item fails.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.link.ExternalLink;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.convert.parser.TfsWorkItemChangesetLinkParser;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TfsChangesetToEntityConverter extends TfsWebLinksToEntityConverter {

	private @Nullable WorkItem workItem;

	public TfsChangesetToEntityConverter(WebLinkBuilder webLinkBuilder) {
		super(webLinkBuilder);
	}

	/**
	 * We need to override this method so that we can store the context (i.e. {@link #workItem}) in the converter.
	 * 
	 * @param entity
	 *            to add web links to
	 * @param newWorkItem
	 *            web links are taken from this work item
	 */
	@Override
	public void toWebLinks(MutableEntity entity, WorkItem newWorkItem) {
		// The work item stays stored after the call, so the converter keeps pointing at the last
		// work item it converted.
		workItem = newWorkItem;
		super.toWebLinks(entity, workItem);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Field<List<WebLink>> getField(Entity entity) {
		return entity.getSchema().getFieldChecked(TfsFieldTemplates.CHANGESETS);
	}

	@Override
	protected @Nullable URI getLinkLocation(Link link) {
		if (link instanceof ExternalLink) {
			ExternalLink externalLink = (ExternalLink) link;
			return getLocationFromLink(externalLink);
		} else {
			// supportsLink accepts only ExternalLink instances, so a link that passed that check
			// does not reach this branch.
			throw new IllegalStateException("Cannot convert link to ExternalLink");
		}
	}

	@Override
	protected boolean supportsLink(Link link) {
		return "Fixed in Changeset".equals(link.getLinkType().getName())
				&& link instanceof ExternalLink;
	}

	private @Nullable URI getLocationFromLink(ExternalLink link) {
		// The connection's base URI lets the parser turn the link's artifact URI into a web
		// address on the same server.
		URI baseUri = TfsPreconditions.checkNotNull(workItem).getClient().getConnection().getBaseURI();
		String artifactLinkUri = link.getURI();
		return new TfsWorkItemChangesetLinkParser(baseUri)
				.convertToWebLinkUri(artifactLinkUri);
	}

}
