/*
 * Shows one wrapping link whose click handler reads the task's testdirector URL attribute and
 * picks how to open it. URLs that QCUtil recognises as TestDirector or TD URLs go to
 * Program.launch. If launching fails, an information dialog names the repository's server version
 * and the URL. All other URLs go to TasksUiUtil.openUrl.
 */
package com.selvovo.internal.hp.qc.ui.editor.attributes;

import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Read-only hyperlink that opens the task's TestDirector URL, either with the
 * external program or in the browser.
 * 
 * 
 */
public class QCInformationHyperlinkAttributeEditor extends AbstractAttributeEditor {

    public QCInformationHyperlinkAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
        super(manager, taskAttribute);
        // A single row spanning multiple columns lets the link text reach across more than one
        // editor column.
        LayoutHint layoutHint = new LayoutHint(LayoutHint.RowSpan.SINGLE, LayoutHint.ColumnSpan.MULTIPLE);
        setLayoutHint(layoutHint);
        setReadOnly(true);
    }

    @Override
    public void createControl(Composite parent, FormToolkit toolkit) {
        ImageHyperlink link = toolkit.createImageHyperlink(parent, SWT.WRAP);
        link.setText(com.selvovo.internal.hp.qc.ui.editor.Messages.QCInformationHyperlinkAttributeEditor_This_requirement_has_rich_content);
        link.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            public void linkActivated(HyperlinkEvent e) {

                // Read from the task's own attribute, not from the TaskAttribute given to the
                // constructor, and fetched on every click so the current value is used.
                String url = getModel().getTask().getAttribute("com.selvovo.hp.qc.testdirector.url");

                if (QCUtil.isTestDirectorUrl(url) || QCUtil.isTDUrl(url)) {
                    // Program.launch returns false when no program could be started for the URL.
                    boolean opened = Program.launch(url);

                    if (!opened) {
                        // The version comes from the repository, not the task, and is used only
                        // for the dialog text.
                        QCConstants.QCServerVersion version = QCUtil
                                .getServerVersionFromRepositoryVersion(getModel().getTaskRepository());

                        MessageDialog.openInformation(WorkbenchUtil.getShell(),
                                com.selvovo.internal.hp.qc.ui.editor.Messages.QCTaskEditorPage_Unable_to_open_task,
                                NLS.bind(com.selvovo.internal.hp.qc.ui.editor.Messages.QCTaskEditorPage_Failed_opening_X_for_Y,
                                        version.getFullName(), url));
                    }

                } else {
                    TasksUiUtil.openUrl(url);
                }
            }
        });
        setControl(link);
    }

    public boolean shouldAutoRefresh() {
        return false;
    }

}
