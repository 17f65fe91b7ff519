/*
 * A wizard that points task mappings at a different template. If more than one mapping is offered,
 * a multi-select page picks which of them to change. A single-select page then picks the template
 * to use. performFinish reads both pages and runs the update on the UI thread under the
 * container's progress monitor. For each chosen mapping, it sets the template id and hands the
 * mapping to the template service. A SyncException stops the loop, is logged and is shown in an
 * error dialog. Other failures from the container run are only logged.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.update;

import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.studio.ui.ExceptionMessageDialog;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Display;

public class UpdateTemplateWizard extends Wizard {

	private final List<TaskMapping> mappingsToConsiderUpdate;
	private final List<TaskMapping> templatesToSwitchTo;
	private final TaskMappingTemplateService taskMappingTemplateService;
	/**
	 * Stays null when there is at most one mapping, and performFinish uses that null to mean
	 * update all of them.
	 */
	private SelectTaskMappingPage selectFromTemplatesPage;
	private SelectTaskMappingPage selectTemplatePage;

	public UpdateTemplateWizard(List<TaskMapping> mappingsToConsiderUpdate, List<TaskMapping> options,
			TaskMappingTemplateService taskMappingTemplateService) {
		setDefaultPageImageDescriptor(TasktopImages.BANNER_FIRST_RUN);
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.Wizard_Tasktop_Sync);
		setHelpAvailable(false);
		this.mappingsToConsiderUpdate = mappingsToConsiderUpdate;
		templatesToSwitchTo = options;
		this.taskMappingTemplateService = taskMappingTemplateService;
	}

	@Override
	public void addPages() {
		// With one mapping (or none), the subset page is skipped and the whole list is updated.
		if (mappingsToConsiderUpdate.size() > 1) {
			selectFromTemplatesPage = new SelectTaskMappingPage(Messages.Wizard_Select_Mappings,
					Messages.UpdateTemplateWizard_MappingToUpdate, mappingsToConsiderUpdate, true);
			addPage(selectFromTemplatesPage);
		}
		selectTemplatePage = new SelectTaskMappingPage(Messages.Wizard_Select_New_Template,
				Messages.UpdateTemplateWizard_TemplateToUser, templatesToSwitchTo, false);
		addPage(selectTemplatePage);
	}

	@Override
	public boolean performFinish() {
		Collection<TaskMapping> toUpdate = mappingsToConsiderUpdate;
		if (selectFromTemplatesPage != null) {
			toUpdate = selectFromTemplatesPage.getSelectedCollection();
		}
		// Single-select page, so this is the one chosen template. Finish needs every page
		// complete, so a row is selected by then.
		TaskMapping templateToUse = selectTemplatePage.getSelected();

		doUpdateTemplates(toUpdate, templateToUse);
		// Returns true whatever the outcome, so the wizard closes even when the update failed and
		// errors are reported separately.
		return true;
	}

	private void run(IRunnableWithProgress runnable) {
		try {
			// fork=false runs the runnable on the UI thread and cancelable=true enables the Cancel
			// button.
			getContainer().run(false, true, runnable);
		} catch (InvocationTargetException e) {
			Throwable targetException = e.getTargetException();
			CoreException ex;
			// A CoreException from the runnable keeps its own status. Anything else is wrapped in
			// an ERROR status so one logging path handles both.
			if (targetException instanceof CoreException) {
				ex = (CoreException) targetException;
			} else {
				ex = new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
						e.getMessage(), e));
			}
			TasktopStatusHandler.log((new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex))); //$NON-NLS-1$
		} catch (InterruptedException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	private void doUpdateTemplates(final Collection<TaskMapping> toUpdate, final TaskMapping templateToUse) {
		run(new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// Total work equals the number of mappings, and each mapping advances the monitor
				// by one. For example, 3 mappings give 3 ticks.
				monitor.beginTask(Messages.UpdateTemplateWizard_UpdatingTemplates, toUpdate.size());
				try {
					for (TaskMapping mapping : toUpdate) {
						// The template id must be set before the service call, because the service
						// receives only the mapping.
						mapping.setFromTemplateId(templateToUse.getId());
						taskMappingTemplateService.changeFromTemplate(mapping);
						monitor.worked(1);
					}
				} catch (SyncException e) {
					TasktopStatusHandler.log(e.getStatus());
					// asyncExec defers the dialog until after the progress run returns, rather
					// than opening it inside the runnable.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// One OK button, and index 0 makes it the default.
							new ExceptionMessageDialog(WorkbenchUtil.getShell(),
									com.selvovo.internal.sync.studio.ui.Messages.SyncServerCoolbarManager_ErrorDialogTitle,
									null, e.getLocalizedMessage(), MessageDialog.ERROR,
									new String[] { IDialogConstants.OK_LABEL }, 0, e).open();
						}
					});
				}
			}
		});
	}

}
