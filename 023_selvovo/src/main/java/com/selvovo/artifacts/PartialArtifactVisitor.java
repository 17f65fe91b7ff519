package com.selvovo.artifacts;

/**
 * Walks partial artifacts, and returning false from accept stops further visits.
 */
public abstract class PartialArtifactVisitor {

	/**
	 * Visit the given partialArtifact.
	 * 
	 * @param partialArtifact
	 * @return false if this visitor is done and no longer wishes to receive visits.
	 */
	public abstract boolean accept(PartialArtifact partialArtifact);

}
