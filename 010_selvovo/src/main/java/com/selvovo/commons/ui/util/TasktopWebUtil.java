package com.selvovo.commons.ui.util;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * URL helpers: protocol, host and root domain of a location, a default protocol for bare host names, and the
 * favicon of a site.
 */
public class TasktopWebUtil {

	private static final String DEFAULT_PROTOCOL = "http://"; //$NON-NLS-1$

	private static final String PROTOCOL_SEPARATOR = "://"; //$NON-NLS-1$

	/**
	 * The protocol of the location ("http", "file"...), or an empty string when it has none.
	 */
	public static String getProtocol(String location) {
		if (location == null) {
			return ""; //$NON-NLS-1$
		}
		int index = location.indexOf(PROTOCOL_SEPARATOR);
		if (index <= 0) {
			return location.startsWith("file:") ? "file" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return location.substring(0, index);
	}

	/**
	 * Prepends the default protocol to a location that has none.
	 */
	public static String addDefaultProtocol(String location) {
		if (location == null || location.contains(PROTOCOL_SEPARATOR) || location.startsWith("file:")) { //$NON-NLS-1$
			return location;
		}
		return DEFAULT_PROTOCOL + location;
	}

	/**
	 * The host of the location (with or without a protocol), or null when it is no URL.
	 */
	public static String getHost(String location) {
		URL url = toUrl(location);
		return url != null ? url.getHost() : null;
	}

	/**
	 * The last two labels of the host ("tasks.example.com" gives "example.com"); the host itself for an IP address or
	 * a single label; null when the location is no URL.
	 */
	public static String getRootDomain(String location) {
		String host = getHost(location);
		if (host == null || host.matches("[0-9.]+") || host.contains(":")) { //$NON-NLS-1$ //$NON-NLS-2$
			return host;
		}
		String[] labels = host.split("\\."); //$NON-NLS-1$
		if (labels.length <= 2) {
			return host;
		}
		return labels[labels.length - 2] + "." + labels[labels.length - 1]; //$NON-NLS-1$
	}

	/**
	 * Whether the location is a URL with a protocol ("http://..."), a host and no white space; a word without a
	 * protocol ("login.jsp", "v1.2") is no URL. Only the protocol and host are parsed: the task URLs of the SDK
	 * connectors follow the repository URL, its port too, with "-", the kind and the id ("https://host:8443-kind-id").
	 */
	public static boolean isValidUrl(String location) {
		if (location == null || !location.contains(PROTOCOL_SEPARATOR) || location.matches(".*\\s.*")) { //$NON-NLS-1$
			return false;
		}
		int host = location.indexOf(PROTOCOL_SEPARATOR) + PROTOCOL_SEPARATOR.length();
		URL url = toUrl(location.substring(0, host) + location.substring(host).split("[:/?#]", 2)[0]); //$NON-NLS-1$
		return url != null && url.getHost() != null && url.getHost().length() > 0;
	}

	/**
	 * The descriptor of the site's /favicon.ico, or null when the location is no URL.
	 */
	public static ImageDescriptor getFaviconForUrl(String location) {
		URL url = toUrl(location);
		if (url == null || url.getHost() == null || url.getHost().length() == 0) {
			return null;
		}
		try {
			return ImageDescriptor.createFromURL(new URL(url.getProtocol(), url.getHost(), url.getPort(),
					"/favicon.ico")); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			return null;
		}
	}

	private static URL toUrl(String location) {
		if (location == null) {
			return null;
		}
		try {
			return new URL(addDefaultProtocol(location.trim()));
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
