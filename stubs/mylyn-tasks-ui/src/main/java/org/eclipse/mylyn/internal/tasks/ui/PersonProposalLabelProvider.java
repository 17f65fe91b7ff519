/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.PersonProposalLabelProvider (not served): shows a
 * person proposal with its label and the person icon.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.graphics.Image;

public class PersonProposalLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return element instanceof IContentProposal ? ((IContentProposal) element).getLabel() : super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		return CommonImages.getImage(CommonImages.PERSON);
	}
}
