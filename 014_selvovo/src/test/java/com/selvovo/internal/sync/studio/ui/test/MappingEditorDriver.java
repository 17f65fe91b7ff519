package com.selvovo.internal.sync.studio.ui.test;

import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.field;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.ui;

import org.eclipse.swt.widgets.Button;

import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingOverviewPage;
import com.selvovo.sync.core.persistence.SyncModel;

/**
 * The mapping editor's parts as the program opens them (loaded once the workbench runs: the studio's bundle starts
 * with its first class).
 */
final class MappingEditorDriver {

	private static SyncMappingEditor editor;

	/**
	 * Stores each repository's schema as the program's schema refresh does from the tasks it finds: here from one task
	 * of the local repository with a summary and a priority.
	 */
	static void storeSchemas() throws Exception {
		ui(() -> {
			SyncMappingEditorInput first = new SyncMappingEditorInput(0);
			org.eclipse.mylyn.tasks.core.TaskRepository repository = org.eclipse.mylyn.tasks.ui.TasksUi
					.getRepositoryManager().getRepository("local", "local");
			org.eclipse.mylyn.tasks.core.data.TaskData data = new org.eclipse.mylyn.tasks.core.data.TaskData(
					new org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper(repository), "local", "local", "1");
			for (String id : new String[] { org.eclipse.mylyn.tasks.core.data.TaskAttribute.SUMMARY,
					org.eclipse.mylyn.tasks.core.data.TaskAttribute.PRIORITY }) {
				data.getRoot().createAttribute(id).getMetaData()
						.setType(org.eclipse.mylyn.tasks.core.data.TaskAttribute.TYPE_SHORT_TEXT).setLabel(id);
			}
			for (com.selvovo.sync.core.persistence.Repository each : first.getTaskMapping().getRepository()) {
				com.selvovo.commons.tasks.core.TaskSchemaScope scope = first.getTaskSyncStrategyMetaData(each.getId())
						.getScope();
				com.selvovo.internal.sync.core.schema.RepositorySchema.Builder builder = new com.selvovo.internal.sync.core.schema.RepositorySchema.Builder(
						com.selvovo.internal.sync.core.SyncCore.getSyncAdapter("local"), "local", scope);
				builder.addTaskData(scope, data);
				com.selvovo.internal.sync.core.injection.SyncModuleContainer.waitForSynchronizerInjector()
						.getInstance(com.selvovo.internal.sync.core.schema.SchemaPersistenceManager.class)
						.persistSchema(builder.build());
			}
			return null;
		});
	}

	/** Opens the first mapping as the mappings view does. */
	static void open() throws Exception {
		editor = ui(() -> {
			new OpenTaskMappingAction(0).run();
			return (SyncMappingEditor) StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
		});
	}

	static SyncMappingEditorInput input() {
		return (SyncMappingEditorInput) editor.getEditorInput();
	}

	static SyncModel model() {
		return input().getSyncModel();
	}

	/** A part of the overview page. */
	static Object overviewPart(String part) throws Exception {
		return field(editor.setActivePage(SyncMappingOverviewPage.ID_EDITOR), part, Object.class);
	}

	/** A button of a part of the overview page. */
	static Button overviewButton(String part, String button) throws Exception {
		return ui(() -> field(field(editor.setActivePage(SyncMappingOverviewPage.ID_EDITOR), part, Object.class),
				button, Button.class));
	}

	/** The first button with the label on the overview page (in the order the page lays out its parts). */
	static Button overviewButtonLabelled(String label) throws Exception {
		return ui(() -> {
			editor.setActivePage(SyncMappingOverviewPage.ID_EDITOR);
			return StudioFixture.find(editor.getActivePageInstance().getPartControl() instanceof org.eclipse.swt.widgets.Composite
					? (org.eclipse.swt.widgets.Composite) editor.getActivePageInstance().getPartControl() : null, Button.class, label);
		});
	}

	/** The scope of the edited mapping's repository at the position (0 or 1), as field id=value pairs. */
	static String scope(int position) throws Exception {
		return ui(() -> {
			com.selvovo.sync.core.persistence.Scope scope = input().getTaskMappingToEdit().getRepository().get(position)
					.getScope();
			return scope == null ? null : scope.getField().stream().map(f -> f.getId() + "=" + f.getValue())
					.collect(java.util.stream.Collectors.joining(","));
		});
	}

	/** The wizard's class name, of the dialog's wizard. */
	static String wizardName(org.eclipse.jface.wizard.WizardDialog dialog) throws Exception {
		return ui(() -> dialog.getCurrentPage().getWizard().getClass().getSimpleName());
	}

	/** The attributes page's master/details block (its tables and the details page of the selection). */
	static Object attributesBlock() throws Exception {
		return ui(() -> field(editor.setActivePage(
				com.selvovo.internal.sync.studio.ui.editors.mapping.SyncAttributeEditorPage.ID_EDITOR), "block",
				Object.class));
	}

	/** Runs the attributes page's tool bar action of the type on its table. */
	static void runAttributesAction(String viewerField, Class<? extends org.eclipse.jface.action.Action> type)
			throws Exception {
		Object block = attributesBlock();
		ui(() -> {
			org.eclipse.jface.viewers.TableViewer viewer = field(block, viewerField,
					org.eclipse.jface.viewers.TableViewer.class);
			type.getConstructor(SyncMappingEditorInput.class, org.eclipse.jface.viewers.StructuredViewer.class)
					.newInstance(input(), viewer).run();
			return null;
		});
	}

	/** The attribute mapping between the attributes of the id. */
	static com.selvovo.sync.core.persistence.AttributeMapping mappingOf(String attributeId) {
		return input().getTaskMapping().getAttributeMapping().stream()
				.filter(m -> !m.getAttribute().isEmpty() && attributeId.equals(m.getAttribute().get(0).getId()))
				.findFirst().get();
	}

	/** The casters of the mapping's two sides. */
	static String casters(String attributeId) throws Exception {
		return ui(() -> mappingOf(attributeId).getAttribute().stream().map(a -> a.getCaster())
				.collect(java.util.stream.Collectors.joining(",")));
	}

	/** Selects the attribute mapping in the table and picks another caster family on its details page. */
	static String chooseOtherCaster(String attributeId) throws Exception {
		Object block = attributesBlock();
		return ui(() -> {
			org.eclipse.jface.viewers.TableViewer viewer = field(block, "attributeMappingViewer",
					org.eclipse.jface.viewers.TableViewer.class);
			Object mapping = mappingOf(attributeId);
			viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(mapping), true);
			org.eclipse.ui.forms.DetailsPart details = field(block, "detailsPart", org.eclipse.ui.forms.DetailsPart.class);
			org.eclipse.jface.viewers.ComboViewer casters = field(details.getCurrentPage(), "casterViewer",
					org.eclipse.jface.viewers.ComboViewer.class);
			Object current = ((org.eclipse.jface.viewers.IStructuredSelection) casters.getSelection()).getFirstElement();
			for (int i = 0; casters.getElementAt(i) != null; i++) {
				Object family = casters.getElementAt(i);
				if (!family.equals(current)) {
					// as the user's pick in the combo
					casters.setSelection(new org.eclipse.jface.viewers.StructuredSelection(family), true);
					return ((com.selvovo.sync.core.caster.CasterFamily) family).getDefaultCasterKey();
				}
			}
			throw new AssertionError("no other caster offered");
		});
	}

	/** Opens the Source tab: the text it shows. */
	static String source() throws Exception {
		return ui(() -> ((com.selvovo.internal.sync.studio.ui.editors.source.SourceEditorPage) editor.setActivePage(
				com.selvovo.internal.sync.studio.ui.editors.source.SourceEditorPage.PAGE_ID)).getSourceEditor()
				.getTextViewer().getDocument().get());
	}

	/** Types the text into the Source tab's editor, as a user replaces it, and saves the mapping editor. */
	static void saveSource(String text) throws Exception {
		ui(() -> {
			((com.selvovo.internal.sync.studio.ui.editors.source.SourceEditorPage) editor.getActivePageInstance())
					.getSourceEditor().getTextViewer().getDocument().set(text);
			editor.doSave(new org.eclipse.core.runtime.NullProgressMonitor());
			return null;
		});
	}

	private MappingEditorDriver() {
	}
}
