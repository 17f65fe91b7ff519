package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskAssociationsUtil;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This part hides a chunk of fields that are filled programatically by custom relations implementations.
 * 
 */
public class HiddenFieldsPart extends AbstractTaskEditorPart {

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {

		TaskAttribute attr = TaskAssociationsUtil.getRelationsAttribute(getTaskData());
		// Task data without a relations attribute has nothing to hide.
		if (attr != null) {
			// Clearing the kind keeps the editor from rendering the attribute as a field. No
			// control is created here.
			attr.getMetaData().setKind(null);
		}
	}

}
