/*
 * Lets the user pick one task kind with radio buttons and then one saved favorite query for that
 * kind from a filterable tree, and writes the chosen favorite into a repository query.
 * createPageContent builds the radio buttons and the tree, then calls doRefreshControls, which
 * restores both selections from the query's attributes. Switching kinds reloads the tree through
 * updateFavoriteListContents, which first makes sure the client has its repository configuration
 * and fetches it under a progress monitor if needed. The page is complete only when a kind and a
 * favorite are selected and the superclass also agrees; picking a favorite also sets the query
 * title, except while a restore is running.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQueryBuilder;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;
import com.selvovo.internal.hp.qc.ui.commons.QCFavoriteContentProvider;
import com.selvovo.internal.hp.qc.ui.commons.QCFavoriteLabelProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.SubstringPatternFilter;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.progress.IProgressService;

public class QCFavoritesQueryPage extends AbstractRepositoryQueryPage2 {

	public QCFavoritesQueryPage(TaskRepository taskRepository, IRepositoryQuery query) {
		// The page title is bound with the server name derived from the repository version.
		super(NLS.bind(Messages.QCFavoritesQueryPage_New_X_Query, QCUtil.getServerNameFromRepositoryVersion(taskRepository)), taskRepository, query);
		setImageDescriptor(QCImages.HP_WIZBAN);
	}

	/**
	 * Maps each kind that got a radio button to that button; filled in createPageContent and
	 * scanned by restoreState and getSelectedTaskKind.
	 */
	private final Map<QCTaskKind, Button> taskKindButtons = new HashMap<QCTaskKind, Button>();

	/**
	 * Kind whose favorites the tree last loaded, or null; lets the radio listener skip a reload
	 * when the event is for the kind already shown.
	 */
	private QCTaskKind currentlySelectedTaskKind = null;

	private StructuredViewer favoritesListViewer;

	/**
	 * Cleared only during restoreState, so re-selecting a saved favorite does not overwrite the
	 * query's stored title with the favorite's name.
	 */
	private boolean shouldSetQueryTitle = true;

	@Override
	protected void createPageContent(SectionComposite parent) {
		// Parent
		Composite composite = new Composite(parent.getContent(), SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		composite.setLayout(gridLayout);
		GridDataFactory.swtDefaults().hint(700, 500).grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);

		// Radio Buttons for entity type
		for (QCTaskKind taskKind : QCUtil.getSupportedTaskKinds(getTaskRepository())) {
			// Kinds without favorite filter support get no button, so they can never be selected
			// on this page.
			if (!taskKind.supportsFavoriteFilters()) {
				continue;
			}

			Button taskKindButton = new Button(composite, SWT.RADIO);
			taskKindButton.setText(taskKind.toString());
			taskKindButton.setData(taskKind);
			taskKindButton.addSelectionListener(taskKindSelectionListener);
			// Every button starts off; restoreState decides which one is turned on.
			taskKindButton.setSelection(false);
			GridDataFactory.fillDefaults().applyTo(taskKindButton);

			getTaskKindButtons().put(taskKind, taskKindButton);
		}

		FilteredTree filteredTree = new FilteredTree(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL, new SubstringPatternFilter(), true);
		favoritesListViewer = filteredTree.getViewer();
		favoritesListViewer.addOpenListener(new IOpenListener() {

			@Override
			public void open(OpenEvent event) {
				IWizardContainer container = getContainer();
				// Opening an entry finishes the wizard and closes the dialog, but only when the
				// page is complete and hosted in a WizardDialog; otherwise the open does nothing.
				if (isPageComplete() && container instanceof WizardDialog) {
					getWizard().performFinish();
					((WizardDialog) container).close();
				}
			}
		});
		GridDataFactory.fillDefaults().grab(true, true).applyTo(favoritesListViewer.getControl());
		favoritesListViewer.setContentProvider(new QCFavoriteContentProvider());
		favoritesListViewer.setLabelProvider(new QCFavoriteLabelProvider());
		favoritesListViewer.setSorter(new ViewerSorter());
		favoritesListViewer.addSelectionChangedListener(favoritesSelectionChangeListener);
		// Runs after the selection listener is attached, so restoring a saved favorite also
		// recomputes page completeness.
		doRefreshControls();
	}

	@Override
	protected void doRefreshControls() {
		restoreState(getQuery());
	}

	@Override
	protected boolean restoreState(IRepositoryQuery query) {
		String entityKind = null;
		String queryKind = null;
		// With a query, both attributes are read as stored; without one, the defaults are the
		// defect kind and the favorite query kind.
		if (query != null) {
			queryKind = query.getAttribute("com.selvovo.hp.qc.query.kind");

			entityKind = query.getAttribute("com.selvovo.hp.qc.query.task.kind");
		} else {
			if (entityKind == null) {
				entityKind = QCTaskKind.DEFECT.getQcTaskKind();
			}

			if (queryKind == null) {
				queryKind = "com.selvovo.hp.qc.query.kind.favorite";
			}
		}
		// Radio button for task type
		QCTaskKind currentEntityKind = null;
		// The first button whose kind id matches is turned on and all others are turned off, so at
		// most one radio stays selected.
		for (Button taskKindButton : getTaskKindButtons().values()) {
			Object data = taskKindButton.getData();

			if (data instanceof QCTaskKind) {
				if (currentEntityKind == null && entityKind.equals(((QCTaskKind) data).getQcTaskKind())) {
					taskKindButton.setSelection(true);
					currentEntityKind = (QCTaskKind) data;
				} else {
					taskKindButton.setSelection(false);
				}
			} else {
				taskKindButton.setSelection(false);
			}
		}

		// Selecting the saved favorite below fires favoritesSelectionChangeListener; with the flag
		// false the existing title is kept, and it is set back to true so later user clicks update
		// the title.
		shouldSetQueryTitle = false;
		// The tree is loaded here only for favorite-kind queries, selecting the favorite whose id
		// was stored in the query.
		if ("com.selvovo.hp.qc.query.kind.favorite".equals(queryKind)) {
			updateFavoriteListContents(true, currentEntityKind, query == null ? null : query
					.getAttribute("com.selvovo.hp.qc.favorite.query.id"));
		}
		shouldSetQueryTitle = true;
		// True only when an existing query was restored.
		return (query != null);

	}

	/**
	 * setQueryTitle only feeds the enabled state; both callers pass true, so the tree is enabled
	 * exactly when configuration is available. A null kind disables the tree and leaves its input
	 * unchanged.
	 */
	private void updateFavoriteListContents(boolean setQueryTitle, QCTaskKind taskKind, String queryIdToSelect) {
		Collection<QCFavoriteQuery> favorites = null;
		if (taskKind != null) {
			boolean isEnabled = ensureConfiguration();
			// Favorites are still loaded when the fetch failed; getFavorites then returns an empty
			// list and the tree stays disabled.
			favoritesListViewer.getControl().setEnabled(setQueryTitle && isEnabled);
			favorites = getFavorites(taskKind);
			favoritesListViewer.setInput(favorites);
		} else {
			favoritesListViewer.getControl().setEnabled(false);
		}

		// setSelection notifies the selection listener, which recomputes page completeness.
		if (favorites != null && queryIdToSelect != null) {
			for (QCFavoriteQuery favorite : favorites) {
				if (queryIdToSelect.equals(favorite.getId())) {
					favoritesListViewer.setSelection(new StructuredSelection(favorite));
					break;
				}
			}
		}

		// Recorded even when null, so a later kind choice always triggers a reload.
		currentlySelectedTaskKind = taskKind;
	}

	private final SelectionListener taskKindSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Events from widgets without a kind are ignored; the comparison avoids reloading the
			// tree for the kind already shown.
			if (e.widget != null && e.widget.getData() instanceof QCTaskKind) {
				QCTaskKind taskType = (QCTaskKind) e.widget.getData();
				if (currentlySelectedTaskKind != taskType) {
					updateFavoriteListContents(true, taskType, null);
				}
			}
			// Completion is recomputed after every radio event, including ones that caused no
			// reload.
			setPageComplete(isPageComplete());
		}

	};

	/**
	 * Returns the values of the configuration's favorites map for the kind, or an empty list when
	 * there is no client, no configuration, or no map for that kind.
	 */
	private Collection<QCFavoriteQuery> getFavorites(QCTaskKind selectedTaskKind) {

		IQCClient client = getClient();
		if (client != null && hasRepositoryConfiguration()) {
			Map<String, QCFavoriteQuery> favoriteMap = client.getRepositoryConfiguration().getFavorites(
					selectedTaskKind);
			if (favoriteMap != null) {
				return favoriteMap.values();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Returns true at once when configuration is cached; otherwise clears the error message and
	 * runs a cancellable update through the wizard container, or with a workbench busy cursor when
	 * the page has no container.
	 */
	private boolean ensureConfiguration() {
		if (hasRepositoryConfiguration()) {
			return true;
		}
		setErrorMessage(null);
		try {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						getClient().updateRepositoryConfiguration(monitor);
					} catch (CoreException e) {
						// Wrapping lets the CoreException cross the runnable boundary; its message
						// is then shown as the page error.
						throw new InvocationTargetException(e);
					}
				}
			};
			if (getContainer() != null) {
				getContainer().run(true, true, runnable);
			} else {
				IProgressService service = PlatformUI.getWorkbench().getProgressService();
				service.busyCursorWhile(runnable);
			}
			return true;
		} catch (InvocationTargetException e) {
			setErrorMessage(e.getCause().getMessage());
		} catch (InterruptedException e1) {
			// ignore cancels
		}
		return false;

	}

	protected boolean hasRepositoryConfiguration() {
		return getClient().hasRepositoryConfiguration();
	}

	@Override
	public boolean isPageComplete() {
		if (getSelectedTaskKind() == null) {
			return false;
		}
		if (getSelectedFavoriteQuery() == null) {
			return false;
		}

		if (!super.isPageComplete()) {
			return false;
		}

		return true;
	}

	/**
	 * Casts the connector to QCRepositoryConnector and asks its client manager for this page's
	 * repository.
	 */
	protected IQCClient getClient() {
		return ((QCRepositoryConnector) getConnector()).getClientManager().getClient(getTaskRepository());
	}

	@Override
	public void applyTo(IRepositoryQuery query) {
		// Writes the current title and the selected favorite into the query through the builder.
		QCFavoriteQueryBuilder.builder(query).setSummary(getQueryTitle()).forFavoriteQuery(getSelectedFavoriteQuery())
				.build();
	}

	private final ISelectionChangedListener favoritesSelectionChangeListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			QCFavoriteQuery selectedFavoriteQuery = getSelectedFavoriteQuery();
			if (selectedFavoriteQuery != null && shouldSetQueryTitle) {
				setQueryTitle(selectedFavoriteQuery.getName());
			}
			setPageComplete(isPageComplete());
		}
	};

	private QCFavoriteQuery getSelectedFavoriteQuery() {
		// Returns null before the tree is created, after it is disposed, or when the selection is
		// empty or not a favorite.
		if (favoritesListViewer != null && favoritesListViewer.getControl() != null
				&& !favoritesListViewer.getControl().isDisposed()) {
			ISelection sel = favoritesListViewer.getSelection();
			if (!sel.isEmpty() && sel instanceof IStructuredSelection) {
				IStructuredSelection structuredSelection = (IStructuredSelection) sel;
				Object firstElement = structuredSelection.getFirstElement();
				if (firstElement instanceof QCFavoriteQuery) {
					return (QCFavoriteQuery) firstElement;
				}
			}
		}

		return null;
	}

	private QCTaskKind getSelectedTaskKind() {
		// Returns the kind of the first selected, undisposed button found; null when none is
		// selected.
		for (Button taskTypeButton : getTaskKindButtons().values()) {
			if (!taskTypeButton.isDisposed() && taskTypeButton.getSelection()
					&& taskTypeButton.getData() instanceof QCTaskKind) {
				return (QCTaskKind) taskTypeButton.getData();
			}
		}
		return null;
	}

	protected Map<QCTaskKind, Button> getTaskKindButtons() {
		return taskKindButtons;
	}
}
