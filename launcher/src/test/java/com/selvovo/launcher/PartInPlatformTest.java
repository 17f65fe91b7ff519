package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

import com.selvovo.harness.PlatformRunner;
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
}
