package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Timestamp;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.actions.OpenSyncLogEditorAction;

@RunWith(PlatformRunner.class)
public class ArtifactsViewTest {

	/**
	 * Jobs of the artifacts view (one workbench): view a query of the task list; refresh it (its task is fetched from
	 * the repository and shown under it); view the task's sync log (a row saved as the engine's log appender saves a
	 * sync's log, shown by Open Sync Log); edit the query (its Properties command opens the connector's query wizard on
	 * it, a new title is finished: renamed in place); delete it (confirmed, it leaves the task list and the view).
	 */
	@Test
	public void viewRefreshSyncLogEditAndDeleteAQuery() throws Exception {
		StudioViewsFixture.writeSynchronizerXml();
		StudioViewsFixture.runInWorkbench(() -> {
			ArtifactsViewDriver view = new ArtifactsViewDriver();
			RepositoryQuery query = ArtifactsViewDriver.addQuery("Open bugs");
			StudioViewsFixture.waitFor(() -> view.labels().contains("Open bugs"));

			view.run(query, "org.eclipse.ui.file.refresh");
			StudioViewsFixture.waitFor(() -> view.labels().toString().contains("Login fails"));

			ITask task = query.getChildren().iterator().next();
			SyncCore.getSynchronizer().getPersistenceManager().getSynchronizationLogStore().saveSynchronizationLog(
					task.getUrl(), "http://127.0.0.1:1/b/7", "[INFO] synchronized Login fails\n",
					new Timestamp(System.currentTimeMillis()), "DONE");
			view.runFromMenu(task, OpenSyncLogEditorAction.ID);
			IEditorPart editor = StudioViewsFixture.page().getActiveEditor();
			assertEquals("com.selvovo.internal.sync.server.ui.editors.synclog.SyncLogEditor", editor.getSite().getId());
			Text text = StudioFixture.field(StudioFixture.field(editor, "syncLogEditorPart", Object.class), "text",
					Text.class);
			StudioViewsFixture.waitFor(() -> text.getText().contains("synchronized Login fails"));

			TasksUiPlugin.addRepositoryConnectorUi(new ArtifactsTracker.Ui());
			StudioViewsFixture.answerNextDialog("Closed bugs", "&Finish");
			view.run(query, "org.eclipse.ui.file.properties");
			StudioViewsFixture.waitFor(() -> view.labels().contains("Closed bugs"));
			assertEquals("Closed bugs", query.getSummary());
			assertEquals(1, TasksUiPlugin.getTaskList().getQueries().size());

			StudioViewsFixture.answerNextDialog(null, "&Yes");
			view.run(query, "org.eclipse.ui.edit.delete");
			StudioViewsFixture.waitFor(() -> !view.labels().contains("Closed bugs"));
			assertFalse(TasksUiPlugin.getTaskList().getQueries().contains(query));
		});
	}
}
