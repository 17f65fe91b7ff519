package com.selvovo.internal.serena.sbm.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.serena.sbm.core.SbmCoreConstants;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.SbmRepositoryConnector;
import com.selvovo.stubs.sbm.SbmServer;

/** The connector inside the running platform, as Mylyn creates it, against the SBM stand-in. */
@RunWith(PlatformRunner.class)
public class SbmCoreInPlatformTest {

	/**
	 * Job: Mylyn creates the connector: it registers with the started plug-in, which keeps the repository
	 * configurations in its state folder; the repository's configuration is read over SOAP (CXF in OSGi).
	 */
	@Test
	public void connectorCreatedInPlatform() throws Exception {
		SbmServer server = SbmServer.start();
		// SBM writes its enumeration values with hyphens (PRIMARY-TABLE, FLDTYPE-TEXT)
		server.setHyphenatedNames(true);
		server.addUser("admin", "secret", "Admin User");
		long table = server.addTable(server.addSolution("Issue Tracking"), "UBG_ISSUES", "Issues");
		server.addReport("All Issues", server.addProject(table, "Project One"), null, null);
		// JAX-WS and JAXB find their implementations through the context class loader; in the program that is
		// Equinox's context finder, which reaches them through the calling bundle, this one
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(SbmCorePlugin.class.getClassLoader());
		try {
			SbmRepositoryConnector connector = new SbmRepositoryConnector();
			assertSame(connector, SbmCorePlugin.getRepositoryConnector());
			assertTrue(SbmCorePlugin.getDefault().getRepositoryConfigurationCache().getPath().startsWith(
					Platform.getStateLocation(SbmCorePlugin.getDefault().getBundle()).toOSString()));

			TaskRepository repository = new TaskRepository(SbmCoreConstants.CONNECTOR_KIND, server.getUrl());
			repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("admin", "secret"), false);
			connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
			assertEquals("Issues", connector.getClientManager().getClient(repository)
					.getRepositoryConfiguration().getTypes().get(0).getTypeName());
		} finally {
			Thread.currentThread().setContextClassLoader(contextLoader);
			server.close();
		}
	}
}
