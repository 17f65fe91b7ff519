/*
 * Fills one list-valued web link field, chosen by the constructor's template, from a work item's
 * Git external links. A link qualifies when it is an ExternalLink and its link type name equals
 * the artifact link name of the TfsGitArtifactLinkType mapped from that template. If the template
 * has no such mapping, no link qualifies. As with changesets, toWebLinks stores the work item so
 * each address can be built from its connection base URI by TfsWorkItemGitLinkParser.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.link.ExternalLink;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.convert.parser.TfsGitArtifactLinkType;
import com.selvovo.connector.microsoft.tfs.convert.parser.TfsWorkItemGitLinkParser;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

public class TfsGitLinksToEntityConverter extends TfsWebLinksToEntityConverter {

	private @Nullable WorkItem workItem;
	private final FieldTemplate<List<WebLink>> fieldTemplate;

	public TfsGitLinksToEntityConverter(WebLinkBuilder webLinkBuilder, FieldTemplate<List<WebLink>> fieldTemplate) {
		super(webLinkBuilder);
		this.fieldTemplate = fieldTemplate;
	}

	@Override
	protected final @Nullable URI getLinkLocation(Link link) {
		if (link instanceof ExternalLink) {
			return getExternalLinkLocation((ExternalLink) link);
		} else {
			throw new IllegalStateException("Cannot convert link to ExternalLink");
		}
	}

	private URI getExternalLinkLocation(ExternalLink externalLink) {
		URI baseUri = TfsPreconditions.checkNotNull(workItem).getClient().getConnection().getBaseURI();
		String artifactLinkName = externalLink.getLinkType().getName();
		String artifactLinkUri = externalLink.getURI();
		// The parser receives the link type name as well as the base URI, so the resulting web
		// address can differ by kind of Git link.
		return new TfsWorkItemGitLinkParser(baseUri, artifactLinkName).convertToWebLinkUri(artifactLinkUri);
	}

	/**
	 * We need to override this method so that we can store the context (i.e. {@link #workItem}) in the converter.
	 */
	@Override
	public void toWebLinks(MutableEntity entity, WorkItem newWorkItem) {
		workItem = newWorkItem;
		super.toWebLinks(entity, workItem);
	}

	@Override
	protected boolean supportsLink(Link link) {
		return link instanceof ExternalLink && isSupportedGitArtifactLinkType(link);
	}

	private boolean isSupportedGitArtifactLinkType(Link link) {
		// The mapping is looked up again on every call; an empty Optional makes every link
		// unsupported.
		Optional<TfsGitArtifactLinkType> gitLinkType = TfsGitArtifactLinkType.fromFieldTemplate(fieldTemplate);
		return gitLinkType.isPresent() && gitLinkType.get().getArtifactLinkName().equals(link.getLinkType().getName());
	}

	@Override
	protected Field<List<WebLink>> getField(Entity entity) {
		// The same template that selects the Git link kind also selects the entity field the links
		// are written to.
		return entity.getSchema().getFieldChecked(fieldTemplate);
	}

}
