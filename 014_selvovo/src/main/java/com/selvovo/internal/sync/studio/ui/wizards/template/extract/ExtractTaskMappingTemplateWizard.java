/*
 * A one-page wizard that saves an existing task mapping as a template under a name the user types.
 * The options page is seeded with a default name built from the mapping, and the page's validator
 * decides when Finish is enabled. performFinish passes the typed name and the mapping's id to the
 * template service, then opens a task mapping by index.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.extract;

import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.studio.ui.ExceptionMessageDialog;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Display;

public class ExtractTaskMappingTemplateWizard extends Wizard {

	private ExtractionOptionsPage optionsPage;
	private final TaskMapping taskMappingToExtract;
	private final SyncModel syncModel;
	private final TaskMappingTemplateService taskMappingTemplateService;

	public ExtractTaskMappingTemplateWizard(SyncModel syncModel, TaskMapping taskMappingToExtract,
			TaskMappingTemplateService taskMappingTemplateService) {
		this.setDefaultPageImageDescriptor(TasktopImages.BANNER_FIRST_RUN);
		setNeedsProgressMonitor(false);
		setWindowTitle(Messages.Wizard_Tasktop_Sync);
		setHelpAvailable(false);
		this.syncModel = syncModel;
		this.taskMappingToExtract = taskMappingToExtract;
		this.taskMappingTemplateService = taskMappingTemplateService;
	}

	@Override
	public void addPages() {
		optionsPage = new ExtractionOptionsPage(getDefaultTemplateName(), syncModel);
		addPage(optionsPage);
	}

	/**
	 * Appends " Template" to the mapping's display name, e.g. "Bugs" gives "Bugs Template";
	 * String.valueOf turns a null display name into "null", giving "null Template".
	 */
	private String getDefaultTemplateName() {
		StringBuilder distinctDefaultNameBuilder = new StringBuilder(
				String.valueOf(taskMappingToExtract.getDisplayName())).append(" Template");//$NON-NLS-1$
		return distinctDefaultNameBuilder.toString();
	}

	@Override
	public boolean canFinish() {
		// Finish is allowed only while the options page is showing and its name passes validation.
		// isPageComplete runs the validator on every call, so this check also refreshes the page's
		// error message.
		if (getContainer().getCurrentPage() == optionsPage && optionsPage.isPageComplete()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Single-page wizard.
		return optionsPage;
	}

	@Override
	public boolean performFinish() {
		try {
			taskMappingTemplateService.extractToTemplate(optionsPage.getTemplateName(), taskMappingToExtract.getId());
			// The index given to OpenTaskMappingAction is the number of mappings in the model,
			// read after extraction.
			int fromTemplateIndex = syncModel.getTaskMapping().size();
			new OpenTaskMappingAction(fromTemplateIndex).run();
		} catch (final SyncException e) {
			TasktopStatusHandler.log(e.getStatus());
			// The error dialog is queued to run later on the UI thread, and true is still
			// returned, so the wizard closes even when extraction failed.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					new ExceptionMessageDialog(WorkbenchUtil.getShell(),
							com.selvovo.internal.sync.studio.ui.Messages.SyncServerCoolbarManager_ErrorDialogTitle,
							null, e.getLocalizedMessage(), MessageDialog.ERROR,
							new String[] { IDialogConstants.OK_LABEL }, 0, e).open();
				}
			});
		}
		return true;
	}

}
