/*
 * Opens whatever element the user selected in the sync tree, choosing the behavior by the runtime
 * type of the first selected element. Repositories open the edit repository wizard, or the add
 * repository action when no repository is set yet; queries open in the task list; mappings,
 * templates, person mappings, tasks and the model root are passed to their own open actions.
 * Nonexistent queries and the unused queries node only show a dialog, and notification nodes open
 * the e-mail configuration. Every element after the first is ignored, and a type matching none of
 * the branches does nothing.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.NotificationNodeWrapper;
import com.selvovo.internal.sync.studio.ui.model.PersonMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryNonexistentQueryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryQueryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncTaskWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncUnusedQueriesWrapper;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;
import com.selvovo.sync.core.persistence.PersonMapping;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.actions.AddRepositoryAction;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenSyncElementAction extends BaseSelectionListenerAction {

	public OpenSyncElementAction() {
		super(Messages.OpenSyncElementAction_Open);
	}

	@Override
	public void run() {
		IStructuredSelection selection = super.getStructuredSelection();
		// An empty selection gives null here, which fails every instanceof test, so run does
		// nothing.
		Object item = selection.getFirstElement();

		// A raw TaskRepository is checked before the wrappers and edited directly.
		if (item instanceof TaskRepository) {
			TasksUiUtil.openEditRepositoryWizard((TaskRepository) item);
		} else {
			if (item instanceof SyncRepositoryWrapper) {
				TaskRepository repository = ((SyncRepositoryWrapper) item)
						.getTaskRepository();
				// A wrapper whose repository is still null has none configured yet, so the user is
				// led to add one instead.
				if (repository != null) {
					TasksUiUtil.openEditRepositoryWizard(repository);
				} else {
					// no repository yet: let the user add one
					AddRepositoryAction addRepositoryAction = new AddRepositoryAction();
					// Stops the add repository action from asking for a query after the repository
					// is created.
					addRepositoryAction.setPromptToAddQuery(false);
					addRepositoryAction.run();
				}
			} else if (item instanceof SyncRepositoryQueryWrapper) {
				// Refreshes the query and opens it in the task list.
				TasksUiInternal
						.refreshAndOpenTaskListElement(((SyncRepositoryQueryWrapper) item)
								.getQuery());
			} else if (item instanceof TaskMappingWrapper) {
				// Mappings and templates both go to OpenTaskMappingAction, through different
				// constructors.
				new OpenTaskMappingAction((TaskMappingWrapper) item).run();
			} else if (item instanceof TemplateWrapper) {
				new OpenTaskMappingAction((TemplateWrapper) item).run();
			} else if (item instanceof PersonMappingWrapper) {
				SyncCore.getSynchronizerFile(); // result unused, called for its side effects
				PersonMapping personMapping = ((PersonMappingWrapper) item)
						.getPersonMapping();
				// The mapping path is resolved against the config directory, so a relative path
				// such as a bare file name ends up there.
				File file = new File(SyncCore.getConfigDirFile(),
						personMapping.getMappingPath());
				// The delegate action creates a default file if this path does not exist yet.
				new OpenPersonMappingXmlFileAction(file).run();
			} else if (item instanceof SyncTaskWrapper) {
				new OpenSyncTaskWrapperAction((SyncTaskWrapper) item).run();
			} else if (item instanceof SyncModelWrapper) {
				// The model root opens the synchronizer XML through its own action.
				new OpenSynchronizerXmlAction().run();
			} else if (item instanceof SyncRepositoryNonexistentQueryWrapper) {
				SyncRepositoryNonexistentQueryWrapper wrapper = (SyncRepositoryNonexistentQueryWrapper) item;
				// The error text includes the wrapper's label, bound into the X pattern.
				MessageDialog
						.openError(
								Display.getCurrent().getActiveShell(),
								Messages.OpenSyncElementAction_Nonexistent_Query,
								NLS.bind(
										Messages.OpenSyncElementAction_Nonexistent_Query_dialog_X,
										wrapper.getLabel()));
			}
			else if (item instanceof NotificationNodeWrapper) {
				new ConfigureEmailAction().run();
			}
			else if (item instanceof SyncUnusedQueriesWrapper) {
				// Shows information only; nothing is opened for the unused queries node.
				MessageDialog
						.openInformation(
								WorkbenchUtil.getShell(),
								Messages.OpenSyncElementAction_Unused_Queries_dialog_title,
								Messages.OpenSyncElementAction_Unused_Queries_dialog_message);
			}
		}
	}

}
