package com.selvovo.artifacts.spi.artifact;

/**
 * Marker interface for all artifact mutation operations.
 * 
 */
public interface ArtifactMutationOperation {

}
