/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2 (not served): a query page
 * with a title field over the connector's content (in a section composite), and a "refresh" of the repository's
 * configuration when the page needs it.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractRepositoryQueryPage2 extends AbstractRepositoryQueryPage {

	private Text titleText;

	private String pendingTitle;

	private boolean needsRefresh = true;

	private boolean needsClear;

	private boolean refreshed;

	private boolean shown;

	private final AbstractRepositoryConnector connector;

	public AbstractRepositoryQueryPage2(String pageName, TaskRepository repository, IRepositoryQuery query) {
		super(pageName, repository, query);
		this.connector = TasksUiPlugin.getConnector(repository.getConnectorKind());
	}

	/** The connector's own controls. */
	protected abstract void createPageContent(SectionComposite parent);

	/** Shows the repository's configuration (after a refresh). */
	protected abstract void doRefreshControls();

	/** Whether the repository's configuration is already there. */
	protected abstract boolean hasRepositoryConfiguration();

	/** Empties the connector's controls (before a refresh); nothing by default. */
	protected void doClearControls() {
	}

	/** Shows the query's settings; false when they can't be shown. */
	protected abstract boolean restoreState(IRepositoryQuery query);

	protected AbstractRepositoryConnector getConnector() {
		return connector;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		if (!inSearchContainer()) {
			new Label(composite, SWT.NONE).setText("Title:"); //$NON-NLS-1$
			titleText = new Text(composite, SWT.BORDER);
			titleText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			titleText.addModifyListener(e -> getContainer().updateButtons());
			if (pendingTitle != null) {
				titleText.setText(pendingTitle);
			}
		}
		SectionComposite content = new SectionComposite(composite, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		createPageContent(content);
		if (getQuery() != null) {
			if (titleText != null && getQuery().getSummary() != null) {
				titleText.setText(getQuery().getSummary());
			}
			restoreState(getQuery());
		}
		if (hasRepositoryConfiguration()) {
			doRefreshControls();
			refreshed = true;
		}
		setControl(composite);
	}

	/**
	 * The first time the page shows, a page that needs a refresh and has not had one gets it (the repository's
	 * configuration is read first when it is not there), then the query.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && !shown) {
			shown = true;
			if (needsRefresh && !refreshed) {
				if (!hasRepositoryConfiguration()) {
					updateConfiguration();
				}
				doRefreshControls();
				refreshed = true;
				if (getQuery() != null) {
					restoreState(getQuery());
				}
			}
		}
	}

	@Override
	public boolean isPageComplete() {
		return titleText == null || titleText.getText().trim().length() > 0;
	}

	@Override
	public String getQueryTitle() {
		return titleText != null ? titleText.getText() : pendingTitle;
	}

	public void setQueryTitle(String text) {
		pendingTitle = text;
		if (titleText != null) {
			titleText.setText(text);
		}
	}

	public boolean getNeedsRefresh() {
		return needsRefresh;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	public boolean getNeedsClear() {
		return needsClear;
	}

	public void setNeedsClear(boolean needsClear) {
		this.needsClear = needsClear;
	}

	/** Updates the repository's configuration, then shows it. */
	public void refreshConfiguration(boolean force) {
		if (needsClear) {
			doClearControls();
		}
		if (force || !hasRepositoryConfiguration()) {
			updateConfiguration();
		}
		doRefreshControls();
	}

	/** Reads the repository's configuration through the connector (in the wizard's container when there is one). */
	private void updateConfiguration() {
		IRunnableWithProgress runnable = monitor -> {
			try {
				connector.updateRepositoryConfiguration(getTaskRepository(), monitor);
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}
		};
		try {
			if (getContainer() != null) {
				getContainer().run(true, true, runnable);
			} else {
				runnable.run(new NullProgressMonitor());
			}
		} catch (InvocationTargetException e) {
			setErrorMessage(e.getCause() instanceof CoreException
					? ((CoreException) e.getCause()).getStatus().getMessage()
					: String.valueOf(e.getCause()));
		} catch (InterruptedException e) {
			// cancelled: the page shows what it has
		}
	}
}
