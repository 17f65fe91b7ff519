/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskListToolTip (not served): the tool tip of a
 * tree or table of tasks: over a task's item it shows the task's key and summary and its URL.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

public class TaskListToolTip extends ToolTip {

	private final Control control;

	private ITask currentTask;

	public TaskListToolTip(Control control) {
		super(control);
		this.control = control;
	}

	/** The item under the event's point in a tree or table, else the event's widget. */
	protected Widget getTipWidget(Event event) {
		Point point = new Point(event.x, event.y);
		if (control instanceof Tree) {
			return ((Tree) control).getItem(point);
		} else if (control instanceof Table) {
			return ((Table) control).getItem(point);
		}
		return event.widget;
	}

	@Override
	protected boolean shouldCreateToolTip(Event event) {
		Widget tipWidget = getTipWidget(event);
		// Only a task under the pointer gets a tip in this stub, since any other item leaves
		// currentTask null; Mylyn's task list tool tip also shows one over queries and categories.
		currentTask = tipWidget != null && tipWidget.getData() instanceof ITask ? (ITask) tipWidget.getData() : null;
		return currentTask != null && super.shouldCreateToolTip(event);
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		return createToolTipArea(event, parent);
	}

	protected Composite createToolTipArea(Event event, Composite parent) {
		Composite composite = createToolTipContentAreaComposite(parent);
		if (currentTask != null) {
			String key = currentTask.getTaskKey();
			addIconAndLabel(composite, null, key != null ? key + ": " + currentTask.getSummary() //$NON-NLS-1$
					: currentTask.getSummary(), true);
			if (currentTask.getUrl() != null) {
				addIconAndLabel(composite, null, currentTask.getUrl());
			}
		}
		return composite;
	}

	protected Composite createToolTipContentAreaComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		return composite;
	}

	protected void addIconAndLabel(Composite parent, Image image, String text) {
		addIconAndLabel(parent, image, text, false);
	}

	protected void addIconAndLabel(Composite parent, Image image, String text, boolean bold) {
		Label imageLabel = new Label(parent, SWT.NONE);
		imageLabel.setImage(image);
		Label textLabel = new Label(parent, SWT.WRAP);
		textLabel.setText(text != null ? text : ""); //$NON-NLS-1$
		if (bold) {
			textLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		}
	}

	public void dispose() {
		hide();
		deactivate();
	}
}
