package com.selvovo.internal.artifacts.bridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.harness.PlatformRunner;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorContributor;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class BridgeInPlatformTest {

	/** Job: Mylyn finds the bridge: its contributor is registered under Mylyn's extension point and builds its registry. */
	@Test
	public void contributorIsRegisteredWithMylyn() throws Exception {
		RepositoryConnectorContributor contributor = null;
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.mylyn.tasks.core.repositoryConnectorContributor")) {
			if (BridgeConstants.ID_PLUGIN.equals(element.getContributor().getName())) {
				contributor = (RepositoryConnectorContributor) element.createExecutableExtension("class");
			}
		}
		assertTrue(String.valueOf(contributor), contributor instanceof BridgeRepositoryConnectorContributor);
		// the registry is built with its persistent cache in the bridge's state location
		assertNotNull(contributor.getDescriptors());
		assertTrue(Platform.getStateLocation(Platform.getBundle(BridgeConstants.ID_PLUGIN)).append("cache").toFile()
				.isDirectory());
	}
}
