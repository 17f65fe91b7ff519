/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.TaskSelectionDialog (not served): a filtered
 * list of the tasks in the task list, matched on summary and key, from which one task is picked.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class TaskSelectionDialog extends FilteredItemsSelectionDialog {

	/**
	 * All instances share this one in-memory settings object, and it is never written to a file,
	 * so the dialog's history and bounds last only while the program runs; Mylyn's dialog keeps
	 * them in its plugin's dialog settings.
	 */
	private static final IDialogSettings SETTINGS = new DialogSettings("TaskSelectionDialog"); //$NON-NLS-1$

	private boolean needsCreateTask;

	public TaskSelectionDialog(Shell parent) {
		super(parent);
		setTitle("Open Task"); //$NON-NLS-1$
		setListLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof ITask ? label((ITask) element) : super.getText(element);
			}
		});
	}

	static String label(ITask task) {
		return task.getTaskKey() != null ? task.getTaskKey() + ": " + task.getSummary() : task.getSummary(); //$NON-NLS-1$
	}

	public boolean getNeedsCreateTask() {
		return needsCreateTask;
	}

	public void setNeedsCreateTask(boolean value) {
		needsCreateTask = value;
	}

	/** A bar of the controls a subclass adds (left) and the dialog's buttons. */
	@Override
	protected Control createButtonBar(Composite parent) {
		Composite bar = new Composite(parent, org.eclipse.swt.SWT.NONE);
		org.eclipse.swt.layout.GridLayout layout = new org.eclipse.swt.layout.GridLayout(0, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		bar.setLayout(layout);
		bar.setLayoutData(new org.eclipse.swt.layout.GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.CENTER,
				true, false));
		createAdditionalButtons(bar);
		layout.numColumns++;
		super.createButtonBar(bar);
		return bar;
	}

	/** Room for controls left of the dialog's buttons, each adding a column to the parent's grid; none here. */
	protected void createAdditionalButtons(Composite parent) {
	}

	@Override
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	@Override
	protected IDialogSettings getDialogSettings() {
		return SETTINGS;
	}

	@Override
	protected IStatus validateItem(Object item) {
		return item instanceof ITask ? Status.OK_STATUS : Status.CANCEL_STATUS;
	}

	@Override
	protected ItemsFilter createFilter() {
		return new ItemsFilter() {
			@Override
			public boolean matchItem(Object item) {
				return item instanceof ITask && matches(label((ITask) item));
			}

			@Override
			public boolean isConsistentItem(Object item) {
				return true;
			}
		};
	}

	@Override
	protected Comparator<Object> getItemsComparator() {
		return Comparator.comparing(o -> o instanceof ITask ? label((ITask) o) : String.valueOf(o));
	}

	@Override
	protected void fillContentProvider(AbstractContentProvider contentProvider, ItemsFilter itemsFilter,
			IProgressMonitor progressMonitor) throws CoreException {
		for (ITask task : TasksUiPlugin.getTaskList().getAllTasks()) {
			contentProvider.add(task, itemsFilter);
		}
	}

	@Override
	public String getElementName(Object item) {
		return item instanceof ITask ? label((ITask) item) : String.valueOf(item);
	}
}
