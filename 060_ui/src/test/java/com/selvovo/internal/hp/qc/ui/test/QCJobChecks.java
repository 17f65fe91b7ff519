/*
 * Holds helpers and check procedures that the UI tests run on the workbench's UI thread.
 * startServer and repository give each check its own AlmServer project, registered with Mylyn with
 * its configuration read. task syncs a server entity into the task list. drain, openWizardDialog
 * and press drive SWT directly. Wizards are either opened without blocking and driven in place, or
 * answered by a runnable posted with asyncExec before the call that opens a blocking dialog. Every
 * check that starts a server stops it in a finally block.
 */
package com.selvovo.internal.hp.qc.ui.test;

import static com.selvovo.testsupport.Controls.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateManager;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryMigrator;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;
import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.editor.QCCommentsPart;
import com.selvovo.internal.hp.qc.ui.editor.QCTaskEditorPage;
import com.selvovo.internal.hp.qc.ui.editor.actions.NewQCSubTaskAction;
import com.selvovo.internal.hp.qc.ui.editor.parts.QCRichHtmlAttributePart;
import com.selvovo.stubs.alm.AlmServer.FieldDef;
import com.selvovo.stubs.alm.AlmServer;

/** The checks of the connector's jobs, loaded only once the workbench runs (the part's activator needs it). */
final class QCJobChecks {

	/**
	 * This connector kind is used to look up the connector and connector UI, and it is set on
	 * every repository and task made here.
	 */
	static final String KIND = "com.selvovo.hp.qc";

	/** The ALM stand-in with a project's users, lists and fields (as 058's tests set it up), started. */
	static AlmServer startServer() throws Exception {
		AlmServer server = new AlmServer("DEFAULT", "Demo");
		server.addUser("alice", "secret", "Alice Smith");
		// The status field below refers to this list through the same id, 10.
		server.addList(10, "Bug Status", "New", "Open", "Closed");
		server.addRequirementType("Functional", 3);
		// Each row gives the kind, then its id, name and last-modified field names. All three
		// kinds get these three fields.
		String[][] kinds = { { "defect", "BG_BUG_ID", "BG_SUMMARY", "BG_VTS" },
				{ "requirement", "RQ_REQ_ID", "RQ_REQ_NAME", "RQ_VTS" }, { "test", "TS_TEST_ID", "TS_NAME", "TS_VTS" } };
		for (String[] kind : kinds) {
			server.addField(kind[0], new FieldDef(kind[1], "id", "ID", "Number", null, false, false));
			server.addField(kind[0], new FieldDef(kind[2], "name", "Name", "String", null, true, true));
			server.addField(kind[0], new FieldDef(kind[3], "last-modified", "Modified", "DateTime", null, false, false));
		}
		server.addField("defect", new FieldDef("BG_STATUS", "status", "Status", "LookupList", 10L, false, true));
		server.addField("defect", new FieldDef("BG_DESCRIPTION", "description", "Description", "Memo", null, false, true));
		server.addField("defect", new FieldDef("BG_DEV_COMMENTS", "dev-comments", "Comments", "Memo", null, false, true));
		server.addField("defect", new FieldDef("BG_RESPONSIBLE", "owner", "Assigned To", "UsersList", null, false, true));
		server.addField("requirement", new FieldDef("RQ_TYPE_ID", "type-id", "Type", "Reference", null, false, true));
		server.addField("requirement", new FieldDef("RQ_FATHER_ID", "father-id", "Parent", "Number", null, false, true));
		server.addField("requirement", new FieldDef("RQ_FATHER_NAME", "father-name", "Parent Name", "String", null, false, true));
		// The server is started before it is returned; each caller stops it in its own finally
		// block.
		server.start();
		return server;
	}

	/** The connector Mylyn made from the part's plugin.xml. */
	static QCRepositoryConnector connector() {
		return (QCRepositoryConnector) TasksUi.getRepositoryConnector(KIND);
	}

	/** The project as a repository known to Mylyn, signed in as alice, with its configuration read. */
	static TaskRepository repository(AlmServer server) throws Exception {
		TaskRepository repository = new TaskRepository(KIND, server.getRepositoryUrl());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"),
				false);
		// Registering the repository lets the connector UI, the task list and the editors find it
		// by URL.
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		// The configuration is read here because the task data and wizards below need the field
		// definitions.
		connector().updateRepositoryConfiguration(repository, new NullProgressMonitor());
		return repository;
	}

	/** A task of the task list synchronized from the server's entity. */
	static TaskTask task(TaskRepository repository, QCTaskKind kind, long id) throws Exception {
		// The data is fetched once and used twice: to fill the task's own attributes, and as the
		// stored copy that editors and actions read for this task.
		TaskData data = connector().getTaskData(repository, QCUtil.getTaskId(kind, id), new NullProgressMonitor());
		TaskTask task = new TaskTask(KIND, repository.getRepositoryUrl(), data.getTaskId());
		connector().updateTaskFromTaskData(repository, task, data);
		TasksUiPlugin.getTaskList().addTask(task);
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, data, true);
		return task;
	}

	/** Runs the UI events posted so far (and those they post). */
	static void drain() {
		// readAndDispatch returns false once the queue is empty. It must run on the UI thread.
		while (Display.getDefault().readAndDispatch()) {
			// runs what the screens posted to the UI thread
		}
	}

	/** The wizard dialog open now, or null. */
	static WizardDialog openWizardDialog() {
		for (Shell shell : Display.getDefault().getShells()) {
			// A JFace window stores itself as its shell's data. Disposed and hidden shells are
			// skipped, so a dialog that is already closed is not returned.
			if (shell.getData() instanceof WizardDialog && !shell.isDisposed() && shell.isVisible()) {
				return (WizardDialog) shell.getData();
			}
		}
		return null;
	}

	/** Presses the button with this label (mnemonics left out) under the control. */
	static void press(Control control, String label) {
		for (Button button : find(control, Button.class)) {
			// The "&" mnemonic markers are removed, so "&Finish" matches "Finish". Only the first
			// matching button gets the Selection event.
			if (label.equals(button.getText().replace("&", ""))) {
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static void commitMessageVariables() throws Exception {
		TaskRepository repository = new TaskRepository(KIND, "http://127.0.0.1:9/qcbin;DEFAULT;Demo");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		// No server is contacted: only the expansion of the template is checked.
		TaskTask task = new TaskTask(KIND, repository.getRepositoryUrl(), QCUtil.getTaskId(QCTaskKind.DEFECT, 42));
		task.setTaskKind(QCTaskKind.DEFECT.toString());
		task.setTaskKey("DEF42");
		// the variables as Mylyn's team UI finds them, by the keywords of the part's plugin.xml
		assertEquals("defect 42: fixed",
				new CommitTemplateManager().generateComment(task, "${qc.task.type} ${qc.task.key}: fixed"));
	}

	static void migrateRepositories() throws Exception {
		AbstractRepositoryMigrator migrator = null;
		// The loop keeps the last migrator contributed by the UI bundle; assertNotNull fails if
		// there is none.
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.mylyn.tasks.ui.repositories")) {
			if ("migrator".equals(element.getName())
					&& "com.selvovo.hp.qc.ui".equals(element.getContributor().getName())) {
				migrator = (AbstractRepositoryMigrator) element.createExecutableExtension("class");
			}
		}
		assertNotNull(migrator);
		assertEquals(KIND, migrator.getConnectorKind());
		TaskRepository repository = new TaskRepository(KIND, "http://127.0.0.1:9/qcbin;DEFAULT;Demo");
		// A strategy is set in advance, to check that migration keeps it rather than replacing it.
		repository.setProperty("com.selvovo.hp.qc.comment.parsing.strategy", "NONE");
		assertTrue(migrator.migrateRepository(repository));
		assertEquals("org.eclipse.mylyn.category.tasks", repository.getProperty("category"));
		// a strategy already chosen is kept; a second run changes nothing
		assertEquals("NONE", repository.getProperty("com.selvovo.hp.qc.comment.parsing.strategy"));
		// false means nothing changed, so migration can run again safely.
		assertFalse(migrator.migrateRepository(repository));
	}

	static void favoritesQuery() throws Exception {
		AlmServer server = startServer();
		Shell shell = new Shell(Display.getDefault());
		try {
			// Two favorites make the expected tree count 2. The id 5 of "Open bugs" is what the
			// query must store.
			server.addFavorite(5, "Open bugs", "defect", "status", "Open");
			server.addFavorite(6, "Closed bugs", "defect", "status", "Closed");
			server.createEntity("defects", "name", "Crash on start", "status", "Open");
			TaskRepository repository = repository(server);
			WizardDialog dialog = new WizardDialog(shell, TasksUiPlugin.getConnectorUi(KIND).getQueryWizard(repository,
					null));
			// Without blocking, open returns at once, so this thread can drive the wizard.
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				// the query type page: from a favorite
				List<Button> radios = find(dialog.getCurrentPage().getControl(), Button.class);
				// The first radio is taken to be the favorite choice. setSelection sends no event,
				// so the next page is shown directly.
				radios.get(0).setSelection(true);
				radios.get(1).setSelection(false);
				dialog.showPage(dialog.getCurrentPage().getNextPage());
				// Events are drained so the favorites the page loads are in the tree before it is
				// counted.
				drain();
				Tree tree = find(dialog.getCurrentPage().getControl(), Tree.class).get(0);
				assertEquals(2, tree.getItemCount());
				assertFalse(dialog.getCurrentPage().isPageComplete());
				for (int i = 0; i < tree.getItemCount(); i++) {
					if (tree.getItem(i).getText().contains("Open bugs")) {
						tree.setSelection(tree.getItem(i));
						// setSelection on a tree sends no event, so the listener that completes
						// the page is called by hand.
						tree.notifyListeners(SWT.Selection, null);
					}
				}
				assertTrue(dialog.getCurrentPage().isPageComplete());
				assertTrue(dialog.getCurrentPage().getWizard().performFinish());
			} finally {
				dialog.close();
			}
			// Only one query exists for this repository's URL, so the first one is the query just
			// made.
			RepositoryQuery query = TasksUiPlugin.getTaskList().getRepositoryQueries(repository.getRepositoryUrl())
					.iterator().next();
			assertTrue(query.getSummary(), query.getSummary().contains("Open bugs"));
			assertEquals("5", query.getAttribute("com.selvovo.hp.qc.favorite.query.id"));
		} finally {
			// The shell is disposed and the server stopped even if an assertion fails, so the next
			// check starts clean.
			shell.dispose();
			server.stop();
		}
	}

	/** Picks the requirement radio and the requirement type in the new item page. */
	static void chooseRequirement(Control page, String type) {
		for (Button radio : find(page, Button.class)) {
			if ((radio.getStyle() & SWT.RADIO) != 0) {
				// Every radio is set, but only the chosen one gets a Selection event, so the
				// page's listener reacts to the requirement choice alone.
				radio.setSelection("Requirement".equals(radio.getText()));
				if (radio.getSelection()) {
					radio.notifyListeners(SWT.Selection, null);
				}
			}
		}
		Combo kinds = find(page, Combo.class).get(0);
		// If the type is absent, indexOf gives -1 and select leaves the combo as it was; canFinish
		// then shows the failure.
		kinds.select(kinds.indexOf(type));
		kinds.notifyListeners(SWT.Selection, null);
	}

	static void newTask() throws Exception {
		AlmServer server = startServer();
		Shell shell = new Shell(Display.getDefault());
		try {
			TaskRepository repository = repository(server);
			NewTaskWizard wizard = (NewTaskWizard) TasksUiPlugin.getConnectorUi(KIND).getNewTaskWizard(repository,
					null);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				drain();
				chooseRequirement(dialog.getCurrentPage().getControl(), "Functional");
				assertTrue(wizard.canFinish());
				assertTrue(wizard.performFinish());
			} finally {
				dialog.close();
			}
			TaskData data = wizard.getTaskData();
			assertEquals(QCTaskKind.REQUIREMENT.toString(),
					data.getRoot().getAttribute("com.selvovo.qc.attribute_id_task_kind").getValue());
			assertEquals("Functional", data.getRoot().getAttribute("RQ_TYPE_ID").getValue());
		} finally {
			shell.dispose();
			server.stop();
		}
	}

	static void newSubTask() throws Exception {
		AlmServer server = startServer();
		try {
			// The "type-id" value 3 is the id given to the "Functional" requirement type in
			// startServer.
			long parent = server.createEntity("requirements", "name", "Payments", "type-id", "3");
			TaskRepository repository = repository(server);
			TaskTask task = task(repository, QCTaskKind.REQUIREMENT, parent);
			// the action the task editor's tool bar offers on a requirement
			NewQCSubTaskAction action = new NewQCSubTaskAction();
			// The action is enabled only after it sees a selection; here that is the synced
			// requirement.
			action.selectionChanged(new StructuredSelection(task));
			assertTrue(action.isEnabled());
			// A one-element array lets the posted runnable hand back the wizard it found.
			final NewTaskWizard[] wizard = new NewTaskWizard[1];
			// The runnable is posted before action.run. It runs when the event loop next turns,
			// inside the dialog that run opens, and the code below relies on it having set
			// wizard[0] by the time run returns.
			Display.getDefault().asyncExec(() -> {
				WizardDialog dialog = openWizardDialog();
				try {
					drain();
					wizard[0] = (NewTaskWizard) dialog.getCurrentPage().getWizard();
					chooseRequirement(dialog.getCurrentPage().getControl(), "Functional");
					// The buttons are refreshed after the radio and combo change, so Finish is
					// enabled before it is pressed.
					dialog.updateButtons();
					press(dialog.getShell(), "Finish");
				} finally {
					// Pressing Finish may already have closed the dialog, and then its shell is
					// null.
					if (dialog.getShell() != null) {
						dialog.close();
					}
				}
			});
			action.run();
			TaskData data = wizard[0].getTaskData();
			assertNotNull(data);
			assertEquals(task.getTaskId(), data.getRoot().getAttribute("RQ_FATHER_ID").getValue());
		} finally {
			server.stop();
		}
	}

	static void startWork() throws Exception {
		AlmServer server = startServer();
		try {
			long id = server.createEntity("defects", "name", "Crash on start", "status", "Open");
			TaskRepository repository = repository(server);
			TaskTask task = task(repository, QCTaskKind.DEFECT, id);
			// the studio's shared UI plug-in hands Mylyn's managers to the commons core
			TasktopCommonsPlugin.initializeTasktopCore();
			// the confirmation, answered yes
			Display.getDefault().asyncExec(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.getData() instanceof MessageDialogWithToggle) {
						press(shell, "Yes");
					}
				}
			});
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			// The task is the default variable and the current selection, so the handler sees it
			// as if it had been selected in the UI.
			EvaluationContext context = new EvaluationContext(handlers.getCurrentState(), task);
			context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(task));
			handlers.executeCommandInContext(
					new ParameterizedCommand(commands.getCommand("com.selvovo.hp.qc.ui.startWork"), null), null, context);
			// Activation is checked at once, but the assignment comes later from a job.
			assertTrue(TasksUi.getTaskActivityManager().isActive(task));
			// the submit job assigns the defect to the repository user
			long end = System.currentTimeMillis() + 20000;
			while (!List.of("alice").equals(server.getEntity("defects", id).get("owner"))
					&& System.currentTimeMillis() < end) {
				drain();
				Thread.sleep(50);
			}
			assertEquals(List.of("alice"), server.getEntity("defects", id).get("owner"));
		} finally {
			server.stop();
		}
	}

	static void taskEditor() throws Exception {
		AlmServer server = startServer();
		try {
			// The description and comments are stored as HTML, so the checks below search for
			// plain fragments of them.
			long id = server.createEntity("defects", "name", "Crash on start", "description",
					"<html><body><b>Crash</b> when the app starts</body></html>", "dev-comments",
					"<html><body>alice: seen it on 12.6</body></html>");
			TaskRepository repository = repository(server);
			TaskTask task = task(repository, QCTaskKind.DEFECT, id);
			TaskEditor editor = (TaskEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(new TaskEditorInput(repository, task), TaskEditor.ID_EDITOR);
			// Draining lets the editor finish building its pages before the selected page is read.
			drain();
			// the page of the part's page factory (plugin.xml), for the ALM server's task
			QCTaskEditorPage page = (QCTaskEditorPage) editor.getSelectedPage();
			assertEquals("Crash on start", page.getModel().getTaskData().getRoot().getMappedAttribute(
					TaskAttribute.SUMMARY).getValue());
			// the description and comments parts the page puts in place of Mylyn's
			QCRichHtmlAttributePart description = (QCRichHtmlAttributePart) page.getNewPartDescriptor(
					descriptor("org.eclipse.mylyn.tasks.ui.editors.parts.descriptions"), repository).createPart();
			QCCommentsPart comments = (QCCommentsPart) page.getNewPartDescriptor(
					descriptor("org.eclipse.mylyn.tasks.ui.editors.parts.comments"), repository).createPart();
			Composite body = page.getManagedForm().getForm().getBody();
			for (AbstractTaskEditorPart part : new AbstractTaskEditorPart[] { description, comments }) {
				// Each part is initialized with the page before createControl, so it has the
				// page's model when it builds its controls.
				part.initialize(page);
				part.createControl(body, page.getManagedForm().getToolkit());
				assertNotNull(part.getControl());
			}
			drain();
			assertTrue(description.getEditor().getEditorText(), description.getEditor().getEditorText().contains(
					"when the app starts"));
			StringBuilder shown = new StringBuilder();
			// The comment text may be shown in StyledText or in Text widgets, so both are
			// collected before the search.
			for (StyledText text : find(comments.getControl(), StyledText.class)) {
				shown.append(text.getText());
			}
			for (Text text : find(comments.getControl(), Text.class)) {
				shown.append(text.getText());
			}
			assertTrue(shown.toString(), shown.toString().contains("seen it on 12.6"));
		} finally {
			server.stop();
		}
	}

	/** A descriptor of Mylyn's task editor page, by its id. */
	static TaskEditorPartDescriptor descriptor(String id) {
		// The descriptor class is abstract, so a subclass is needed. Its createPart returns null,
		// so the parts above come from the descriptors the page returns.
		return new TaskEditorPartDescriptor(id) {
			@Override
			public AbstractTaskEditorPart createPart() {
				return null;
			}
		};
	}
}
