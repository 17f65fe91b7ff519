/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskTableLabelProvider (not served): task list
 * labels through the decorator, containers on the category background colour.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TaskTableLabelProvider extends DecoratingLabelProvider implements ITableLabelProvider {

	private final Color categoryBackgroundColor;

	public TaskTableLabelProvider(ILabelProvider provider, ILabelDecorator decorator, Color categoryBackgroundColor) {
		super(provider, decorator);
		this.categoryBackgroundColor = categoryBackgroundColor;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return columnIndex == 0 ? getImage(element) : null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		return columnIndex == 0 ? getText(element) : null;
	}

	@Override
	public Color getBackground(Object element) {
		return element instanceof ITask ? super.getBackground(element) : categoryBackgroundColor;
	}
}
