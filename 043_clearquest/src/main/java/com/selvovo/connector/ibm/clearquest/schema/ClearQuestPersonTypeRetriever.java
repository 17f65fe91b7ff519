package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.ibm.clearquest.model.SearchFeed;
import com.selvovo.connector.ibm.clearquest.model.SearchFeedEntry;

public class ClearQuestPersonTypeRetriever {

	private final RestClient client;
	private final String searchRepoUserPath;

	public ClearQuestPersonTypeRetriever(RestClient client, String searchRepoUserPath) {
		this.client = client;
		this.searchRepoUserPath = searchRepoUserPath;
	}

	/**
	 * <p>
	 * Retrieves the id of the type that stores person information.
	 * </p>
	 * 
	 * <p>
	 * We determine this by searching for a Person using the username from the repository credentials.
	 * </p>
	 * 
	 * @return the user type id
	 * @throws IllegalStateException
	 *             if user does not exist or multiple users with the same username exist
	 */
	public String retrievePersonTypeId() {
		// The user search must return exactly one entry. No match or several matches throw
		// IllegalStateException rather than picking one.
		SearchFeed feed = client.doGet(searchRepoUserPath, SearchFeed.class);
		Preconditions.checkState(!feed.getEntries().isEmpty(), "No user matching repository username found");
		Preconditions.checkState(feed.getEntries().size() == 1, "More than one user matching repository username found");

		String personTypeId = feed.getEntries().get(0).getTypeId();
		// A null or empty type id also throws. The checkNotNull below cannot fail after this
		// check; it only gives the non-null return type.
		Preconditions.checkState(!Strings.isNullOrEmpty(personTypeId), "Cannot determine user type id");
		return Preconditions.checkNotNull(personTypeId);
	}

}
