/*
 * Builds the per-repository section of a quick-start wizard page and keeps a fresh Repository
 * model in step with it. The section holds two query pickers (initialization and changes), a task
 * schema scope editor and two proxy storage combos. When scope values change or queries are
 * refreshed and the part is ready, generateSchema derives a scope from the repository, scans the
 * chosen queries' tasks for one sample task in that scope, and gets a RepositorySchema from the
 * cache or a generation job; the schema's attributes then fill the proxy attribute combo. Error
 * text is kept here and pushed to the page, which re-checks completeness after each change.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.GenerateSchemaJob;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.internal.sync.core.schema.ValidProxyAttributePredicate;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.ProxyStorageUtils;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.RepositoryInfoPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.CreateQueryHandler;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache.QueryCache;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache.SchemaCache;
import com.selvovo.sync.core.persistence.Field;
import com.selvovo.sync.core.persistence.ProxyCreationTriggerType;
import com.selvovo.sync.core.persistence.ProxyStoreType;
import com.selvovo.sync.core.persistence.QueryType;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.Scope;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Provides a part that provides query and schema configuration for a single repository, intended for use in a
 * {@link QueryScopePage}.
 * 
 */
public class RepositoryScopePart implements TaskSchemaScopePart.TaskSchemaParent {
	/**
	 * Injected fields are filled by the injectMembers call at the start of the constructor, so
	 * they are null before that call.
	 */
	@Inject
	private Tasks tasks;
	@Inject
	private SyncTaskJobFactory syncTaskJobFactory;
	@Inject
	private SchemaPersistenceManager schemaPersistenceManager;
	/**
	 * Both query parts and the schema part are created in createQueriesSection during
	 * construction, so they are non-null in every later method.
	 */
	private QueryPart initializationQueryPart;
	private QueryPart changesQueryPart;
	private TaskSchemaScopePart taskSchemaPart;
	/**
	 * The listener on the store type combo reads proxyAttributeFieldViewer, which is created after
	 * it in createProxyStorageSection.
	 */
	private ComboViewer proxyStoreTypeViewer;
	private ComboViewer proxyAttributeFieldViewer;
	private final TaskRepository taskRepository;
	/**
	 * Model built by createRepository and changed in place by the combo and schema listeners;
	 * getRepository hands out this same instance.
	 */
	private final Repository repository;
	private final QueryScopePage page;
	private final SyncAdapter syncAdapter;
	/**
	 * Reassigned only when generateSchema reaches the generation step without an exception, so it
	 * can still hold the schema from an earlier run.
	 */
	private RepositorySchema repositorySchema;
	/**
	 * Null means no error; it is written only through setErrorMessage, which also tells the page
	 * to re-read it.
	 */
	private String errorMessage;
	/**
	 * Both caches are emptied together in refreshQueriesAndSchemas, so the next generation re-runs
	 * the job instead of reusing old results.
	 */
	private final QueryCache queryCache;
	private final SchemaCache schemaCache;
	/**
	 * First in-scope task data found by scanForSampleTaskData. Any scope change or query refresh
	 * resets it to null, and isComplete requires it to be non-null.
	 */
	private TaskData sampleTaskData;

	/**
	 * @wbp.parser.constructor
	 */
	public RepositoryScopePart(QueryScopePage page, Composite parent, SyncAdapter syncAdapter,
			TaskRepository taskRepository) {
		// Injection must run first because the next two lines use it, and SchemaCache receives the
		// injected tasks.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
		this.queryCache = new QueryCache();
		this.schemaCache = new SchemaCache(tasks);
		this.taskRepository = taskRepository;
		// The model must exist before createQueriesSection, because the schema part and the
		// listeners built there write into it.
		repository = createRepository(taskRepository);
		this.page = page;
		this.syncAdapter = syncAdapter;
		sampleTaskData = null;
		createQueriesSection(parent);
		// Lays out the parent again so the controls added above get sized.
		parent.layout(true);
	}

	/**
	 * Starts with incoming comments off, proxy creation triggered for all, and the task
	 * repository's URL copied into the model.
	 */
	private static Repository createRepository(TaskRepository taskRepository) {
		Repository repository = new Repository();
		repository.setSyncIncomingComments(false);
		repository.setUrl(taskRepository.getUrl());
		repository.setProxyCreationTrigger(ProxyCreationTriggerType.ALL);
		return repository;
	}

	/**
	 * Creates the UI for the query and schema configuration.
	 * 
	 * @param parent
	 *            the page that will display the UI.
	 * @return a {@link Composite} containing the UI for query and schema configuration.
	 */
	@SuppressWarnings("deprecation")
	private Composite createQueriesSection(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		// Four columns are used: each proxy row has a label plus a combo that spans the other
		// three.
		GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(4).applyTo(composite);

		initializationQueryPart = new QueryPart(this, taskRepository, composite, QueryType.INITIALIZATION, tasks,
				queryCache, syncAdapter, syncTaskJobFactory);
		changesQueryPart = new QueryPart(this, taskRepository, composite, QueryType.CHANGES, tasks, queryCache,
				syncAdapter, syncTaskJobFactory);

		// After a query is created from one drop-down, the other drop-down is refreshed so that
		// both list the new query.
		initializationQueryPart.getAddQueryButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateQueryHandler handler = new CreateQueryHandler(initializationQueryPart.getQueryDropDown(),
						taskRepository);
				handler.run(WorkbenchUtil.getShell());
				changesQueryPart.getQueryDropDown().refresh();
			}
		});

		// Mirror of the listener above: the new query is added through the changes drop-down, and
		// then the initialization drop-down is refreshed.
		changesQueryPart.getAddQueryButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateQueryHandler handler = new CreateQueryHandler(changesQueryPart.getQueryDropDown(), taskRepository);
				handler.run(WorkbenchUtil.getShell());
				initializationQueryPart.getQueryDropDown().refresh();
			}
		});

		// If the schema part can't be built, an empty part takes its place and an error is
		// recorded, so taskSchemaPart is never null afterwards.
		try {
			taskSchemaPart = TaskSchemaScopePart.buildTaskSchemaPart(this, composite, syncAdapter, repository,
					taskRepository);
			taskSchemaPart.addListener(new TaskSchemaScopePart.TaskSchemaPartListener() {
				@Override
				public void valueUpdated(TaskSchemaFieldId fieldId, TaskSchemaFieldValue value,
						TaskSchemaScopePart part) {
					// Any new scope value makes the old sample invalid. The page is updated after
					// the optional generation so that it sees the errors generation sets.
					sampleTaskData = null;
					if (isReadyForSchemaGeneration()) {
						generateSchema();
					}
					page.updateErrorMessage();
					page.updateIsComplete();
				}

				@Override
				public void valuesUpdated(TaskSchemaScope scope, TaskSchemaScopePart part) {
					sampleTaskData = null;
					if (isReadyForSchemaGeneration()) {
						generateSchema();
					}
					page.updateErrorMessage();
					page.updateIsComplete();
				}
			});

		} catch (CoreException e) {
			// The empty part gets no value listener, so schema generation here is started only
			// from refreshQueriesAndSchemas.
			taskSchemaPart = TaskSchemaScopePart.buildEmptyTaskSchemaPart(this, composite, syncAdapter, repository,
					taskRepository);
			setErrorMessage(NLS.bind(Messages.RepositoryScopePart_ScopeError, taskRepository.getRepositoryLabel(),
					e.getMessage()));
		}

		createProxyStorageSection(composite);
		return composite;
	}

	/**
	 * Builds the UI for proxy storage.
	 * 
	 * @param composite
	 *            the parent composite for the UI.
	 */
	private void createProxyStorageSection(Composite composite) {
		new Label(composite, SWT.READ_ONLY).setText(Messages.RepositoryScopePart_ProxyStoreType);

		proxyStoreTypeViewer = createItemCombo(composite);
		proxyStoreTypeViewer.setSorter(new ViewerSorter());
		proxyStoreTypeViewer.setLabelProvider(new ProxyStorageUtils.ProxyStoreTypeLabelProvider());
		// Runs before any listener is added, so setting the default selection does not reach the
		// listener below, which uses the attribute combo that doesn't exist yet.
		refreshProxyStoreTypeInput();
		proxyStoreTypeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				ProxyStoreType selectedProxyStoreType = ((Optional<ProxyStoreType>) selection.getFirstElement()).get();
				repository.setProxyStorageStoreType(selectedProxyStoreType);
				// If the store type needs an attribute id, the attribute combo is enabled.
				// Otherwise it is reset to the placeholder, which fires its own listener, and then
				// disabled.
				if (repository.storeTypeRequiresProxyStorageAttributeId()) {
					proxyAttributeFieldViewer.getControl().setEnabled(true);
				} else {
					proxyAttributeFieldViewer.setSelection(new StructuredSelection(
							RepositoryInfoPart.NOT_SET_ATTRIBUTE));
					proxyAttributeFieldViewer.getControl().setEnabled(false);
				}

				page.updateIsComplete();
			}
		});
		GridDataFactory.fillDefaults().span(3, 1).hint(SWT.DEFAULT, 20).applyTo(proxyStoreTypeViewer.getControl());

		new Label(composite, SWT.READ_ONLY).setText(Messages.RepositoryScopePart_proxyAttribute);
		proxyAttributeFieldViewer = createItemCombo(composite);
		// With an empty list, the combo holds only the placeholder until a schema is generated.
		refreshProxyAttributeInput(Collections.<AttributeMetaData> emptyList());
		proxyAttributeFieldViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				AttributeMetaData id = (AttributeMetaData) selection.getFirstElement();
				// An entry with no attribute id clears the stored id rather than storing null.
				if (id.getAttributeId() != null) {
					repository.setProxyStorageAttributeId(id.getAttributeId());
				} else {
					repository.clearProxyStorageAttributeId();
				}
				page.updateIsComplete();
			}
		});
		// An entry whose id and label are both null sorts first, which keeps the placeholder at
		// the top. If both entries compared are like this, e1 wins with -1. All other pairs use
		// the default label order.
		proxyAttributeFieldViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (e1 instanceof AttributeMetaData && e2 instanceof AttributeMetaData) {
					AttributeMetaData element1 = (AttributeMetaData) e1;
					AttributeMetaData element2 = (AttributeMetaData) e2;
					if ((element1).getAttributeId() == null && (element1).getLabel() == null) {
						return -1;
					} else if ((element2).getAttributeId() == null && (element2).getLabel() == null) {
						return 1;
					}
				}
				return super.compare(viewer, e1, e2);
			}
		});
		// Falls back to the "not set" text for elements that aren't AttributeMetaData and for null
		// or empty labels.
		proxyAttributeFieldViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof AttributeMetaData) {
					String attributeLabel = SyncUiUtil.getLabel(((AttributeMetaData) element));
					if (!Strings.isNullOrEmpty(attributeLabel)) {
						return attributeLabel;
					}
				}
				return Messages.RepositoryScopePart_Not_set;
			}
		});
		GridDataFactory.fillDefaults().span(3, 1).hint(SWT.DEFAULT, 20).applyTo(proxyAttributeFieldViewer.getControl());

	}

	private void refreshProxyStoreTypeInput() {
		// ATTRIBUTE is preselected and also written to the model, so the repository has a store
		// type even if the combo is never touched.
		Optional<ProxyStoreType> currentSelection = Optional.of(ProxyStoreType.ATTRIBUTE);

		proxyStoreTypeViewer.setInput(ProxyStorageUtils.getTypesForProxyStore(currentSelection, syncAdapter, false));
		proxyStoreTypeViewer.setSelection(new StructuredSelection(currentSelection));
		repository.setProxyStorageStoreType(ProxyStoreType.ATTRIBUTE);
	}

	/**
	 * The input always starts with the placeholder, followed by the values that pass
	 * ValidProxyAttributePredicate. For example, three attributes of which two pass give a
	 * three-entry combo. The selection and the model's attribute id are reset, so no id from an
	 * earlier schema stays behind.
	 */
	private void refreshProxyAttributeInput(Collection<AttributeMetaData> values) {
		List<AttributeMetaData> valuesPlusNone = new ArrayList<AttributeMetaData>(values.size() + 1);
		valuesPlusNone.add(RepositoryInfoPart.NOT_SET_ATTRIBUTE);
		valuesPlusNone.addAll(Collections2.filter(values, new ValidProxyAttributePredicate()));
		proxyAttributeFieldViewer.setInput(valuesPlusNone.toArray());
		proxyAttributeFieldViewer.setSelection(new StructuredSelection(RepositoryInfoPart.NOT_SET_ATTRIBUTE));
		repository.clearProxyStorageAttributeId();
	}

	/**
	 * The ArrayContentProvider lets setInput take the arrays passed in this class.
	 */
	private static ComboViewer createItemCombo(Composite composite) {
		ComboViewer viewer = new ComboViewer(createCCombo(composite));
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 20).applyTo(viewer.getControl());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		return viewer;
	}

	/**
	 * Read-only, flat, bordered combo on a white background that shows ten items before scrolling.
	 */
	static CCombo createCCombo(Composite composite) {
		CCombo combo = new CCombo(composite, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
		combo.setBackground(new Color(null, 255, 255, 255));
		combo.setVisibleItemCount(10);
		return combo;
	}

	/**
	 * Union of both queries' item types; the set removes duplicates before they are passed to the
	 * schema part.
	 */
	void updateItemTypes() {
		HashSet<String> combinedSet = new HashSet<String>(initializationQueryPart.getItemTypes());
		combinedSet.addAll(changesQueryPart.getItemTypes());
		taskSchemaPart.updateItemTypes(combinedSet);
	}

	Repository getRepository() {
		return repository;
	}

	RepositorySchema getRepositorySchema() {
		return repositorySchema;
	}

	TaskData getSampleTaskData() {
		return sampleTaskData;
	}

	/**
	 * At least one query must be selected, or checkArgument throws. A task listed in both queries
	 * appears once in the result set.
	 */
	Set<ITask> getTasks() {
		Preconditions.checkArgument(changesQueryPart.getQuery() != null
				|| initializationQueryPart.getQuery() != null);
		Set<ITask> iTasks = Sets.newHashSet();
		if (initializationQueryPart.getQuery() != null) {
			iTasks.addAll(initializationQueryPart.getQuery().getChildren());
		}
		if (changesQueryPart.getQuery() != null) {
			iTasks.addAll(changesQueryPart.getQuery().getChildren());
		}
		return iTasks;
	}

	/**
	 * Absent when the schema part defines scope fields but the repository scope is still empty.
	 * Otherwise the repository's scope fields are copied into a TaskSchemaScope, which is empty
	 * when there is no scope.
	 */
	Optional<TaskSchemaScope> getScope() throws SyncException {
		if (taskSchemaPart.getScopeDefinition().size() > 0 && repository.getOrCreateScope().isEmpty()) {
			return Optional.absent();
		}
		Scope scope = repository.getScope();
		TaskSchemaScope.Builder builder = new TaskSchemaScope.Builder();
		if (scope != null) {
			for (Field field : scope.getField()) {
				builder.addField(field.getId(), field.getValue());
			}
		}
		return Optional.of(builder.build());
	}

	/**
	 * A task counts as in scope only if its data exists and the given scope contains every entry
	 * of the task's own scope; missing data gives absent.
	 */
	Optional<TaskData> getTaskDataIfInScope(ITask task, TaskSchemaScope scope) throws CoreException {
		TaskData taskData = tasks.getTaskData(task);
		if (taskData != null) {
			TaskSchemaScope taskDataScope = syncAdapter.getTaskSchemaScope(taskData);
			if (scope.containsAll((taskDataScope))) {
				return Optional.of(taskData);
			}
		}
		return Optional.absent();
	}

	String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setErrorMessage(String errorMessage) {
		// Each call notifies the page, so even a null message updates what the page shows.
		this.errorMessage = errorMessage;
		page.updateErrorMessage();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QueryScopePage getPage() {
		return page;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IWizardContainer getContainer() {
		// Gets the container from the wizard that owns the page, which is also where long work is
		// run through run().
		return page.getSyncQuickStartWizard().getContainer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Delegates to the page, which runs the runnable with progress reporting.
		page.run(runnable);
	}

	/**
	 * Clears the caches and the sample so that regeneration starts from fresh query results.
	 */
	void refreshQueriesAndSchemas() {
		queryCache.clear();
		schemaCache.clear();
		sampleTaskData = null;

		// Both queries are synchronized before validation, and each flag reports whether that
		// part's synchronization returned true. Their statuses are then merged into a single
		// MultiStatus.
		boolean initialization = initializationQueryPart.synchronizeQueries(true);
		boolean changes = changesQueryPart.synchronizeQueries(true);
		final MultiStatus status = initializationQueryPart.validateQuerySynchronization();
		status.merge(changesQueryPart.validateQuerySynchronization());
		if (!status.isOK()) {
			setErrorMessage(getQueryErrorMessage());
			// The dialog is queued with asyncExec so it opens after the current UI work, showing
			// the flattened merged status.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error",
							"There were errors when synchronizing the queries.", StatusUtils.flatten(status));
				}
			});
		} else if ((initialization || changes) && taskSchemaPart.isComplete()) {
			generateSchema();
		}
	}

	void refreshMetaData() {
		taskSchemaPart.refreshMetaData();
	}

	boolean isComplete() {
		// Pulls the latest values from the schema controls before the checks below read the model.
		taskSchemaPart.updateFromUI();
		// The checks can set an error message as a side effect, because isReadyForSchemaGeneration
		// records query errors.
		switch (page.getSyncQuickStartWizard().getMode()) {
		case FULL_SCOPE:
			// Here, we want the repository to be read/write -- have a proxy
			// storage configured, and a changes query.
			if (isReadyForSchemaGeneration() && repository.getSource().getChangesQueryString() != null
					&& sampleTaskData != null && repository.getProxyStorage() != null
					&& (!repository.storeTypeRequiresProxyStorageAttributeId() || repository
							.getProxyStorageAttributeId() != null)) {
				if (!initializationQueryPart.hasErrors() && !changesQueryPart.hasErrors()) {
					return true;
				}
			}

			return false;
		case LIMITED_SCOPE:
			// In this case, we want only an initialization query. This is "pull
			// only", so no proxy storage.
			if (isReadyForSchemaGeneration() && repository.getOrCreateSource().getInitializationQueriesString() != null
					&& sampleTaskData != null) {
				if (!initializationQueryPart.hasErrors() && !changesQueryPart.hasErrors()) {
					return true;
				}
			}

			return false;
		default:
			throw new IllegalStateException("Unrecognized wizard mode.");
		}
	}

	void dispose() {
	}

	/**
	 * Ready when neither query part has errors, the schema part is complete, and at least one of
	 * the initialization or changes query strings is set. If a query part has errors, the combined
	 * query error text is also recorded.
	 */
	boolean isReadyForSchemaGeneration() {

		if (!initializationQueryPart.hasErrors() && !changesQueryPart.hasErrors()) {
			if (taskSchemaPart.isComplete() && (repository.getOrCreateSource().getInitializationQueriesString() != null
					|| repository.getOrCreateSource().getChangesQueryString() != null)) {
				return true;
			}
			return false;
		} else {
			setErrorMessage(getQueryErrorMessage());
			return false;
		}
	}

	/**
	 * Clears the error and the sample first, so a failure in any step below leaves no stale sample
	 * behind.
	 */
	void generateSchema() {

		setErrorMessage(null);
		Optional<TaskSchemaScope> scope = Optional.absent();
		sampleTaskData = null;

		try {
			scope = getScope();
			if (scope.isPresent()) {
				sampleTaskData = scanForSampleTaskData(scope.get());
			}
		} catch (final CoreException e) {
			sampleTaskData = null;
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error",
							"An error occurred when retrieving task data.", e.getStatus());
				}
			});
		}

		// A schema is generated only when both a scope and a sample exist. For example, an absent
		// scope gives the no-tasks message.
		if (scope.isPresent() && sampleTaskData != null) {
			RepositorySchemaId schemaId = new RepositorySchemaId(taskRepository.getUrl(), scope.get());
			try {
				repositorySchema = generateSchema(taskRepository, schemaId);
				// There are three outcomes: a null schema, a schema with attributes that fill the
				// combo, and a schema with no attributes. The first and last reset the combo to
				// the placeholder and set different messages.
				if (repositorySchema == null) {
					Collection<AttributeMetaData> noProxyAttribute = Collections.emptyList();
					refreshProxyAttributeInput(noProxyAttribute);
					setErrorMessage(NLS.bind(Messages.QueryScopePage_NeedTasks, taskRepository.getRepositoryLabel()));
				} else if (repositorySchema.getAttributeMetaDatas().size() > 0) {
					refreshProxyAttributeInput(repositorySchema.getAttributeMetaDatas());
				} else {
					Collection<AttributeMetaData> noProxyAttribute = Collections.emptyList();
					refreshProxyAttributeInput(noProxyAttribute);
					setErrorMessage(NLS.bind(Messages.QueryScopePage_NeedItemTypeForSchema, schemaId.getScope(),
							taskRepository.getRepositoryLabel()));
				}
			} catch (CoreException e) {
				Collection<AttributeMetaData> noProxyAttribute = Collections.emptyList();
				refreshProxyAttributeInput(noProxyAttribute);
				setErrorMessage(NLS.bind(Messages.SyncQuickStartWizard_Error_Generating_Schema,
						taskRepository.getRepositoryLabel(), e.getMessage()));
			}
		} else {
			setErrorMessage(NLS.bind(Messages.RepositoryScopePart_ErrorNoTasks, taskRepository.getRepositoryLabel()));
		}
	}

	/**
	 * Generates a schema based on the tasks of the selected queries, reusing a cached schema if one is available.
	 * 
	 * @param repository
	 *            the task repository.
	 * @param schemaId
	 *            the id of the schema to generate.
	 * @return the schema, or <code>null</code> if none could be generated.
	 */
	private RepositorySchema generateSchema(TaskRepository repository, RepositorySchemaId schemaId)
			throws CoreException {
		if (repository == null) {
			return null;
		}

		// reuse a cached schema if one is available
		RepositorySchema existingSchema = schemaCache.getSchema(schemaId);
		if (existingSchema != null) {
			return existingSchema;
		}

		// Holds zero to two queries, in the order initialization then changes; the job builds its
		// task list from them.
		List<RepositoryQuery> queries = Lists.newArrayList();
		if (initializationQueryPart.getQuery() != null) {
			queries.add(initializationQueryPart.getQuery());
		}
		if (changesQueryPart.getQuery() != null) {
			queries.add(changesQueryPart.getQuery());
		}

		final GenerateSchemaJob job = new GenerateSchemaJob.Builder(syncAdapter, repository, schemaId,
				schemaPersistenceManager).setTaskListFromRepositoryQueries(queries).build();

		try {
			// Turns a non-OK job status into an InvocationTargetException that wraps a
			// CoreException, so the catch below can rethrow that status.
			IRunnableWithProgress generateSchemaRunnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					IStatus status = job.run(monitor);
					if (!status.isOK()) {
						throw new InvocationTargetException(new CoreException(status));
					}
				}
			};
			run(generateSchemaRunnable);
			RepositorySchema schema = job.getNewSchema();
			// Only non-null schemas are cached, so a failed or empty run is retried next time.
			if (schema != null) {
				schemaCache.addSchema(schema);
			}
			return schema;
		} catch (InvocationTargetException e) {
			// CoreException targets are logged and rethrown. UnsupportedOperationException targets
			// are not logged and fall through to return null. Any other target is logged and
			// wrapped in a new CoreException.
			if (e.getTargetException() instanceof CoreException) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e
						.getTargetException()));
				throw (CoreException) e.getTargetException();
			} else if (!(e.getTargetException() instanceof UnsupportedOperationException)) {
				IStatus status = new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e);
				TasktopStatusHandler.log(status);
				throw new CoreException(status);
			}
		} catch (InterruptedException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
		}
		return null;
	}

	/**
	 * Scans the tasks of the selected queries for a sample task within the given scope, used for Quick Start's proxy
	 * attribute discovery.
	 * 
	 * @param scope
	 *            the scope the sample task must be in.
	 */
	private TaskData scanForSampleTaskData(TaskSchemaScope scope) throws CoreException {
		// Initialization query tasks are scanned first, so an in-scope task there wins over one in
		// the changes query. The first match is returned, or null if neither query has one.
		Preconditions.checkNotNull(scope);
		Preconditions.checkArgument(changesQueryPart.getQuery() != null
				|| initializationQueryPart.getQuery() != null);
		if (initializationQueryPart.getQuery() != null) {
			for (ITask task : initializationQueryPart.getQuery().getChildren()) {
				Optional<TaskData> taskData = getTaskDataIfInScope(task, scope);
				if (taskData.isPresent()) {
					return taskData.get();
				}
			}
		}
		if (changesQueryPart.getQuery() != null) {
			for (ITask task : changesQueryPart.getQuery().getChildren()) {
				Optional<TaskData> taskData = getTaskDataIfInScope(task, scope);
				if (taskData.isPresent()) {
					return taskData.get();
				}
			}
		}
		return null;
	}

	/**
	 * Joins the messages of both parts, each followed by a space. For example, "A" and "B" give "A
	 * B ". Returns null when neither part has errors.
	 */
	String getQueryErrorMessage() {
		String queryErrors = null;
		if (initializationQueryPart.hasErrors()) {
			queryErrors = new StringBuilder().append(initializationQueryPart.getErrorMessage()).append(" ").toString();
		}
		if (changesQueryPart.hasErrors()) {
			String changesError = new StringBuilder().append(changesQueryPart.getErrorMessage()).append(" ").toString();
			queryErrors = queryErrors != null ? new StringBuilder().append(queryErrors).append(changesError).toString()
					: changesError;
		}
		return queryErrors;
	}
}
