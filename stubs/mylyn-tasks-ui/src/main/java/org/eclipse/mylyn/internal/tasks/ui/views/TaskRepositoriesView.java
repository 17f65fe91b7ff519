/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskRepositoriesView (not served): the Task
 * Repositories view (org.eclipse.mylyn.tasks.ui.views.repositories) listing the repository manager's repositories,
 * each as its label (else URL) with its connector kind, kept current as repositories are added or removed. It is its
 * site's selection provider and registers its context menu, so commands contributed to
 * popup:org.eclipse.mylyn.tasks.ui.views.repositories act on the selected TaskRepository.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.mylyn.tasks.core.IRepositoryListener;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class TaskRepositoriesView extends ViewPart {

	public static final String ID = "org.eclipse.mylyn.tasks.ui.views.repositories"; //$NON-NLS-1$

	private TableViewer viewer;

	/** Refreshes the list on the UI thread on any change of the manager's repositories. */
	private final IRepositoryListener listener = new IRepositoryListener() {
		public void repositoryAdded(TaskRepository repository) {
			refresh();
		}

		public void repositoryRemoved(TaskRepository repository) {
			refresh();
		}

		public void repositorySettingsChanged(TaskRepository repository) {
			refresh();
		}

		public void repositoryUrlChanged(TaskRepository repository, String oldUrl) {
			refresh();
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new TaskRepositoryLabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof TaskRepository
						? super.getText(element) + " [" + ((TaskRepository) element).getConnectorKind() + "]" //$NON-NLS-1$ //$NON-NLS-2$
						: super.getText(element);
			}
		});
		viewer.setInput(TasksUi.getRepositoryManager().getAllRepositories());
		TasksUi.getRepositoryManager().addListener(listener);
		getSite().setSelectionProvider(viewer);

		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menuManager, viewer);
	}

	private void refresh() {
		Display.getDefault().asyncExec(() -> {
			if (viewer != null && !viewer.getControl().isDisposed()) {
				viewer.setInput(TasksUi.getRepositoryManager().getAllRepositories());
			}
		});
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		TasksUi.getRepositoryManager().removeListener(listener);
		super.dispose();
	}
}
