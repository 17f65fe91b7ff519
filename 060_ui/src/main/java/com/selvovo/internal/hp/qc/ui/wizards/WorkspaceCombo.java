/*
 * Builds a labelled read-only combo for choosing an AGM workspace from the configuration's user
 * workspaces. createControl must run first, since the other methods use the viewer and composite
 * it creates. updateContents fills the combo and picks an initial choice, and restoreFromFilters
 * reselects the workspace named in a saved filter. Reading the selected id also stores it as the
 * configuration's last workspace, which later seeds the initial choice.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.CollectionContentProvider;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.AGMWorkspace;
import com.selvovo.internal.hp.qc.core.model.QCFilter;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Encapsulates the workspace selection.
 */
public class WorkspaceCombo {
	private ComboViewer workspaceCombo;
	private Composite workspaceComposite;
	private final QCRepositoryConfiguration repoConfig;

	public WorkspaceCombo(QCRepositoryConfiguration repoConfig) {
		this.repoConfig = repoConfig;
	}

	public void createControl(Composite parent) {
		workspaceComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(workspaceComposite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).applyTo(workspaceComposite);

		Label label = new Label(workspaceComposite, SWT.NONE);
		label.setText(Messages.QCAgmCustomQueryPage_Workspace);
		workspaceCombo = new ComboViewer(new Combo(workspaceComposite, SWT.READ_ONLY));
		workspaceCombo.setContentProvider(new CollectionContentProvider());
		// Workspaces are shown by name; any other element gets the default text.
		workspaceCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof AGMWorkspace) {
					return ((AGMWorkspace) element).getName();
				}
				return super.getText(element);
			}
		});
	}

	public void updateContents(boolean allowEmptySelection) {
		// With no workspaces the combo keeps its old input and selection and is only hidden below.
		if (!repoConfig.getUserWorkspaces().isEmpty()) {
			// The initial selection is read before setInput replaces the input, while the previous
			// selection is still available.
			ISelection selection = getInitialSelection(allowEmptySelection);
			workspaceCombo.setInput(repoConfig.getUserWorkspaces().values());
			workspaceCombo.setSelection(selection);
			workspaceComposite.setVisible(true);
			workspaceComposite.layout();
		}
		// With zero or one workspace the row ends up hidden, though a single workspace is still
		// selected.
		if (repoConfig.getUserWorkspaces().size() < 2) {
			workspaceComposite.setVisible(false);
		}
	}

	private ISelection getInitialSelection(boolean allowEmptySelection) {
		ISelection selection = workspaceCombo.getSelection();
		// A current selection is kept. An empty one stays empty only when allowed; otherwise the
		// last used workspace is chosen if its id is set and still present, else the first. For
		// example, lastWorkspace 42 with no workspace 42 falls back to the first.
		if (selection.isEmpty() && !allowEmptySelection) {
			AGMWorkspace workspace = Iterables.getFirst(repoConfig.getUserWorkspaces().values(), null);
			long lastSelectedWorkspace = repoConfig.getLastWorkspace();
			if (lastSelectedWorkspace != -1) {
				AGMWorkspace lastWorkspace = repoConfig.getUserWorkspaces().get(lastSelectedWorkspace);
				if (lastWorkspace != null) {
					workspace = lastWorkspace;
				}
			}
			// workspace is non-null here because updateContents calls this only when the
			// workspaces map is non-empty.
			selection = new StructuredSelection(workspace);
		}
		return selection;
	}

	public void restoreFromFilters(List<QCFilter> filters) {
		// Only the first filter named RBI_PRODUCT_GROUP_ID is used, and its value is read as a
		// workspace id.
		Optional<QCFilter> filter = Iterables.tryFind(filters, isWorkspaceFilter());
		if (filter.isPresent()) {
			try {
				AGMWorkspace workspace = repoConfig.getUserWorkspaces()
						.get(Long.parseLong(filter.get().getValue()));
				// An id not among the user workspaces leaves the selection unchanged; a
				// non-numeric value is logged.
				if (workspace != null) {
					workspaceCombo.setSelection(new StructuredSelection(workspace));
				}
			} catch (NumberFormatException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.ui", e.getMessage(), e));
			}
		}
	}

	private static Predicate<QCFilter> isWorkspaceFilter() {
		return new Predicate<QCFilter>() {
			@Override
			public boolean apply(QCFilter filter) {
				return "RBI_PRODUCT_GROUP_ID".equals(filter.getName());
			}
		};
	}

	public ComboViewer getViewer() {
		return workspaceCombo;
	}

	/**
	 * Returns null instead of "-1" when nothing is selected, and, like getSelectedWorkspaceId,
	 * records the selection as the last workspace.
	 */
	public String getSelectedWorkspaceIdAsString() {
		long workspaceId = getSelectedWorkspaceId();
		if (workspaceId != -1) {
			return Long.toString(workspaceId);
		} else {
			return null;
		}
	}

	/**
	 * Returns the id of the first selected workspace, or -1 if none, and also writes that id to
	 * repoConfig as the last workspace, which changes what getInitialSelection picks next time.
	 */
	public long getSelectedWorkspaceId() {
		ISelection selection = workspaceCombo.getSelection();

		if (selection instanceof IStructuredSelection) {
			AGMWorkspace workspace = (AGMWorkspace) ((IStructuredSelection) selection).getFirstElement();
			if (workspace != null) {
				repoConfig.setLastWorkspace(workspace.getId());
				return workspace.getId();
			}
		}

		return -1;
	}

	public Composite getControl() {
		return workspaceComposite;
	}
}
