/*
 * Exercises the bridge connector's query path from start to finish. Tasks are created through the
 * task data handler, and a search definition from the artifact service is serialized into a Mylyn
 * RepositoryQuery. performQuery must then hand back exactly the matching task through the
 * collector. Finally, task relations must come back empty, and a task URL built by the connector
 * must give back the same task id and repository URL.
 */
package com.selvovo.internal.artifacts.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskDataHandler;
import com.selvovo.internal.artifacts.bridge.serialization.RepositoryQuerySerializer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.junit.Test;

public class BridgeQueryTest {

	private final NullProgressMonitor monitor = new NullProgressMonitor();

	/**
	 * Creates a task with the given summary and returns the id the repository assigned. The empty
	 * task id marks the data as new. initializeTaskData runs first so the root holds the handler's
	 * attributes, including summary, before that one is set.
	 */
	private String create(BridgeRepositoryConnector connector, TaskRepository repository, String summary)
			throws Exception {
		BridgeTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData data = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "");
		handler.initializeTaskData(repository, data, null, monitor);
		data.getRoot().getAttribute("summary").setValue(summary);
		return handler.postTaskData(repository, data, null, monitor).getTaskId();
	}

	/** Job: run a query from a saved search definition; task relations; task URLs. */
	@Test
	public void queryRelationsAndUrls() throws Exception {
		BridgeRepositoryConnector connector = BridgeFixture.connector();
		TaskRepository repository = BridgeFixture.repository("tester");
		String taskId = create(connector, repository, "queried task");
		// A second, non-matching task shows that the text filter is applied. With only one task, a
		// single result would prove nothing.
		create(connector, repository, "another task");

		ArtifactService service = connector.getArtifactConnector().getArtifactService(
				connector.toArtifactRepository(repository));
		SearchDefinition definition = service.getSearchDefinition(MemoryConnector.ALL);
		// The text "queried" matches the first summary, "queried task", but not "another task", so
		// exactly one result is expected.
		definition.setAttribute(MemoryConnector.SearchFields.TEXT, "queried");
		RepositoryQuery query = new RepositoryQuery(MemoryConnector.KIND, "saved");
		// The search reaches performQuery only through this query object, so the definition has to
		// be written into it first.
		new RepositoryQuerySerializer(service).serialize(definition, query);

		List<TaskData> found = new ArrayList<TaskData>();
		// The collector only gathers results into found; the returned status covers the query run
		// itself.
		assertTrue(connector.performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				found.add(taskData);
			}
		}, null, monitor).isOK());
		assertEquals(1, found.size());
		assertEquals(taskId, found.get(0).getTaskId());
		assertEquals("queried task", found.get(0).getRoot().getAttribute("summary").getValue());

		// the test connector's artifacts have no parent or child links
		assertTrue(connector.getTaskRelations(found.get(0)).isEmpty());

		// Round trip: the URL built from the repository URL and the id must decode back to both
		// parts.
		String url = connector.getTaskUrl(repository.getRepositoryUrl(), taskId);
		assertEquals(taskId, connector.getTaskIdFromTaskUrl(url));
		assertEquals(repository.getRepositoryUrl(), connector.getRepositoryUrlFromTaskUrl(url));
	}
}
