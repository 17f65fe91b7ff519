/*
 * Checks the SBM time and time-span attribute editors without a running platform, needing only a
 * display. It creates an item with a start time of 3600 seconds and a spent time of 60 seconds on
 * the local SbmServer, then wraps a working copy of the item in a TaskDataModel. Each editor is
 * built on a plain shell, and text is typed into its control; after each entry the attribute's
 * value in seconds is read back. Last, the model is posted and fetched again to see that both
 * values reached the server.
 */
package com.selvovo.internal.serena.sbm.ui.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.Assume;
import org.junit.Test;

import com.selvovo.internal.serena.sbm.core.SbmCoreConstants;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.SbmRepositoryConnector;
import com.selvovo.internal.serena.sbm.ui.editors.TimeAttributeEditor;
import com.selvovo.internal.serena.sbm.ui.editors.TimeSpanAttributeEditor;
import com.selvovo.stubs.sbm.SbmServer;

/** The SBM time and time-span editors on an item's task data, under a display (Xvfb), against the SBM stand-in. */
public class SbmTimeEditorsTest {

	/**
	 * Formats a time of day in the JVM's default time format, so the typed text matches what the
	 * combo is checked against on any locale. The date parts passed are 0, and only the time is
	 * formatted.
	 */
	private static String time(int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(0, 0, 0, hour, minute, second);
		return DateFormat.getTimeInstance().format(calendar.getTime());
	}

	/**
	 * Job: edit time and time-span fields: the editors show an item's time of day and elapsed time (seconds on the
	 * server) in their forms, store what is typed as seconds (unreadable input as the invalid marker, shown blank),
	 * and the edited item is posted back.
	 */
	@Test
	public void editTimeAndTimeSpanFields() throws Exception {
		Assume.assumeTrue("no display", System.getenv("DISPLAY") != null);
		SbmServer server = SbmServer.start();
		// SBM writes its enumeration values with hyphens (PRIMARY-TABLE, FLDTYPE-TEXT)
		server.setHyphenatedNames(true);
		Shell shell = new Shell(Display.getDefault());
		try {
			server.addUser("admin", "secret", "Admin User");
			long table = server.addTable(server.addSolution("Issue Tracking"), "UBG_ISSUES", "Issues");
			// Both fields are DATETIME on the server; the test names them START and SPENT and uses
			// them as a time of day and an elapsed time.
			server.addField(table, "START", "Start", SbmServer.DATETIME, 2, 0);
			server.addField(table, "SPENT", "Spent", SbmServer.DATETIME, 3, 0);
			final long project = server.addProject(table, "Project One");
			// no platform runs: the plug-ins' state folders are temporary ones
			File dir = Files.createTempDirectory("sbm-ui").toFile();
			// Set before this test makes any TasksUiPlugin call, so the task data written for the
			// working copy lands under the temporary folder.
			System.setProperty("mylyn.tasks.data", new File(dir, "mylyn").getPath());
			final File cache = new File(dir, "repositoryConfigurations");
			// The plug-in object is made but never stored; it only answers
			// getRepositoryConfigurationCache with the temporary folder.
			new SbmCorePlugin() {
				@Override
				public File getRepositoryConfigurationCache() {
					return cache;
				}
			};
			SbmRepositoryConnector connector = new SbmRepositoryConnector();
			TaskRepository repository = new TaskRepository(SbmCoreConstants.CONNECTOR_KIND, server.getUrl());
			repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("admin", "secret"),
					false);
			repository.setProperty(SbmCoreConstants.PROP_ALLOW_MODIFY_TASK, "true");
			NullProgressMonitor monitor = new NullProgressMonitor();
			connector.updateRepositoryConfiguration(repository, monitor);
			TaskData created = new TaskData(connector.getTaskDataHandler().getAttributeMapper(repository),
					SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), "");
			connector.getTaskDataHandler().initializeTaskData(repository, created, new TaskMapping() {
				@Override
				public String getTaskKind() {
					return "UBG_ISSUES";
				}

				@Override
				public String getProduct() {
					return String.valueOf(project);
				}
			}, monitor);
			created.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue("Timed");
			// Values are seconds: START 3600 is one hour after midnight, and SPENT 60 is one
			// minute.
			created.getRoot().getAttribute("START").setValue("3600");
			created.getRoot().getAttribute("SPENT").setValue("60");
			String taskId = connector.getTaskDataHandler().postTaskData(repository, created, null, monitor).getTaskId();

			TaskTask task = new TaskTask(SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), taskId);
			// The editors work on a working copy wrapped in a model, so typed values change the
			// model's attributes, which are posted at the end.
			TaskDataModel model = new TaskDataModel(repository, task, TasksUiPlugin.getTaskDataManager()
					.createWorkingCopy(task, connector.getTaskData(repository, taskId, monitor)));
			TaskAttribute start = model.getTaskData().getRoot().getAttribute("START");
			TaskAttribute spent = model.getTaskData().getRoot().getAttribute("SPENT");
			FormToolkit toolkit = new FormToolkit(Display.getDefault());

			TimeAttributeEditor timeEditor = new TimeAttributeEditor(model, start);
			timeEditor.createControl(shell, toolkit);
			CCombo combo = (CCombo) timeEditor.getControl();
			// The combo's entry for the stored 3600 seconds is expected at index 1 of its list.
			assertEquals(1, combo.getSelectionIndex());
			combo.setText("noon-ish");
			// Text that cannot be read as a time stores the invalid marker "-1000", and the editor
			// gives it back as an empty value.
			assertEquals("-1000", start.getValue());
			assertEquals("", timeEditor.getValue());
			combo.setText(time(13, 30, 15));
			// 13:30:15 gives 13×3600 + 30×60 + 15 = 48615 seconds.
			assertEquals("48615", start.getValue());

			TimeSpanAttributeEditor spanEditor = new TimeSpanAttributeEditor(model, spent);
			spanEditor.createControl(shell, toolkit);
			Text text = (Text) spanEditor.getControl();
			// The 60 stored seconds are shown as hours, minutes and seconds: 0:01:00.
			assertEquals("0:01:00", text.getText());
			text.setText("1:2");
			// "1:2" is refused by this editor, so it stores the invalid marker like the unreadable
			// time above.
			assertEquals("-1000", spent.getValue());
			text.setText("2d");
			// A day counts 86400 seconds, so 2d gives 172800.
			assertEquals("172800", spent.getValue());
			text.setText("1d 2:03:04");
			// 86400 + 2×3600 + 3×60 + 4 = 93784 seconds, and getValue writes it back in the same
			// form that was typed.
			assertEquals("93784", spent.getValue());
			assertEquals("1d 2:03:04", spanEditor.getValue());

			// Only the two edited attributes are passed as changed, and the server's values are
			// then checked by a fresh fetch.
			connector.getTaskDataHandler().postTaskData(repository, model.getTaskData(),
					new HashSet<TaskAttribute>(Arrays.asList(start, spent)), monitor);
			TaskData posted = connector.getTaskData(repository, taskId, monitor);
			assertEquals("48615", posted.getRoot().getAttribute("START").getValue());
			assertEquals("93784", posted.getRoot().getAttribute("SPENT").getValue());
		} finally {
			shell.dispose();
			server.close();
		}
	}
}
