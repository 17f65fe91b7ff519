package com.selvovo.internal.client.auth.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.CredentialsState;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.auth.core.SubscribeUtil;
import com.selvovo.internal.client.auth.core.SubscriptionManager;
import com.selvovo.internal.client.auth.core.server.TasktopServer;
import com.selvovo.internal.client.auth.core.server.TasktopServerManger;
import com.selvovo.internal.client.core.TasktopCorePlugin;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import com.selvovo.stubs.licence.LicenceServerStandIn;

import net.padlocksoftware.padlock.license.LicenseState;
import net.padlocksoftware.padlock.license.LicenseTest;

/**
 * The licence stays in force: the account and licence server is the always-refusing stand-in, and the licence
 * library's stand-in never finds a licence valid.
 */
@RunWith(PlatformRunner.class)
public class ClientAuthInPlatformTest {

	private static LicenceServerStandIn server;

	@BeforeClass
	public static void setUp() throws Exception {
		server = new LicenceServerStandIn();
		System.setProperty("com.selvovo.client.auth.host", server.getUrl());
		TasktopCorePlugin.setDataDirectory(Files.createTempDirectory("auth").toString());
		TasktopCommonsCoreInternal.setRepositoryManager(new TaskRepositoryManager());
		LicenseUtil.setAuthTestModeEnabled(true);
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	/** Job: check account credentials; the account server refuses them. */
	@Test
	public void checksAccountCredentials() throws Exception {
		MultiStatus status = new MultiStatus("test", 0, "", null);
		CredentialsState state = ClientAuthPlugin.getDefault().getCredentialsManager().checkTasktopAccount("svc",
				"user@example.com", "secret", new NullProgressMonitor(), status);
		assertEquals(CredentialsState.FALSE, state);
		LicenceServerStandIn.Request request = server.getRequests().get(server.getRequests().size() - 1);
		assertEquals("/services/dev/credentials/", request.path);
		assertEquals("user@example.com", request.form.get("email"));
	}

	/** Job: sign up, then check the account; names and passwords beyond ASCII reach the server as typed. */
	@Test
	public void signsUpAndChecksAccountWithNonAsciiText() throws Exception {
		try {
			SubscribeUtil.createTasktopComAccount("Zo\u00eb", "\u00dcnal", "zoe@example.com", "p\u00e4ss",
					new NullProgressMonitor());
			fail("the account server refuses sign-ups");
		} catch (CoreException e) {
			// the stand-in answers failure
		}
		LicenceServerStandIn.Request request = server.getRequests().get(server.getRequests().size() - 1);
		assertEquals("Zo\u00eb", request.form.get("first_name"));
		assertEquals("p\u00e4ss", request.form.get("pass"));

		ClientAuthPlugin.getDefault().getCredentialsManager().checkTasktopAccount("svc", "zoe@example.com",
				"p\u00e4ss", new NullProgressMonitor(), new MultiStatus("test", 0, "", null));
		request = server.getRequests().get(server.getRequests().size() - 1);
		assertEquals("p\u00e4ss", request.form.get("pass"));
	}

	/** Job: fetch and validate a licence; the server has none for the account and no licence text validates. */
	@Test
	public void fetchesAndValidatesLicenceRefused() {
		ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials("user@example.com", "secret");
		SubscriptionManager manager = ClientAuthPlugin.getDefault().getSubscriptionManager();
		try {
			manager.updateLicenseFromServer(new NullProgressMonitor());
			fail("the licence server refuses");
		} catch (CoreException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No subscription"));
		}
		LicenceServerStandIn.Request request = server.getRequests().get(server.getRequests().size() - 1);
		assertEquals("/services/dev/license-check", request.path);
		assertEquals("user@example.com", request.form.get("userName"));

		LicenseState state = LicenseUtil.validateLicense("userId=user@example.com\nproducts=com.selvovo.sync\n");
		assertFalse(state.isValid());
		assertNotNull(state.findTest(LicenseTest.SIGNATURE.getName()));
		assertFalse(manager.hasValidLicense(true));
	}

	/**
	 * Job: answer "is this allowed" through the licence facade the connectors ask: with no licence, the first run's
	 * grace day (the date the code itself records on its first check, against the clock it reads) is the only way in;
	 * once the clock has moved two days on (libfaketime, see the pom) the Clarity connector's check refuses.
	 */
	@Test
	public void refusesConnectorPastTheGraceDay() throws Exception {
		assertTrue(AuthenticationUtil.isAvailable());
		AuthenticationUtil.isAuthorized(new NullProgressMonitor()); // the first check records the first run
		assumeTrue("no libfaketime: install the Debian package faketime", System.getenv("FAKETIME_TIMESTAMP_FILE") != null);
		File offset = new File(System.getenv("FAKETIME_TIMESTAMP_FILE"));
		long before = System.currentTimeMillis();
		Files.writeString(offset.toPath(), "+2d\n");
		try {
			for (int i = 0; i < 30 && System.currentTimeMillis() - before < 86400000L; i++) {
				Thread.sleep(100); // libfaketime reads the file again each second
			}
			assertFalse(LicenseUtil.isGracePeriod());
			try {
				ClarityUtil.checkLicense(new NullProgressMonitor());
				fail("no licence and past the grace day");
			} catch (CoreException e) {
				assertEquals("No Valid License Connector Disabled", e.getMessage());
			}
		} finally {
			offset.delete();
		}
	}

	/** Job: the version information of the licence page, each line a name and its value. */
	@Test
	public void tellsVersionInformation() {
		String info = LicenseUtil.getTasktopVersionInfo();
		assertTrue(info, info.contains("\nLicense included: no\nLicense server: no\n"));
	}

	/** Job: keep the list of licence servers, saved and read back. */
	@Test
	public void keepsLicenceServers() throws Exception {
		TasktopServerManger manager = new TasktopServerManger();
		TasktopServer added = new TasktopServer(manager.createRepositoryLocation());
		added.getLocation().setLabel("Local");
		manager.addServer(added);
		manager.save();
		assertTrue(new File(TasktopCorePlugin.getDataDirectory()).exists());

		TasktopServerManger reread = new TasktopServerManger();
		reread.load();
		assertEquals(1, reread.getServers().size());
		assertEquals(added.getLocation().getUrl(), reread.getServers().iterator().next().getLocation().getUrl());
		assertTrue(reread.getServers().iterator().next().getLocation().getUrl().startsWith(server.getUrl()));
	}
}
