/*
 * Sets up the licence environment once for the class and then asks NativeClientFactory for its
 * authorisation state. The setup points licence requests at a local licence server through a
 * system property, uses a temporary data directory and a fresh repository manager, and turns on
 * auth test mode. The server is stopped after all tests have run.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.core.TasktopCorePlugin;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCAuthState;
import com.selvovo.stubs.licence.LicenceServerStandIn;

/**
 * The native client's licence gate stays in force: the licence server is the always-refusing stand-in.
 */
@RunWith(PlatformRunner.class)
public class NativeClientFactoryTest {

	private static LicenceServerStandIn server;

	@BeforeClass
	public static void setUp() throws Exception {
		server = new LicenceServerStandIn();
		// This property directs licence requests to the local server started on the line above.
		System.setProperty("com.selvovo.client.auth.host", server.getUrl());
		TasktopCorePlugin.setDataDirectory(Files.createTempDirectory("qcauth").toString());
		TasktopCommonsCoreInternal.setRepositoryManager(new TaskRepositoryManager());
		LicenseUtil.setAuthTestModeEnabled(true);
		// Records the last valid licence date as three days before now (3 × 86,400,000 ms).
		LicenseUtil.putLastValidDate(System.currentTimeMillis() - 3 * 86400000L);
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	/** Job: report the licence state of the native client: without a licence it is not authorised. */
	@Test
	public void notAuthorisedWithoutLicence() {
		NativeClientFactory factory = new NativeClientFactory();
		// Without a licence, the state must be INVALID_LIC and the message must contain
		// "disabled". The message doubles as the assertion text, so a failure shows it.
		assertEquals(QCAuthState.INVALID_LIC, factory.isQCAuthorized(new NullProgressMonitor()));
		assertTrue(factory.getQCNotAuthorizedMessage(), factory.getQCNotAuthorizedMessage().contains("disabled"));
	}
}
