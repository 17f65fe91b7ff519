package com.selvovo.internal.ca.clarity.ppm.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCoreConstants;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCorePlugin;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnector;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskSchema;
import com.selvovo.stubs.clarity.ClarityServer;

/** The connector inside the running platform, as Mylyn creates it, against the Clarity stand-in. */
@RunWith(PlatformRunner.class)
public class ClarityCoreInPlatformTest {

	/**
	 * Job: Mylyn creates the connector: it registers with the started plug-in, which keeps the repository
	 * configurations in its state folder; a task is created through XOG.
	 */
	@Test
	public void connectorCreatedInPlatform() throws Exception {
		ClarityServer server = new ClarityServer();
		server.addUser("alice", "secret");
		long project = server.addProject("PRJ1", "Project One", false);
		server.start();
		// JAXB finds its implementation through the context class loader; in the program that is Equinox's context
		// finder, which reaches it through the calling bundle, this one
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(ClarityCorePlugin.class.getClassLoader());
		try {
			ClarityRepositoryConnector connector = new ClarityRepositoryConnector();
			assertSame(connector, ClarityCorePlugin.getRepositoryConnector());
			assertTrue(ClarityCorePlugin.getDefault().getRepositoryConfigurationCache().getPath().startsWith(
					Platform.getStateLocation(ClarityCorePlugin.getDefault().getBundle()).toOSString()));

			TaskRepository repository = new TaskRepository(ClarityCoreConstants.CONNECTOR_KIND, server.getUrl());
			repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"),
					false);
			TaskData data = new TaskData(connector.getTaskDataHandler().getAttributeMapper(repository),
					ClarityCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), "");
			connector.getTaskDataHandler().initializeTaskData(repository, data,
					new TaskMapping() {
						@Override
						public String getProduct() {
							return Long.toString(project);
						}
					}, new NullProgressMonitor());
			ClarityTaskSchema schema = ClarityTaskSchema.getInstance();
			data.getRoot().getAttribute(schema.SUMMARY.getKey()).setValue("in platform");
			data.getRoot().getAttribute(schema.TASK_KEY.getKey()).setValue("P-1");
			data.getAttributeMapper().setDateValue(data.getRoot().getAttribute(schema.DATE_START.getKey()), new Date());
			data.getAttributeMapper().setDateValue(data.getRoot().getAttribute(schema.DATE_FINISH.getKey()), new Date());
			connector.getTaskDataHandler().postTaskData(repository, data, null, new NullProgressMonitor());
			assertEquals("in platform", server.getTask(project, "P-1").get("name"));
		} finally {
			Thread.currentThread().setContextClassLoader(contextLoader);
			server.stop();
		}
	}
}
