/*
 * Builds one row of a wizard scope page: a link that opens the chosen query, a combo of repository
 * queries, a label with the query's task count and a button for adding a query. Choosing a query
 * records its summary on the parent's repository source under this part's query type. It then
 * synchronizes that query through a progress runnable run by the parent and stores the task count
 * and item types in a shared QueryCache, so later calls for the same query reuse the result. After
 * each selection, errors held in the cache are shown in a dialog, the parent may generate its
 * schema, and the page's completion is recomputed.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.OpenQueryHandler;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.QueryContentProvider;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache.QueryCache;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache.QueryCacheEntry;
import com.selvovo.sync.core.persistence.QueryType;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.sync.SynchronizeQueriesJob;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * A part for selecting queries and viewing feedback on those queries.
 */
public final class QueryPart implements ISelectionChangedListener {
	/**
	 * Compared with the query's last-synchronized timestamp; a match means the query has never
	 * been synchronized, which forces the sync job to run.
	 */
	private static final String NEVER = "<never>";

	private final RepositoryScopePart parent;
	private final QueryType queryType;
	private final TaskRepository taskRepository;
	private ImageHyperlink openLink;
	private ComboViewer queryDropDown;
	private Label queryCountLabel;
	/**
	 * Number of tasks in the selected query, set to 0 whenever the cache entry has errors.
	 */
	private int queryCount;
	/**
	 * Item types the sync adapter reported for the query's tasks; replaced by the cache entry's
	 * set after each synchronization.
	 */
	private Set<String> itemTypes;
	private Button addQueryButton;
	/**
	 * Selected query; it stays null until the user picks one in the combo, and while it is null
	 * synchronizeQueries returns false.
	 */
	private RepositoryQuery query;
	private final Tasks tasks;
	private final QueryCache queryCache;
	private final SyncAdapter syncAdapter;
	private final SyncTaskJobFactory syncTaskJobFactory;

	public QueryPart(RepositoryScopePart parent, TaskRepository taskRepository, Composite queryComposite,
			QueryType queryType, Tasks tasks, QueryCache queryCache, SyncAdapter syncAdapter,
			SyncTaskJobFactory syncTaskJobFactory) {
		this.queryType = Preconditions.checkNotNull(queryType);
		this.taskRepository = Preconditions.checkNotNull(taskRepository);
		this.itemTypes = new HashSet<String>();

		this.parent = Preconditions.checkNotNull(parent);
		this.tasks = Preconditions.checkNotNull(tasks);
		this.queryCache = Preconditions.checkNotNull(queryCache);
		this.syncAdapter = Preconditions.checkNotNull(syncAdapter);
		this.syncTaskJobFactory = Preconditions.checkNotNull(syncTaskJobFactory);

		// The grid fills in creation order: open link and combo first, then the count label, then
		// the button.
		initializeQueryDropDown(queryComposite);
		createQueryCountLabel(queryComposite);
		createNewQueryLink(taskRepository, queryComposite);
	}

	private void initializeQueryDropDown(Composite queryComposite) {
		// The default is the query name saved on the repository source for this query type, or
		// null when there is no source.
		String defaultQueryName = parent.getRepository().getSource() != null ? parent.getRepository().getSource()
				.getQueryValueByType(queryType) : null;

		createOpenQueryLink(queryComposite);
		createQueryDropdown(queryComposite);

		openLink.addHyperlinkListener(new OpenQueryHandler(queryDropDown));
		if (defaultQueryName != null && taskRepository != null) {
			RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), parent.getRepository().getUrl(),
					defaultQueryName);
			if (query != null) {
				// This preselection happens before the listener is added below, so it neither sets
				// the query field nor starts a synchronization.
				queryDropDown.setSelection(new StructuredSelection(query));
			} else {
				// When no query in the task list has the saved name, the name is written back to
				// the source for this type.
				parent.getRepository().getSource().setQuery(queryType, defaultQueryName);
			}
		}
		// Added last so that the preselection above does not fire selectionChanged.
		queryDropDown.addSelectionChangedListener(this);
	}

	private void createQueryCountLabel(Composite queryComposite) {
		queryCountLabel = new Label(queryComposite, SWT.SINGLE | SWT.READ_ONLY);
		queryCount = 0;
		updateQueryCountLabel();
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).hint(80, 20).applyTo(queryCountLabel);
	}

	private void createOpenQueryLink(Composite queryComposite) {
		openLink = new ImageHyperlink(queryComposite, SWT.NONE);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(openLink);
		// Only the CHANGES and INITIALIZATION types are accepted; any other type makes the
		// constructor throw IllegalArgumentException.
		if (QueryType.CHANGES.equals(queryType)) {
			openLink.setText(Messages.RepositoryScopePart_Changes);
		} else {
			if (QueryType.INITIALIZATION.equals(queryType)) {
				openLink.setText(Messages.RepositoryScopePart_Initialization);
			} else {
				throw new IllegalArgumentException();
			}
		}
		openLink.setImage(CommonImages.getImage(TasksUiImages.QUERY));
		openLink.setToolTipText(Messages.RepositoryScopePart_Click_to_edit_query);
	}

	private void createQueryDropdown(Composite clientComposite) {
		queryDropDown = new ComboViewer(RepositoryScopePart.createCCombo(clientComposite));
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).hint(SWT.DEFAULT, 20)
				.applyTo(queryDropDown.getControl());

		queryDropDown.setContentProvider(new ArrayContentProvider());
		queryDropDown.setUseHashlookup(true);

		// taskRepository is checked non-null in the constructor, so this provider always replaces
		// the ArrayContentProvider set above.
		if (taskRepository != null) {
			queryDropDown.setContentProvider(new QueryContentProvider(taskRepository.getRepositoryUrl()));
		}
		queryDropDown.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				RepositoryQuery repositoryQuery = (RepositoryQuery) element;
				// The combo shows each query's summary, which is also the value stored on the
				// source when the query is selected.
				return repositoryQuery.getSummary();
			}
		});
		queryDropDown.setInput(TasksUiPlugin.getTaskList());
		queryDropDown.setSorter(new ViewerSorter());
	}

	private void createNewQueryLink(TaskRepository taskRepository, Composite queryComposite) {
		// No listener is attached here; the button is reachable through getAddQueryButton.
		addQueryButton = new Button(queryComposite, SWT.PUSH);
		addQueryButton.setText(Messages.RepositoryScopePart_NewQuery);
		addQueryButton.setToolTipText(Messages.RepositoryScopePart_Click_to_create_query);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		RepositoryQuery selectedQuery = (RepositoryQuery) ((IStructuredSelection) event.getSelection())
				.getFirstElement();
		// An empty selection keeps the previous query and saved value, but that query is still
		// synchronized again below.
		if (selectedQuery != null) {
			parent.getRepository().getOrCreateSource().setQuery(queryType, selectedQuery.getSummary());
			query = selectedQuery;
		}

		// Validation runs only after a successful synchronization; false means there is no query
		// or the run failed and the parent already shows an error.
		if (synchronizeQueries(false)) {
			final MultiStatus status = validateQuerySynchronization();
			if (!status.isOK()) { // query failed
				// The dialog is deferred to the display thread, so this method returns before the
				// user sees it.
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {
						ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error", String.format(
								"The selected query \"%s\" encountered errors during synchronization.", query
										.getSummary()), status);
					}
				});
			}
		}

		if (parent.isReadyForSchemaGeneration()) {
			parent.generateSchema();
		}

		parent.getPage().updateIsComplete();

	}

	/**
	 * Both updates are posted to the display thread because the sync runnable may call this from a
	 * worker thread.
	 */
	private void updateUIAfterQueryAsyncExec() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				QueryPart.this.updateQueryCountLabel();
				QueryPart.this.parent.updateItemTypes();
			}
		});
	}

	// SWT Threading
	private void updateQueryCountLabel() {
		// For example, a count of 1 uses the singular message, while 0 or 5 are bound into the
		// plural pattern.
		if (queryCount == 1) {
			queryCountLabel.setText(Messages.RepositoryScopePart_QueryCountSingle);
		} else {
			queryCountLabel.setText(NLS.bind(Messages.RepositoryScopePart_QueryCount, queryCount));
		}
	}

	/** Pre-UI thread **/
	public boolean synchronizeQueries(boolean force) {
		// Returns true when the count comes from a successful cache entry or the runnable
		// completes; returns false when there is no query, on failure, or on interruption.
		if (query == null) {
			return false;
		}
		final QueryCacheEntry existingCache = queryCache.getQuery(getQuery());
		// A successful cache entry is reused as it is, so force has no effect here.
		if (existingCache != null && existingCache.isSuccess()) {
			queryCount = existingCache.hasErrors() ? 0 : existingCache.getQueryCount();
			itemTypes = existingCache.getItemTypes();
			updateUIAfterQueryAsyncExec();
			return true;
		}

		final QueryCacheEntry cache = queryCache.addQuery(getQuery());
		// The job runs when the query was never synchronized, when force is set, or when the entry
		// has not yet succeeded; otherwise only the count and item types are recomputed.
		final boolean runJob = query.getLastSynchronizedTimeStamp().equals(NEVER) || force || !cache.isSuccess();
		try {
			IRunnableWithProgress generateSchemaRunnable = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					// do sync
					if (runJob) {
						SynchronizeQueriesJob job = getQueryJob();
						job.run(monitor);
						// The job's statuses become the entry's errors, which hasErrors and
						// validateQuerySynchronization read later.
						cache.refreshErrors(job.getStatuses());
					}

					// get query item types and query count
					Collection<ITask> children = query.getChildren();
					try {
						for (ITask iTask : children) {
							TaskData taskData = tasks.getTaskData(iTask);
							cache.addItemType(syncAdapter.getItemType(taskData));
						}
					} catch (CoreException e) {
						// Wrapped so that the outer catch logs it and shows the query error on the
						// parent.
						throw new InvocationTargetException(e);
					}

					// For example, a query with 12 tasks but recorded errors gets a count of 0.
					queryCount = cache.hasErrors() ? 0 : children.size();
					itemTypes = cache.getItemTypes();
					cache.setQueryCount(queryCount);
					// Success is set only after the item types are collected; any exception leaves
					// it false through the catch blocks below.
					cache.setSuccess(true);
					updateUIAfterQueryAsyncExec();
				}

			};

			parent.run(generateSchemaRunnable);
			// Any earlier error message is cleared only after the runnable completes without
			// throwing.
			parent.setErrorMessage(null);
			return true;
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof CoreException) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e
						.getTargetException()));
				parent.setErrorMessage(NLS.bind(Messages.QueryScopePage_QueryError, getQuery().getSummary(), e
						.getTargetException().getMessage()));
			} else if (!(e.getTargetException() instanceof UnsupportedOperationException)) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
				parent.setErrorMessage(NLS.bind(Messages.QueryScopePage_QueryError, getQuery().getSummary(), e
						.getTargetException().getMessage()));
			}
			cache.setSuccess(false);
			return false;
		} catch (InterruptedException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
			cache.setSuccess(false);
			return false;
		}
	}

	public ComboViewer getQueryDropDown() {
		return queryDropDown;
	}

	public Button getAddQueryButton() {
		return addQueryButton;
	}

	public RepositoryQuery getQuery() {
		return query;
	}

	public Set<String> getItemTypes() {
		return itemTypes;
	}

	public String getErrorMessage() {
		// Non-null only when the cache entry for the selected query holds synchronization errors.
		String errorMessage = null;
		if (hasErrors()) {
			errorMessage = String.format("An error occurred when synchronizing query \"%s\".", query.getSummary());
		}
		return errorMessage;
	}

	public boolean hasErrors() {
		boolean hasErrors = false;
		if (query != null) {
			QueryCacheEntry entry = queryCache.getQuery(query);
			if (entry.hasErrors()) {
				hasErrors = true;
			}
		}
		return hasErrors;
	}

	public MultiStatus validateQuerySynchronization() {
		// Starts with OK severity; adding error children raises the severity, so isOK becomes
		// false only when the entry has errors.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK,
				"An error occurred during query synchronization.", null);
		if (query != null) {
			QueryCacheEntry entry = queryCache.getQuery(query);
			if (entry != null && entry.hasErrors()) {
				for (IStatus status : entry.getErrors()) {
					multiStatus.add(status);
				}
				return multiStatus;
			}
		}
		return multiStatus;
	}

	private SynchronizeQueriesJob getQueryJob() {
		// this assumes only one query will be selected at a time
		AbstractRepositoryConnector repositoryConnector = tasks.getRepositoryConnector(taskRepository
				.getConnectorKind());
		// Builds a job for a one-element set holding the selected query; the wrapped job is cast
		// to SynchronizeQueriesJob.
		SyncTaskJobFactory.WrapperJob<SynchronizationJob> syncQueriesWrapperJob = syncTaskJobFactory
				.createSynchronizeQueriesJob(repositoryConnector, taskRepository, Sets
						.newHashSet(getQuery()));
		return (SynchronizeQueriesJob) syncQueriesWrapperJob.getWrappedJob();
	}
}
