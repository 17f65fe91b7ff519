/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.wizards.SelectRepositoryConnectorPage (not served): a
 * wizard page listing the connectors that can add repositories; the one picked is the page's connector.
 */
package org.eclipse.mylyn.internal.tasks.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SelectRepositoryConnectorPage extends WizardPage {

	private AbstractRepositoryConnector connector;

	public SelectRepositoryConnectorPage() {
		super("selectRepositoryConnector"); //$NON-NLS-1$
		setTitle("Select a task repository type"); //$NON-NLS-1$
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		ListViewer viewer = new ListViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((AbstractRepositoryConnector) element).getLabel();
			}
		});
		List<AbstractRepositoryConnector> connectors = new ArrayList<>();
		for (AbstractRepositoryConnector c : TasksUiPlugin.getRepositoryManager().getRepositoryConnectors()) {
			if (c.canCreateRepository()) {
				connectors.add(c);
			}
		}
		viewer.setInput(connectors);
		viewer.addSelectionChangedListener(e -> {
			connector = (AbstractRepositoryConnector) ((IStructuredSelection) e.getSelection()).getFirstElement();
			setPageComplete(connector != null);
		});
		setControl(viewer.getControl());
	}

	public AbstractRepositoryConnector getConnector() {
		return connector;
	}
}
