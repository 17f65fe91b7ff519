/*
 * Concrete connector branding that can only be built through the static create factory, because
 * the constructor is private. It also supplies a fixed default branding id.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactConnectorBranding;

public class DefaultArtifactConnectorBranding extends ArtifactConnectorBranding {

	public static ArtifactConnectorBranding create(ArtifactConnector connector, String brandingId, String label) {
		return new DefaultArtifactConnectorBranding(connector, brandingId, label);
	}

	private DefaultArtifactConnectorBranding(ArtifactConnector connector, String brandingId, String label) {
		super(connector, brandingId, label);
	}

	/**
	 * Returns the default branding id.
	 */
	public static String getDefaultBrandingId() {
		// A constant, so every call returns an equal string.
		return ".default.";
	}

}
