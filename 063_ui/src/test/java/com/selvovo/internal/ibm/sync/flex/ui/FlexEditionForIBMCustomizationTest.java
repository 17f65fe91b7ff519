package com.selvovo.internal.ibm.sync.flex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvovo.client.core.ITasktopCustomization;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The customization mechanism picks the customization of the Flex Editions for IBM over Sync's own (higher priority) and takes its
 * identity; the bundle holds no licence file, so it supplies no licence.
 */
@RunWith(PlatformRunner.class)
public class FlexEditionForIBMCustomizationTest {

	@Test
	public void provideIdentityAndLicenceToCustomizationMechanism() {
		ITasktopCustomization customization = TasktopCustomizationUtil.getTasktopCustomization();
		assertEquals("com.selvovo.ibm.sync.flex", customization.getId());
		assertEquals(30, customization.getCustomizationPriority());
		assertNull(TasktopCustomizationUtil.getLicenseFromCustomization());
	}
}
