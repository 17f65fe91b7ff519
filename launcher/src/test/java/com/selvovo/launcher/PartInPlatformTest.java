package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

import com.selvovo.artifacts.ArtifactConnectorBranding.BrandingIcon;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.connector.atlassian.jira.JiraConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterWebPlugin;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.client.auth.core.TasktopStandardAuthenticator;
import com.selvovo.internal.tasks.workflow.core.WorkflowCorePlugin;
import com.selvovo.server.core.web.container.WebContainerConfiguration;
import com.selvovo.server.core.web.container.WebContainerManager;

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

	/**
	 * Job: each SDK connector the studio offers has its icons, which its repository rows (the sync objects decorator's
	 * overlay), the connector lists and its wizards' banner show.
	 */
	@Test
	public void sdkConnectorsHaveTheirIcons() {
		for (AbstractRepositoryConnector connector : TasksUiPlugin.getRepositoryManager().getRepositoryConnectors()) {
			if (connector instanceof BridgeRepositoryConnector) {
				for (BrandingIcon icon : BrandingIcon.values()) {
					assertTrue(connector.getConnectorKind() + " " + icon, ((BridgeRepositoryConnector) connector)
							.getArtifactConnector().getDefaultBranding().hasImageData(icon));
				}
			}
		}
	}

	/**
	 * Job: the studio's web container, with every web app the program joins, serves the enabled OSLC adapter, and reads
	 * the adapter's sessions, kept on disk, back when it starts again (the request a client was refused is kept in its
	 * session).
	 */
	@Test
	public void webContainerServesOslcRootServices() throws Exception {
		Files.write(OslcAdapterWebPlugin.getInstance().getOslcConfigFile().toPath(),
				"oslcAdapter.enabled=true\n".getBytes(StandardCharsets.ISO_8859_1));
		WebContainerConfiguration configuration = WebContainerConfiguration.createDefault();
		try (ServerSocket socket = new ServerSocket(0)) {
			configuration.setPort(socket.getLocalPort());
		}
		WebContainerManager container = SyncModuleContainer.getWebContainerManager();
		container.start(configuration);
		try {
			URL url = new URL("http://127.0.0.1:" + configuration.getPort() + "/oslc/rootservices");
			assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) url.openConnection()).getResponseCode());
			URL catalog = new URL("http://127.0.0.1:" + configuration.getPort() + "/oslc/cm/service_provider_catalog");
			HttpURLConnection refused = (HttpURLConnection) catalog.openConnection();
			assertEquals(HttpURLConnection.HTTP_FORBIDDEN, refused.getResponseCode());
			String session = refused.getHeaderField("Set-Cookie").split(";")[0];
			container.stop();
			container.start(configuration);
			HttpURLConnection again = (HttpURLConnection) catalog.openConnection();
			again.setRequestProperty("Cookie", session);
			assertEquals(HttpURLConnection.HTTP_FORBIDDEN, again.getResponseCode());
			// the session was read back, so no new one is made
			assertNull(again.getHeaderField("Set-Cookie"));
		} finally {
			container.stop();
		}
	}

	/** Job: the connectors' licence checks reach the licence plug-in's authenticator through the facade. */
	@Test
	public void licenceChecksReachTheAuthenticator() {
		assertTrue(AuthenticationUtil.isAvailable());
		assertEquals(TasktopStandardAuthenticator.class, AuthenticationUtil.getAuthenticator().getClass());
	}
}
