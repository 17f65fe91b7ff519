/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.CustomTaskListDecorationDrawer (not served):
 * paints the activation image of the active task in the task list tree (subclasses may draw it differently).
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CustomTaskListDecorationDrawer implements Listener {

	private final int activationImageOffset;

	private final boolean focusedMode;

	private final Image activeImage = CommonImages.getImage(CommonImages.CHECKBOX_SELECTED);

	public CustomTaskListDecorationDrawer(int activationImageOffset, boolean focusedMode) {
		this.activationImageOffset = activationImageOffset;
		this.focusedMode = focusedMode;
	}

	public boolean isFocusedMode() {
		return focusedMode;
	}

	@Override
	public void handleEvent(Event event) {
		// Only the active task is painted and focusedMode is ignored; Mylyn's drawer also paints
		// other tasks' activation image and synchronization state.
		if (event.type == SWT.PaintItem && event.item.getData() instanceof ITask
				&& event.item.getData().equals(TasksUiPlugin.getTaskActivityManager().getActiveTask())) {
			drawActivationImage(activationImageOffset, event, activeImage);
		}
	}

	protected void drawActivationImage(int activationImageOffset, Event event, Image image) {
		event.gc.drawImage(image, event.x - activationImageOffset, event.y);
	}
}
