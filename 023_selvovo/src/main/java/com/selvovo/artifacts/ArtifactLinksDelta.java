/*
 * Artifact-link form of a list delta, pairing the new list with an original list that may be null.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.types.ArtifactLink;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactLinksDelta extends ListDelta<ArtifactLink> {

	/**
	 * ArtifactDelta returns this shared instance when the entity's schema lacks the requested
	 * links field.
	 */
	static final ArtifactLinksDelta EMPTY = new ArtifactLinksDelta(Collections.emptyList(), Collections.emptyList());

	ArtifactLinksDelta(List<ArtifactLink> newValue, @Nullable List<ArtifactLink> originalValue) {
		super(newValue, originalValue);
	}

}
