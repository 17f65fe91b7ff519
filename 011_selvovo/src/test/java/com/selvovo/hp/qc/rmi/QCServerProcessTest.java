/*
 * Runs ServerUtil's main in a child JVM, using the classpath root that this test's classes came
 * from. One test passes a non-numeric port and expects exit status 1. The other test creates an
 * RMI registry on a free port and starts the server with that port and a temp logging directory.
 * It polls the registry until the management service reports running and checks that an OTA call
 * fails with QCNativeLoadException in its cause chain. Finally it shuts the server down and
 * expects exit 0, an empty registry and a log line.
 */
package com.selvovo.hp.qc.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the server program as 059's client does: a separate JVM given the port of a registry
 * that the client made on this machine.
 */
public class QCServerProcessTest {

	@Test
	public void serverProcessRefusesABadPort() throws Exception {
		// The child uses the java executable of the JDK that runs the test.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The code-source location of ServerUtil, a directory or a jar, becomes the child's only
		// classpath entry.
		String classes = new File(ServerUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// "port" is not a number. inheritIO makes the child's output appear with the test's
		// output.
		Process server = new ProcessBuilder(java, "-cp", classes, ServerUtil.class.getName(), "port").inheritIO().start();
		// waitFor returns false on timeout, which fails the test instead of hanging it.
		assertTrue(server.waitFor(20, TimeUnit.SECONDS));
		assertEquals(1, server.exitValue());
	}

	@Test
	public void startCheckAndStopServerProcess() throws Exception {
		// This sets the host name put into remote stubs exported from this JVM, the registry's
		// included.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		// The socket is opened only to learn a free port, then closed so that the registry can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(port);
		File logDir = Files.createTempDirectory("qcrmi").toFile();
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		String classes = new File(ServerUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The -D options come before the main class so that they are JVM options and not program
		// arguments.
		Process server = new ProcessBuilder(Arrays.asList(java, "-cp", classes, "-Djava.rmi.server.hostname=127.0.0.1",
				"-D" + ServerUtil.PROP_LOGGING_DIRECTORY + "=" + logDir, ServerUtil.class.getName(), Integer.toString(port)))
				.inheritIO().start();
		try {
			// polled as the client does: bound first, running once every service is bound
			IQCServerManagement management = null;
			// At most 100 rounds of 100 ms, about 10 seconds. The loop stops as soon as the
			// service has been looked up and reports running.
			for (int i = 0; i < 100 && (management == null || !management.isRunning()); i++) {
				Thread.sleep(100);
				// Listing before the lookup keeps the lookup from throwing NotBoundException while
				// the server is still starting.
				if (Arrays.asList(registry.list()).contains(IQCServerManagement.SERVICE_NAME)) {
					management = (IQCServerManagement) registry.lookup(IQCServerManagement.SERVICE_NAME);
				}
			}
			assertTrue(management.isRunning());

			// Without the native OTA library every OTA call fails and says why.
			IRemoteOTAClient client = (IRemoteOTAClient) registry.lookup("OTACLIENT11");
			try {
				client.getOTAVersion();
				fail();
			} catch (RemoteException e) {
				// The server-side exception arrives wrapped in the RemoteException, so the loop
				// walks the cause chain until it finds QCNativeLoadException.
				Throwable cause = e;
				while (cause != null && !(cause instanceof QCNativeLoadException)) {
					cause = cause.getCause();
				}
				assertEquals("Unable to load the native OTA client library", cause.getMessage());
			}

			// The call returns before the server exits, so the test then waits on the process.
			management.asyncShutdown();
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
			// An empty registry list means the server unbound every service before it exited.
			assertEquals(Arrays.asList(), Arrays.asList(registry.list()));
			assertTrue(new String(Files.readAllBytes(new File(logDir, "QC_RMI_SERVER.log").toPath()))
					.contains("Server started"));
		} finally {
			// The finally block kills the child even when an assertion failed; this has no effect
			// once the child has exited.
			server.destroyForcibly();
			// Forced unexport releases the registry's port even if calls are still in progress.
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
