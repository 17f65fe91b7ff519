/*
 * Stand-in for Mylyn Discovery's org.eclipse.mylyn.internal.discovery.core.DiscoveryCore (not served): where the
 * connector directory is, from the system property mylyn.discovery.directory (none when unset).
 */
package org.eclipse.mylyn.internal.discovery.core;

public class DiscoveryCore {

	public static final String PROPERTY_DIRECTORY = "mylyn.discovery.directory"; //$NON-NLS-1$

	public static String getDiscoveryUrl() {
		return System.getProperty(PROPERTY_DIRECTORY);
	}
}
