/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskFromSelectionAction (not served): "New
 * Task from Selection": a new local task whose description is the selected text.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskMapping;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;

public class NewTaskFromSelectionAction extends Action {

	private String selectedText;

	public NewTaskFromSelectionAction() {
		super("New Task from Selection"); //$NON-NLS-1$
		setEnabled(false);
	}

	public void selectionChanged(ISelection selection) {
		if (selection instanceof ITextSelection && ((ITextSelection) selection).getText() != null
				&& ((ITextSelection) selection).getText().length() > 0) {
			selectedText = ((ITextSelection) selection).getText();
		} else {
			selectedText = null;
		}
		setEnabled(selectedText != null);
	}

	public String getSelectedText() {
		return selectedText;
	}

	@Override
	public void run() {
		if (selectedText == null) {
			return;
		}
		final String text = selectedText;
		TasksUiUtil.openNewLocalTaskEditor(WorkbenchUtil.getShell(), new TaskMapping() {
			@Override
			public String getDescription() {
				return text;
			}
		});
	}
}
