package com.selvovo.internal.hp.qc.core.com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.WebLocation;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TextTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.hp.qc.rmi.QCException;
import com.selvovo.hp.qc.rmi.ServerUtil;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCUser;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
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
		server.addUser("bob", "secret2", "Bob Jones");
		server.addProject("DEFAULT", "Demo");
		server.addFavorite("BUG", "Open bugs", "BG_STATUS", "Open");
		server.addReleaseFolder(1, "Releases", 0);
		server.addReleaseFolder(2, "2026", 1);
		server.addRelease(101, "R1", 2);
		server.addCycle(1001, "Sprint 1", 101);
		server.addRequirementType("Functional", 3);
		server.addList("Status", "Open", "Closed");
		for (String[] kind : new String[][] { { "BUG", "BG_BUG_ID", "BG_SUMMARY", "BG_STATUS" },
				{ "REQ", "RQ_REQ_ID", "RQ_REQ_NAME", "RQ_REQ_STATUS" }, { "TEST", "TS_TEST_ID", "TS_NAME", "TS_STATUS" } }) {
			server.addField(kind[0], kind[1], "ID", 0, false, true, null);
			server.addField(kind[0], kind[2], "Name", -1, true, false, null);
			server.addField(kind[0], kind[3], "Status", -1, false, false, "Status");
		}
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

	/**
	 * Job: after a login, a settings change to a location of another user logs in afresh as that user; bob's password
	 * here is wrong, so the fresh login is refused instead of alice's session being kept.
	 */
	@Test
	public void logInAgainAfterUserChange() throws Exception {
		QcOtaClient client = client("secret");
		assertTrue(client.login(true, new NullProgressMonitor()));
		TaskRepository bob = new TaskRepository("com.selvovo.hp.qc", "http://127.0.0.1/qcbin;DEFAULT;Demo");
		bob.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("bob", "wrong"), false);
		client.setLocation(new TaskRepositoryLocation(bob));
		try {
			assertFalse(client.login(true, new NullProgressMonitor()));
		} catch (CoreException expected) {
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

	/** Job: read an item and update it through the RMI proxy, with the fields the configuration read. */
	@Test
	public void readAndUpdateItems() throws Exception {
		long id = server.addItem("BUG", "BG_SUMMARY", "Crash on start", "BG_STATUS", "Open");
		QcOtaClient client = client("secret");
		client.updateRepositoryConfiguration(new NullProgressMonitor());
		QCItem item = client.getItem(QCTaskKind.DEFECT, id, new NullProgressMonitor());
		assertEquals("Crash on start", item.getFieldValue("BG_SUMMARY"));
		assertEquals("Open", item.getFieldValue("BG_STATUS"));

		QCItem change = new QCItem(QCTaskKind.DEFECT, id);
		change.setFieldValue("BG_STATUS", "Closed");
		assertTrue(client.updateItem(change, new NullProgressMonitor()));
		assertEquals("Closed", server.getItem("BUG", id).get("BG_STATUS"));
	}

	/** Job: a requirement (versioned) is checked out for the update and checked in after it. */
	@Test
	public void checkOutAndIn() throws Exception {
		long id = server.addItem("REQ", "RQ_REQ_NAME", "Login");
		QcOtaClient client = client("secret");
		client.updateRepositoryConfiguration(new NullProgressMonitor());
		QCItem change = new QCItem(QCTaskKind.REQUIREMENT, id);
		change.setFieldValue("RQ_REQ_NAME", "Login with SSO");
		client.updateItem(change, new NullProgressMonitor());
		// the stand-in takes no write to a requirement that is not checked out
		assertEquals("Login with SSO", server.getItem("REQ", id).get("RQ_REQ_NAME"));
		assertFalse(server.isCheckedOut("REQ", id));
		assertEquals(1, server.getCheckIns("REQ", id));

		// checked out by another user the requirement is locked: the update is refused and changes nothing
		RmiOTAClient other = new RmiOTAClient("OTACLIENT10");
		long session = other.login("http://127.0.0.1/qcbin", "bob", "secret2");
		other.connect(session, "DEFAULT", "Demo");
		assertTrue(other.checkOutRequirement(other.getItem(session, id, "REQ"), ""));
		change.setFieldValue("RQ_REQ_NAME", "Login with OTP");
		try {
			client.updateItem(change, new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			assertEquals(6, e.getStatus().getCode());
		}
		assertEquals("Login with SSO", server.getItem("REQ", id).get("RQ_REQ_NAME"));
	}

	/** The server's start command keeps a folder holding a space in one argument. */
	@Test
	public void startCommandWithSpaceInFolder() {
		assertEquals(Arrays.asList("java", "-cp",
				"\"/opt/qc client/\";\"/opt/qc client/bin\";\"/opt/qc client/native.jar\"",
				"-Djava.library.path=\"/opt/qc client/\"", "-Dcom.selvovo.hp.qc.rmi.logging.directory=\"/data\"",
				ServerUtil.class.getName(), "1099"),
				Arrays.asList(RMIClientUtil.buildStartRmiCommand("java", "/opt/qc client/", "/data", 1099)));
	}

	/** An operation that keeps failing without asking for a reset gives up instead of retrying for ever. */
	@Test(timeout = 20000)
	public void failingOperationGivesUp() throws Exception {
		AbstractSingleThreadedNativeClient client = new AbstractSingleThreadedNativeClient() {
			@Override
			protected void resetClient() {
			}

			@Override
			protected AbstractWebLocation getLocation() {
				return new WebLocation("http://127.0.0.1/qcbin");
			}

			@Override
			protected boolean isAuthenticationException(Exception e) {
				return false;
			}

			@Override
			protected boolean doLogin(IProgressMonitor monitor) {
				return false;
			}
		};
		try {
			client.call(new NullProgressMonitor(), () -> {
				throw new QCException(null, false);
			});
			fail();
		} catch (CoreException expected) {
			// gave up
		}
	}

	/** Job: attach a file to a defect through the RMI proxy and download it again. */
	@Test
	public void attachmentsUpAndDown() throws Exception {
		long id = server.addItem("BUG", "BG_SUMMARY", "Crash on start");
		QcOtaClient client = client("secret");
		client.updateRepositoryConfiguration(new NullProgressMonitor());
		QCAttachment upload = new QCAttachment(-1, "log.txt");
		upload.setDescription("the log");
		client.postAttachment(QCTaskKind.DEFECT, id, upload, new TextTaskAttachmentSource("boom at line 3"),
				new NullProgressMonitor());

		QCAttachment attachment = client.getItem(QCTaskKind.DEFECT, id, new NullProgressMonitor()).getAttachments().get(0);
		assertEquals("log.txt", attachment.getName());
		TaskRepository repository = client.getTaskRepository();
		TaskAttachmentMapper mapper = new TaskAttachmentMapper();
		mapper.setAttachmentId(Long.toString(attachment.getId()));
		mapper.setLength(attachment.getLength());
		mapper.setCreationDate(attachment.getDateCreated());
		TaskAttribute attribute = new TaskData(new TaskAttributeMapper(repository), "com.selvovo.hp.qc",
				repository.getRepositoryUrl(), "").getRoot().createAttribute("attachment");
		mapper.applyTo(attribute);
		String taskId = QCUtil.getTaskId(QCTaskKind.DEFECT, id);
		try (InputStream in = client.getAttachmentAsStream(
				new TaskTask("com.selvovo.hp.qc", repository.getRepositoryUrl(), taskId), attribute,
				new NullProgressMonitor())) {
			assertEquals("boom at line 3", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
