package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestRequest;

/**
 * Classes to encapsulate various undocumented or otherwise non-standard behaviour of the RRC API.
 */
public class RrcApiSupport {

	/**
	 * Inform the server that a request is made in the specified context
	 */
	public void addOwningContextHeader(RestRequest request, String projectUri) {
		// Both header names carry the same project URI, so keep the two in step when changing
		// either.
		request.httpHeader("net.jazz.jfs.owning-context", projectUri);
		request.httpHeader("X-Jazz-Owning-Context", projectUri);
	}

	/**
	 * Inform the server that a request is made using a private API
	 */
	public void addPrivateApiHeader(RestRequest request) {
		request.httpHeader("DoorsRP-Request-Type", "private");
	}

	/**
	 * Set the referer to something resembling the locks API endpoint
	 */
	public void addRefererHeader(RestRequest request, ArtifactRepository repository) {
		// The referer is always built from the repository, not from the URL of the request it is
		// added to.
		request.httpHeader("Referer", RrcUrl.locksRefererUrl(repository));
	}
}
