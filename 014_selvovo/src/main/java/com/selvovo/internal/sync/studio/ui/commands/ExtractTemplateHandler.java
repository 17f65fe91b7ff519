/*
 * Command handler that opens the extract-template wizard for a task mapping chosen in a view. It
 * reads the workbench selection and, when the first element is a task mapping row, passes the
 * row's owning sync model, its mapping and the synchronizer's template service to the wizard.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.wizards.template.extract.ExtractTaskMappingTemplateWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExtractTemplateHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			// Only the first selected element is used, and only a task mapping is extracted.
			Object selectedObject = ((IStructuredSelection) selection).getFirstElement();
			if (selectedObject instanceof TaskMappingWrapper) {
				TaskMappingWrapper wrapper = (TaskMappingWrapper) selectedObject;
				// The wizard gets the mapping together with the model it sits in (reached through
				// the row's parent) and the synchronizer's template service. The dialog is
				// parented on the workbench shell.
				WizardDialog dialog = new WizardDialog(WorkbenchUtil.getShell(), new ExtractTaskMappingTemplateWizard(
						wrapper.getParent().getSyncModel(), wrapper.getTaskMapping(),
						SyncCore.getSynchronizer().getTaskMappingTemplateService()));
				dialog.setHelpAvailable(false);
				dialog.open();
			}
		}
		// Any other selection does nothing, and the handler returns null in every case.
		return null;
	}

}
