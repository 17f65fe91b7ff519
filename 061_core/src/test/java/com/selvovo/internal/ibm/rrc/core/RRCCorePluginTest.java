/*
 * Checks that the started core plug-in is present, that a freshly built RRCRepositoryConnector is
 * the very instance the plug-in then returns, and that its configuration cache file and connector
 * kind carry the expected names.
 */
package com.selvovo.internal.ibm.rrc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class RRCCorePluginTest {

	@Test
	public void connectorRegistersWithTheStartedPlugin() {
		RRCRepositoryConnector connector = new RRCRepositoryConnector();

		assertNotNull(RRCCorePlugin.getDefault());
		assertSame(connector, RRCCorePlugin.getRepositoryConnector());
		assertEquals("repositoryConfigurations", RRCCorePlugin.getDefault().getRepositoryConfigurationCache().getName());
		assertEquals("com.selvovo.ibm.rrc", connector.getConnectorKind());
	}
}
