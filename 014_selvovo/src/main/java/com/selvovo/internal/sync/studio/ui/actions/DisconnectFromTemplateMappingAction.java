/*
 * Action bound to one mapping and one template service. After the user confirms in a dialog that
 * names the mapping, it asks the service to dissociate that mapping from its template by id. Any
 * exception, whether from building the dialog or from the service, is caught and logged as an
 * error status, so none reaches the caller.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Dissociate a mapping created from template, from its template.
 */
public class DisconnectFromTemplateMappingAction extends Action {

    /**
     * Fixed at construction; run reads its display name for the prompt and its id for the service
     * call.
     */
    private final TaskMapping mapping;

    private final TaskMappingTemplateService service;

    public DisconnectFromTemplateMappingAction(TaskMapping mapping, TaskMappingTemplateService service) {
        this.mapping = mapping;
        this.service = service;
    }

    @Override
    public void run() {
        try {
            String message = NLS.bind(
                    com.selvovo.internal.sync.studio.ui.commands.Messages.DissociateFromTemplateMappingHandler_Really,
                    mapping.getDisplayName());
            IWorkbenchWindow wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            MessageDialog dialog = new MessageDialog(wbWindow.getShell(),
                    com.selvovo.internal.sync.studio.ui.commands.Messages.Dissociate, null, message,
                    MessageDialog.CONFIRM, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);

            int promptResult = dialog.open();
            // 0 is the index of the OK button, which is also the default. Cancel or closing the
            // dialog gives another value, and then nothing changes.
            if (promptResult == 0) {
                service.dissociateFromTemplate(mapping.getId());
            }
        } catch (Exception ex) {
            // The status carries the plugin id string as its source and the exception's message
            // and cause.
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
        }
    }

}
