package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.actions.OpenSyncLogEditorAction;

@RunWith(PlatformRunner.class)
public class SyncLogTest {

	/**
	 * View the sync log of a task: a row saved as the engine's log appender saves a sync's log, then the artifacts
	 * view's Open Sync Log on the task shows it.
	 */
	@Test
	public void viewSyncLog() throws Exception {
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
		});
	}
}
