/*
 * Contributes this connector's task editor page. It accepts tasks of kind com.selvovo.ibm.rrc,
 * including new outgoing ones, builds an RRCTaskEditorPage for them and supplies the tab icon and
 * label. It names the Planning page as conflicting with this page.
 */
package com.selvovo.internal.ibm.rrc.ui.editors;

import com.selvovo.internal.ibm.rrc.ui.Messages;
import com.selvovo.internal.ibm.rrc.ui.RRCImages;

import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public class RRCTaskEditorPageFactory extends AbstractTaskEditorPageFactory {

    @Override
    public boolean canCreatePageFor(TaskEditorInput input) {
        // A task is accepted if its connector kind matches or if it is a new outgoing task for
        // this kind; the page is refused only when both tests fail.
        if (!input.getTask().getConnectorKind().equals("com.selvovo.ibm.rrc")
                && !TasksUiUtil.isOutgoingNewTask(input.getTask(), "com.selvovo.ibm.rrc")) {
            return false;
        }
        return true;
    }

    @Override
    public IFormPage createPage(TaskEditor parentEditor) {
        return new RRCTaskEditorPage(parentEditor, "com.selvovo.ibm.rrc");
    }

    @Override
    public Image getPageImage() {
        return RRCImages.getImage(RRCImages.RRC_ICON);
    }

    @Override
    public String getPageText() {
        return Messages.RRCTaskEditorPageFactory_RRC;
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
