package com.selvovo.internal.ca.clarity.ppm.ui.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCoreConstants;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnector;
import com.selvovo.internal.ca.clarity.ppm.ui.ClarityUiPlugin;

/** The UI plug-in inside the running platform. */
@RunWith(PlatformRunner.class)
public class ClarityUiInPlatformTest {

	/**
	 * Job: keep the client cache in step with repository changes: Mylyn creates the connector, then starts this
	 * plug-in, which has the connector's client manager follow the repositories; changed settings give a new client.
	 */
	@Test
	public void clientsFollowRepositoryChanges() throws Exception {
		ClarityRepositoryConnector connector = new ClarityRepositoryConnector();
		// the platform may have started this plug-in already: start it again now that the connector exists
		Bundle bundle = FrameworkUtil.getBundle(ClarityUiPlugin.class);
		bundle.stop();
		bundle.start();
		assertNotNull(ClarityUiPlugin.getDefault());

		TaskRepositoryManager manager = (TaskRepositoryManager) TasksUi.getRepositoryManager();
		TaskRepository repository = new TaskRepository(ClarityCoreConstants.CONNECTOR_KIND, "http://127.0.0.1:9/niku/xog");
		manager.addRepository(repository);
		Object client = connector.getClientManager().getClient(repository);
		assertSame(client, connector.getClientManager().getClient(repository));

		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"), false);
		manager.notifyRepositorySettingsChanged(repository);
		assertNotSame(client, connector.getClientManager().getClient(repository));
	}
}
