/*
 * Decorates relation elements in the same way as their target task by passing that task, when
 * TaskRelationsMapper finds one, to TaskLabelDecorator with the same decoration.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationsMapper;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.mylyn.internal.tasks.ui.TaskLabelDecorator;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Decorates elements that are relations or tasks. For relations, the decoration of the target task is used.
 * 
 */
public class RelationsDecorator extends TaskLabelDecorator implements ILightweightLabelDecorator {

	@Override
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof TaskRelation) {
			TaskRelation relation = (TaskRelation) element;
			ITask target = TaskRelationsMapper.getTaskForRelation(relation);
			if (target != null) {
				super.decorate(target, decoration);
			}
		}
		// Runs for every element, after any target decoration, so plain tasks and relations alike
		// are also passed to the superclass directly.
		super.decorate(element, decoration);
	}

}
