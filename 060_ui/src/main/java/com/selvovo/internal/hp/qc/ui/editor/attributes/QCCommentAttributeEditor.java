/*
 * Wraps the rich HTML editor from the superclass in a one-column composite. For repositories that
 * QCUtil does not report as AgileManager, it adds a right-aligned Add Comment push button beneath
 * the editor. Pressing the button passes the current editor text to QCComment.addComment and
 * stores the returned text as the attribute value, replacing what was there. controlChanged keeps
 * the button's enabled state in step with the editor's read-only flag.
 */
package com.selvovo.internal.hp.qc.ui.editor.attributes;

import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;
import com.selvovo.internal.hp.qc.core.model.QCComment;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This will be a duplicate of the TasktopRichHtmlAttributeEditor except it will
 * handle creating and updating the task attribute comment attribute.
 * 
 */
public class QCCommentAttributeEditor extends TasktopRichHtmlAttributeEditor {

    /**
     * Stays null for AgileManager repositories, which is why controlChanged checks it before use.
     */
    private Button addCommentButton;

    public QCCommentAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute, IEditorSite iEditorSite,
            AbstractTaskEditorPage taskFormPage, boolean supportsExtendedOperations, IHTMLAttributeCleaner htmlCleaner) {
        super(manager, taskAttribute, iEditorSite, taskFormPage, supportsExtendedOperations, htmlCleaner);
    }

    @Override
    public void createControl(Composite parent, FormToolkit toolkit) {
        Composite comp = toolkit.createComposite(parent);
        GridLayout gl = new GridLayout(1, false);
        gl.horizontalSpacing = 0;
        gl.marginLeft = 0;
        gl.marginWidth = 1;

        comp.setLayout(gl);

        // Grabbing space in both directions lets the wrapper, and the editor inside it, take the
        // room the parent layout offers.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(comp);

        // create the html editor control
        super.createControl(comp, toolkit);

        // only add the add comment button if this isn't an AgileManager
        // repository

        if (!QCUtil.isAgileManager(getTaskRepository())) {

        	addCommentButton = toolkit.createButton(comp, Messages.QCCommentAttributeEditor_Add_Comment, SWT.PUSH);

        	GridData gridData = new GridData();
        	gridData.horizontalAlignment = SWT.END;
        	gridData.grabExcessHorizontalSpace = true;
        	addCommentButton.setLayoutData(gridData);

        	addCommentButton.addSelectionListener(new SelectionListener() {

        	    public void widgetSelected(SelectionEvent e) {

        		// The empty string and the repository are passed through unchanged; the result
        		// becomes the whole new attribute value, not just the added comment.
        		String comments = QCComment.addComment(getEditorText(), "", getTaskRepository());

        		setAttributeValue(comments);
        	    }

        	    public void widgetDefaultSelected(SelectionEvent e) {
        		// not used
        	    }
        	});

        	// When the superclass created no underlying editor, the button starts disabled.
        	if (getEditor() == null) {
        	    addCommentButton.setEnabled(false);
        	}
        }
    }

    public void controlChanged() {
        // Skipped when the button was never created or its widget is already disposed.
        if (addCommentButton != null && !addCommentButton.isDisposed()) {
            addCommentButton.setEnabled(!isReadOnly());
        }
    }

}
