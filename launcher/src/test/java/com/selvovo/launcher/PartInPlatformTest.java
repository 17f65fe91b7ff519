package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.connector.atlassian.jira.JiraConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.tasks.workflow.core.WorkflowCorePlugin;

@RunWith(PlatformRunner.class)
public class PartInPlatformTest {

	/** Job: a test run through the harness calls into a started part. */
	@Test
	public void callsIntoAStartedPart() {
		WorkflowCorePlugin plugin = WorkflowCorePlugin.getDefault();
		assertNotNull(plugin);
		Bundle bundle = plugin.getBundle();
		assertEquals(WorkflowCorePlugin.ID_PLUGIN, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, Platform.getBundle(WorkflowCorePlugin.ID_PLUGIN));
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint(WorkflowCorePlugin.ID_PLUGIN, "WorkflowListenerFactory"));
	}

	/** Job: at start, the bridge hands each SDK connector, with its connector UI, to the studio's task repositories. */
	@Test
	public void sdkConnectorsReachTheStudio() {
		assertEquals(BridgeRepositoryConnector.class, TasksUiPlugin.getConnector(JiraConnector.KIND).getClass());
		assertEquals(JiraConnector.KIND, TasksUiPlugin.getConnectorUi(JiraConnector.KIND).getConnectorKind());
	}
}
