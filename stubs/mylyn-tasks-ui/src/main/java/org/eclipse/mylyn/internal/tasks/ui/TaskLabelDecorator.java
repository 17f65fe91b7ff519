/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.TaskLabelDecorator (not served): the light-weight
 * decorator of tasks: a task with changes not yet submitted gets the prefix "> ", one with changes not yet read "< ".
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.mylyn.tasks.core.ITask;

public class TaskLabelDecorator implements ILightweightLabelDecorator {

	@Override
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof ITask && ((ITask) element).getSynchronizationState() != null) {
			ITask.SynchronizationState state = ((ITask) element).getSynchronizationState();
			if (state.isOutgoing()) {
				decoration.addPrefix("> "); //$NON-NLS-1$
			} else if (state.isIncoming()) {
				decoration.addPrefix("< "); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}
}
