/*
 * Drives the bridge's wizard pages under an X display on the memory connector that Mylyn reaches
 * through BridgeUiFixture. setUp fills the static connector, connector UI and parent shell once,
 * and every test shares them. Each test opens its page in a non-blocking WizardDialog, drives the
 * widgets directly on the calling thread and closes the dialog in finally. Controls are picked by
 * class and position through Controls.find, so the tests depend on the order in which the pages
 * create their widgets.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import static com.selvovo.testsupport.Controls.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.selvovo.artifacts.bridge.ui.TaskSchemaScopeForm;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.artifacts.bridge.BridgeUiFixture;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.FileTaskAttachmentSource;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentModel;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bridge's screens under a display (run under xvfb-run -a), on the SDK's in-memory test connector as Mylyn reaches
 * it through the bridge; each screen is opened in a dialog and driven on the UI thread.
 */
public class BridgeUiTest {

	/**
	 * Static and set once in setUp, so every test works against the same registered connector.
	 */
	private static BridgeRepositoryConnector connector;

	private static BridgeRepositoryConnectorUi connectorUi;

	private static Shell shell;

	/**
	 * Per instance, since JUnit makes a new instance for each test.
	 */
	private final NullProgressMonitor monitor = new NullProgressMonitor();

	@BeforeClass
	public static void setUp() throws Exception {
		// A failed assumption in @BeforeClass skips the whole class when there is no display.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// Set before BridgeUiFixture.connector() runs, so anything that reads this property during
		// setup sees a fresh temporary folder.
		System.setProperty("mylyn.tasks.data", Files.createTempDirectory("mylyn").toString());
		// The fixture builds the registry only once per process and returns a connector already
		// registered for the kind if there is one.
		connector = BridgeUiFixture.connector();
		connectorUi = new BridgeRepositoryConnectorUi(connector);
		shell = new Shell(Display.getDefault());
	}

	@AfterClass
	public static void tearDown() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/** Runs the events waiting on the UI thread. */
	static void flush() {
		// readAndDispatch returns false once no event is waiting, so the loop ends when the queue
		// is empty.
		while (Display.getDefault().readAndDispatch()) {
			// next
		}
	}

	/** A new task of the memory connector, as Mylyn's task data handler posts it. */
	TaskData newTask(TaskRepository repository, String summary) throws Exception {
		// Posts the task with an empty id, then reads it back by the returned id, so callers get
		// the data as the connector stored it.
		AbstractTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData data = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "");
		handler.initializeTaskData(repository, data, null, monitor);
		data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue(summary);
		String taskId = handler.postTaskData(repository, data, null, monitor).getTaskId();
		return connector.getTaskData(repository, taskId, monitor);
	}

	/**
	 * The dialog does not block, so open returns at once and the test keeps driving the pages on
	 * its own thread.
	 */
	static WizardDialog open(IWizard wizard) {
		// the wizard banner is drawn on an image of the bridge UI bundle, absent when no platform runs
		if (wizard instanceof Wizard) {
			((Wizard) wizard).setDefaultPageImageDescriptor(ImageDescriptor.getMissingImageDescriptor());
		}
		// The override clears the page image before each title-bar update. The updating flag stops
		// the recursion that setImageDescriptor would cause by calling back into updateTitleBar on
		// the current page.
		WizardDialog dialog = new WizardDialog(shell, wizard) {
			private boolean updating;

			@Override
			public void updateTitleBar() {
				if (getCurrentPage() != null && !updating) {
					updating = true;
					getCurrentPage().setImageDescriptor(null);
					updating = false;
				}
				super.updateTitleBar();
			}
		};
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** A wizard showing the one page. */
	static IWizard wizardOf(IWizardPage page) {
		// performFinish does nothing and returns true; the tests check the page's own state
		// instead.
		return new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				return true;
			}
		};
	}

	/** Job: configure a repository from the connector's declared fields, validated by the connector. */
	@Test
	public void configureRepository() throws Exception {
		BridgeRepositorySettingsPage page = new BridgeRepositorySettingsPage(connector, null);
		WizardDialog dialog = open(wizardOf(page));
		try {
			// The first Text is the URL field, and the page reports complete once it is filled.
			find(page.getControl(), Text.class).get(0).setText("http://localhost/memory");
			assertTrue(page.isPageComplete());
			// the connector refuses a repository without a user name
			Button anonymous = find(page.getControl(), Button.class).get(0);
			anonymous.setSelection(true);
			// preFinish runs the connector's validation, and the refusal surfaces as the page's
			// error message.
			assertFalse(page.preFinish(null));
			assertTrue(page.getErrorMessage(), page.getErrorMessage().contains("user name is required"));

			anonymous.setSelection(false);
			// The third Text is taken to be the user name field.
			find(page.getControl(), Text.class).get(2).setText("tester");
			for (Button button : find(page.getControl(), Button.class)) {
				if ("Validate Settings".equals(button.getText())) {
					// Firing Selection on the button runs validation as a click would, and success
					// shows as the page message.
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
			assertEquals("Repository is valid", page.getMessage());
			assertTrue(page.preFinish(null));
			// The created repository gets an ID property, and converting it back to an artifact
			// repository shows the user name was stored under the connector's field.
			TaskRepository repository = page.createTaskRepository();
			assertNotNull(repository.getProperty(RepositoryFields.ID.getIdentity()));
			assertEquals("tester", connector.toArtifactRepository(repository).getAttribute(
					MemoryConnector.RepositorySchema.USERNAME));
		} finally {
			dialog.close();
		}
	}

	/** Job: create a task: the new task wizard loads the schema scope and makes the new task's data. */
	@Test
	public void createTask() throws Exception {
		TaskRepository repository = BridgeUiFixture.repository("tester");
		// The cast fails the test if the connector UI does not return the bridge's own new task
		// wizard.
		BridgeNewTaskWizard wizard = (BridgeNewTaskWizard) connectorUi.getNewTaskWizard(repository, null);
		WizardDialog dialog = open(wizard);
		try {
			// Dispatching waiting events first lets work the wizard queued on the UI thread while
			// opening finish, so the scope is there before it is checked.
			flush();
			assertNotNull(wizard.getScope());
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
			TaskData data = wizard.getTaskData();
			assertNotNull(data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY));
			// Finishing yields task data that is still new, plus a task to open it in.
			assertTrue(data.isNew());
			assertNotNull(wizard.getTask());
		} finally {
			dialog.close();
		}
	}

	/** Job: attach a file to a task, with a comment, through the attachment details page. */
	@Test
	public void attachFile() throws Exception {
		TaskRepository repository = BridgeUiFixture.repository("tester");
		TaskData data = newTask(repository, "with attachment");
		ITask task = new TaskTask(MemoryConnector.KIND, repository.getRepositoryUrl(), data.getTaskId());
		// The model's attribute is a new attribute under the task's root, where the attachment
		// page stores its values.
		TaskAttachmentModel model = new TaskAttachmentModel(repository, task,
				data.getRoot().createAttribute("task.common.new.attachment"));
		File file = Files.createTempFile("notes", ".txt").toFile();
		Files.write(file.toPath(), "attached text".getBytes(StandardCharsets.UTF_8));
		model.setSource(new FileTaskAttachmentSource(file));
		BridgeNewTaskAttachmentWizardPage page = (BridgeNewTaskAttachmentWizardPage) connectorUi
				.getTaskAttachmentPage(model);
		WizardDialog dialog = open(wizardOf(page));
		try {
			// the artifact has comments, so the page has a comment editor
			List<Text> texts = find(page.getControl(), Text.class);
			// The last Text is the comment editor, and the model's comment changes as soon as its
			// text is set.
			texts.get(texts.size() - 1).setText("see the notes");
			assertEquals("see the notes", model.getComment());
			assertTrue(page.isPageComplete());
			// posted as Mylyn's attachment wizard does on finish
			connector.getTaskAttachmentHandler().postContent(repository, task, model.getSource(), model.getComment(),
					model.getAttribute(), monitor);
		} finally {
			dialog.close();
		}
		// Reading the task again shows exactly one attachment, named after the file, with the
		// comment stored as the task's first comment.
		TaskData read = connector.getTaskData(repository, data.getTaskId(), monitor);
		List<TaskAttribute> attachments = read.getAttributeMapper().getAttributesByType(read,
				TaskAttribute.TYPE_ATTACHMENT);
		assertEquals(1, attachments.size());
		assertEquals(file.getName(), attachments.get(0).getMappedAttribute(TaskAttribute.ATTACHMENT_FILENAME)
				.getValue());
		assertEquals("see the notes", read.getRoot().getAttribute("task.common.comment-1")
				.getMappedAttribute(TaskAttribute.COMMENT_TEXT).getValue());
	}

	/** Job: build a query (search type, then the search's fields), then edit it. */
	@Test
	public void buildAndEditQuery() throws Exception {
		TaskRepository repository = BridgeUiFixture.repository("tester");
		// the query is synchronized against a repository the user has added
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		IWizard wizard = connectorUi.getQueryWizard(repository, null);
		WizardDialog dialog = open(wizard);
		try {
			flush();
			// The first page offers search types as buttons. The filter keeps only selected
			// buttons that carry data, and the first of them must be the ALL search type, the
			// default choice.
			assertEquals(MemoryConnector.ALL.getLabel(), find(dialog.getShell(), Button.class).stream()
					.filter(b -> b.getSelection() && b.getData() != null).findFirst().get().getText());
			// Moves to the fields page of the chosen search type as Next would.
			dialog.showPage(dialog.getCurrentPage().getNextPage());
			flush();
			// The first Text is the query title and the second the search field.
			List<Text> texts = find(dialog.getCurrentPage().getControl(), Text.class);
			texts.get(0).setText("memory query");
			texts.get(1).setText("alpha");
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		// Finishing adds the query to the task list, where it is found by its title.
		IRepositoryQuery query = findQuery(repository, "memory query");
		assertNotNull(query);

		// Passing the query opens the wizard on its fields page, titled by the stored search type
		// and showing the stored value.
		IWizard edit = connectorUi.getQueryWizard(repository, query);
		dialog = open(edit);
		try {
			flush();
			// titled by the query's search type, as when it was built
			assertEquals(MemoryConnector.ALL.getLabel(), dialog.getCurrentPage().getTitle());
			List<Text> texts = find(dialog.getCurrentPage().getControl(), Text.class);
			assertEquals("alpha", texts.get(1).getText());
			texts.get(0).setText("renamed query");
			texts.get(1).setText("beta");
			assertTrue(edit.performFinish());
		} finally {
			dialog.close();
		}
		// The edit changes the same query object: a new summary, and attributes that now hold
		// "beta".
		assertEquals("renamed query", query.getSummary());
		assertTrue(String.valueOf(query.getAttributes()), query.getAttributes().toString().contains("beta"));
	}

	/**
	 * A linear search over the repository's queries that returns the first one whose summary
	 * matches the title, or null if none does.
	 */
	static IRepositoryQuery findQuery(TaskRepository repository, String title) {
		for (RepositoryQuery query : TasksUiPlugin.getTaskList().getRepositoryQueries(repository.getRepositoryUrl())) {
			if (title.equals(query.getSummary())) {
				return query;
			}
		}
		return null;
	}

	/** Job: pick a schema scope, as the studio's wizards do, in a form on a wizard page. */
	@Test
	public void pickSchemaScope() throws Exception {
		TaskRepository repository = BridgeUiFixture.repository("tester");
		// A one-element array lets the anonymous page hand the form it builds back to the test.
		TaskSchemaScopeForm[] form = new TaskSchemaScopeForm[1];
		WizardPage page = new WizardPage("scope") {
			@Override
			public void createControl(Composite parent) {
				try {
					// The form is created with the dialog as its container; createControl cannot
					// throw the checked CoreException, so it is rethrown unchecked.
					form[0] = TaskSchemaScopeForm.create(repository, connector, this, getContainer());
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
				setControl(form[0].createControl(parent));
			}
		};
		WizardDialog dialog = open(wizardOf(page));
		try {
			// Once the dialog is open the form's controls are refreshed; after that it must be
			// complete, and its scope definition must equal the one the connector's adapter gives
			// for the repository.
			form[0].refreshControls();
			assertTrue(form[0].isComplete());
			TaskSchemaScope scope = form[0].getTaskSchemaScope();
			assertEquals(((RepositoryConnectorAdapter) connector.getAdapter(RepositoryConnectorAdapter.class))
					.getTaskSchemaScopeDefinition(repository), scope.getDefinition());
		} finally {
			dialog.close();
		}
	}
}
