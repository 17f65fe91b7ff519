package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;

@RunWith(PlatformRunner.class)
public class DeleteMappingTest {

	/** Delete a mapping from the configuration view: confirmed, it leaves synchronizer.xml, the model and the view. */
	@Test
	public void deleteMapping() throws Exception {
		File config = StudioViewsFixture.writeSynchronizerXml();
		StudioViewsFixture.runInWorkbench(() -> {
			MappingsViewDriver view = new MappingsViewDriver(
					StudioViewsFixture.page().showView(MappingsViewDriver.ID));
			StudioViewsFixture.waitFor(() -> view.labels().contains("Bugs"));

			StudioViewsFixture.answerDialog("Delete", null, "OK");
			view.run("Bugs", "com.selvovo.sync.server.ui.commands.deleteTaskMapping");
			assertFalse(StudioViewsFixture.read(config).contains("display-name=\"Bugs\""));
			assertTrue(StudioViewsFixture.read(config).contains("display-name=\"Stories\""));
			assertNull(SyncCore.getSynchronizer().getModelPersistenceService().getModel().getTaskMappingById("bugs"));
			// the view follows synchronizer.xml in the workspace's home project, set up at the studio's start after
			// its dashboard; here (no product's branding) the start stops at the dashboard: the file's change, as
			// the view's resource listener takes it
			SyncModelWrapper.getRoot().refresh(true);
			StudioViewsFixture.waitFor(() -> !view.labels().contains("Bugs"));
		});
	}
}
