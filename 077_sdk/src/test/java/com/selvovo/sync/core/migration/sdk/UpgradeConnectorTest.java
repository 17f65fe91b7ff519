/*
 * Tests the upgrade of an old connector's repository to a new connector kind inside the platform,
 * using the services a synchronizer injector builds over a temporary configuration directory. The
 * full upgrade test runs over a mapping and a stored sync context, then checks sync data,
 * repository, credentials and configuration. The other two tests use a configuration with no
 * mapping to check cancellation bookkeeping and the proxy credentials the authentication step
 * picks up. Test connectors build task URLs as repository URL, path and id, with "/browse/" for
 * the old kind and "/item/" for the new.
 */
package com.selvovo.sync.core.migration.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.google.inject.Injector;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;
import com.selvovo.sync.core.persistence.Property;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.testsupport.MylynTasksHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.eclipse.core.internal.net.ProxyData;
import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.commons.net.CommonsNetPlugin;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class UpgradeConnectorTest {

	/**
	 * The kind the old repository is recreated under; tasks of this kind use the "/item/" path.
	 */
	private static final String NEW_KIND = "com.selvovo.connector.atlassian.jira";

	/** Job: upgrade an old Jira repository end to end: sync data, credentials, repository and configuration. */
	@Test
	public void upgradeConnector() throws Exception {
		// The same three setup steps as emptyConfigurationInjector; only the configuration written
		// below differs.
		MylynTasksHost.install();
		SyncCore.setInitialized();
		Thread.currentThread().setContextClassLoader(SyncCore.class.getClassLoader());

		File configDir = Files.createTempDirectory("upgrade").toFile();
		// Mapping m1 pairs the repository being upgraded, first, with a repository of kind
		// "other", second. The assertion at the end reads the property from that second side.
		Files.write(new File(configDir, "synchronizer.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\">\n"
				+ "  <task-mapping id=\"m1\">\n"
				+ "    <repository url=\"http://jira\" connector-kind=\"jira\"/>\n"
				+ "    <repository url=\"http://other\" connector-kind=\"other\"/>\n"
				+ "  </task-mapping>\n"
				+ "</sync-model>\n").getBytes("UTF-8"));
		Injector injector = SyncModuleContainer.createSynchronizerInjector(configDir, "synchronizer.xml");
		// made before the database starts, as the server does
		Synchronizer synchronizer = injector.getInstance(Synchronizer.class);
		PersistenceManager persistence = injector.getInstance(PersistenceManager.class);
		// Started before anything is saved, and stopped at the end of the test.
		persistence.start();
		// One finished sync context for m1 links P-1 of the old repository to task 9 of the other.
		// Its urls, ids, keys, kinds and summaries are parallel lists, one entry per side.
		persistence.getSyncContextPersistenceStore().saveSyncContextModel(new SyncContextModel.Builder()
				.taskMappingId("m1").taskMappingLabel("m1").startedAndUpdated(new Date(), new Date())
				.status(SyncStateStatus.DONE).urls("http://jira/browse/P-1", "http://other/t/9").ids("P-1", "9")
				.keys("P-1", "9").kinds("jira", "other").shortSummaries("a", "b").build());

		// both connectors installed, the old repository with its credentials
		RepositoryConnectorAdapter oldConnector = RewriteTaskUrlAndIdTest.connector("jira", "/browse/");
		// With these paths, task P-1 moves from the old path under the repository URL to the new
		// one, which the first assertion after the upgrade looks up.
		RepositoryConnectorAdapter newConnector = RewriteTaskUrlAndIdTest.connector(NEW_KIND, "/item/");
		// The same manager the operation receives, so the assertions see its changes.
		TaskRepositoryManager repositories = (TaskRepositoryManager) injector.getInstance(IRepositoryManager.class);
		repositories.addRepositoryConnector(oldConnector.getConnector());
		repositories.addRepositoryConnector(newConnector.getConnector());
		TaskRepository old = new TaskRepository("jira", "http://jira");
		// Credentials on the old repository, which the upgrade must carry to the new one.
		old.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("user", "secret"), false);
		repositories.addRepository(old);
		IModelPersistenceService config = injector.getInstance(IModelPersistenceService.class);

		// Runs the upgrade with a monitor that is never cancelled.
		new UpgradeConnectorOperation(old, new JiraUpgradableConnector(oldConnector, newConnector), persistence,
				injector.getInstance(SyncStateManager.class), synchronizer, config,
				repositories).doUpdate(new NullProgressMonitor());

		// data: the task's URL is the new connector's
		assertNotNull(persistence.getSyncContextPersistenceStore().getSyncContext("http://jira/item/P-1"));
		// repository: the old one gone, a new one of the new kind holding its credentials
		assertNull(repositories.getRepository("jira", "http://jira"));
		// The new repository keeps the old URL under the new kind, and its password is the one set
		// on the old repository.
		assertEquals("secret", repositories.getRepository(NEW_KIND, "http://jira")
				.getCredentials(AuthenticationType.REPOSITORY).getPassword());
		// configuration: the other side of the mapping reloads its proxy store
		assertEquals("true", config.getModel().getTaskMappingById("m1").getRepository(TaskMapping.Position.SECOND)
				.getPropertyValue(Property.PropertyName.FORCE_PROXY_STORE_UPDATE_FROM_DB.getName()));
		persistence.stop();
	}

	/** Job: an upgrade cancelled while an operation runs still reports that operation, which ran, as executed. */
	@Test
	public void cancelledUpgradeReportsOperationThatRan() throws Exception {
		Injector injector = emptyConfigurationInjector();
		TaskRepository old = new TaskRepository("jira", "http://jira-cancelled");
		// Narrows the order to two operations: authentication first, then deleting the repository.
		UpgradableConnector upgradableConnector = new JiraUpgradableConnector(
				RewriteTaskUrlAndIdTest.connector("jira", "/browse/"),
				RewriteTaskUrlAndIdTest.connector(NEW_KIND, "/item/")) {
			@Override
			public List<MigrateOperationType> getOperationalOrder() {
				return Lists.newArrayList(MigrateOperationType.MigrateMylynAuthentication,
						MigrateOperationType.MigrateMylynDeleteRepository);
			}
		};
		UpgradeConnectorOperation operation = new UpgradeConnectorOperation(old, upgradableConnector,
				injector.getInstance(PersistenceManager.class), injector.getInstance(SyncStateManager.class),
				injector.getInstance(Synchronizer.class), injector.getInstance(IModelPersistenceService.class),
				injector.getInstance(IRepositoryManager.class));
		NullProgressMonitor monitor = new NullProgressMonitor();
		// Cancelled before doUpdate starts. The assertions require the first operation to be
		// reported as executed and the second not, with CANCEL_STATUS as the result.
		monitor.setCanceled(true);

		assertEquals(Status.CANCEL_STATUS, operation.doUpdate(monitor));
		assertTrue(operation.wasOperationExecuted(MigrateOperationType.MigrateMylynAuthentication));
		assertFalse(operation.wasOperationExecuted(MigrateOperationType.MigrateMylynDeleteRepository));
	}

	/** Job: an old repository behind a proxy, with no proxy credentials of its own, takes the proxy service's. */
	@Test
	public void proxyCredentialsFromProxyService() throws Exception {
		Injector injector = emptyConfigurationInjector();
		TaskRepository old = new TaskRepository("jira", "http://jira-behind-proxy");
		// The repository names its own proxy at port 3128 but sets no proxy user or password.
		old.setProperty(TaskRepository.PROXY_USEDEFAULT, "false");
		old.setProperty(TaskRepository.PROXY_HOSTNAME, "127.0.0.1");
		old.setProperty(TaskRepository.PROXY_PORT, "3128");
		final IProxyData proxyData = new ProxyData(IProxyData.HTTP_PROXY_TYPE, "127.0.0.1", 3128, true, null);
		proxyData.setUserid("proxy-user");
		proxyData.setPassword("proxy-secret");
		// Kept so the finally block can restore it for later tests. The replacement below answers
		// select with the proxy data above and every other method with null.
		IProxyService proxyService = CommonsNetPlugin.getProxyService();
		// the proxy service as the platform's preferences would answer for this repository
		CommonsNetPlugin.setProxyService((IProxyService) java.lang.reflect.Proxy.newProxyInstance(
				IProxyService.class.getClassLoader(), new Class<?>[] { IProxyService.class },
				(proxy, method, args) -> "select".equals(method.getName()) ? new IProxyData[] { proxyData } : null));
		try {
			// The state is built directly, so only the authentication operation's cache is read,
			// without running an upgrade.
			MigrateOperationState state = new MigrateOperationState(old, injector.getInstance(SyncStateManager.class),
					new JiraUpgradableConnector(RewriteTaskUrlAndIdTest.connector("jira", "/browse/"),
							RewriteTaskUrlAndIdTest.connector(NEW_KIND, "/item/")),
					injector.getInstance(PersistenceManager.class), injector.getInstance(IModelPersistenceService.class),
					injector.getInstance(IRepositoryManager.class));
			RepositoryDetailsCache cache = new MigrateMylynAuthenticationOperation(state).getRepositoryDetailsCache();
			// Both the proxy and its credentials must be filled from the service's data.
			assertNotNull(cache.proxy);
			assertNotNull(cache.proxyCredentials);
			assertEquals("proxy-user", cache.proxyCredentials.getUserName());
			assertEquals("proxy-secret", cache.proxyCredentials.getPassword());
		} finally {
			CommonsNetPlugin.setProxyService(proxyService);
		}
	}

	/** The synchronizer's services, made by its injector over a configuration with no mapping. */
	private static Injector emptyConfigurationInjector() throws Exception {
		// Writes a sync-model root with no task mappings into a fresh temporary directory, after
		// the same host, initialization and class loader setup as the full test.
		MylynTasksHost.install();
		SyncCore.setInitialized();
		Thread.currentThread().setContextClassLoader(SyncCore.class.getClassLoader());
		File configDir = Files.createTempDirectory("upgrade").toFile();
		Files.write(new File(configDir, "synchronizer.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\"/>\n").getBytes("UTF-8"));
		// The injector reads synchronizer.xml from that directory.
		return SyncModuleContainer.createSynchronizerInjector(configDir, "synchronizer.xml");
	}
}
