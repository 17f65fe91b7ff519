/*
 * Maps TFS work item hyperlinks to and from the entity's web-link list field. Reading keeps only
 * links of type Workitem Hyperlink. Each one becomes a WebLink with its link ID, a URI built from
 * the link description, and its comment as the label. Writing takes the field's delta, removes
 * hyperlinks whose IDs match removed web links, then adds each new web link as a hyperlink.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.microsoft.tfs.core.clients.workitem.link.LinkFactory;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TfsWebLinkConverter {
	/**
	 * Characters that URI.create would reject; each is percent-encoded before parsing, and all
	 * others pass through unchanged.
	 */
	private static final String MANUALLY_ENCODED_CHARACTERS = "\\\"<>|{} `^";

	public void toWebLinks(MutableEntity target, WorkItem input, WebLinkBuilder weblinkBuilder) {
		target.setAttribute(getWebLinksField(target), getWebLinks(input, weblinkBuilder));
	}

	public void convertWebLinks(ArtifactDelta artifactDelta, WorkItem update) {
		WebLinksDelta webLinksDelta = artifactDelta.getWebLinksDelta(getWebLinksField(artifactDelta.toArtifact()));
		removeHyperlinks(update, webLinksDelta.getRemovedValues());
		addHyperlinks(update, webLinksDelta.getNewValues());
	}

	private List<WebLink> getWebLinks(WorkItem input, WebLinkBuilder weblinkBuilder) {
		List<WebLink> webLinks = new ArrayList<WebLink>();

		for (Link link : input.getLinks()) {
			if (isHyperlink(link)) {
				webLinks.add(toWebLink(link, weblinkBuilder));
			}
		}
		return webLinks;
	}

	private boolean isHyperlink(Link link) {
		return "Workitem Hyperlink".equals(link.getLinkType().getName());
	}

	private WebLink toWebLink(Link input, WebLinkBuilder weblinkBuilder) {
		WebLinkBuilder builder = weblinkBuilder.newEmptyBuilder();
		builder.setAttribute(WebLinkFields.ID, String.valueOf(input.getLinkID()));
		builder.setAttribute(WebLinkFields.LOCATION, getUriFromValue(input.getDescription()));
		builder.setAttribute(WebLinkFields.LABEL, input.getComment());
		return builder.create();
	}

	@VisibleForTesting
	URI getUriFromValue(String linkValue) {
		StringBuilder preEncoded = new StringBuilder();
		for (char c : linkValue.toCharArray()) {
			preEncoded.append(preEncodeCharacter(c));
		}
		return URI.create(preEncoded.toString());
	}

	/**
	 * URLEncoder will always transform the input into a url parameter, i.e. replace a space by a plus symbol. We only
	 * need escaping for characters that would break URI creation. In other words: this encoding is not exhaustive.
	 */
	private String preEncodeCharacter(char c) {
		if (MANUALLY_ENCODED_CHARACTERS.indexOf(c) != -1) {
			try {
				// URLEncoder turns a space into +, which is swapped for %20; the other characters
				// in the set come out as %XX, e.g. | as %7C.
				return URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				// Not thrown for URLEncoder and UTF-8.
			}
		}
		return String.valueOf(c);
	}

	/**
	 * The web-link field is looked up through the entity's own schema, so reading and writing both
	 * use the field of that schema.
	 */
	private Field<List<WebLink>> getWebLinksField(Entity target) {
		return target.getSchema().getFieldChecked(TfsFieldTemplates.WEBLINKS);
	}

	private void removeHyperlinks(WorkItem update, List<WebLink> removedWeblinks) {
		if (removedWeblinks.isEmpty()) {
			return;
		}

		List<Integer> linkIdsToRemove = new ArrayList<Integer>();
		for (WebLink weblink : removedWeblinks) {
			// The web link stores its ID as a string, so it is parsed back to an integer to match
			// Link IDs; a non-numeric ID throws NumberFormatException.
			linkIdsToRemove.add(Integer.valueOf(weblink.getAttributeChecked(WebLinkFields.ID)));
		}

		// Iterates over a copy because links are removed from the live collection inside the loop.
		for (Link link : ImmutableList.copyOf(update.getLinks())) {
			if (isHyperlink(link) && linkIdsToRemove.contains(link.getLinkID())) {
				update.getLinks().remove(link);
			}
		}
	}

	private void addHyperlinks(WorkItem update, List<WebLink> newWeblinks) {
		for (WebLink weblink : newWeblinks) {
			// The location is written in its ASCII form, and the label may be null because it is
			// read without a check.
			Link link = LinkFactory.newHyperlink(weblink.getAttributeChecked(WebLinkFields.LOCATION).toASCIIString(), weblink.getAttribute(WebLinkFields.LABEL), false);
			update.getLinks().add(link);
		}
	}

}
