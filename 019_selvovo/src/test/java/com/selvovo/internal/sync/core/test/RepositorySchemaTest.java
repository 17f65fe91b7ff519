/*
 * Checks schema building and storage in two tests, each preceded by installing the Mylyn tasks
 * host and marking SyncCore as initialized. The first builds a RepositorySchema from two tasks of
 * one scope through RepositorySchema.Builder, stores it along with a schema of a second scope
 * through SchemaPersistenceManager, clears the cache and reads the first one back. The second
 * writes a synchronizer configuration to the config directory, stores a schema with HTML comment
 * support for one of its repositories, and checks that the operational model takes its comment
 * content type from that schema.
 */
package com.selvovo.internal.sync.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.inject.Injector;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.DataEnumeration;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.testsupport.MylynTasksHost;

/** A repository's schema, built from its tasks as the schema refresh does. */
@RunWith(PlatformRunner.class)
public class RepositorySchemaTest {

	@Before
	public void setUp() throws Exception {
		MylynTasksHost.install();
		SyncCore.setInitialized();
	}

	/** A task whose status has options, and a child resolution with options of its own. */
	private static TaskData task(TaskRepository repository, String id, String status) {
		// The status attribute gets one option whose key and label are both the given status,
		// while its child resolution always offers fixed with the label Fixed.
		TaskData data = new TaskData(new TaskAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), id);
		TaskAttribute statusAttribute = data.getRoot().createAttribute("status");
		statusAttribute.putOption(status, status);
		statusAttribute.createAttribute("resolution").putOption("fixed", "Fixed");
		return data;
	}

	/** Job: build the schema of a repository's scope from its tasks, store it and read it back. */
	@Test
	public void buildAndStoreSchemas() throws Exception {
		Injector injector = SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(),
				"synchronizer.xml");
		SyncAdapter adapter = new SyncAdapter(new MemoryConnector().adapter(), injector.getInstance(Tasks.class),
				injector.getInstance(RepositoryAccessManager.class), injector.getInstance(SyncTaskJobFactory.class));
		// The nanoTime suffix gives each run its own repository URL, so schemas stored under the
		// same config directory by an earlier run are kept apart from this one.
		String url = "http://schema-" + System.nanoTime();
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, url);
		// Project 1 and type 12; the second scope below, project 11 and type 2, gives the same
		// digits when its values are joined without a separator.
		TaskSchemaScope scope = new TaskSchemaScope.Builder().addField("project", "1").addField("type", "12").build();

		// the second task's status options are merged into the first's
		RepositorySchema.Builder builder = new RepositorySchema.Builder(adapter, url, scope);
		builder.addTaskData(scope, task(repository, "1", "open"));
		builder.addTaskData(scope, task(repository, "2", "closed"));
		RepositorySchema schema = builder.build();
		// resolution is reached as a child of the status metadata, and its data enumeration id
		// must also be found at the schema level.
		DataEnumeration resolutions = schema.getAttributeMetaData("status").getChild("resolution")
				.getDataEnumeration();
		assertNotNull(schema.getDataEnumeration(resolutions.getId()));

		// stored and read back: another scope whose values run together alike ("11" "2") keeps a file of its own
		SchemaPersistenceManager schemas = injector.getInstance(SchemaPersistenceManager.class);
		schemas.persistSchema(schema);
		TaskSchemaScope other = new TaskSchemaScope.Builder().addField("project", "11").addField("type", "2").build();
		schemas.persistSchema(new RepositorySchema.Builder(adapter, url, other).build());
		// Clearing the cache makes retrieveSchema read from storage, so the assertion checks that
		// the first scope's schema is still stored after the second one was persisted.
		schemas.clearCache();
		assertNotNull(schemas.retrieveSchema(new RepositorySchemaId(url, scope)).getAttributeMetaData("status"));
	}

	/** Job: a repository's stored schema gives the comment content type that its configuration leaves out. */
	@Test
	public void configurationTakesCommentContentTypeFromSchema() throws Exception {
		String url = "http://comments-" + System.nanoTime();
		File config = new File(SyncCore.getConfigDirFile(), "comments-synchronizer.xml");
		// One task mapping joins repository a, at this test's fresh URL, to b; neither repository
		// sets a comment content type.
		Files.write(config.toPath(), ("<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\""
				+ " pause-on-start=\"false\" worker-threads=\"1\" default-hide-query-progress=\"true\">"
				+ "<task-mapping id=\"m\" display-name=\"M\">"
				+ "<repository id=\"a\" url=\"" + url + "\" connector-kind=\"memory\"/>"
				+ "<repository id=\"b\" url=\"http://other\" connector-kind=\"memory\"/></task-mapping>"
				+ "</sync-model>").getBytes("UTF-8"));
		Injector injector = SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(),
				"comments-synchronizer.xml");
		// The memory connector and repository a are registered with the shared repository manager
		// before the model is read.
		TaskRepositoryManager repositories = (TaskRepositoryManager) TasktopCommonsCoreInternal.getRepositoryManager();
		repositories.addRepositoryConnector(new MemoryConnector());
		repositories.addRepository(new TaskRepository(MemoryConnector.KIND, url));
		SyncAdapter adapter = new SyncAdapter(new MemoryConnector().adapter(), injector.getInstance(Tasks.class),
				injector.getInstance(RepositoryAccessManager.class), injector.getInstance(SyncTaskJobFactory.class));
		// the repository's connector supports comments, in HTML
		RepositorySchema.Builder builder = new RepositorySchema.Builder(adapter, url, new TaskSchemaScope.Builder().build());
		// The scope is empty, and comment support with HTML is the only content the schema
		// carries.
		builder.addCommentSupport(new CommentSupport(true, MediaType.TEXT_HTML));
		SchemaPersistenceManager schemas = injector.getInstance(SchemaPersistenceManager.class);
		schemas.persistSchema(builder.build());
		// Cleared so that the model reads the stored schema instead of the cached one.
		schemas.clearCache();

		TaskSyncModel model = injector.getInstance(IModelPersistenceService.class).getOperationalModel();
		// Repository a's strategy metadata must report HTML, which only the stored schema
		// supplies.
		assertEquals(MediaType.TEXT_HTML, model.getTaskSyncStrategyMetaData("a").getCommentContentType());
	}
}
