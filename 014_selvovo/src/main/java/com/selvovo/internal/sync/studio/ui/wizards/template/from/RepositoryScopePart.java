/*
 * Builds the query and schema controls for one repository inside the template wizard page, and
 * holds the new Repository model that they edit. The constructor injects Tasks, copies the
 * template's query names into a new Repository with the task repository URL, then adds an
 * initialization row and a changes row, each with an open link, a combo of saved queries and a New
 * button, followed by a task schema part. Picking a query stores its summary in the Repository
 * source, recomputes the item types found in the tasks of both queries and asks the page to
 * recheck completion. The part is complete only with both query names and a complete schema part;
 * the page reads schema build errors from errorMessage.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.from;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.CreateQueryHandler;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.OpenQueryHandler;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.QueryContentProvider;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.TaskSchemaScopePart;
import com.selvovo.sync.core.persistence.QueryType;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.Source;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class RepositoryScopePart implements TaskSchemaScopePart.TaskSchemaParent {
	@Inject
	private Tasks tasks;

	/**
	 * Set once in createQueriesSection, to the empty variant if building the full part fails.
	 */
	private TaskSchemaScopePart taskSchemaPart;
	private final TaskRepository taskRepository;
	private final Repository repository;
	private final QueryScopePage page;
	private final SyncAdapter syncAdapter;
	private RepositorySchema repositorySchema;

	/**
	 * One listener per combo, fixed to the query type that combo edits.
	 */
	private final class SelectQueryListener implements ISelectionChangedListener {
		private final QueryType queryType;

		private SelectQueryListener(QueryType queryType) {
			this.queryType = queryType;
		}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			RepositoryQuery query = getQueryFromSelection(event.getSelection());
			// An empty selection gives null and is ignored, so a name already in the source is not
			// cleared.
			if (query != null) {
				// The summary is stored because query lookups in this class go by name, through
				// tasks.getQuery.
				RepositoryScopePart.this.repository.getOrCreateSource().setQuery(queryType, query.getSummary());
				updateItemTypes();
				page.updateIsComplete();
			}
		}
	}

	/**
	 * Set only when the schema part cannot be built, or by the schema part through the parent
	 * interface.
	 */
	private String errorMessage = null;

	public RepositoryScopePart(QueryScopePage page, Composite parent, SyncAdapter syncAdapter,
			TaskRepository taskRepository, Repository templateRepository) {
		// Injection comes first because createQueriesSection already uses tasks.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
		this.taskRepository = taskRepository;
		// we create a fresh Repository
		this.repository = createRepository(taskRepository, templateRepository);
		this.page = page;
		this.syncAdapter = syncAdapter;
		createQueriesSection(parent);
	}

	/**
	 * Only the URL and the query names are copied. For example, a template whose source names only
	 * an initialization query gives a source with just that entry; a template with no source gives
	 * a repository with no source. templateRepository must be non-null.
	 */
	private Repository createRepository(TaskRepository taskRepository, Repository templateRepository) {
		Repository repository = new Repository();
		repository.setUrl(taskRepository.getUrl());
		// populate the repository query with names of the template repository
		// queries
		Source templateSource = templateRepository.getSource();
		if (templateSource != null) {
			for (QueryType queryType : QueryType.values()) {
				String templateVal = templateSource.getQueryValueByType(queryType);
				if (templateVal != null) {
					repository.getOrCreateSource().setQuery(queryType, templateVal);
				}
			}
			return repository;
		} else {
			return repository;
		}

	}

	/**
	 * The item types of both queries are merged into one set. For example, an initialization query
	 * whose tasks have types A and B, and a changes query with B and C, give {A, B, C}. On a
	 * CoreException the error is logged and the schema part keeps its previous types.
	 */
	private void updateItemTypes() {
		try {
			HashSet<String> combinedSet = new HashSet<String>();
			String initQuery = repository.getOrCreateSource().getInitializationQueriesString();
			if (initQuery != null) {
				combinedSet.addAll(getItemTypes(initQuery));
			}
			String changesQuery = repository.getOrCreateSource().getChangesQueryString();
			if (changesQuery != null) {
				combinedSet.addAll(getItemTypes(changesQuery));
			}
			taskSchemaPart.updateItemTypes(combinedSet);
		} catch (CoreException e) {
			TasktopStatusHandler.log(e.getStatus());
		}
	}

	/**
	 * The query is found by connector kind, URL and name; an unknown name yields an empty set.
	 * Task data is loaded for every task in the query, so a large query costs one load per task.
	 */
	private Set<String> getItemTypes(String queryName) throws CoreException {
		HashSet<String> set = new HashSet<String>();
		RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), taskRepository.getUrl(), queryName);
		if (query != null) {
			for (ITask iTask : query.getChildren()) {
				TaskData taskData = tasks.getTaskData(iTask);
				set.add(syncAdapter.getItemType(taskData));
			}
			return set;
		}
		return set;
	}

	private Composite createQueriesSection(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		// Four columns fit one row per query type: link, combo, and a New button spanning two
		// columns.
		GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(4).applyTo(composite);

		final ComboViewer initializationQueryCombo = createQueryControls(taskRepository, composite,
				QueryType.INITIALIZATION);
		final Button initializationNewButton = createNewQueryLink(taskRepository, composite);
		final ComboViewer changesQueryCombo = createQueryControls(taskRepository, composite, QueryType.CHANGES);
		final Button changesNewButton = createNewQueryLink(taskRepository, composite);

		// The new query lands in this button's combo; the other combo lists the same queries, so
		// it is refreshed to show it as well.
		initializationNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateQueryHandler handler = new CreateQueryHandler(initializationQueryCombo, taskRepository);
				handler.run(WorkbenchUtil.getShell());
				// reflect the created query's existence in both combo boxes
				changesQueryCombo.refresh();
			}
		});
		changesNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateQueryHandler handler = new CreateQueryHandler(changesQueryCombo, taskRepository);
				handler.run(WorkbenchUtil.getShell());
				// reflect the created query's existence in both combo boxes
				initializationQueryCombo.refresh();
			}
		});
		// do this regardless of whether the queries are valid or not
		try {
			// When the build succeeds, every schema change updates the page's error message before
			// its completion, so the message is current when the buttons change.
			this.taskSchemaPart = TaskSchemaScopePart.buildTaskSchemaPart(this, composite, syncAdapter, repository,
					taskRepository);

			this.taskSchemaPart.addListener(new TaskSchemaScopePart.TaskSchemaPartListener() {
				@Override
				public void valueUpdated(TaskSchemaFieldId fieldId, TaskSchemaFieldValue value, TaskSchemaScopePart part) {
					page.updateErrorMessage();
					page.updateIsComplete();
				}

				@Override
				public void valuesUpdated(TaskSchemaScope scope, TaskSchemaScopePart part) {
					page.updateErrorMessage();
					page.updateIsComplete();
				}
			});
		} catch (CoreException e) {
			// The empty part carries no listener, and the recorded error reaches the page through
			// updateErrorMessage.
			this.taskSchemaPart = TaskSchemaScopePart.buildEmptyTaskSchemaPart(this, composite, syncAdapter,
					repository, taskRepository);
			setErrorMessage(NLS.bind(
					com.selvovo.internal.sync.studio.ui.wizards.quickstart.Messages.RepositoryScopePart_ScopeError,
					taskRepository.getRepositoryLabel(), e.getMessage()));
		}

		// Runs after taskSchemaPart exists and works out item types for any queries preselected
		// from the template.
		refreshMetaData();

		return composite;
	}

	/**
	 * The schema metadata is refreshed before item types are pushed into it.
	 */
	void refreshMetaData() {
		taskSchemaPart.refreshMetaData();
		updateItemTypes();
	}

	@Override
	public void run(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		this.page.run(runnable);
	}

	@Override
	public WizardPage getPage() {
		return this.page;
	}

	@Override
	public IWizardContainer getContainer() {
		return page.getNewFromTemplateWizard().getContainer();
	}

	private ComboViewer createQueryViewer(Composite clientComposite, final TaskRepository taskRepository) {
		ComboViewer viewer = new ComboViewer(createCCombo(clientComposite));
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).hint(SWT.DEFAULT, 20)
				.applyTo(viewer.getControl());
		// The array provider is replaced when a repository exists, so that only that repository's
		// queries are listed from the global task list.
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setUseHashlookup(true);
		if (taskRepository != null) {
			viewer.setContentProvider(new QueryContentProvider(taskRepository.getRepositoryUrl()));
		}

		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Every element is cast to RepositoryQuery, so the content provider may return
				// only queries.
				RepositoryQuery repositoryQuery = (RepositoryQuery) element;
				return repositoryQuery.getSummary();
			}
		});
		viewer.setInput(TasksUiPlugin.getTaskList());
		return viewer;
	}

	public static CCombo createCCombo(Composite composite) {
		CCombo combo = new CCombo(composite, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
		// Read-only, so a query name can come only from the list and not from typing.
		combo.setVisibleItemCount(10);
		return combo;
	}

	/**
	 * The default name comes from the source seeded by the template. A match is selected before
	 * the selection listener is added, so no event fires and refreshMetaData handles item types; a
	 * name with no local match stays in the source and still counts for completion.
	 */
	private ComboViewer createQueryControls(final TaskRepository taskRepository, final Composite queryComposite,
			QueryType queryType) {
		final String defaultQueryName = this.repository.getSource() != null ? this.repository.getSource()
				.getQueryValueByType(queryType) : null;
		final ImageHyperlink openLink = createOpenQueryLink(queryComposite, queryType);
		ComboViewer viewer = createQueryViewer(queryComposite, taskRepository);
		openLink.addHyperlinkListener(new OpenQueryHandler(viewer));
		if (defaultQueryName != null && taskRepository != null) {
			RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), repository.getUrl(),
					defaultQueryName);
			if (query != null) {
				viewer.setSelection(new StructuredSelection(query));
			} else {
				this.repository.getSource().setQuery(queryType, defaultQueryName);
			}
		}
		viewer.setSorter(new ViewerSorter());
		viewer.addSelectionChangedListener(new SelectQueryListener(queryType));
		return viewer;
	}

	private Button createNewQueryLink(TaskRepository taskRepository, Composite queryComposite) {
		Button newButton = new Button(queryComposite, SWT.PUSH);
		newButton.setText(com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages.RepositoryScopePart_NewQuery);
		newButton
				.setToolTipText(com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages.RepositoryScopePart_Click_to_create_query);
		// The two-column span makes the button finish the row that the link and combo begin.
		GridDataFactory.fillDefaults().grab(false, false).span(2, 1).applyTo(newButton);
		return newButton;
	}

	private ImageHyperlink createOpenQueryLink(Composite queryComposite, QueryType queryType) {
		ImageHyperlink link = new ImageHyperlink(queryComposite, SWT.NONE);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(link);
		// Only CHANGES and INITIALIZATION have a label; any other type throws
		// IllegalArgumentException.
		if (QueryType.CHANGES.equals(queryType)) {
			link.setText(Messages.MappingRepositoryPart_ChangesQuery);
		} else if (QueryType.INITIALIZATION.equals(queryType)) {
			link.setText(Messages.MappingRepositoryPart_InitializationQuery);
		} else {
			throw new IllegalArgumentException();
		}
		link.setImage(CommonImages.getImage(TasksUiImages.QUERY));
		link.setToolTipText(com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages.RepositoryScopePart_Click_to_edit_query);
		return link;
	}

	private RepositoryQuery getQueryFromSelection(ISelection selection) {
		// Assumes a structured selection and returns null when it is empty.
		return (RepositoryQuery) (((IStructuredSelection) selection).getFirstElement());
	}

	public boolean isComplete() {
		// Widget values are read into the model first, so the schema check sees what is on screen.
		// For example, with both queries set but an incomplete schema the result is false.
		taskSchemaPart.updateFromUI();
		if (taskSchemaPart.isComplete() && repository.getSource() != null
				&& repository.getSource().getInitializationQueriesString() != null
				&& repository.getSource().getChangesQueryString() != null) {
			return true;
		}
		return false;
	}

	public Repository getRepository() {
		return this.repository;
	}

	public RepositorySchema getRepositorySchema() {
		return this.repositorySchema;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void dispose() {
	}
}
