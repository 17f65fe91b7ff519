/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.IntegerAttributeEditor (not served): a text
 * editor of an integer attribute that takes digits only.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class IntegerAttributeEditor extends TextAttributeEditor {

	public IntegerAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		super.createControl(parent, toolkit);
		getText().addVerifyListener(e -> {
			for (char c : e.text.toCharArray()) {
				if (!Character.isDigit(c) && c != '-') {
					e.doit = false;
				}
			}
		});
	}
}
