/*
 * Adds a task editor section for writing a new comment as rich HTML. The constructor names the
 * part and lets it grow vertically. createControl builds a title-bar section holding a
 * TasktopRichHtmlAttributeEditor bound to the task's new-comment attribute, and getEditor returns
 * that editor once the controls exist.
 */
package com.selvovo.commons.tasks.ui.parts;

import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;

import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TasktopNewRichHtmlCommentPart extends AbstractTaskEditorPart {

    private final AbstractTaskEditorPage taskFormPage;

    private final IEditorSite site;

    private TasktopRichHtmlAttributeEditor editor;

    public TasktopNewRichHtmlCommentPart(IEditorSite iEditorSite, AbstractTaskEditorPage taskFormPage) {
        this.site = iEditorSite;
        this.taskFormPage = taskFormPage;
        setPartName(Messages.TasktopNewRichHtmlCommentPart_New_Comment);
        setExpandVertically(true);
    }

    @Override
    public void createControl(Composite parent, FormToolkit toolkit) {
        // When the task data has no new-comment attribute, no section is built and getEditor keeps
        // returning null.
        if (getAttribute() == null) {
            return;
        }

        // The style has a title bar but no twistie, so the section has no expand toggle.
        int style = Section.TITLE_BAR;
        Section section = createSection(parent, toolkit, style);
        EditorUtil.setTitleBarForeground(section, toolkit.getColors().getColor(IFormColors.TITLE));

        Composite comp = toolkit.createComposite(section);
        GridLayout gridLayout = EditorUtil.createSectionClientLayout();
        comp.setLayout(gridLayout);
        GridData gd;
        // Filling both ways and grabbing extra space lets the editor stretch with the section.
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        comp.setLayoutData(gd);

        editor = new TasktopRichHtmlAttributeEditor(getModel(), getAttribute(), site, taskFormPage);
        editor.createControl(comp, toolkit);
        toolkit.paintBordersFor(comp);
        section.setClient(comp);
        // Called last, once the client composite is attached to the section.
        setSection(toolkit, section);
    }

    private TaskAttribute getAttribute() {
        return getModel().getTaskData().getRoot().getAttribute(TaskAttribute.COMMENT_NEW);
    }

    public TasktopRichHtmlAttributeEditor getEditor() {
        return editor;
    }

}
