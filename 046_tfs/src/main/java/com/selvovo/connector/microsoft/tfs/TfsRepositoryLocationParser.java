/*
 * Static helpers that decide whether a repository is the hosted service rather than an on-premise
 * server and derive the identity (vssps) host URI from a repository location. A repository counts
 * as hosted when its branding equals the hosted label or its host contains either hosted domain.
 * Both host names can be overridden through system properties, which are read again on each call.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TfsRepositoryLocationParser {
	/**
	 * The greedy group takes everything before ".visualstudio.com": "myorg.visualstudio.com" gives
	 * "myorg", and "a.b.visualstudio.com" gives "a.b".
	 */
	private static final Pattern VSO_URI_PATTERN = Pattern.compile("(.+)\\.visualstudio\\.com");
	/**
	 * Names the host of the hosted service; by default its public host.
	 */
	public static final String ON_DEMAND_HOST_PROPERTY = "com.selvovo.connector.microsoft.tfs.onDemandHost";
	/**
	 * Names the hosted service's identity (VSSPS) host; by default its public host.
	 */
	public static final String VSSPS_HOST_PROPERTY = "com.selvovo.connector.microsoft.tfs.vsspsHost";
	private static final String AZURE_DEVOPS_HOST = "dev.azure.com";
	private static final String VSO_HOST = "visualstudio.com";
	private static final String GRAPH_API_PREFIX = "vssps.";

	public static boolean isOnDemand(ArtifactRepository repository) {
		return isOnDemandBranding(repository) || isOnDemandUri(repository);
	}

	private static boolean isOnDemandBranding(ArtifactRepository repository) {
		return TfsListConnectorBrandings.MICROSOFT_VSO.equals(repository.getBranding());
	}

	private static boolean isOnDemandUri(ArtifactRepository repository) {
		String host = repository.getNormalizedLocation().getHost();

		// Plain substring checks, so any host containing either text counts as hosted.
		return host.contains(VSO_HOST) || host.contains(getAzureDevopsHost());
	}

	public static boolean isAzureDevopsUriFormat(String host) {
		return host.contains(getAzureDevopsHost());
	}

	public static URI buildVsspsUri(URI location) {
		try {
			return new URI(location.getScheme(), location.getUserInfo(),
					addPrefixToHost(location), location.getPort(), location.getPath(), location.getQuery(),
					location.getFragment());
		} catch (URISyntaxException e) {
			throw new ConnectorException("Error reformatting the repository URI " + location, e);
		}

	}

	private static String addPrefixToHost(URI location) {
		if (isVsoUriFormat(location.getHost())) {
			return findCollectionNameFromVsoUri(location) + "." + GRAPH_API_PREFIX + VSO_HOST;
		}

		// The property replaces the whole host, not just the prefix.
		return System.getProperty(VSSPS_HOST_PROPERTY, GRAPH_API_PREFIX + AZURE_DEVOPS_HOST);
	}

	private static String getAzureDevopsHost() {
		return System.getProperty(ON_DEMAND_HOST_PROPERTY, AZURE_DEVOPS_HOST);
	}

	public static boolean isVsoUriFormat(String host) {
		return host.contains(VSO_HOST);
	}

	/**
	 * Throws ConnectorException when the pattern finds nothing, e.g. for the bare host
	 * "visualstudio.com", because the group needs at least one character before
	 * ".visualstudio.com".
	 */
	public static String findCollectionNameFromVsoUri(URI location) {
		String host = location.getHost();
		Matcher collectionMatcher = VSO_URI_PATTERN.matcher(host);

		if (collectionMatcher.find()) {
			return collectionMatcher.group(1);
		} else {
			throw new ConnectorException(
					MessageFormat.format("Could not extract collection name from host string: {0}", location));
		}
	}

	private TfsRepositoryLocationParser() {
		// util class
	}

}
