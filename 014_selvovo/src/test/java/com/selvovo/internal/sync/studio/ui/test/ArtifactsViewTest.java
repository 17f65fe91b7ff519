package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertFalse;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class ArtifactsViewTest {

	/**
	 * Jobs of the artifacts view (one workbench): view a query of the task list; refresh it (its task is fetched from
	 * the repository and shown under it); delete it (confirmed, it leaves the task list and the view).
	 */
	@Test
	public void viewRefreshAndDeleteAQuery() throws Exception {
		StudioViewsFixture.writeSynchronizerXml();
		StudioViewsFixture.runInWorkbench(() -> {
			ArtifactsViewDriver view = new ArtifactsViewDriver();
			RepositoryQuery query = ArtifactsViewDriver.addQuery("Open bugs");
			StudioViewsFixture.waitFor(() -> view.labels().contains("Open bugs"));

			view.run(query, "org.eclipse.ui.file.refresh");
			StudioViewsFixture.waitFor(() -> view.labels().toString().contains("Login fails"));

			StudioViewsFixture.answerNextDialog(null, "&Yes");
			view.run(query, "org.eclipse.ui.edit.delete");
			StudioViewsFixture.waitFor(() -> !view.labels().contains("Open bugs"));
			assertFalse(TasksUiPlugin.getTaskList().getQueries().contains(query));
		});
	}
}
