/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.CopyTaskDetailsAction (not served): copies the
 * key, URL or summary and URL of the selected tasks to the clipboard, one a line.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.ui.ClipboardCopier;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class CopyTaskDetailsAction extends BaseSelectionListenerAction {

	public enum Mode {
		KEY, URL, SUMMARY, SUMMARY_URL, ID
	}

	private final Mode mode;

	public CopyTaskDetailsAction(Mode mode) {
		super(mode == Mode.KEY ? "Copy Key" : mode == Mode.URL ? "Copy URL" : "Copy Details"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		return !selection.isEmpty();
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		for (Object item : getStructuredSelection().toList()) {
			if (item instanceof ITask) {
				if (sb.length() > 0) {
					sb.append(System.lineSeparator());
				}
				sb.append(getTextForTask((ITask) item, mode));
			}
		}
		ClipboardCopier.getDefault().copy(sb.toString());
	}

	public static String getTextForTask(ITask task, Mode mode) {
		switch (mode) {
		case KEY:
			return task.getTaskKey() != null ? task.getTaskKey() : task.getTaskId();
		case ID:
			return task.getTaskId();
		case URL:
			return task.getUrl() != null ? task.getUrl() : ""; //$NON-NLS-1$
		case SUMMARY:
			return task.getSummary();
		default:
			return task.getUrl() != null ? task.getSummary() + System.lineSeparator() + task.getUrl()
					: task.getSummary();
		}
	}
}
