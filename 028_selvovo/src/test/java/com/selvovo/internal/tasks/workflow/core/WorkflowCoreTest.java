/*
 * Tests the workflow core from four sides: the plug-in's workflow manager turning a Script into a
 * listener, the task DOM through which scripts read and change task attributes, per-repository
 * script-change listeners, and the local script that takes the place of a repository's script.
 * createTask builds a TaskData with two attributes and wraps it in a TaskDataModel. It also stores
 * that TaskData and model in fields, so a test must call it before it inspects the model.
 * LocalWorkflowListenerFactory is driven through static setters, so its current script stays set
 * after the test that sets it.
 */
package com.selvovo.internal.tasks.workflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.internal.tasks.workflow.core.dom.Task;
import com.selvovo.tasks.workflow.core.IScriptListener;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.IWorkflowListenerFactory;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.ScriptListenerManager;
import com.selvovo.tasks.workflow.core.WorkflowTaskAttributeMapper;
import com.selvovo.tasks.workflow.core.dom.IField;
import com.selvovo.tasks.workflow.core.dom.ValidationException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.junit.Test;

public class WorkflowCoreTest {

	private static final String KIND = "qc";

	private static final String URL = "http://localhost/qc";

	private final TaskRepository repository = new TaskRepository(KIND, URL);

	private TaskData taskData;

	private TaskDataModel model;

	/**
	 * A "Java" script carries its factory as its content; this one returns the shared null
	 * listener, so tests can tell by identity that the Java route was taken.
	 */
	private final IWorkflowListenerFactory javaFactory = new IWorkflowListenerFactory() {
		@Override
		public IWorkflowListener createListener(Script script) {
			return IWorkflowManager.NULL_WORKFLOW_LISTENER;
		}
	};

	private Task createTask() {
		// The same kind, URL and task id "1" go into the TaskData, the TaskDataState and the
		// TaskTask, so all three describe one task.
		taskData = new TaskData(new WorkflowTaskAttributeMapper(repository), KIND, URL, "1");
		TaskAttribute status = taskData.getRoot().createAttribute("status");
		// The label ends in " *", but taskDomWritesScriptChangesToModel expects the DOM field to
		// report just "Status".
		status.getMetaData().setKind(TaskAttribute.KIND_DEFAULT).setLabel("Status *");
		status.putOption("open", "Open");
		status.putOption("closed", "Closed");
		status.setValue("open");
		// The attribute id is "severity". It is read-only, carries the verify meta value and
		// offers only "low"; taskDomRejectsIllegalChanges relies on all three.
		TaskAttribute verified = taskData.getRoot().createAttribute("severity");
		verified.getMetaData().setKind(TaskAttribute.KIND_DEFAULT).setReadOnly(true);
		verified.getMetaData().putValue("tasktop.task.meta.verify", "true");
		verified.putOption("low", "Low");
		// The state holds the repository data, a local copy of it and edits data with no
		// attributes; the model is built over this state.
		TaskDataState state = new TaskDataState(KIND, URL, "1");
		state.setRepositoryData(taskData);
		state.setLocalTaskData(TaskDataState.createCopy(taskData));
		state.setEditsData(new TaskData(taskData.getAttributeMapper(), KIND, URL, "1"));
		model = new TaskDataModel(repository, new TaskTask(KIND, URL, "1"), state);
		return new Task(taskData, model);
	}

	@Test
	public void createWorkflowListener() {
		IWorkflowManager manager = WorkflowCorePlugin.getWorkflowManager();
		// The manager is expected to hand a "Java" script to the factory in its content, which
		// yields the null listener.
		assertSame(IWorkflowManager.NULL_WORKFLOW_LISTENER, manager.createWorkflowListener(new Script("Java", javaFactory)));
		try {
			// A type with no registered handler fails with IllegalArgumentException naming the
			// type.
			manager.createWorkflowListener(new Script("Perl", ""));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("No registered handler for workflow scripts of type Perl", e.getMessage());
		}
	}

	@Test
	public void taskDomWritesScriptChangesToModel() {
		Task task = createTask();
		IField status = task.getField("status");
		assertEquals("Status", status.getLabel());
		status.setString("closed");
		// The first update returns the ids of the fields it wrote. The second returns an empty
		// list, so writing a change clears its dirty mark.
		assertEquals(Arrays.asList("status"), task.updateModelWithDirtyValues());
		assertEquals("closed", model.getTaskData().getRoot().getAttribute("status").getValue());
		assertTrue(model.isDirty());
		assertEquals(Collections.emptyList(), task.updateModelWithDirtyValues());
	}

	@Test
	public void taskDomRejectsIllegalChanges() {
		IField severity = createTask().getField("severity");
		try {
			// A value outside the options of a verified field is rejected with a message naming
			// the value and the field.
			severity.setString("high");
			fail();
		} catch (ValidationException e) {
			assertEquals("high is not an option for the verified field severity", e.getMessage());
		}
		try {
			severity.addOption("urgent");
			fail();
		} catch (ValidationException e) {
			// not in the repository's options
		}
		try {
			severity.setReadOnly(false);
			fail();
		} catch (ValidationException e) {
			assertTrue(severity.isReadOnlyOnServer());
		}
		// An empty string is accepted even though it is not an option, and leaves the field empty.
		severity.setString("");
		assertTrue(severity.isEmpty());
	}

	@Test
	public void notifyScriptChanged() {
		ScriptListenerManager manager = new ScriptListenerManager();
		final AtomicInteger calls = new AtomicInteger();
		IScriptListener listener = new IScriptListener() {
			@Override
			public void scriptChanged() {
				calls.incrementAndGet();
			}
		};
		// The listener is added twice but counted once below, so a repeated add has no extra
		// effect.
		manager.addScriptListener(repository, listener);
		manager.addScriptListener(repository, listener);
		// Another URL makes this a different repository, so its notification reaches no listener.
		manager.notifyScriptChanged(new TaskRepository(KIND, "http://localhost/other"));
		manager.notifyScriptChanged(repository);
		assertEquals(1, calls.get());
		manager.removeScriptListener(repository, listener);
		manager.notifyScriptChanged(repository);
		assertEquals(1, calls.get());
	}

	@Test
	public void localScriptOverridesRepositoryScript() throws Exception {
		File file = File.createTempFile("workflow", ".js");
		file.deleteOnExit();
		// The file has a CRLF and no final newline; getScriptContent is expected to return it with
		// LF endings and a trailing newline.
		Files.write(file.toPath(), "a\r\nb".getBytes());
		LocalWorkflowListenerFactory.setDynamicScript("JavaScript", file.toURI().toURL());
		Script script = LocalWorkflowListenerFactory.getCurrentScript();
		assertEquals("a\nb\n", script.getScriptContent());
		// The file is changed after the Script was obtained, and the new text is returned, so the
		// content is read again on each call.
		Files.write(file.toPath(), "c".getBytes());
		assertEquals("c\n", script.getScriptContent());

		// With a Java current script, the factory ignores the JavaScript script it is passed and
		// returns the Java factory's listener.
		LocalWorkflowListenerFactory.setCurrentScript(new Script("Java", javaFactory));
		assertSame(IWorkflowManager.NULL_WORKFLOW_LISTENER,
				new LocalWorkflowListenerFactory().createListener(new Script("JavaScript", "ignored")));
	}
}
