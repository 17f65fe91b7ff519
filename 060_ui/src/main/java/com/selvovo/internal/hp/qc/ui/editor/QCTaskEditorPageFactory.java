/*
 * Offers QCTaskEditorPage to the Mylyn task editor for tasks of the com.selvovo.hp.qc connector,
 * whether stored or outgoing new, whose server version read from the task is QC_10. It uses the
 * ALM icon and its own tab label. ALMTaskEditorPageFactory is identical except that it accepts
 * ALM_11, so the two never both claim one task and can share priority 30.
 */
package com.selvovo.internal.hp.qc.ui.editor;

import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;

import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * Manages creating the QC task editor page. Performs validations on repository
 * kind and version.
 * 
 */
public class QCTaskEditorPageFactory extends AbstractTaskEditorPageFactory {

	public boolean canCreatePageFor(TaskEditorInput input) {

		boolean isHp = false;

		if (input.getTask().getConnectorKind().equals("com.selvovo.hp.qc")) {
			isHp = true;
		} else if (TasksUiUtil.isOutgoingNewTask(input.getTask(), "com.selvovo.hp.qc")) {
			isHp = true;
		}

		if (isHp) {
			// check version
			QCConstants.QCServerVersion version = QCUtil.getServerVersionFromTask(input.getTask());

			// A null version or any version other than QC_10 rejects the page.
			if (version != null && version == QCConstants.QCServerVersion.QC_10) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	public String[] getConflictingIds(TaskEditorInput input) {
		// Names the standard Mylyn planning page factory as conflicting with this page.
		return new String[] { "org.eclipse.mylyn.tasks.ui.pageFactory.Planning" };
	}

	@Override
	public int getPriority() {
		return 30;
	}

	@Override
	public Image getPageImage() {
		return QCImages.getImage(QCImages.ICON_ALM_16);
	}

	@Override
	public String getPageText() {
		return com.selvovo.internal.hp.qc.ui.Messages.QCTaskEditorPageFactory_HP_Quality_Center;
	}

	@Override
	public IFormPage createPage(TaskEditor parentEditor) {
		return new QCTaskEditorPage(parentEditor);
	}

}
