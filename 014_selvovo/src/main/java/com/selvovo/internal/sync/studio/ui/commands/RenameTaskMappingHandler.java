/*
 * Renames a task mapping or template in the sync mappings view. The first selected element is
 * unwrapped to its mapping and owning sync model. An input dialog then runs the new name through a
 * validator built from every display name in that model. On OK the mapping's display name is set,
 * and the whole model is written back to the synchronizer's configuration file.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskSyncModelWriter;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.statushandlers.StatusManager;

public class RenameTaskMappingHandler extends AbstractHandler {
	/**
	 * Rejects empty names, the unchanged name and any display name already used by a mapping in
	 * the same model. Returning null tells the dialog the text is valid.
	 */
	public final class TaskMappingNameValidator implements IInputValidator {
		private final String currentName;
		private final List<String> allNames;

		public TaskMappingNameValidator(SyncModel model, TaskMapping currentMapping) {
			super();
			// The current name is captured once at construction, so later edits to the mapping do
			// not affect validation while the dialog is open.
			this.currentName = currentMapping.getDisplayName();
			this.allNames = Lists.newArrayList();
			for (TaskMapping tm : model.getTaskMapping()) {
				allNames.add(tm.getDisplayName());
			}
			// Sorting is required because isValid looks names up with Collections.binarySearch,
			// which gives undefined results on an unsorted list.
			Collections.sort(allNames);
		}

		@Override
		public String isValid(String newText) {
			if (Strings.isNullOrEmpty(newText)) {
				return Messages.RenameTaskMappingHandler_EmptyName;
			}
			// This check must come before the binary search, since the current name is itself in
			// allNames and would otherwise be reported as an existing name rather than the same
			// name.
			if (newText.equals(currentName)) {
				return Messages.RenameTaskMappingHandler_SameName;
			}
			// A non-negative index means an exact match. With names [Alpha, Beta], "Beta" returns
			// 1 and is rejected, while "Gamma" returns a negative insertion point and passes.
			if (Collections.binarySearch(allNames, newText) >= 0) {
				return Messages.RenameTaskMappingHandler_ExistingName;
			}
			return null; /* valid */
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			Object selectedObject = ((IStructuredSelection) selection).getFirstElement();
			// A mapping row takes its model from its parent wrapper, while a template row below
			// holds the model directly. The two branches otherwise differ only in dialog title and
			// instructions.
			if (selectedObject instanceof TaskMappingWrapper) {
				TaskMappingWrapper wrapper = (TaskMappingWrapper) selectedObject;
				TaskMapping mapping = wrapper.getTaskMapping();
				SyncModel syncModel = wrapper.getParent().getSyncModel();
				TaskMappingNameValidator valid = new TaskMappingNameValidator(syncModel, mapping);
				InputDialog dialog = new InputDialogWithWarning(WorkbenchUtil.getShell(),
						Messages.RenameTaskMappingHandler_MappingDialogName,
						Messages.RenameTaskMappingHandler_MappingInstructions, mapping.getDisplayName(), valid);
				// open blocks until the dialog closes. Cancel leaves the mapping and the file
				// untouched.
				dialog.open();
				if (dialog.getReturnCode() == InputDialog.OK) {
					renameTaskMapping(syncModel, mapping, dialog.getValue());
				}
			} else if (selectedObject instanceof TemplateWrapper) {
				TemplateWrapper wrapper = (TemplateWrapper) selectedObject;
				TaskMapping mapping = wrapper.getTaskMapping();
				SyncModel syncModel = wrapper.getSyncModel();
				TaskMappingNameValidator valid = new TaskMappingNameValidator(syncModel, mapping);
				InputDialog dialog = new InputDialogWithWarning(WorkbenchUtil.getShell(),
						Messages.RenameTaskMappingHandler_TemplateDialogName,
						Messages.RenameTaskMappingHandler_TemplateInstructions, mapping.getDisplayName(), valid);
				dialog.open();
				if (dialog.getReturnCode() == InputDialog.OK) {
					renameTaskMapping(syncModel, mapping, dialog.getValue());
				}
			}
		}

		return null;
	}

	/**
	 * The display name is changed in memory before the write. If writing fails, the in-memory
	 * model keeps the new name, and the exception goes to the workbench status manager under the
	 * given plug-in id.
	 */
	private void renameTaskMapping(SyncModel model, TaskMapping taskMapping, String newName) {
		taskMapping.setDisplayName(newName);
		File configurationFile = SyncCore.getSynchronizer().getConfigurationFile();
		try {
			// The entire model is written to the configuration file, not just the renamed mapping.
			TaskSyncModelWriter.writeSyncModel(model, configurationFile);
		} catch (CoreException e) {
			StatusManager.getManager().handle(e, "com.selvovo.sync.server.ui");
		}
	}

	// Input dialog that disables the OK button while the input is invalid
	private final class InputDialogWithWarning extends InputDialog {
		public InputDialogWithWarning(Shell parentShell, String dialogTitle, String dialogMessage,
				String initialValue, IInputValidator validator) {
			super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		}

		/**
		 * The base dialog reports each validation result here. A null message enables OK and any
		 * message disables it, so an invalid name cannot be confirmed.
		 */
		@Override
		public void setErrorMessage(String errorMessage) {
			super.setErrorMessage(errorMessage);
			Control button = getButton(IDialogConstants.OK_ID);
			// getButton yields null until the dialog's button bar has been created.
			if (button != null) {
				button.setEnabled(errorMessage == null);
			}
		}
	}
}
