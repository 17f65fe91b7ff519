/*
 * Label provider that shows cycles and releases by path, teams by name and task kinds by their
 * string, falling back to default text for anything else.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCTeam;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCRequirementType;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import org.eclipse.jface.viewers.LabelProvider;

public class QCFieldLabelProvider extends LabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof QCCycle) {
			return ((QCCycle) element).getPath();
		}
		if (element instanceof QCRelease) {
			return ((QCRelease) element).getPath();
		}
		if (element instanceof QCTeam) {
			return ((QCTeam) element).getName();
		}
		if (element instanceof QCTaskKind) {
			// The requirement kind is labeled with the user story type's pretty name instead of
			// its own text.
			if (element == QCTaskKind.REQUIREMENT) {
				return QCRequirementType.USER_STORY.getPrettyName();
			}
			return ((QCTaskKind) element).toString();
		}
		return super.getText(element);
	}
}
