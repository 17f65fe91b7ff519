/*
 * The default capabilities operation, which adds no members to
 * DefineArtifactServiceCapabilitiesOperation and keeps all of its behavior.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;

public class DefaultArtifactServiceCapabilitiesOperation extends
        DefineArtifactServiceCapabilitiesOperation {

}
