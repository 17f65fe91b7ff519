/*
 * Adds the Clarity page to the Mylyn task editor. The factory accepts tasks of the Clarity
 * connector kind, including new outgoing ones, and builds a ClarityTaskEditorPage labelled and
 * given an icon from the shared messages and images.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.editors;

import com.selvovo.internal.ca.clarity.ppm.ui.ClarityImages;
import com.selvovo.internal.ca.clarity.ppm.ui.Messages;

import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public class ClarityTaskEditorPageFactory extends AbstractTaskEditorPageFactory {

	@Override
	public boolean canCreatePageFor(TaskEditorInput input) {
		// The kind string must match ClarityRepositoryConnectorUi.getConnectorKind. The second
		// test covers new tasks that have not been submitted yet.
		if (input.getTask().getConnectorKind().equals("com.selvovo.ca.clarity.ppm")
				|| TasksUiUtil.isOutgoingNewTask(input.getTask(), "com.selvovo.ca.clarity.ppm")) {
			return true;
		}
		return false;
	}

	@Override
	public IFormPage createPage(TaskEditor parentEditor) {
		return new ClarityTaskEditorPage(parentEditor, "com.selvovo.ca.clarity.ppm");
	}

	@Override
	public Image getPageImage() {
		return ClarityImages.getImage(ClarityImages.CA_16);
	}

	@Override
	public String getPageText() {
		return Messages.ClarityTaskEditorPageFactory_Clarity;
	}

	@Override
	public int getPriority() {
		return 30;
	}

}
