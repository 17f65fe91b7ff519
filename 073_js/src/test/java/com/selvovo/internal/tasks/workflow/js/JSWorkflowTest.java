/*
 * Checks that a workflow script written in JavaScript becomes a listener whose script functions
 * receive the editor-opened, value-changed and submit events for a task, and whose submit result
 * decides whether submission goes ahead. Each test works on a fresh DOM over in-memory task data
 * with one status attribute holding "open". Script variables persist between calls on one
 * listener, which the event test relies on.
 */
package com.selvovo.internal.tasks.workflow.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.tasks.workflow.core.WorkflowCorePlugin;
import com.selvovo.internal.tasks.workflow.core.dom.Task;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.WorkflowTaskAttributeMapper;
import com.selvovo.tasks.workflow.core.dom.DOM;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Runs in the platform: the workflow manager finds the JavaScript factory through 073's plugin.xml.
 */
@RunWith(PlatformRunner.class)
public class JSWorkflowTest {

	private static final String KIND = "qc";

	private static final String URL = "http://localhost/qc";

	/**
	 * Builds task data with a single status attribute of default kind set to "open". It wraps that
	 * data in a task data state whose local data is a copy and whose edits start empty, and
	 * exposes it through a task data model as the DOM that scripts see.
	 */
	private DOM createDom() {
		TaskRepository repository = new TaskRepository(KIND, URL);
		TaskData taskData = new TaskData(new WorkflowTaskAttributeMapper(repository), KIND, URL, "1");
		TaskAttribute status = taskData.getRoot().createAttribute("status");
		status.getMetaData().setKind(TaskAttribute.KIND_DEFAULT);
		status.setValue("open");
		TaskDataState state = new TaskDataState(KIND, URL, "1");
		state.setRepositoryData(taskData);
		state.setLocalTaskData(TaskDataState.createCopy(taskData));
		state.setEditsData(new TaskData(taskData.getAttributeMapper(), KIND, URL, "1"));
		TaskDataModel model = new TaskDataModel(repository, new TaskTask(KIND, URL, "1"), state);
		return new DOM(new Task(taskData, model), null);
	}

	private IWorkflowListener createListener(String source) {
		// The manager picks the listener from the script's language name; even an empty source
		// yields a JavaScript listener.
		return WorkflowCorePlugin.getWorkflowManager().createWorkflowListener(new Script("JavaScript", source));
	}

	@Test
	public void createJavaScriptListener() {
		assertTrue(createListener("") instanceof JSWorkflowListener);
	}

	@Test
	public void scriptDrivesEditorAndVetoesSubmit() throws Exception {
		// The script counts editor openings in a global and resets the count once status changes
		// back to "open". Submit is allowed only after an opening and while status is not "open".
		IWorkflowListener listener = createListener("var opened = 0;\n"
				+ "function handleEditorOpened(dom) { opened++; dom.getTask().getField('status').setString('closed'); }\n"
				+ "function handleSingleValueChanged(dom, id, oldValue, newValue) { if (newValue.getString() == 'open') opened = 0; }\n"
				+ "function handleSubmit(dom, ids) { return opened > 0 && dom.getTask().getField('status').getString() != 'open'; }\n");
		DOM dom = createDom();
		listener.editorOpened(dom);
		assertEquals("closed", dom.getTask().getField("status").getString());
		// Trace: opening the editor set opened to 1 and status to "closed", so handleSubmit
		// returns true.
		assertTrue(listener.taskAboutToBeSubmitted(dom, new String[] { "status" }));
		dom.getTask().getField("status").setString("open");
		// The changed field is passed as the new value; its string "open" resets opened to 0, so
		// the next submit returns false.
		listener.singleValueChanged(dom, "status", null, dom.getTask().getField("status"));
		assertFalse(listener.taskAboutToBeSubmitted(dom, new String[] { "status" }));
	}

	@Test
	public void submitWithoutOrFailingHandler() {
		DOM dom = createDom();
		// A script with no handleSubmit leaves submission allowed.
		assertTrue(createListener("function dispose() {}").taskAboutToBeSubmitted(dom, new String[0]));
		// A handler that fails, here on a field the task lacks or below when setting a null
		// string, vetoes the submit rather than throwing out of taskAboutToBeSubmitted.
		assertFalse(createListener("function handleSubmit(dom, ids) { dom.getTask().getField('missing').setString('x'); }").taskAboutToBeSubmitted(dom,
				new String[0]));
		assertFalse(createListener("function handleSubmit(dom, ids) { dom.getTask().getField('status').setString(null); }")
				.taskAboutToBeSubmitted(dom, new String[0]));
	}
}
