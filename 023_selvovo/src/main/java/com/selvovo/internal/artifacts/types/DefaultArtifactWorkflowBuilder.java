package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.types.ArtifactWorkflowBuilder;

/**
 * Default implementation of {@link ArtifactWorkflowBuilder}.
 */
public class DefaultArtifactWorkflowBuilder extends ArtifactWorkflowBuilder {

}
