package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactWorkingCopy;

/**
 * A working copy of an artifact.
 */
public class DefaultArtifactWorkingCopy extends ArtifactWorkingCopy {

	/**
	 * Wraps the given artifact; editing behaviour lives in the superclass.
	 */
	public DefaultArtifactWorkingCopy(Artifact artifact) {
		super(artifact);
	}
}
