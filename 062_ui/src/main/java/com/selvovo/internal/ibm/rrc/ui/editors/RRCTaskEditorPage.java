/*
 * Task editor page for this connector that keeps the default Mylyn editor layout but asks for both
 * the submit button and the private section.
 */
package com.selvovo.internal.ibm.rrc.ui.editors;

import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;

public class RRCTaskEditorPage extends AbstractTaskEditorPage {

    public RRCTaskEditorPage(TaskEditor editor, String connectorKind) {
        super(editor, connectorKind);
    }

    @Override
    public boolean needsSubmitButton() {
        return true;
    }

    @Override
    public boolean needsPrivateSection() {
        return true;
    }

}
