package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryQueryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryWrapper;

@RunWith(PlatformRunner.class)
public class MappingsViewTest {

	/**
	 * Jobs of the configuration view (one workbench): view the mappings of synchronizer.xml; view the properties of a
	 * mapping (its mapping editor opens); rename a mapping from the view's menu, written to the file; extract a mapping
	 * as a template from its menu (an empty or taken name refused; the template written and shown under Templates);
	 * update from a template, offered on a template's menu but not on a mapping made from none;
	 * delete a mapping (confirmed, it leaves synchronizer.xml, the engine's model and the view); a repository's queries.
	 */
	@Test
	public void viewOpenPropertiesRenameExtractAndDeleteMappings() throws Exception {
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

			// the extract wizard: each name typed as the user does (its page checks on key release), then Finish
			List<String> finishEnabled = new ArrayList<>();
			Display display = Display.getCurrent();
			display.timerExec(50, new Runnable() {
				@Override
				public void run() {
					for (Shell shell : display.getShells()) {
						if (shell.isVisible() && "Sync".equals(shell.getText())) {
							Text name = StudioViewsFixture.find(shell, Text.class, null);
							Button finish = StudioViewsFixture.find(shell, Button.class, "&Finish");
							for (String typed : new String[] { "", "Template One", "Defects Template" }) {
								name.setText(typed);
								name.notifyListeners(SWT.KeyUp, new Event());
								finishEnabled.add(typed + "=" + finish.isEnabled() + " "
										+ ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage());
							}
							finish.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
					display.timerExec(50, this);
				}
			});
			view.contextMenuItem("Bugs", "Extract Template").notifyListeners(SWT.Selection, new Event());
			assertEquals("[=false Enter a name, Template One=false A mapping or template with this name already exists., Defects Template=true null]", finishEnabled.toString());
			assertTrue(StudioViewsFixture.read(config).contains("display-name=\"Defects Template\" template=\"true\""));
			assertNull(view.contextMenuItem("Template One", "Extract Template"));
			// Update from Template is offered on a template, not on a mapping made from none
			assertNotNull(view.contextMenuItem("Template One", "Update from Template"));
			assertNull(view.contextMenuItem("Bugs", "Update from Template"));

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
			List<String> templates = view.labels().subList(view.labels().indexOf("Templates"), view.labels().indexOf("Defects"));
			assertTrue(templates.toString(), templates.contains("Defects Template"));

			// a query added under a repository is found there, and added again it is held once (its wrapper was hashed
			// before its parent was set, so the repository's set lost track of it)
			SyncRepositoryWrapper repository = new SyncRepositoryWrapper(null, null, null);
			SyncRepositoryQueryWrapper query = new SyncRepositoryQueryWrapper(new RepositoryQuery("local", "q-open"), null);
			repository.addQuery(query);
			repository.addQuery(query);
			assertTrue(repository.getQueries().contains(query));
			assertEquals(1, repository.getChildren().size());
		});
	}
}
