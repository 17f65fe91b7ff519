/*
 * Creates and retrieves an artifact in a repository whose user name is "configured". It then
 * checks that the connector's recording configurator saw that user name, which shows the
 * configurator was injected with the operation's repository.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;

import org.junit.Test;

public class ConfiguratorsTest {

	@Test
	public void connectorConfiguratorsRunWithTheOperationsRepository() {
		ArtifactConnector connector = Memory.connector();
		ArtifactService service = connector.getArtifactService(Memory.repository(connector, "configured"));
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "configured");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());
		// The retrieve call matters, since the retrieve operation is the one that takes a value
		// conversion configuration.
		service.retrieveArtifact(handle);
		assertTrue(MemoryConnector.RecordingConfigurator.CONFIGURED_FOR.contains("configured"));
	}
}
