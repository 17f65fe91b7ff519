/*
 * Turns the links read from a resource into WebLink values for one link field. It keeps only links
 * whose target lies outside the connected repository and whose direction matches the field. Each
 * kept link carries its link URI as id, the target as location, and its label and creation date.
 * The result is ordered by creation date, and links created at the same time are ordered by
 * location.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcWebLinkSchema;
import com.selvovo.connector.ibm.rrc.models.RrcLink;

import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Extract external web links from an OSLC Document.
 */
public class RrcWebLinksExtractor extends RrcAbstractLinksExtractor<WebLink> {

	public RrcWebLinksExtractor(ArtifactRepository repository, RrcArtifactLinkFactory artifactLinkFactory,
			String resourceUri) {
		super(repository , artifactLinkFactory, WebLink.class, resourceUri);
	}

	@Override
	protected List<WebLink> extractLinksForField(ArtifactWorkingCopy workingCopy, Field<List<WebLink>> linkField,
			List<RrcLink> linksToConvert) {
		// A null working copy fails with IllegalStateException before any link is built.
		Preconditions.checkState(workingCopy != null, "An artifact must be provided from which to read web links.");
		// One builder per field; createWebLink starts each link from newEmptyBuilder.
		WebLinkBuilder webLinkBuilder = artifactLinkFactory.createWebLinkBuilder(workingCopy, linkField);
		List<WebLink> webLinks = Lists.newArrayList();
		String sourceUri = getResourceUri(workingCopy);
		for (RrcLink rrcLink : linksToConvert) {
			String targetUrl = getTargetUri(rrcLink, sourceUri);
			// Unlike artifact links, no request is made per link; only the internal and direction
			// checks filter.
			if (!isInternalLink(targetUrl) && doesLinkDirectionMatchField(rrcLink, sourceUri, linkField)) {
				webLinks.add(createWebLink(rrcLink, targetUrl, webLinkBuilder));
			}
		}
		// Sorting gives callers a stable order independent of the order in the source document.
		sortByCreationDate(webLinks);
		return webLinks;
	}

	/**
	 * Sort the links by creation date
	 */
	private void sortByCreationDate(List<WebLink> webLinks) {
		Collections.sort(webLinks, new Comparator<WebLink>() {
			@Override
			public int compare(@Nullable final WebLink linkA, @Nullable final WebLink linkB) {
				// checkNotNull satisfies the null analysis for the @Nullable comparator
				// parameters.
				Date createdA = Preconditions.checkNotNull(linkA).getAttributeChecked(RrcWebLinkSchema.CREATED);
				Date createdB = Preconditions.checkNotNull(linkB).getAttributeChecked(RrcWebLinkSchema.CREATED);
				int createdCompare = createdA.compareTo(createdB);
				if (createdCompare != 0) {
					return createdCompare;
				} else {
					return Preconditions.checkNotNull(linkA).getAttributeChecked(RrcWebLinkSchema.LOCATION)
							.compareTo(Preconditions.checkNotNull(linkB).getAttributeChecked(RrcWebLinkSchema.LOCATION));
				}
			}
		});
	}

	private WebLink createWebLink(RrcLink link, String targetUrl, WebLinkBuilder webLinkBuilder) {
		WebLinkBuilder builder = webLinkBuilder.newEmptyBuilder();
		builder.setAttribute(RrcWebLinkSchema.ID, link.getLinkUri());
		// URI.create throws IllegalArgumentException if the target URL is malformed.
		builder.setAttribute(RrcWebLinkSchema.LOCATION, URI.create(targetUrl));
		builder.setAttribute(RrcWebLinkSchema.LABEL, link.getLabel());
		builder.setAttribute(RrcWebLinkSchema.CREATED, link.getCreated());
		return builder.create();
	}

}
