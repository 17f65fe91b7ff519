/*
 * Extends the task list tooltip so that hovering a relation folder in the tree, rather than a
 * task, shows that folder's icon and label plus a description. shouldCreateToolTip stores the
 * hovered folder object in currentFolder when it is a relation kind or one of three provider
 * types, and createToolTipArea, which runs afterwards, reads that field to choose between folder
 * content and the inherited task tooltip.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.internal.client.associations.providers.content.AbstractDependencyProvider;
import com.selvovo.internal.client.associations.providers.content.ImplicitRelationsContentProvider;
import com.selvovo.internal.client.associations.providers.label.RelationsDecoratingLabelProvider;

import org.eclipse.mylyn.internal.tasks.ui.views.TaskListToolTip;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

public final class TaskRelationsToolTip extends TaskListToolTip {
	private final RelationsDecoratingLabelProvider labelProvider;

	/**
	 * Set by shouldCreateToolTip on each hover; null means the hovered item is not a folder and
	 * the inherited tooltip is used.
	 */
	private Object currentFolder;

	public TaskRelationsToolTip(Control control, RelationsDecoratingLabelProvider labelProvider) {
		super(control);
		this.labelProvider = labelProvider;
	}

	@Override
	protected boolean shouldCreateToolTip(Event event) {
		// support showing tooltip on relation folder elements
		Widget tipWidget = getTipWidget(event);
		if (tipWidget != null
				&& (tipWidget.getData() instanceof TaskRelationKind
						|| tipWidget.getData() instanceof ImplicitRelationsContentProvider || tipWidget.getData() instanceof AbstractDependencyProvider || tipWidget.getData() instanceof AbstractCustomRelationsProvider)) {
			currentFolder = tipWidget.getData();
			return true;
		} else {
			currentFolder = null;
			// Clearing the field here keeps a previously hovered folder from showing up in the
			// tooltip for a task.
			return super.shouldCreateToolTip(event);
		}
	}

	@Override
	protected Composite createToolTipArea(Event event, Composite parent) {
		if (currentFolder == null) {
			return super.createToolTipArea(event, parent);
		} else {
			Composite contentComposite = createToolTipContentAreaComposite(parent);
			// The title row takes its icon and text from the same label provider the tree uses;
			// the rows added below carry a description and no image.
			addIconAndLabel(contentComposite, labelProvider.getImage(currentFolder),
					labelProvider.getText(currentFolder), true);
			// fill in tooltip according to kind
			if (currentFolder instanceof TaskRelationKind) {
				// TODO: Refactor so that labels and descriptions are categorized
				addIconAndLabel(contentComposite, null, ((TaskRelationKind) currentFolder).getDescription());
			} else if (currentFolder instanceof ImplicitRelationsContentProvider) {
				addIconAndLabel(contentComposite, null, "Automatically collects links contained in comments and the description.");
			} else if (currentFolder instanceof AbstractDependencyProvider) {
				String descriptionString = ((AbstractDependencyProvider) currentFolder).getDescription();
				// Provider descriptions may be null, in which case the tooltip shows only the
				// title row.
				if (descriptionString != null) {
					addIconAndLabel(contentComposite, null, descriptionString);
				}
			} else if (currentFolder instanceof AbstractCustomRelationsProvider) {
				String descriptionString = ((AbstractCustomRelationsProvider) currentFolder).getDescription();
				if (descriptionString != null) {
					addIconAndLabel(contentComposite, null, descriptionString);
				}
			}
			return contentComposite;
		}
	}

}
