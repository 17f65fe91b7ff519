package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;

@RunWith(PlatformRunner.class)
public class MappingsViewTest {

	/**
	 * Jobs of the configuration view (one workbench): view the mappings of synchronizer.xml; view the properties of a
	 * mapping (its mapping editor opens); rename a mapping from the view's menu, written to the file; delete a mapping
	 * (confirmed, it leaves synchronizer.xml, the engine's model and the view).
	 */
	@Test
	public void viewOpenPropertiesRenameAndDeleteMappings() throws Exception {
		File config = StudioViewsFixture.writeSynchronizerXml();
		StudioViewsFixture.runInWorkbench(() -> {
			MappingsViewDriver view = new MappingsViewDriver(
					StudioViewsFixture.page().showView(MappingsViewDriver.ID));
			StudioViewsFixture.waitFor(() -> view.labels().contains("Bugs"));
			List<String> rows = view.labels();
			assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Templates", "Template One", "Bugs", "Stories")));

			view.run("Bugs", "com.selvovo.sync.server.ui.commands.openProperties");
			assertEquals("com.selvovo.sync.server.ui.sync.mapping.editor",
					StudioViewsFixture.page().getActiveEditor().getSite().getId());
			assertEquals("Bugs", StudioViewsFixture.page().getActiveEditor().getEditorInput().getName());

			StudioViewsFixture.answerNextDialog("Defects", "OK");
			view.run("Bugs", "com.selvovo.sync.server.ui.commands.renameTaskMapping");
			assertTrue(StudioViewsFixture.read(config).contains("display-name=\"Defects\""));
			assertFalse(StudioViewsFixture.read(config).contains("display-name=\"Bugs\""));

			StudioViewsFixture.answerDialog("Delete", null, "OK");
			view.run("Stories", "com.selvovo.sync.server.ui.commands.deleteTaskMapping");
			assertFalse(StudioViewsFixture.read(config).contains("display-name=\"Stories\""));
			assertTrue(StudioViewsFixture.read(config).contains("display-name=\"Defects\""));
			assertNull(SyncCore.getSynchronizer().getModelPersistenceService().getModel().getTaskMappingById("stories"));
			// the view follows synchronizer.xml in the workspace's home project, set up at the studio's start after
			// its dashboard; here (no product's branding) the start stops at the dashboard: the file's change, as
			// the view's resource listener takes it
			SyncModelWrapper.getRoot().refresh(true);
			StudioViewsFixture.waitFor(() -> !view.labels().contains("Stories"));
		});
	}
}
