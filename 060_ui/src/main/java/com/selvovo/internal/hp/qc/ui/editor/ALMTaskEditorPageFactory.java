/*
 * Offers QCTaskEditorPage to the Mylyn task editor for tasks of the com.selvovo.hp.qc connector,
 * whether stored or outgoing new, but only when the server version read from the task is ALM_11.
 * It works alongside QCTaskEditorPageFactory, which accepts the same connector only for QC_10, so
 * at most one of the two claims any task. The remaining overrides supply the conflicting page id,
 * the priority, the tab image and label, and build the page.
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
 * Manages creating the ALM task editor page. Performs validations on repository
 * kind and version.
 * 
 */
public class ALMTaskEditorPageFactory extends AbstractTaskEditorPageFactory {

    public boolean canCreatePageFor(TaskEditorInput input) {

        boolean isHp = false;

        // Existing tasks match by connector kind; a new task not yet submitted matches through
        // TasksUiUtil.isOutgoingNewTask with the same kind.
        if (input.getTask().getConnectorKind().equals("com.selvovo.hp.qc")) {
            isHp = true;
        } else if (TasksUiUtil.isOutgoingNewTask(input.getTask(), "com.selvovo.hp.qc")) {
            isHp = true;
        }

        if (isHp) {
            // check version
            QCConstants.QCServerVersion version = QCUtil.getServerVersionFromTask(input.getTask());

            // A null version or any version other than ALM_11 rejects the page.
            if (version != null && version == QCConstants.QCServerVersion.ALM_11) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public String[] getConflictingIds(TaskEditorInput input) {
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
        return com.selvovo.internal.hp.qc.ui.Messages.ALMTaskEditorPageFactory_HP_ALM;
    }

    @Override
    public IFormPage createPage(TaskEditor parentEditor) {
        return new QCTaskEditorPage(parentEditor);
    }

}
