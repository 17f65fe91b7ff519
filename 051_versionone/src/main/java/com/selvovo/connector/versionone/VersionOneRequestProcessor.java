/*
 * Adds a fixed User-Agent header to every outgoing request and, when the repository is set up for
 * access-token authentication, a Bearer Authorization header carrying that token; subclasses
 * choose the serializer.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.connector.versionone.repository.VersionOneAuthenticator;

import org.eclipse.jdt.annotation.Nullable;

abstract class VersionOneRequestProcessor extends RequestProcessor {

	private static final String USER_AGENT = "Tasktop VersionOne Connector";

	/**
	 * Repository whose settings decide, on each request, whether a token header is sent.
	 */
	private final ArtifactRepository repository;

	public VersionOneRequestProcessor(ArtifactRepository repository, Serializer serializer) {
		super(serializer);
		this.repository = repository;
	}

	@Override
	public void process(RestRequest request, @Nullable Object requestPayload) {
		request.httpHeader("User-Agent", USER_AGENT);
		if (VersionOneAuthenticator.usesAccessToken(repository)) {
			request.httpHeader("Authorization", "Bearer " + VersionOneAuthenticator.getAccessToken(repository));
		}
	}

}
