/*
 * Stand-in for Mylyn Discovery's connector descriptor (not served): one connector of the directory.
 */
package org.eclipse.mylyn.internal.discovery.core.model;

public class ConnectorDescriptor {

	private final String id;

	private final String name;

	private final String description;

	private final String siteUrl;

	public ConnectorDescriptor(String id, String name, String description, String siteUrl) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.siteUrl = siteUrl;
	}

	/** A descriptor from a directory line "id;name;description;site", or null for a malformed line. */
	public static ConnectorDescriptor parse(String line) {
		String[] f = line.split(";", -1); //$NON-NLS-1$
		if (f.length < 4 || f[0].trim().isEmpty()) {
			return null;
		}
		return new ConnectorDescriptor(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim());
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getSiteUrl() {
		return siteUrl;
	}
}
