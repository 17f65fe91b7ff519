/*
 * Fills an entity's WEBLINKS list from a work item's "Workitem Hyperlink" links. Each address is
 * parsed by TfsRestStringToUriConverter from the link's description text, so unlike the changeset
 * and Git converters no work item or base URI is stored.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TfsHyperLinkToEntityConverter extends TfsWebLinksToEntityConverter {

	public TfsHyperLinkToEntityConverter(WebLinkBuilder webLinkBuilder) {
		super(webLinkBuilder);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Field<List<WebLink>> getField(Entity entity) {
		return entity.getSchema().getFieldChecked(TfsFieldTemplates.WEBLINKS);
	}

	@Override
	protected boolean supportsLink(Link link) {
		return "Workitem Hyperlink".equals(link.getLinkType().getName());
	}

	@Override
	protected @Nullable URI getLinkLocation(Link link) {
		// For these links the address is carried in the description string, not in a separate URI.
		return TfsRestStringToUriConverter.getUriFromValue(link.getDescription());
	}

}
