/*
 * Builds repository metadata from two sources: the version string held in the shared repository
 * state, and a timezone fetched from the server with a SOAP GetUsers call.
 */
package com.selvovo.connector.serena.businessmanager.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;
import com.selvovo.connector.serena.businessmanager.model.UserHolder;
import com.selvovo.connector.serena.businessmanager.model.UserInfo;
import com.selvovo.connector.serena.businessmanager.model.soap.GetUsersRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetUsersResponse;

import javax.inject.Inject;

public class SbmRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {
	@Inject
	private SoapClient client;

	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected RepositoryMetadata retrieveMetadata(final ArtifactRepository repository) {
		final RepositoryMetadataBuilder builder = newBuilder();
		// Reads the value that SbmRetrieveRepositoryStateOperation stores under the same
		// SbmVersionSupport.VERSION key.
		builder.setVersion(stateProvider.get().get(SbmVersionSupport.VERSION));
		builder.setTimezone(getTimezone());
		return builder.create();
	}

	private String getTimezone() {
		final GetUsersResponse response = client.doCall("sbmappservices72", GetUsersResponse.class,
				new GetUsersRequest(true));
		// Takes the timezone of the first user in the GetUsers response. An empty user list, or a
		// null user in the first entry, yields an empty string instead of a failure.
		final UserInfo currentUser = response.getUsers().isEmpty() ? null : response.getUsers().get(0).getUser();
		return currentUser == null ? "" : currentUser.getTimezone();
	}

}
