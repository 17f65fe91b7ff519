/*
 * Adds nothing to DefineArtifactConnectorCapabilitiesOperation; it only provides a concrete class
 * in this package.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;

public class DefaultArtifactConnectorCapabilitiesOperation extends DefineArtifactConnectorCapabilitiesOperation {

}
