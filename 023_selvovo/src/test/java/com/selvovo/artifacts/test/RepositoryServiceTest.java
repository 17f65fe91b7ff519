/*
 * Checks repository validation and metadata retrieval through the memory connector's repository
 * service, for a repository with a user name and for one without.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.types.RepositoryMetadata;

import org.junit.Test;

public class RepositoryServiceTest {

	@Test
	public void validatesRepositoryAndReadsMetadata() {
		ArtifactConnector connector = Memory.connector();
		RepositoryService service = connector.getRepositoryService(Memory.repository(connector, "tester"));
		// validate() is called twice here, and the first result only supplies the failure message.
		assertFalse(service.validate().toString(), service.validate().isError());
		RepositoryMetadata metadata = service.retrieveRepositoryMetadata();
		// The metadata text must mention "UTC".
		assertTrue(metadata.toString(), metadata.toString().contains("UTC"));

		// A repository created with a null user name must fail validation, and its message must
		// contain "user name is required".
		RepositoryService bad = connector.getRepositoryService(Memory.repository(connector, null));
		assertTrue(bad.validate().isError());
		assertTrue(bad.validate().toString().contains("user name is required"));
	}
}
