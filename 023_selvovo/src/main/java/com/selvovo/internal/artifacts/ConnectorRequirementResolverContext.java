/*
 * Carries a possibly null connector directory to resolvers while they resolve requirements.
 */
package com.selvovo.internal.artifacts;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;

public class ConnectorRequirementResolverContext {
	/**
	 * Null when no directory was given, so readers of getConnectorDirectory must handle null.
	 */
	@Nullable
	private final File connectorDirectory;

	public ConnectorRequirementResolverContext(@Nullable File connectorDirectory) {
		this.connectorDirectory = connectorDirectory;
	}

	@Nullable
	public File getConnectorDirectory() {
		return connectorDirectory;
	}
}
