package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class ArtifactsViewEditQueryTest {

	/**
	 * Edit Query in the artifacts view (its Properties command on a selected query): the connector's query wizard
	 * opens on the query, a new title is typed and finished; the query is renamed in the task list and the view.
	 */
	@Test
	public void editQuery() throws Exception {
		StudioViewsFixture.writeSynchronizerXml();
		StudioViewsFixture.runInWorkbench(() -> {
			ArtifactsViewDriver view = new ArtifactsViewDriver();
			RepositoryQuery query = ArtifactsViewDriver.addQuery("Open bugs");
			TasksUiPlugin.addRepositoryConnectorUi(new ArtifactsTracker.Ui());
			StudioViewsFixture.waitFor(() -> view.labels().contains("Open bugs"));

			StudioViewsFixture.answerNextDialog("Closed bugs", "&Finish");
			view.run(query, "org.eclipse.ui.file.properties");
			StudioViewsFixture.waitFor(() -> view.labels().contains("Closed bugs"));
			assertEquals("Closed bugs", query.getSummary());
			// the query edited in place, none added
			assertEquals(1, TasksUiPlugin.getTaskList().getQueries().size());
		});
	}
}
