/*
 * Checks that HierarchyGraph.reconcileEntries pairs the tasks of two in-memory repositories by
 * summary, working from the hierarchy roots down, with each parent given by a single-valued parent
 * attribute. setUp installs the Mylyn tasks host and marks SyncCore as initialized before any
 * injector is created. The test then builds a SyncAdapter over a MemoryConnector adapter and one
 * graph for each repository.
 */
package com.selvovo.internal.sync.core.test;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.inject.Injector;
import com.selvovo.commons.tasks.core.TaskAttributes;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.proxystore.reconcile.HierarchyGraph;
import com.selvovo.sync.core.util.Pair;
import com.selvovo.testsupport.MylynTasksHost;

/** The tasks two repositories already hold, paired as the quick start's reconciliation does. */
@RunWith(PlatformRunner.class)
public class HierarchyGraphTest {

	@Before
	public void setUp() throws Exception {
		MylynTasksHost.install();
		SyncCore.setInitialized();
	}

	/** A task with a summary (none when null) and a parent given by id (none when null). */
	private static Pair<ITask, TaskData> task(String url, String id, String summary, String parentId) {
		TaskData data = new TaskData(new TaskAttributeMapper(new TaskRepository(MemoryConnector.KIND, url)),
				MemoryConnector.KIND, url, id);
		// The summary attribute is always created and only its value is left unset when summary is
		// null, so a task without a title still has the attribute.
		TaskAttribute title = data.getRoot().createAttribute(TaskAttribute.SUMMARY);
		if (summary != null) {
			title.setValue(summary);
		}
		if (parentId != null) {
			TaskAttribute parent = data.getRoot().createAttribute("parent");
			// Marked single-valued through the TaskAttributes meta key; the value is the parent's
			// task id.
			parent.getMetaData().putValue(TaskAttributes.META_ATTRIBUTE_SINGLE_VALUE, "true");
			parent.setValue(parentId);
		}
		// The ITask half is a TaskTask with the same kind, URL and id, paired with its data in the
		// form addNodes takes.
		return new Pair<ITask, TaskData>(new TaskTask(MemoryConnector.KIND, url, id), data);
	}

	/** Job: pair the tasks of two repositories by title, from the roots of their hierarchies down. */
	@Test
	public void reconcileTasksByTitle() {
		Injector injector = SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(),
				"synchronizer.xml");
		SyncAdapter adapter = new SyncAdapter(new MemoryConnector().adapter(), injector.getInstance(Tasks.class),
				injector.getInstance(RepositoryAccessManager.class), injector.getInstance(SyncTaskJobFactory.class));
		HierarchyGraph graph1 = new HierarchyGraph(adapter, "parent", TaskAttribute.SUMMARY);
		// a folder holding a task that has no title yet
		graph1.addNodes(Arrays.asList(task("http://a", "1", "Specs", null), task("http://a", "2", "Login", "1"),
				task("http://a", "3", null, "1")));
		HierarchyGraph graph2 = new HierarchyGraph(adapter, "parent", TaskAttribute.SUMMARY);
		graph2.addNodes(Arrays.asList(task("http://b", "7", "Specs", null), task("http://b", "8", "Login", "7")));

		List<Pair<ITask, ITask>> pairs = HierarchyGraph.reconcileEntries(graph1, graph2);
		// Repository a holds Specs, Login and an untitled task 3, and b holds Specs and Login, so
		// there are two pairs, Specs with Specs and Login with Login, and task 3 has no partner.
		assertEquals(2, pairs.size());
		// Task 8 at index 1 means the root pair Specs comes first and its child Login second.
		assertEquals("8", pairs.get(1).getSecond().getTaskId());
	}
}
