/*
 * Checks credentials against the GitHub REST API by requesting the current user, with a path
 * prefix chosen from the repository host. The instance method calls the static one and stores the
 * chosen prefix as authentication state under "github.api.base", which the issue search reads when
 * it builds request paths.
 */
package com.selvovo.connector.github.issues;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.github.issues.model.GithubResponse;

import javax.inject.Inject;

/**
 * An {@link AuthenticationOperation} for Github.
 */
public class GithubAuthenticationOperation extends AuthenticationOperation {

	private static final String API_HOST = "api.github.com";
	private static final String BASE_V3 = "/api/v3";

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected void authenticate() throws AuthenticationFailedException {
		String base = authenticate(client, repository);
		addAuthenticationState("github.api.base", base);
	}

	public static String authenticate(RestClient client, ArtifactRepository repository) {
		String base = "";
		// Only the exact host api.github.com keeps an empty prefix; any other host gets "/api/v3",
		// so the check goes to "/api/v3/user".
		if (!isGithubDotCom(repository)) {
			base = BASE_V3;
		}
		// The response body is not used; the request only confirms that the credentials are
		// accepted.
		client.createGet("{base:unencoded}/user", base).execute(GithubResponse.class);
		return base;
	}

	private static boolean isGithubDotCom(ArtifactRepository repository) {
		return API_HOST.equals(repository.getLocation().getHost());
	}

}
