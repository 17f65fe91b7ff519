/*
 * Starts a real Jetty web container on a free local port and requests a static page from it over
 * HTTP or HTTPS. Its preferences are stored through a preferences manager kept under a temporary
 * home. Setup installs the server core over that folder, then builds the preferences manager and
 * the web container manager on it, and teardown stops the manager after each test. Each test
 * stores protocol, port and other settings before starting, because the container configuration is
 * read from the stored preferences.
 */
package com.selvovo.server.core.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.jetty.webapp.WebAppContext;

import com.selvovo.internal.server.core.web.container.JettyWebAppContainer;

public class WebContainerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TestWebPreferencesManager preferences;
	private WebContainerManager manager;

	@Before
	public void setUp() throws Exception {
		// A fresh home folder per test keeps the config dir and web root inside the temporary
		// folder.
		TestServerCore.install(folder.newFolder("home"));
		preferences = new TestWebPreferencesManager();
		manager = new WebContainerManager(preferences);
	}

	@After
	public void tearDown() throws Exception {
		manager.stop();
	}

	@Test
	public void startsServesRestartsAndStopsWebContainerOverHttp() throws Exception {
		// freePort closes its probe socket before returning, so the port is only likely free when
		// the container binds it.
		int port = freePort();
		// Starts from the loaded preferences and overrides protocol and port; store then sets
		// debug and restrict referer to false.
		store(new WebPreferences.WebPreferencesBuilder(preferences.load()).setProtocol("http").setPort("" + port));
		List<WebAppContext> contexts = Collections.singletonList(helloApp());

		// The container is built directly from the manager's configuration, so start, restart and
		// stop are driven on it rather than through the manager.
		JettyWebAppContainer container = new JettyWebAppContainer(manager.readWebContainerConfiguration());
		container.start(contexts);
		assertTrue(container.isRunning());
		// the address its start is logged with: localhost where no bind IP is stored
		assertEquals("http://localhost:" + port, manager.readWebContainerConfiguration().getBindUrl());
		assertEquals("hello", get(new URL("http://localhost:" + port + "/hello/index.html")));

		// as the manager does, the restart gets the contexts anew from their providers
		container.restartGraceful(Collections.singletonList(helloApp()));
		assertTrue(container.isRunning());
		assertEquals("hello", get(new URL("http://localhost:" + port + "/hello/index.html")));

		container.stop();
		assertFalse(container.isRunning());
		// After stop, a request must fail with IOException.
		try {
			get(new URL("http://localhost:" + port + "/hello/index.html"));
			fail("the stopped container still answers");
		} catch (IOException expected) {
			// connection refused
		}
	}

	/** Job: the container listens on the bind IP of the web preferences only. */
	@Test
	public void listensOnStoredBindIpOnly() throws Exception {
		int port = freePort();
		store(new WebPreferences.WebPreferencesBuilder(preferences.load()).setProtocol("http").setPort("" + port)
				.setBindIp("127.0.0.2"));
		// This test starts the container through the manager instead.
		manager.start(Collections.singletonList(helloApp()));
		assertEquals("hello", get(new URL("http://127.0.0.2:" + port + "/hello/index.html")));
		try {
			get(new URL("http://127.0.0.1:" + port + "/hello/index.html"));
			fail("the container answers on another address than its bind IP");
		} catch (IOException expected) {
			// connection refused
		}
	}

	/** Job: serve over HTTPS with the keystore set on the web preferences page, its truststore fields left empty. */
	@Test
	public void servesWebAppOverHttpsWithStoredKeystore() throws Exception {
		File keystore = new File(folder.getRoot(), "web.keystore");
		// Generates an RSA key pair with CN localhost, valid for two days, into a JKS keystore
		// using the JDK's keytool, with identical store and key passwords. Exit code 0 is
		// required.
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "web", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname",
				"CN=localhost", "-storetype", "JKS", "-keystore", keystore.getPath(), "-storepass", "storepw",
				"-keypass", "storepw").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		int port = freePort();
		// Truststore and its password are stored empty, so the container must serve HTTPS with the
		// keystore alone.
		store(new WebPreferences.WebPreferencesBuilder(preferences.load()).setProtocol("https").setPort("" + port)
				.setKeystore(keystore.getPath()).setKeystorePassword("storepw").setKeystoreKeyPassword("storepw")
				.setTruststore("").setTruststorePassword(""));

		manager.start(Collections.singletonList(helloApp()));
		assertTrue(manager.isRunning());
		assertEquals("https", manager.getConfiguration().getProtocol());

		// The certificate is self-signed, so the client trusts the generated keystore itself. Its
		// CN matches the localhost host used in the request.
		KeyStore trusted = KeyStore.getInstance("JKS");
		try (InputStream in = new java.io.FileInputStream(keystore)) {
			trusted.load(in, "storepw".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		// With no key managers, the client presents no certificate of its own.
		tls.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + port + "/hello/index.html")
				.openConnection();
		connection.setSSLSocketFactory(tls.getSocketFactory());
		assertEquals("hello", read(connection));

		manager.stop();
		assertFalse(manager.isRunning());
	}

	/**
	 * Every test stores debug and restrict referer as false on top of its own settings.
	 */
	private void store(WebPreferences.WebPreferencesBuilder builder) {
		preferences.save(builder.setDebug("false").setRestrictReferer("false").build());
	}

	/**
	 * Each call makes a new folder holding an index.html that reads hello and mounts it at /hello.
	 * That is why the restart above can get a fresh context.
	 */
	private WebAppContext helloApp() throws IOException {
		File app = folder.newFolder();
		Files.write(new File(app, "index.html").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		return new WebAppContext(app.getPath(), "/hello");
	}

	/**
	 * Binding to port 0 lets the OS choose an ephemeral port, which is read and then released.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static String get(URL url) throws IOException {
		return read((HttpURLConnection) url.openConnection());
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// A non-200 response fails the assertion, and a refused connection surfaces as IOException
		// from getResponseCode.
		assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
