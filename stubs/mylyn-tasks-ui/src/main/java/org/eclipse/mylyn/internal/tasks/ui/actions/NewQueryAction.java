/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.NewQueryAction (not served): "New Query": pick
 * a repository whose connector gives a query wizard, then run that wizard.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewQueryAction extends Action {

	public NewQueryAction() {
		super("New Query..."); //$NON-NLS-1$
		setImageDescriptor(TasksUiImages.QUERY);
	}

	@Override
	public void run() {
		List<TaskRepository> repositories = new ArrayList<>();
		for (TaskRepository repository : TasksUiPlugin.getRepositoryManager().getAllRepositories()) {
			AbstractRepositoryConnectorUi ui = TasksUiPlugin.getConnectorUi(repository.getConnectorKind());
			if (ui != null && ui.getQueryWizard(repository, null) != null) {
				repositories.add(repository);
			}
		}
		if (repositories.isEmpty()) {
			return;
		}
		TaskRepository repository = repositories.get(0);
		if (repositories.size() > 1) {
			// Where Mylyn runs its new query wizard, which starts with a page for choosing the
			// repository, this stub picks the repository in a plain list dialog.
			ElementListSelectionDialog dialog = new ElementListSelectionDialog(WorkbenchUtil.getShell(),
					new LabelProvider() {
						@Override
						public String getText(Object element) {
							return ((TaskRepository) element).getRepositoryLabel();
						}
					});
			dialog.setElements(repositories.toArray());
			dialog.setTitle("New Query"); //$NON-NLS-1$
			if (dialog.open() != Window.OK) {
				return;
			}
			repository = (TaskRepository) dialog.getFirstResult();
		}
		IWizard wizard = TasksUiPlugin.getConnectorUi(repository.getConnectorKind()).getQueryWizard(repository, null);
		new WizardDialog(WorkbenchUtil.getShell(), wizard).open();
	}
}
