/*
 * Adds the SBM browser page to the Mylyn task editor for SBM tasks, including new tasks not yet
 * submitted, with its own image and tab label. It also hides the standard Planning page for these
 * tasks.
 */
package com.selvovo.internal.serena.sbm.ui.editors;

import com.selvovo.internal.serena.sbm.ui.SbmImages;

import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public class SbmTaskEditorPageFactory extends AbstractTaskEditorPageFactory {

	@Override
	public boolean canCreatePageFor(TaskEditorInput input) {
		// The second test covers new outgoing tasks meant for this connector, which the first test
		// on connector kind does not catch.
		if ("com.selvovo.serena.sbm".equals(input.getTask().getConnectorKind())
				|| TasksUiUtil.isOutgoingNewTask(input.getTask(), "com.selvovo.serena.sbm")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IFormPage createPage(TaskEditor parentEditor) {
		return new SbmBrowserFormPage(parentEditor, parentEditor.getTitle());
	}

	@Override
	public Image getPageImage() {
		return SbmImages.getImage(SbmImages.BRANDING_16x16);
	}

	@Override
	public String getPageText() {
		return "Serena Business Manager";
	}

	@Override
	public String[] getConflictingIds(TaskEditorInput input) {
		return new String[] { "org.eclipse.mylyn.tasks.ui.pageFactory.Planning" };

	}

	@Override
	public int getPriority() {
		return 30;
	}

}
