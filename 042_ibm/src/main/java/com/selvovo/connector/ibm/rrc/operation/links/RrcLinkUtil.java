package com.selvovo.connector.ibm.rrc.operation.links;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

public final class RrcLinkUtil {

	/**
	 * Checks if the target URI is located in repository we are connected to.
	 */
	public static boolean isInternalLink(String targetUri, ArtifactRepository repository) {
		String resourceId = OslcUtil.getResourceIdFromUri(targetUri);
		// A link is internal only when it equals exactly the normalized location plus /resources/
		// plus the parsed id. Any extra path, query or trailing slash makes it external.
		return targetUri.equals(repository.getNormalizedLocation() + "/resources/" + resourceId);
	}

	private RrcLinkUtil() {
		// prevent class instantiation
	}
}
