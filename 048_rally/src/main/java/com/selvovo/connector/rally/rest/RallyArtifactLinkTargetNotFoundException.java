/*
 * Turns a Rally error message that may end in a link target URL into a
 * LinkedArtifactNotFoundException. When the URL contains the object ID of one of the artifact's
 * link targets, that target is named in the result. Fields are walked in schema order, covering
 * single links and link lists, and the first match wins.
 */
package com.selvovo.connector.rally.rest;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RallyArtifactLinkTargetNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private final String message;

	public RallyArtifactLinkTargetNotFoundException(String message) {
		super(message);
		this.message = message;
	}

	/**
	 * The exception is returned, not thrown. It always carries the original message and this
	 * exception, plus a target when one of the artifact's links matches.
	 */
	public LinkedArtifactNotFoundException throwLinkedArtifactNotFoundExceptionIfTargetNotFound(Artifact artifact)
			throws LinkedArtifactNotFoundException {
		int urlIndex = message.indexOf("http");
		if (urlIndex < 0) {
			return new LinkedArtifactNotFoundException(message, this);
		}
		String linkTargetUrl = message.substring(urlIndex);
		LinkedArtifactNotFoundException e = getArtifactLinksToCheck(linkTargetUrl, artifact);
		return e != null ? e : new LinkedArtifactNotFoundException(message, this);
	}

	@Nullable
	private LinkedArtifactNotFoundException getArtifactLinksToCheck(String linkTargetUrl, Artifact artifact) {
		// A field typed ArtifactLink holds one link, which may be null. A field whose component
		// type is ArtifactLink holds a list, which may itself be null.
		for (Field<?> field : (artifact.getSchema()).getFields()) {
			if (field.getType() == ArtifactLink.class) {
				ArtifactLink artifactLink = (ArtifactLink) artifact.getAttribute(field);
				LinkedArtifactNotFoundException e = checkForLinkedArtifact(linkTargetUrl, artifactLink);
				if (e != null) {
					return e;
				}
			} else if (field.getComponentType() == ArtifactLink.class) {
				@SuppressWarnings("unchecked")
				List<ArtifactLink> artifactLinks = (List<ArtifactLink>) artifact.getAttribute(field);
				if (artifactLinks != null) {
					for (ArtifactLink artifactLink : artifactLinks) {
						LinkedArtifactNotFoundException e = checkForLinkedArtifact(linkTargetUrl, artifactLink);
						if (e != null) {
							return e;
						}
					}
				}
			}
		}
		return null;
	}

	@Nullable
	private LinkedArtifactNotFoundException checkForLinkedArtifact(String linkTargetUrl,
			@Nullable ArtifactLink artifactLink) {
		// Matching is a substring test, so the target's OBJECT_ID only needs to appear somewhere
		// in the URL. String.valueOf turns a missing ID into the text "null".
		if (artifactLink != null
				&& linkTargetUrl.contains(String.valueOf((Object) artifactLink.getTarget()
						.getAttribute(RallyFieldTemplates.OBJECT_ID)))) {
			return new LinkedArtifactNotFoundException(artifactLink.getTarget(), message, this);
		}
		return null;
	}
}
