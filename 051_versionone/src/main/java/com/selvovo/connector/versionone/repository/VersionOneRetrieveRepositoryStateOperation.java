/*
 * Looks up the member record for the configured user and stores its ID in repository state under
 * LOGGED_IN_USER, where later operations can read it. getLoggedInUser queries Member assets
 * filtered by username and selects only ID and Name. An empty result raises
 * PersonNotFoundException with a message that names the configured username.
 */
package com.selvovo.connector.versionone.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

public class VersionOneRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {
	public static final RepositoryStateKey<String> LOGGED_IN_USER = RepositoryStateKey.createStringKey("LOGGED_IN_USER");

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RestClient client;

	@Override
	protected void retrieveRepositoryState() {
		storeValue(LOGGED_IN_USER, getLoggedInUser());
	}

	/*
	 * @return the oid for the logged in user
	 */
	private String getLoggedInUser() {
		List<VersionOneAsset> assets = client.doGet(
				"/rest-1.v1/Data/Member?sel=ID,Name&page=1,0&where=Username=$token0&with=$token0={#username}",
				VersionOneAssetsResponse.class).getAssets();
		if (assets.isEmpty()) {
			throw new PersonNotFoundException(createErrorMessage());
		} else {
			// Only the first match is used if several members are returned.
			return assets.get(0).getId();
		}
	}

	private String createErrorMessage() {
		return MessageFormat.format("Unable to find the logged in user. Logged in username: {0}.",
				repository.getUsername());
	}
}
