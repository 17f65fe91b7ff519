/*
 * Runs a repository workflow script against the task shown in this editor page. On creation the
 * page listens to the task data model, builds a DOM around the task data and the editor UI, then
 * creates a workflow listener and tells it the editor opened. User edits go from the model
 * listener into the DOM task and on to the script, and the script's changes are written back to
 * the model later on the UI thread by handleWorkflowChanges. A script-changed notice sets
 * needsRefresh, which blocks submit until refresh; save copies options set by the workflow onto
 * the live attributes.
 */
package com.selvovo.tasks.workflow.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.tasks.workflow.core.IWorkflowManager;
import com.selvovo.internal.tasks.workflow.core.WorkflowCorePlugin;
import com.selvovo.internal.tasks.workflow.core.WorkflowManager;
import com.selvovo.internal.tasks.workflow.core.dom.Task;
import com.selvovo.internal.tasks.workflow.core.dom.Value;
import com.selvovo.internal.tasks.workflow.ui.TaskEditorUi;
import com.selvovo.tasks.workflow.core.IScriptListener;
import com.selvovo.tasks.workflow.core.IWorkflowConnector;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.WorkflowCoreUtil;
import com.selvovo.tasks.workflow.core.dom.DOM;
import com.selvovo.tasks.workflow.core.dom.IValue;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModelEvent;
import org.eclipse.mylyn.tasks.core.data.TaskDataModelListener;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class WorkflowEnabledTaskEditorPage extends AbstractTaskEditorPage {

	/**
	 * Rebuilt by createDOM on creation and on every model refresh; every workflow listener call
	 * and save reads the current one.
	 */
	private DOM dom;
	/**
	 * Stays null on a connector that is not an IWorkflowConnector; once createWorkflowListener has
	 * run it is never null, because it falls back to NULL_WORKFLOW_LISTENER.
	 */
	private IWorkflowListener workflowListener;
	/**
	 * True only while handleWorkflowChanges writes the script's dirty values into the model, so
	 * the model events those writes raise are not fed back to the script.
	 */
	private boolean cflowModelUpdate;

	/**
	 * This task data model listener updates the dom when the underlying data model changes
	 */
	private final TaskDataModelListener modelListener = new TaskDataModelListener() {

		@Override
		public void attributeChanged(TaskDataModelEvent event) {
			if (cflowModelUpdate || workflowListener == null) {
				// ignore changes brought on by the workflow itself
				return;
			}

			TaskAttribute attribute = event.getTaskAttribute();
			String fieldID = attribute.getId();
			List<String> newValues = attribute.getValues();
			// updateField returns the field's previous values; the task is then marked not dirty
			// because this value came from the model, not from the script.
			IValue[] oldValues = getWorkflowTask().updateField(fieldID, newValues);
			getWorkflowTask().markDirty(false);

			int i = 0;
			IValue[] newWorkflowValues = new IValue[newValues.size()];
			for (String value : newValues) {
				newWorkflowValues[i++] = new Value(value);
			}

			// singleValueChanged fires only when both sides hold at most one value, with an empty
			// side sent as "": old ["a"] and new [] gives singleValueChanged("a", ""), while old
			// ["a","b"] and new ["c"] gives only fieldChanged.
			if (newValues.size() <= 1 && oldValues.length <= 1) {
				// notify singleValueChanged
				IValue oldValue;
				if (oldValues.length != 0) {
					oldValue = oldValues[0];
				} else {
					oldValue = new Value("");
				}
				String newValue = "";
				if (!newValues.isEmpty()) {
					newValue = newValues.get(0);
				}
				workflowListener.singleValueChanged(dom, fieldID, oldValue, new Value(newValue));
			}

			// notify fieldChanged (even if it was a single value field)
			workflowListener.fieldChanged(dom, fieldID, oldValues, newWorkflowValues);

			// Update fields
			handleWorkflowChanges();
		}

		@Override
		public void modelRefreshed() {
			try {
				createDOM();
				editorOpened();
			} catch (CoreException e) {
				WorkflowCorePlugin.getDefault().log(e);
			}
		}
	};
	private WorkflowEnabledAttributePart attributesPart;

	/**
	 * Sets needsRefresh at once but posts the warning through asyncExec, so the editor message is
	 * changed on the display thread.
	 */
	private final IScriptListener scriptListener = new IScriptListener() {
		@Override
		public void scriptChanged() {
			needsRefresh = true;
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					setRefreshWorkflowMessage(IMessageProvider.WARNING);
				}
			});
		}
	};
	/**
	 * Set by scriptListener, cleared by refresh, checked by doSubmit.
	 */
	private boolean needsRefresh;

	public WorkflowEnabledTaskEditorPage(TaskEditor editor, String id, String label, String connectorKind) {
		super(editor, id, label, connectorKind);
	}

	public WorkflowEnabledTaskEditorPage(TaskEditor editor, String connectorKind) {
		super(editor, connectorKind);
	}

	@Override
	public void createPartControl(Composite parent) {
		// The model listener is added before the DOM and the parts exist; super.createPartControl
		// builds the attributes part through createAttributesDescriptor, which
		// handleWorkflowChanges later needs.
		try {
			getModel().addModelListener(modelListener);
			createDOM();
			super.createPartControl(parent);
			getPartControl().addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					getModel().removeModelListener(modelListener);
				}
			});
			// The error is logged with a new Exception to keep a stack trace; no script listener
			// or workflow listener is set up, so model events are ignored.
			if (!(getConnector() instanceof IWorkflowConnector)) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.tasks.workflow.ui",
						"Not a workflow connector: " + getConnector(), new Exception()));
				return;
			}

			getWorkflowConnector().addScriptListener(getTaskRepository(), scriptListener);
			editorOpened();
		} catch (CoreException e) {
			WorkflowCorePlugin.getDefault().log(e);
		}

	}

	@Override
	public void refresh() {
		// clear the script changed message before refresh, in case
		// a new one gets set immediately after the refresh
		getTaskEditor().setMessage(null, IMessageProvider.NONE);
		super.refresh();
		((TaskEditorUi) dom.getTaskUi()).restoreLastMessage();
		needsRefresh = false;
	}

	@Override
	public void doSubmit() {
		if (needsRefresh) {
			// the script has changed since the editor was opened
			setRefreshWorkflowMessage(IMessageProvider.ERROR);
			return;
		}

		// Collected in a set so each attribute ID is passed to the script once.
		Set<String> changedIds = new HashSet<String>();
		for (TaskAttribute attribute : getModel().getChangedAttributes()) {
			changedIds.add(attribute.getId());
		}
		// With no workflow listener the submit is allowed; handleWorkflowChanges runs either way
		// so values the script set while checking the submit still reach the model.
		boolean isSubmitAllowed = workflowListener == null
				|| workflowListener.taskAboutToBeSubmitted(dom, changedIds.toArray(new String[changedIds.size()]));
		handleWorkflowChanges();
		if (isSubmitAllowed) {
			// queued after handleWorkflowChanges so the script's values are in the model first
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					WorkflowEnabledTaskEditorPage.super.doSubmit();
				}
			});
		} else {
			// The default warning is shown only when the script left no message of its own.
			if (getTaskEditor().getMessage() == null || getTaskEditor().getMessage().length() == 0) {
				dom.getTaskUi().setMessage(Messages.WorkflowEnabledTaskEditorPage_Submit_disallowed_by_workflow_script,
						IMessageProvider.WARNING);
			}
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// For each field the DOM task holds, a live attribute flagged by hasWorkflowSetOptions
		// gets its options replaced by those from the DOM's task data before the normal save.
		TaskAttribute root = ((Task) dom.getTask()).getTaskData().getRoot();
		for (String attributeId : ((Task) dom.getTask()).getFieldsInternal().keySet()) {
			TaskAttribute liveAttribute = getModel().getTaskData().getRoot().getAttribute(attributeId);
			if (WorkflowCoreUtil.hasWorkflowSetOptions(liveAttribute)) {
				// replace the live attribute's options with the ones from the DOM's task data
				liveAttribute.clearOptions();
				for (Map.Entry<String, String> entry : root.getAttribute(attributeId).getOptions().entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					liveAttribute.putOption(key, value);
				}

				// the options have been applied, so clear the workflow options flag
				liveAttribute.getMetaData().putValue("com.selvovo.internal.tasks.workflow.options",
						Boolean.toString(false));
			}
		}
		super.doSave(monitor);
	}

	@Override
	protected Set<TaskEditorPartDescriptor> createPartDescriptors() {
		// Only the standard attributes descriptor is swapped; the LinkedHashSet keeps the order
		// the superclass gave.
		Set<TaskEditorPartDescriptor> superDescriptors = super.createPartDescriptors();
		Set<TaskEditorPartDescriptor> descriptors = new LinkedHashSet<TaskEditorPartDescriptor>();
		for (TaskEditorPartDescriptor descriptor : superDescriptors) {
			if (descriptor.getId().equals("org.eclipse.mylyn.tasks.ui.editors.parts.attributes")) {
				descriptors.add(createAttributesDescriptor(descriptor));
			} else {
				descriptors.add(descriptor);
			}
		}
		return descriptors;
	}

	protected TaskEditorPartDescriptor createAttributesDescriptor(TaskEditorPartDescriptor originalDescriptor) {
		// The created part is stored through setAttributesPart so handleWorkflowChanges can
		// highlight and update fields in it.
		return new TaskEditorPartDescriptor("org.eclipse.mylyn.tasks.ui.editors.parts.attributes") {

			@Override
			public AbstractTaskEditorPart createPart() {
				WorkflowEnabledAttributePart attributesPart = new WorkflowEnabledAttributePart();
				setAttributesPart(attributesPart);
				return attributesPart;
			}
		}.setPath("attributes");
	}

	private void createWorkflowListener() {
		// Any earlier listener is disposed first, since modelRefreshed calls this again on the
		// same page.
		if (workflowListener != null) {
			workflowListener.dispose();
			workflowListener = null;
		}

		Script script = getWorkflowConnector().getWorkflowScript(getTaskRepository());
		if (script != null) {
			try {
				workflowListener = WorkflowCorePlugin.getWorkflowManager().createWorkflowListener(script);
			} catch (IllegalArgumentException e) {
				WorkflowCorePlugin.getDefault().log(e);
				String message = Messages.WorkflowEnabledTaskEditorPage_Unable_to_execute_workflow_script;

				setListenerCreationErrorMessage(message, message, e.getMessage());
			} catch (RuntimeException e) {
				WorkflowCorePlugin.getDefault().log(
						new Exception("The server is configured with an invalid workflow script", e));
				setListenerCreationErrorMessage(
						Messages.WorkflowEnabledTaskEditorPage_The_server_is_configured_with_an_invalid_workflow_script,
						Messages.WorkflowEnabledTaskEditorPage_Invalid_Workflow_Script,
						Messages.WorkflowEnabledTaskEditorPage_Invalid_Workflow_Script_message);
			}
		}

		// Fallback order: the repository script, then the default local listener if the manager is
		// a WorkflowManager, then NULL_WORKFLOW_LISTENER.
		if (workflowListener == null && WorkflowCorePlugin.getWorkflowManager() instanceof WorkflowManager) {
			workflowListener = ((WorkflowManager) WorkflowCorePlugin.getWorkflowManager())
					.createDefaultLocalWorkflowListener();
		}

		if (workflowListener == null) {
			workflowListener = IWorkflowManager.NULL_WORKFLOW_LISTENER;
		}
	}

	private void setListenerCreationErrorMessage(final String message, final String title, final String detail) {
		// Runs on the display thread after 500 ms; the message's hyperlink opens an error dialog
		// with the detail followed by a note about hidden fields.
		PlatformUI.getWorkbench().getDisplay().timerExec(500, new Runnable() {

			@Override
			public void run() {
				getTaskEditor().setMessage(message, IMessageProvider.ERROR, new HyperlinkAdapter() {
					@Override
					public void linkActivated(HyperlinkEvent e) {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), title, detail
								+ Messages.WorkflowEnabledTaskEditorPage_Some_fields_may_not_be_visible);
					}
				});
			}
		});
	}

	private void createDOM() throws CoreException {
		// The Task wraps the task data held by the task data manager together with the editor
		// model; each entry from getWorkflowProperties is copied into its properties.
		Task task = new Task(TasksUi.getTaskDataManager().getTaskData(getTask()), getModel());
		for (Map.Entry<String, Object> entry : getWorkflowProperties().entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			task.setProperty(key, value);
		}
		TaskEditorUi taskUi = new TaskEditorUi(getTaskEditor());
		this.dom = new DOM(task, taskUi);
	}

	/**
	 * register any additional properties, which will be available in
	 * DOM.getTask().getProperties() to be used from the workflow
	 * 
	 * @return map of properties for this task
	 */
	protected Map<String, Object> getWorkflowProperties() {
		// Empty by default; subclasses override this to pass extra values to the script.
		return Collections.emptyMap();
	}

	private void editorOpened() {
		// The listener must exist before editorOpened is sent, and the script's changes from that
		// call are then applied through handleWorkflowChanges.
		createWorkflowListener();
		workflowListener.editorOpened(dom);
		handleWorkflowChanges();
	}

	@Override
	public void dispose() {
		// Removed under the same connector check that guarded adding it in createPartControl.
		if (getConnector() instanceof IWorkflowConnector) {
			getWorkflowConnector().removeScriptListener(getTaskRepository(), scriptListener);
		}
		if (workflowListener != null) {
			workflowListener.dispose();
		}
		super.dispose();
	}

	private IWorkflowConnector getWorkflowConnector() {
		return ((IWorkflowConnector) getConnector());
	}

	/**
	 * updates the dirty DOM nodes (from setComponentEnabled etc) to be reflected in the actual model
	 * and synchronizes the UI
	 */
	private void handleWorkflowChanges() {
		// deferred to a later run of the UI event loop
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			// The flag is reset in finally so an exception cannot leave user edits ignored; each
			// ID the model changed is highlighted, then every field of the DOM task is pushed to
			// the attributes part.
			public void run() {

				cflowModelUpdate = true;
				try {
					List<String> changedIds = getWorkflowTask().updateModelWithDirtyValues();
					for (String id : changedIds) {
						attributesPart.setHighlighted(id, true);
					}
				} finally {
					cflowModelUpdate = false;
				}
				attributesPart.updateUI(getWorkflowTask().getFieldsInternal().values());
			}
		});
	}

	/**
	 * Used as a warning when the script changes and as an error when a submit is blocked; the
	 * hyperlink runs refresh, which clears needsRefresh.
	 */
	private void setRefreshWorkflowMessage(int messageType) {
		getTaskEditor().setMessage(Messages.WorkflowEnabledTaskEditorPage_Workflow_script_updated_from_repository,
				messageType, new HyperlinkAdapter() {
					@Override
					public void linkActivated(HyperlinkEvent e) {
						refresh();
					}
				});
	}

	protected Task getWorkflowTask() {
		// Valid only after createDOM has set dom.
		return (Task) dom.getTask();
	}

	protected WorkflowEnabledAttributePart getAttributesPart() {
		return attributesPart;
	}

	protected void setAttributesPart(WorkflowEnabledAttributePart attributesPart) {
		this.attributesPart = attributesPart;
	}
}
