package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class MappingsViewTest {

	/**
	 * Jobs of the configuration view (one workbench): view the mappings of synchronizer.xml; view the properties of a
	 * mapping (its mapping editor opens); rename a mapping from the view's menu, written to the file.
	 */
	@Test
	public void viewOpenPropertiesAndRenameMappings() throws Exception {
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
		});
	}
}
