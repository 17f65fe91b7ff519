/*
 * Supplies labels and icons for content-assist proposals by unwrapping each TaskRelationProposal
 * to its task and delegating to one TaskRelationLabelProvider kept for this provider's lifetime.
 * Other elements get no image and the default LabelProvider text.
 */
package com.selvovo.internal.client.associations.providers.proposal;

import com.selvovo.internal.client.associations.providers.label.TaskRelationLabelProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TaskProposalLabelProvider extends LabelProvider {
	private final TaskRelationLabelProvider labelProvider;

	public TaskProposalLabelProvider() {
		labelProvider = new TaskRelationLabelProvider();
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof TaskRelationProposal) {
			return labelProvider.getImage(((TaskRelationProposal) element).getTask());
		} else {
			return null;
		}

	}

	@Override
	public String getText(Object element) {
		if (element instanceof TaskRelationProposal) {
			return labelProvider.getText(((TaskRelationProposal) element).getTask());
		} else {
			return super.getText(element);
		}
	}
}
