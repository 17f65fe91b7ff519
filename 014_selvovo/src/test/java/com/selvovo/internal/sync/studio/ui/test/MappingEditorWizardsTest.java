package com.selvovo.internal.sync.studio.ui.test;

import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.field;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.page;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.pressDialogButton;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.ui;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.waitForClose;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.waitForWizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SchemaEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncAttributeEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingOverviewPage;

/** The mapping editor as the mappings view opens it, on a configuration of one mapping between two repositories. */
@RunWith(PlatformRunner.class)
public class MappingEditorWizardsTest {

	static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\" pause-on-start=\"true\""
			+ " worker-threads=\"1\" default-hide-query-progress=\"true\">"
			+ "<task-mapping id=\"defects\" display-name=\"Defects\">"
			+ "<repository id=\"a\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\">"
			+ "<scope><field id=\"project\" value=\"P1\"/></scope></repository>"
			+ "<repository id=\"b\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\"/>"
			+ "<attribute-mapping><attribute id=\"task.common.summary\"/>"
			+ "<attribute id=\"task.common.summary\"/></attribute-mapping>"
			+ "</task-mapping>"
			// a mapping whose first repository is no task repository of the studio (removed, or made over the web)
			+ "<task-mapping id=\"orphans\" display-name=\"Orphans\">"
			+ "<repository id=\"c\" url=\"http://gone.example\" connector-kind=\"local\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\"/>"
			+ "<repository id=\"d\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\"/>"
			+ "</task-mapping>"
			// a mapping whose source schema is not read yet
			+ "<task-mapping id=\"unread\" display-name=\"Unread\">"
			+ "<repository id=\"e\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\">"
			+ "<scope><field id=\"project\" value=\"P2\"/></scope></repository>"
			+ "<repository id=\"f\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\"/>"
			+ "</task-mapping>"
			// a mapping whose repositories name no comment content type (the attribute is optional)
			+ "<task-mapping id=\"plain\" display-name=\"Plain\">"
			+ "<repository id=\"g\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\"/>"
			+ "<repository id=\"h\" url=\"local\" connector-kind=\"local\" proxy-creation-trigger=\"all\"/>"
			+ "</task-mapping>"
			+ "<job type=\"StatisticsEmail\" name=\"StatisticsEmail\" schedule=\"0 0 0 * * ?\"/>"
			+ "</sync-model>";

	@BeforeClass
	public static void openMappingEditor() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		StudioFixture.start(MODEL);
		MappingEditorDriver.storeSchemas();
		MappingEditorDriver.open();
	}

	@AfterClass
	public static void close() throws Exception {
		StudioFixture.stop();
	}

	/** Job: add a scheduled job from the mapping editor's jobs part (its wizard writes the job into the model). */
	@Test
	public void addScheduledJob() throws Exception {
		StudioFixture.press(MappingEditorDriver.overviewButton("jobsPart", "addButton"));
		WizardDialog dialog = waitForWizard();
		Object page = page(dialog);
		ui(() -> {
			field(page, "typeInput", Combo.class).setText("MetricsEmail");
			field(page, "nameInput", Text.class).setText("Monthly metrics");
			field(page, "scheduleInput", Text.class).setText("0 0 6 1 * ?");
			return null;
		});
		pressDialogButton(dialog, "Finish");
		waitForClose(dialog);

		assertEquals("[StatisticsEmail, Monthly metrics]", ui(() -> MappingEditorDriver.model().getJob().stream()
				.map(j -> j.getName()).collect(java.util.stream.Collectors.toList()).toString()));
		assertEquals("MetricsEmail 0 0 6 1 * ?", ui(() -> MappingEditorDriver.model().getJob().get(1).getType() + " "
				+ MappingEditorDriver.model().getJob().get(1).getSchedule()));
		assertTrue(ui(() -> MappingEditorDriver.input().isDirty()));
	}

	/** Job: edit a repository's scope from the mapping editor (Artifact Scope's Edit opens the scope wizard). */
	@Test
	public void editRepositoryScope() throws Exception {
		assertEquals("project=P1", MappingEditorDriver.scope(0));
		StudioFixture.press(MappingEditorDriver.overviewButtonLabelled("Edit"));
		WizardDialog dialog = waitForWizard();
		assertEquals("SyncScopeWizard", MappingEditorDriver.wizardName(dialog));
		pressDialogButton(dialog, "Finish");
		waitForClose(dialog);
		// the local connector defines no scope fields: the fields the page doesn't return keep their values
		assertEquals("project=P1", MappingEditorDriver.scope(0));
	}

	/** Job: add attribute mappings and handlers on the mapping editor's attributes page. */
	@Test
	public void addAttributeMappingAndHandler() throws Exception {
		int mappings = ui(() -> MappingEditorDriver.input().getTaskMapping().getAttributeMapping().size());
		MappingEditorDriver.runAttributesAction("attributeMappingViewer",
				com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.AddAttributeMappingAction.class);
		MappingEditorDriver.runAttributesAction("attributeHandlerViewer",
				com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.AddAttributeHandlerAction.class);
		assertEquals(mappings + 1, (int) ui(() -> MappingEditorDriver.input().getTaskMapping().getAttributeMapping().size()));
		assertEquals(1, (int) ui(() -> MappingEditorDriver.input().getTaskMapping().getAttributeHandler().size()));
	}

	/** Job: choose a caster for an attribute mapping on its details page; both sides get the family's caster. */
	@Test
	public void chooseCaster() throws Exception {
		String key = MappingEditorDriver.chooseOtherCaster("task.common.summary");
		org.junit.Assert.assertNotNull(key);
		assertEquals(key + "," + key, MappingEditorDriver.casters("task.common.summary"));
	}

	/**
	 * Job: a date caster's part given its mapping before its fields are built keeps the mapping (it threw a
	 * NullPointerException enabling the fields it had not built, and stayed in its refreshing state).
	 */
	@Test
	public void dateCasterTakesMappingBeforeItsFields() {
		com.selvovo.sync.core.persistence.CasterConfiguration formats = new com.selvovo.sync.core.persistence.CasterConfiguration();
		formats.setSourceFormat("yyyy-MM-dd");
		formats.setTargetFormat("epoch");
		com.selvovo.sync.core.persistence.AttributeMapping mapping = new com.selvovo.sync.core.persistence.AttributeMapping();
		for (int i = 0; i < 2; i++) {
			com.selvovo.sync.core.persistence.AttributeMapping.Attribute attribute = new com.selvovo.sync.core.persistence.AttributeMapping.Attribute();
			attribute.setCasterConfiguration(formats);
			mapping.getAttribute().add(attribute);
		}
		com.selvovo.internal.sync.studio.ui.editors.mapping.casters.DateCasterPart part = new com.selvovo.internal.sync.studio.ui.editors.mapping.casters.DateCasterPart();
		part.setAttributeMapping(mapping);
		assertTrue(part.hasCasterConfiguration());
	}

	/**
	 * Job: create a person mapping (Browse beside Person mapping on the overview, then New Mapping): the new file lists
	 * the mapping's two repositories, and the mapping uses it.
	 */
	@Test
	public void createPersonMapping() throws Exception {
		Object viewer = ui(() -> field(MappingEditorDriver.overviewPart("mappingSettingsPart"), "personMappingViewer",
				Object.class));
		java.lang.reflect.Method newMapping = viewer.getClass().getDeclaredMethod("createNewFile", String.class);
		newMapping.setAccessible(true);
		// posted, as the dialog's button does: a failure opens an error dialog
		StudioFixture.display.asyncExec(() -> {
			try {
				newMapping.invoke(viewer, "");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		for (int i = 0; i < 50 && ui(() -> MappingEditorDriver.input().getTaskMapping().getPersonMapping()) == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("personMapping", ui(() -> MappingEditorDriver.input().getTaskMapping().getPersonMapping()));
		String file = StudioViewsFixture.read(new java.io.File(SyncCore.getConfigDirFile(), "personMapping.xml"));
		assertEquals(file, 2, file.split("<repository url=\"local\"").length - 1);
	}

	/**
	 * Job: open a mapping whose repository is no task repository of the studio: the editor opens, its URL shown with
	 * the decoration that tells no task repository is defined; its attributes page tells, in words, why its mappings
	 * are disabled and links to the Overview page (both texts read as their keys before, the link with no link in it).
	 */
	@Test
	public void openMappingOfAnUnknownRepository() throws Exception {
		assertEquals("http://gone.example true\n"
				+ "Attribute mappings are disabled until both repositories of the mapping are defined.\n"
				+ "A repository of this mapping is not defined. <a>Define both repositories on the Overview page</a>"
				+ " to map their attributes.", ui(() -> {
			// the studio keeps one mapping editor open: saved, so that opening another closes it without asking
			StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().saveAllEditors(false);
			new OpenTaskMappingAction(1).run();
			SyncMappingEditor other = (SyncMappingEditor) StudioFixture.workbench.getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			Object part = field(field(other.setActivePage(SyncMappingOverviewPage.ID_EDITOR), "mappingRepoPart",
					Object.class), "sourceRepoPart", Object.class);
			String shown = field(part, "repositoryUrl", Text.class).getText() + " "
					+ field(part, "urlDecoration", ControlDecoration.class).isVisible();
			AbstractMappingEditorPage attributes = (AbstractMappingEditorPage) other
					.setActivePage(SyncAttributeEditorPage.ID_EDITOR);
			return shown + "\n" + attributes.getManagedForm().getForm().getMessage() + "\n"
					+ StudioFixture.find(field(attributes, "composite", Composite.class), Link.class, null).getText();
		}));
		MappingEditorDriver.open();
	}

	/**
	 * Job: the scope definition of a mapping's repository that is no task repository of the studio is refused with an
	 * error that names its URL (a NullPointerException before).
	 */
	@Test
	public void scopeDefinitionOfAnUnknownRepository() throws Exception {
		com.selvovo.sync.core.persistence.Repository repository = new com.selvovo.sync.core.persistence.Repository();
		repository.setUrl("http://gone.example");
		try {
			com.selvovo.internal.sync.studio.ui.model.SyncModelUtil.getTaskSchemaScopeDefinition(repository);
			org.junit.Assert.fail();
		} catch (com.selvovo.internal.sync.core.SyncException e) {
			assertEquals("No task repository is defined for http://gone.example.", e.getMessage());
		}
	}

	/**
	 * Job: open a mapping whose repositories name no comment content type and set the source's auto comment user on
	 * the overview: the edit reaches the mapping (the comment content type combo was given a selection of null, which
	 * failed an assertion, so the overview's refresh stopped with its parts still refreshing and ignored edits).
	 */
	@Test
	public void editMappingWithoutCommentContentType() throws Exception {
		assertEquals("sync-bot", ui(() -> {
			StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().saveAllEditors(false);
			new OpenTaskMappingAction(3).run();
			SyncMappingEditor other = (SyncMappingEditor) StudioFixture.workbench.getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			Object part = field(field(field(other.setActivePage(SyncMappingOverviewPage.ID_EDITOR), "mappingRepoPart",
					Object.class), "sourceRepoPart", Object.class), "repositoryMappingPart", Object.class);
			field(part, "autoCommentUser", Text.class).setText("sync-bot");
			String user = ((com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput) other
					.getEditorInput()).getTaskMappingToEdit().getRepository().get(0).getAutoCommentUser();
			StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().saveAllEditors(false);
			return user;
		}));
		MappingEditorDriver.open();
	}

	/**
	 * Job: the attributes page of a mapping whose source schema is not read yet shows the link to read it; once the
	 * schema job is done, the page shows the attribute mappings (it kept the link: it was rebuilt only while a schema
	 * was still missing).
	 */
	@Test
	public void attributesPageShowsMappingsOnceSchemaIsRead() throws Exception {
		assertEquals("false true", ui(() -> {
			StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().saveAllEditors(false);
			new OpenTaskMappingAction(2).run();
			SyncMappingEditor other = (SyncMappingEditor) StudioFixture.workbench.getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			AbstractMappingEditorPage attributes = (AbstractMappingEditorPage) other
					.setActivePage(SyncAttributeEditorPage.ID_EDITOR);
			boolean before = field(attributes, "block", Object.class) != null;
			// the schema as the schema job stores it, then the job's event
			com.selvovo.commons.tasks.core.TaskSchemaScope scope = ((com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput) other
					.getEditorInput()).getTaskSyncStrategyMetaData("e").getScope();
			org.eclipse.mylyn.tasks.core.data.TaskData data = new org.eclipse.mylyn.tasks.core.data.TaskData(
					new org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper(org.eclipse.mylyn.tasks.ui.TasksUi
							.getRepositoryManager().getRepository("local", "local")), "local", "local", "1");
			data.getRoot().createAttribute(org.eclipse.mylyn.tasks.core.data.TaskAttribute.SUMMARY).getMetaData()
					.setType(org.eclipse.mylyn.tasks.core.data.TaskAttribute.TYPE_SHORT_TEXT);
			com.selvovo.internal.sync.core.schema.RepositorySchema.Builder builder = new com.selvovo.internal.sync.core.schema.RepositorySchema.Builder(
					SyncCore.getSyncAdapter("local"), "local", scope);
			builder.addTaskData(scope, data);
			com.selvovo.internal.sync.core.injection.SyncModuleContainer.waitForSynchronizerInjector()
					.getInstance(com.selvovo.internal.sync.core.schema.SchemaPersistenceManager.class)
					.persistSchema(builder.build());
			attributes.handleSchemaJobEvent(new com.selvovo.internal.sync.core.schema.SchemaJobEvent("local", scope,
					com.selvovo.internal.sync.core.schema.SchemaJobEvent.SchemaJobEventKind.DONE));
			boolean after = field(attributes, "block", Object.class) != null;
			StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().saveAllEditors(false);
			return before + " " + after;
		}));
		MappingEditorDriver.open();
	}

	/**
	 * Job: the open mapping editor follows a change of synchronizer.xml (e.g. a template deleted from the mappings
	 * view) and rebuilds its pages (removing the first page selected a later schema page never shown, whose tab got
	 * its new name by an index past the tabs left: 'Unhandled event loop exception', Index out of bounds).
	 */
	@Test
	public void refreshOnConfigurationChange() throws Exception {
		ui(() -> StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().saveAllEditors(false)
				&& StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		MappingEditorDriver.open();
		java.io.File file = SyncCore.getSynchronizerFile();
		String xml = StudioViewsFixture.read(file);
		java.util.List<String> errors = new java.util.ArrayList<>();
		org.eclipse.core.runtime.ILogListener listener = (status, plugin) -> errors.add(status.getMessage());
		org.eclipse.core.runtime.Platform.addLogListener(listener);
		// the second schema page's repository (the second url="local") changes, then is restored
		for (String changed : new String[] {
				xml.replaceFirst("(?s)(url=\"local\".*?)url=\"local\"", "$1url=\"http://gone.example\""), xml }) {
			java.nio.file.Files.write(file.toPath(), changed.getBytes("UTF-8"));
			file.setLastModified(file.lastModified() + 2000);
			// as the editor's listener of synchronizer.xml in the home project does (here the start makes none)
			ui(() -> {
				java.lang.reflect.Method refresh = SyncMappingEditor.class.getDeclaredMethod("refreshInput");
				refresh.setAccessible(true);
				return refresh.invoke(StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor());
			});
		}
		org.eclipse.core.runtime.Platform.removeLogListener(listener);
		assertEquals("[]", errors.toString());
		assertEquals("local Schema", ui(() -> ((org.eclipse.ui.forms.editor.FormEditor) StudioFixture.workbench
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor()).findPage(SchemaEditorPage.ID_EDITOR + 2)
				.getTitle()));
	}

	/** Job: edit the mapping's XML on the Source tab and save it: the edit lands in synchronizer.xml. */
	@Test
	public void editSourceAndSave() throws Exception {
		String text = MappingEditorDriver.source();
		assertTrue(text, text.contains("display-name=\"Defects\""));
		MappingEditorDriver.saveSource(text.replace("display-name=\"Defects\"", "display-name=\"Defects Edited\""));
		assertTrue(StudioViewsFixture.read(SyncCore.getSynchronizerFile()).contains("display-name=\"Defects Edited\""));
	}
}
