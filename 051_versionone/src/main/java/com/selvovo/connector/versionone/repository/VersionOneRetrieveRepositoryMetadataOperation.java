/*
 * Reports the repository's server version. It fetches the attribute definition for Story's Name
 * from the meta endpoint and copies the version it carries into a new RepositoryMetadata. Only the
 * version is set, and the repository argument is not read.
 */
package com.selvovo.connector.versionone.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

import javax.inject.Inject;

public class VersionOneRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {
	@Inject
	private RestClient client;

	@Override
	protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
		VersionOneAttributeDefinition result = client.doGet("/meta.v1/Story/Name",
				VersionOneAttributeDefinition.class);
		String repositoryVersion = result.getVersion();

		return newBuilder().setVersion(repositoryVersion).create();
	}
}
