/*
 * Shows a task's description attribute as a rich HTML part: a thin subclass of TasktopRichHtmlPart
 * that makes the section top-level, with a title bar and the description label.
 */
package com.selvovo.commons.tasks.ui.parts;

import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;

import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.ui.IEditorSite;

public class TasktopRichHtmlDescriptionPart extends TasktopRichHtmlPart {

    public TasktopRichHtmlDescriptionPart(IEditorSite iEditorSite, AbstractTaskEditorPage taskFormPage,
            String attributeKey) {
        // The short form turns extended operations on and uses no HTML cleaner.
        this(iEditorSite, taskFormPage, attributeKey, true, null);
    }

    public TasktopRichHtmlDescriptionPart(IEditorSite iEditorSite, AbstractTaskEditorPage taskFormPage,
            String attributeKey, boolean supportsExtenededOperations,
            TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner htmlCleaner) {
        super(iEditorSite, taskFormPage, attributeKey, supportsExtenededOperations, htmlCleaner, false,
                Messages.TasktopRichHtmlDescriptionPart_Description);
    }

}
