package com.selvovo.client.associations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.client.associations.providers.proposal.TaskRelationProposal;
import com.selvovo.internal.client.associations.providers.proposal.TaskRelationsProposalProvider;
import com.selvovo.testsupport.MylynTasksHost;
import com.selvovo.testsupport.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask.SynchronizationState;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The associations UI in the platform, on tasks of a tracker whose task URLs are the repository URL, "/" and the id.
 */
@RunWith(PlatformRunner.class)
public class TaskAssociationsUiTest {

	static final String KIND = "assoc-test";

	static final String URL = "http://localhost/assoc";

	static TaskRepository repository;

	@BeforeClass
	public static void registerTracker() {
		// the Tasks UI handed to the commons core, as the commons UI plug-in does when the workbench starts
		MylynTasksHost.install();
		if (repository == null) {
			TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Tracker(KIND, URL) {
				@Override
				public boolean canCreateNewTask(TaskRepository repository) {
					return true;
				}
			});
			repository = new TaskRepository(KIND, URL);
			TasksUiPlugin.getRepositoryManager().addRepository(repository);
		}
	}

	static TaskTask task(String id, String summary) {
		TaskTask task = new TaskTask(KIND, URL, id);
		task.setSummary(summary);
		task.setTaskKey("T-" + id);
		TasksUiPlugin.getTaskList().addTask(task);
		return task;
	}

	@Test
	public void contentAssistForTaskUrls() {
		TaskTask task = task("11", "Login page fails on login.jsp");
		task("12", "Report layout");

		IContentProposal[] proposals = new TaskRelationsProposalProvider().getProposals("login page", 0);
		assertEquals(1, proposals.length);
		// a task without a URL of its own gets the connector's
		assertEquals(URL + "/11", proposals[0].getContent());
		assertSame(task, ((TaskRelationProposal) proposals[0]).getTask());
		// a word, with a dot or not, is no URL: it matches the summary
		assertEquals(1, new TaskRelationsProposalProvider().getProposals("login", 0).length);
		assertEquals(1, new TaskRelationsProposalProvider().getProposals("login.jsp", 0).length);
		// a URL matches the task of that URL only
		task.setUrl(URL + "/11");
		assertEquals(1, new TaskRelationsProposalProvider().getProposals(URL + "/11", 0).length);
	}

	/** A links field that holds no URL or kind of its own and shows nothing back. */
	private static final IRelationControl NO_RELATION_CONTROL = new IRelationControl() {
		public String getUrl() {
			return null;
		}

		public String getDependencyKind() {
			return null;
		}

		public void update(TaskRelation taskRelation) {
		}
	};

	/**
	 * A task of a repository with a port, picked in the links field, is linked: its URL is the repository's, "-", the
	 * kind and the id, as the SDK connectors make it.
	 */
	@Test
	public void addRelationToTaskOfRepositoryWithPort() {
		final String repositoryUrl = "https://localhost:8443";
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Tracker("port-test", repositoryUrl) {
			@Override
			public String getRepositoryUrlFromTaskUrl(String taskUrl) {
				return taskUrl.startsWith(repositoryUrl + "-") ? repositoryUrl : null;
			}
		});
		TasksUiPlugin.getRepositoryManager().addRepository(new TaskRepository("port-test", repositoryUrl));
		final List<TaskRelation> added = new ArrayList<TaskRelation>();
		IStatus status = AddRelationAction.addRelation(added::add, NO_RELATION_CONTROL, repositoryUrl + "-port-test-7",
				TaskRelationKind.DEPENDENCY.singular(), null, false);
		assertTrue(status.getMessage(), status.isOK());
		assertEquals(new TaskRelation(TaskRelationKind.DEPENDENCY, "port-test", repositoryUrl + "-port-test-7"),
				added.get(0));
	}

	/** A kind that none of the connector's custom providers handles is linked the standard way. */
	@Test
	public void addRelationOfKindNoCustomProviderHandles() {
		final List<TaskRelation> added = new ArrayList<TaskRelation>();
		IStatus status = AddRelationAction.addRelation(added::add, NO_RELATION_CONTROL, "http://localhost/wiki/page",
				TaskRelationKind.LINK.singular(), new ArrayList<AbstractCustomRelationsProvider>(), false);
		assertTrue(status.getMessage(), status.isOK());
		assertEquals(new TaskRelation(TaskRelationKind.LINK, "web", "http://localhost/wiki/page"), added.get(0));
	}

	@Test
	public void decorateRelatedTasks() {
		TaskTask target = task("21", "Changed here");
		target.setSynchronizationState(SynchronizationState.OUTGOING);
		final List<String> prefixes = new ArrayList<String>();
		IDecoration decoration = new IDecoration() {
			@Override
			public void addPrefix(String prefix) {
				prefixes.add(prefix);
			}

			@Override
			public void addSuffix(String suffix) {
			}

			@Override
			public void addOverlay(ImageDescriptor overlay) {
			}

			@Override
			public void addOverlay(ImageDescriptor overlay, int quadrant) {
			}

			@Override
			public void setForegroundColor(org.eclipse.swt.graphics.Color color) {
			}

			@Override
			public void setBackgroundColor(org.eclipse.swt.graphics.Color color) {
			}

			@Override
			public void setFont(org.eclipse.swt.graphics.Font font) {
			}

			@Override
			public IDecorationContext getDecorationContext() {
				return null;
			}
		};
		// a relation is decorated as its target task
		new RelationsDecorator().decorate(new TaskRelation(TaskRelationKind.LINK, KIND, URL + "/21"), decoration);
		assertEquals(1, prefixes.size());
		new RelationsDecorator().decorate(new TaskRelation(TaskRelationKind.LINK, KIND, URL + "/99"), decoration);
		assertEquals(1, prefixes.size());
	}
}
