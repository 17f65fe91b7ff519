/*
 * Syncs the web-link changes in one artifact delta to VersionOne. Removed links are deleted by
 * their id, then new links are converted and posted as Link assets against the artifact's handle.
 */
package com.selvovo.connector.versionone.crud.weblink;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.util.List;

public class VersionOneWebLinkHandler {

	private final ArtifactDelta delta;
	private final RestClient client;
	private final ArtifactOptionsProvider optionsProvider;

	public VersionOneWebLinkHandler(ArtifactDelta delta, RestClient client, ArtifactOptionsProvider optionsProvider) {
		this.delta = delta;
		this.client = client;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * Does nothing when the artifact schema lacks the LINKS field. Otherwise deletions run before
	 * additions, both taken from the removed and new values of the same links delta.
	 */
	public void postWebLinks() {
		Artifact artifact = delta.toArtifact();
		if (artifact.getSchema().hasField(VersionOneFieldTemplates.LINKS)) {
			Field<List<WebLink>> linksField = artifact.getSchema().getFieldChecked(VersionOneFieldTemplates.LINKS);
			deleteWebLinks(delta.getWebLinksDelta(linksField).getRemovedValues());
			addWebLinks(delta.getWebLinksDelta(linksField).getNewValues(), delta.toArtifact().toHandle());
		}
	}

	private void deleteWebLinks(List<WebLink> webLinks) {
		webLinks.stream().forEach(webLink -> {
			// The {id} placeholder is filled from the link's WEB_LINK_ID attribute, which is read
			// with the checked accessor.
			client.createPost("/rest-1.v1/Data/Link/{id}?op=Delete",
					webLink.getAttributeChecked(VersionOneFieldTemplates.WEB_LINK_ID)).execute(VersionOneAsset.class);
		});
	}

	private void addWebLinks(List<WebLink> webLinks, ArtifactHandle handle) {
		webLinks.stream().forEach(webLink -> client.doPost("/rest-1.v1/Data/Link", VersionOneAsset.class,
				asAsset(webLink, handle)));
	}

	/**
	 * A new converter is built for each link from that link's schema fields, and it produces an
	 * asset tied to the artifact handle.
	 */
	private VersionOneAsset asAsset(WebLink webLink, ArtifactHandle handle) {
		return new VersionOneArtifactConverter(webLink.getSchema().getFields(), optionsProvider)
				.convertToVersionOneWebLinkAsset(webLink, handle);
	}
}
