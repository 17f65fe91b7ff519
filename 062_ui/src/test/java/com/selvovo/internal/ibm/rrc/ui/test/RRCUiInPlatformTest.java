package com.selvovo.internal.ibm.rrc.ui.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.ibm.rrc.core.RRCRepositoryConnector;
import com.selvovo.internal.ibm.rrc.ui.RRCRepositoryConnectorUi;
import com.selvovo.internal.ibm.rrc.ui.RRCUiPlugin;

/** The UI plug-in inside the running platform. */
@RunWith(PlatformRunner.class)
public class RRCUiInPlatformTest {

	/**
	 * Job: hook the client manager to repository changes: Mylyn creates the connector and its UI from this
	 * plug-in's plugin.xml; the started plug-in has the connector's client manager follow the repositories.
	 */
	@Test
	public void clientsFollowRepositoryChanges() throws Exception {
		RRCRepositoryConnector connector = (RRCRepositoryConnector) TasksUi.getRepositoryConnector("com.selvovo.ibm.rrc");
		assertTrue(TasksUiPlugin.getConnectorUi("com.selvovo.ibm.rrc") instanceof RRCRepositoryConnectorUi);
		// the platform may have started this plug-in before the connector existed: start it again
		Bundle bundle = FrameworkUtil.getBundle(RRCUiPlugin.class);
		bundle.stop();
		bundle.start();
		assertNotNull(RRCUiPlugin.getDefault());

		TaskRepositoryManager manager = (TaskRepositoryManager) TasksUi.getRepositoryManager();
		TaskRepository repository = new TaskRepository("com.selvovo.ibm.rrc", "http://127.0.0.1:9/rm");
		manager.addRepository(repository);
		Object client = connector.getClientManager().getClient(repository);
		assertSame(client, connector.getClientManager().getClient(repository));

		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"), false);
		manager.notifyRepositorySettingsChanged(repository);
		assertNotSame(client, connector.getClientManager().getClient(repository));
	}
}
