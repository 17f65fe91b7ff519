package com.selvovo.internal.ibm.sync.flex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import com.selvovo.client.core.ITasktopCustomization;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The customization mechanism picks the customization of the Flex Editions for IBM over Sync's own (higher priority) and takes its
 * identity; the bundle holds no licence file, so it supplies no licence. Sync's customization starts the studio's
 * bundles, which need a workbench (Xvfb).
 */
@RunWith(PlatformRunner.class)
public class FlexEditionForIBMCustomizationTest {

	@Test
	public void provideIdentityAndLicenceToCustomizationMechanism() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> {
			ITasktopCustomization customization = TasktopCustomizationUtil.getTasktopCustomization();
			assertEquals("com.selvovo.ibm.sync.flex", customization.getId());
			assertEquals(30, customization.getCustomizationPriority());
			assertNull(TasktopCustomizationUtil.getLicenseFromCustomization());
		});
	}
}
