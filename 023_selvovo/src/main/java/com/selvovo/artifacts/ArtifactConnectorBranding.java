package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * This class feeds client functionality that simply needs a label (e.g. name) and an icon.
 * 
 * A connector always has a default branding, whose icons are used when a branding provides no icon of its own.
 */
@NoExtend
public class ArtifactConnectorBranding {

	/**
	 * The Id for the default branding for the connector.
	 */
	protected static final String DEFAULT_BRANDING_ID = ".default.";

	/**
	 * The icon instances that are possible for each of the branding instances. When retrieving icon images, the
	 * {@link ArtifactConnectorBranding#getImageData(BrandingIcon)} should be used.
	 */
	public enum BrandingIcon {
		/**
		 * A small 7x8 overlay icon.
		 */
		OVERLAY("overlay-7x8"),

		/**
		 * A 16x16 icon.
		 */
		ICON_16("icon-16x16"),

		/**
		 * A 32x32 icon.
		 */
		ICON_32("icon-32x32"),

		/**
		 * A 64x64 icon.
		 */
		ICON_64("icon-64x64");

		private final String name;

		BrandingIcon(String name) {
			this.name = Preconditions.checkNotNull(name);
		}

		String getName() {
			return name;
		}

		@Override
		public String toString() {
			// Example: ICON_16 prints as "ICON_16 (icon-16x16)".
			return MessageFormat.format("{0} ({1})", super.toString(), name);
		}
	}

	/**
	 * Only letters, digits and dots are allowed. The default id ".default." also satisfies this
	 * pattern.
	 */
	private static final Pattern VALID_BRANDING_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9\\.]+$");

	private final ArtifactConnector connector;
	private final String brandingId;
	private final String label;

	/**
	 * Protected constructor which will create a default branding for the connector.
	 * 
	 * @param connector
	 *            the connector being branded
	 */
	protected ArtifactConnectorBranding(ArtifactConnector connector) {
		// The default branding uses the reserved default id, so its icon names carry no branding
		// prefix.
		this(connector, DEFAULT_BRANDING_ID, connector.getLabel());
	}

	protected ArtifactConnectorBranding(ArtifactConnector connector, String brandingId, String label) {
		this.connector = connector;
		this.brandingId = checkBrandingId(brandingId);
		this.label = checkBrandingLabel(label);
	}

	private String checkBrandingLabel(String label) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(label), "Must provide a branding label");
		return label;
	}

	private String checkBrandingId(String brandingId) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(brandingId), "Must provide a branding id");
		Preconditions.checkArgument(VALID_BRANDING_ID_PATTERN.matcher(brandingId).matches(),
				"Branding id must only contain characters from the set [a-zA-Z0-9.]");
		return brandingId;
	}

	/**
	 * Get an icon image of the specified size for this branding. If the icon is not explicitly known to this
	 * branding, the icon for the default branding of the same size is returned.
	 * 
	 * @param icon
	 *            the icon requested. Never null.
	 * 
	 * @return the image data for the given icon, never null.
	 * 
	 * @throws ConnectorException
	 *             when no image data can be found for the icon.
	 */
	public InputStream getImageData(BrandingIcon icon) throws ConnectorException {
		checkIcon(icon);

		String name;
		// Falls back to the default branding's icon of the same size when this branding has none.
		// If that is also absent, the lookup below returns null and an exception is thrown.
		if (hasResource(icon, brandingId)) {
			name = computeName(icon, brandingId);
		} else {
			name = computeName(icon, DEFAULT_BRANDING_ID);
		}
		// The name is relative, so Class.getResourceAsStream resolves it against the connector
		// class's package. The caller receives an open stream and must close it.
		InputStream in = connector.getClass().getResourceAsStream(name);
		if (in == null) {
			throw new ConnectorException(MessageFormat.format("Could not find {0} in package {1}", name, connector
					.getClass().getPackage().getName()));
		}
		return in;
	}

	public boolean hasImageData(BrandingIcon icon) {
		boolean hasBrandingIcon = hasResource(icon, brandingId);
		if (!hasBrandingIcon) {
			hasBrandingIcon = hasResource(icon, DEFAULT_BRANDING_ID);
		}
		return hasBrandingIcon;

	}

	private boolean hasResource(BrandingIcon icon, String branding) {
		String name = computeName(checkIcon(icon), branding);
		return (connector.getClass().getResource(name) != null);
	}

	private BrandingIcon checkIcon(BrandingIcon icon) {
		return Preconditions.checkNotNull(icon, "Must provide an icon");
	}

	/**
	 * Example: branding "blue" with ICON_16 gives "icons/blue-icon-16x16.png", and the default
	 * branding gives "icons/icon-16x16.png".
	 */
	private String computeName(BrandingIcon icon, String branding) {
		String prefix = branding + "-";
		if (branding.equals(DEFAULT_BRANDING_ID)) {
			prefix = "";
		}
		return "icons/" + prefix + icon.getName() + ".png";
	}

	/**
	 * The label that should be shown to clients for this branding. For the default branding this is
	 * {@link ArtifactConnector#getLabel()}.
	 * 
	 * @return the connector label, never null.
	 */
	public String getConnectorLabel() {
		return label;
	}

	/**
	 * Returns the id of this branding. The id only needs to be unique within the context of a given connector
	 * implementation, not across all connectors.
	 * 
	 * @return the branding id
	 */
	public String getId() {
		return brandingId;
	}
}
