/*
 * Opens the update-template wizard for a list of task mappings, after checking that there are
 * mappings to update and templates to switch to. Each check that fails shows an information dialog
 * and returns without opening the wizard. Any exception in this flow is logged as an error status
 * under the plugin id instead of being thrown.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.google.common.collect.Lists;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.wizards.template.update.UpdateTemplateWizard;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Shell;

public class UpdateFromTemplateMappingAction extends Action {

    private final TaskMappingTemplateService templateService;
    /**
     * Held by reference as given; run reads only its first element to find replacement templates.
     */
    private final List<TaskMapping> toUpdate;

    public UpdateFromTemplateMappingAction(TaskMappingTemplateService templateService, List<TaskMapping> toUpdate) {
        this.templateService = templateService;
        this.toUpdate = toUpdate;

    }

    @Override
    public void run() {
        try {
            Shell shell = WorkbenchUtil.getShell();
            if (toUpdate.isEmpty()) {
                // An information box; the single "Ok" button at index 0 is the
                // default.
                MessageDialog messageDialog = new MessageDialog(shell,
                            com.selvovo.internal.sync.studio.ui.wizards.template.update.Messages.Wizard_Can_not_proceed,
                            null,
                            com.selvovo.internal.sync.studio.ui.wizards.template.update.Messages.Wizard_No_Users_of_this_Template,
                            MessageDialog.INFORMATION,
                        new String[] { "Ok" }, 0);

                messageDialog.open();
                return;
            }

            // Replacement candidates come only from the first mapping's from-template id; e.g.
            // with three mappings, the from-templates of the second and third are never looked up.
            List<TaskMapping> templatesToSwitchTo = Lists.newArrayList(templateService
                    .getTemplatesToUseInPlaceOf(toUpdate.get(0).getFromTemplateId()));
            if (templatesToSwitchTo.isEmpty()) {
                MessageDialog messageDialog = new MessageDialog(shell,
                        com.selvovo.internal.sync.studio.ui.wizards.template.update.Messages.Wizard_Can_not_proceed,
                        null,
                        com.selvovo.internal.sync.studio.ui.wizards.template.update.Messages.Wizard_No_Templates_to_switch_to,
                        MessageDialog.INFORMATION, new String[] { "Ok" }, 0);
                messageDialog.open();
                return;
            }

            UpdateTemplateWizard wizard = new UpdateTemplateWizard(toUpdate, templatesToSwitchTo,
                    templateService);

            // create() builds the dialog's controls before open(); because blockOnOpen is true,
            // open() does not return until the wizard closes.
            WizardDialog dialog = new WizardDialog(shell, wizard);
            dialog.setHelpAvailable(false);
            dialog.create();
            dialog.setBlockOnOpen(true);
            dialog.open();

        } catch (Exception ex) {
            // Also covers a null toUpdate, which fails at isEmpty and ends up here as a logged
            // error rather than a crash.
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
        }
    }

}
