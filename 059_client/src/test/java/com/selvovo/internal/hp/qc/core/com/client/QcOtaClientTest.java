package com.selvovo.internal.hp.qc.core.com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCUser;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.stubs.ota.OtaServer;

/**
 * The native client over RMI: the registry made by the client on a free loopback port, with the OTA stand-in bound in
 * it in place of the server process.
 */
@RunWith(PlatformRunner.class)
public class QcOtaClientTest {

	private static OtaServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		final int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty(RMIClientUtil.PROP_RMI_PORT, Integer.toString(port));
		server = new OtaServer();
		server.addUser("alice", "secret", "Alice Smith");
		server.addProject("DEFAULT", "Demo");
		server.addFavorite("BUG", "Open bugs", "BG_STATUS", "Open");
		server.addReleaseFolder(1, "Releases", 0);
		server.addReleaseFolder(2, "2026", 1);
		server.addRelease(101, "R1", 2);
		server.addCycle(1001, "Sprint 1", 101);
		// the client makes the registry and waits for a server to bind in it
		Thread start = new Thread(() -> RMIClientUtil.startRmiServer(false));
		start.start();
		Registry registry = LocateRegistry.getRegistry(port);
		for (int i = 0; i < 100 && RMIClientUtil.getRegistryPort() != port; i++) {
			Thread.sleep(50);
		}
		server.bind(registry);
		start.join();
		assertTrue(RMIClientUtil.isRmiServerRunning());
	}

	@AfterClass
	public static void stopServer() {
		RMIClientUtil.stopRmiServer(true, true);
	}

	private static QcOtaClient client(String password) throws Exception {
		TaskRepository repository = new TaskRepository("com.selvovo.hp.qc", "http://127.0.0.1/qcbin;DEFAULT;Demo");
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", password),
				false);
		return new QcOtaClient(repository, new TaskRepositoryLocation(repository), new QCRepositoryConfiguration(),
				QCClientVersion.REMOTE_OTA_QC_10);
	}

	/** Job: log in through the RMI proxy (a wrong password is refused) and list the domains and projects. */
	@Test
	public void logIn() throws Exception {
		QcOtaClient client = client("secret");
		assertTrue(client.login(true, new NullProgressMonitor()));
		assertEquals(Arrays.asList("Demo"), client.getDomainsAndProjects(new NullProgressMonitor()).get("DEFAULT"));
		try {
			assertFalse(client("wrong").login(true, new NullProgressMonitor()));
		} catch (org.eclipse.core.runtime.CoreException expected) {
			// refused
		}
	}

	/** Job: read the favourites and users of the project through the RMI proxy. */
	@Test
	public void favouritesAndUsers() throws Exception {
		OTA10JavaClient client = new OTA10JavaClient(client("secret"), new RmiOTAClient("OTACLIENT10"));
		client.login("http://127.0.0.1/qcbin", "alice", "secret", true, new NullProgressMonitor());
		client.connect("DEFAULT", "Demo", new NullProgressMonitor());
		Map<String, QCUser> users = client.getUsers(new NullProgressMonitor());
		assertEquals("Alice Smith", users.get("alice").getDisplayName());
		Map<String, QCFavoriteQuery> favorites = client.getFavorites("BUG", new NullProgressMonitor());
		QCFavoriteQuery favorite = favorites.values().iterator().next();
		assertEquals("Open bugs", favorite.getName());
		assertEquals("BG_STATUS", favorite.getFilters().get(0).getName());
		assertEquals("Open", favorite.getFilters().get(0).getValue());
	}

	/** Job: read the releases (with their folder path) and cycles through the RMI proxy. */
	@Test
	public void releasesAndCycles() throws Exception {
		OTA10JavaClient client = new OTA10JavaClient(client("secret"), new RmiOTAClient("OTACLIENT10"));
		client.login("http://127.0.0.1/qcbin", "alice", "secret", true, new NullProgressMonitor());
		client.connect("DEFAULT", "Demo", new NullProgressMonitor());
		QCRepositoryConfiguration config = new QCRepositoryConfiguration();
		config.addReleases(client.getReleases(new NullProgressMonitor()));
		assertEquals("Releases\\2026\\R1", config.getReleases().get(101L).getPath());
		QCCycle cycle = client.getCycles(config, new NullProgressMonitor()).get(1001L);
		assertEquals("Releases\\2026\\R1\\Sprint 1", cycle.getPath());
	}
}
