package com.selvovo.internal.artifacts.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.connector.BridgeRepositoryConnectorUi;

import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The bridge UI plug-in inside the running platform. */
@RunWith(PlatformRunner.class)
public class BridgeUiInPlatformTest {

	/** Job: Mylyn finds the UI of each SDK connector it reaches through the bridge: the adapter of plugin.xml. */
	@Test
	public void connectorUiIsFoundThroughItsAdapter() {
		BridgeRepositoryConnector connector = new BridgeRepositoryConnector(new MemoryConnector());
		Object ui = Platform.getAdapterManager().loadAdapter(connector, AbstractRepositoryConnectorUi.class.getName());
		assertTrue(String.valueOf(ui), ui instanceof BridgeRepositoryConnectorUi);
		assertEquals(MemoryConnector.KIND, ((AbstractRepositoryConnectorUi) ui).getConnectorKind());
	}
}
