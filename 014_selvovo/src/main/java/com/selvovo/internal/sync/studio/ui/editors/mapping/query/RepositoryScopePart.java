/*
 * Builds the source-scope section of the sync mapping editor for one repository of a task mapping,
 * with two stacked panels: one showing the seed task's key, summary and URL, and one with
 * initialization and changes query combos. The constructor injects dependencies, builds the
 * section and both panels, and for non-template mappings registers a task-list listener that is
 * removed when the parent is disposed. refresh() reads the source mode from the model, raises the
 * matching panel, reselects the stored query names and adds warnings to empty combos, while
 * inRefresh keeps selection listeners from writing back. Hyperlinks switch both the source and
 * target repositories between TASK and QUERIES modes after confirmation, then mark the input dirty
 * and refresh the active editor page.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.query;

import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.HelpAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.QueryType;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.Source;
import com.selvovo.sync.core.persistence.SourceMode;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TaskElementLabelProvider;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class RepositoryScopePart {

	/**
	 * Looks up queries by connector kind, repository URL and name, and the connector kind for a
	 * repository URL.
	 */
	@Inject
	private Tasks tasks;

	/**
	 * Supplies the sync adapter that loads the seed task for its key-and-summary label.
	 */
	@Inject
	private SyncAdapterManager syncAdapterManager;

	/**
	 * Refreshes both query combos when any task-list delta concerns a RepositoryQuery, so the
	 * combo lists follow the queries in the task list.
	 */
	private final class QueryChangeListener implements ITaskListChangeListener {
		@Override
		public void containersChanged(Set<TaskContainerDelta> containers) {
			// Returns early if either viewer has not been assigned.
			if (initializationQueryViewer == null || changesQueryViewer == null) {
				return;
			}
			if (hasQueryChanges(containers)) {
				// Task-list notifications may arrive off the UI thread; asyncExec moves the
				// refresh onto the display thread, where SWT widgets may be used.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The editor can be closed before the runnable runs, and refreshing a
						// disposed control would fail, so each viewer is checked on its own.
						if (!initializationQueryViewer.getControl().isDisposed()) {
							initializationQueryViewer.refresh();
						}
						if (!changesQueryViewer.getControl().isDisposed()) {
							changesQueryViewer.refresh();
						}
					}
				});
			}
		}

		/**
		 * Returns true at the first delta whose element is a query; an empty set yields false.
		 */
		private boolean hasQueryChanges(Set<TaskContainerDelta> containers) {
			for (TaskContainerDelta delta : containers) {
				if (delta.getElement() instanceof RepositoryQuery) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Writes the user's combo choice into the model as the query name for one query type of the
	 * repository at the given position.
	 */
	private final class SelectQueryListener implements ISelectionChangedListener {
		private final QueryType queryType;

		private final TaskMapping.Position position;

		private SelectQueryListener(QueryType queryType, TaskMapping.Position position) {
			this.queryType = queryType;
			this.position = position;
		}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			RepositoryQuery query = getQueryFromSelection(event.getSelection());
			// The selection is null when empty, for example when refreshQueries clears it; changes
			// made during refresh() are skipped so that restoring the stored selection neither
			// rewrites the model nor marks the editor dirty.
			if (query != null && !inRefresh) {
				changeQuery(queryType, query);
			}
		}

		private void changeQuery(QueryType queryType, RepositoryQuery query) {
			Repository modelRepository = null;

			// getOrCreateSource adds a source if the repository has none; the query's summary is
			// stored as its name, the same text the combo shows, which is what refreshQueries
			// later looks up.
			modelRepository = input.getTaskMappingToEdit().getRepository(position);
			modelRepository.getOrCreateSource().setQuery(queryType, query.getSummary());
			input.markDirty();
		}
	}

	/**
	 * Switches from query mode to seed-task mode; the link exists only when the repository has a
	 * task.
	 */
	private final class ModeToTaskHyperlinkListener extends HyperlinkAdapter {

		@Override
		public void linkActivated(HyperlinkEvent e) {
			boolean updatedConfig = false;
			SourceMode sourceMode = getRepository().getOrCreateSource().getOrCalculateMode();
			// Only QUERIES mode reacts; in any other mode the click changes nothing.
			if (sourceMode == SourceMode.QUERIES) {
				boolean confirm = MessageDialog.openConfirm(WorkbenchUtil.getShell(),
						Messages.RepositoryScopePart_Mode_DialogTitle,
						Messages.RepositoryScopePart_Mode_QueriesToTaskDialog);
				// Both the source and the target repository are set to TASK, not just the one this
				// part shows.
				if (confirm) {
					Source sourceSource = SyncModelUtil.getSourceRepository(input.getTaskMapping())
							.getOrCreateSource();
					sourceSource.setMode(SourceMode.TASK);
					Source targetSource = SyncModelUtil.getTargetRepository(input.getTaskMapping())
							.getOrCreateSource();
					targetSource.setMode(SourceMode.TASK);
					updatedConfig = true;
				}
			}

			// The page is refreshed only when the user confirmed and the model changed.
			if (updatedConfig) {
				updateMappingEditorPage();
			}
		}
	}

	/**
	 * Switches from seed-task mode to query mode for both repositories after confirmation.
	 */
	private final class ModeToQueriesHyperlinkListener extends HyperlinkAdapter {

		@Override
		public void linkActivated(HyperlinkEvent e) {
			boolean updatedConfig = false;
			SourceMode sourceMode = getRepository().getOrCreateSource().getOrCalculateMode();
			if (sourceMode == SourceMode.TASK) {
				// Picks the dialog text: true only if a source exists and already holds at least
				// one query; the source is null-checked before getQuery.
				boolean hasQueries = getRepository().getSource() != null
						&& getRepository().getSource().getQuery().size() > 0;
				boolean confirm = MessageDialog.openConfirm(
						WorkbenchUtil.getShell(),
						Messages.RepositoryScopePart_Mode_DialogTitle,
						hasQueries ? Messages.RepositoryScopePart_Mode_TaskToQueriesDialog_WithQueries
								: Messages.RepositoryScopePart_Mode_TaskToQueriesDialog_NoQueries);
				if (confirm) {
					Source sourceSource = SyncModelUtil.getSourceRepository(input.getTaskMapping())
							.getOrCreateSource();
					sourceSource.setMode(SourceMode.QUERIES);
					Source targetSource = SyncModelUtil.getTargetRepository(input.getTaskMapping())
							.getOrCreateSource();
					targetSource.setMode(SourceMode.QUERIES);
					updatedConfig = true;
				}
			}

			if (updatedConfig) {
				updateMappingEditorPage();
			}
		}
	}

	private final FormToolkit toolkit;
	private final int style;
	/**
	 * Receives the dispose listener that unregisters the task-list listener.
	 */
	private final Composite parent;

	/**
	 * Combo for QueryType.INITIALIZATION; assigned in createQueriesSection during construction.
	 */
	private ComboViewer initializationQueryViewer;

	private ComboViewer changesQueryViewer;

	/**
	 * True only while refresh() runs; read by SelectQueryListener to ignore programmatic
	 * selections.
	 */
	private boolean inRefresh;
	private final SyncMappingEditorInput input;
	/**
	 * Selects which repository of the mapping this part edits; getRepository resolves it on every
	 * call.
	 */
	private final TaskMapping.Position repositoryPosition;
	private Text seedTaskKeyAndSummary;
	private Text seedTaskUrl;
	/**
	 * Holds taskComposite and queryComposite in one client area; setting topControl chooses which
	 * one is visible.
	 */
	private StackLayout stackLayout;
	/**
	 * Assigned in createSection and used by createQueriesSection to host the help toolbar, so
	 * createSection must run first.
	 */
	private Section section;
	private final Composite queryComposite;

	private final Composite taskComposite;

	/**
	 * Injection runs first because createTaskContent already uses tasks and syncAdapterManager
	 * through getTaskKeyAndSummary; createSection then sets stackLayout and section, which later
	 * steps need.
	 */
	public RepositoryScopePart(SyncMappingEditorInput input, Composite parent, FormToolkit toolkit, int style,
			TaskMapping.Position repositoryPosition) {
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);

		this.input = input;
		this.parent = parent;
		this.toolkit = toolkit;
		this.style = style;
		this.repositoryPosition = repositoryPosition;

		Composite clientComposite = createSection();

		taskComposite = createTaskContent(clientComposite);

		queryComposite = createQueriesSection(clientComposite);

		// Templates get no task-list listener because their combos show fixed names and are
		// disabled.
		if (!isTemplate()) {
			watchForQueries();
		}

		// The task panel is shown first; refresh() later raises the panel that matches the stored
		// mode.
		stackLayout.topControl = this.taskComposite;
		clientComposite.layout(true);
	}

	private boolean isTemplate() {
		return input.getTaskMapping().isTemplate();
	}

	/**
	 * Lays out the seed task key-and-summary and URL fields in a three-column grid, pre-filled
	 * from the model, with a mode link spanning all three columns beneath them.
	 */
	private Composite createTaskContent(Composite clientComposite) {
		Composite composite = new Composite(clientComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).margins(4, 4).spacing(6, 4).extendedMargins(0, 0, 0, 15)
				.applyTo(composite);
		toolkit.paintBordersFor(composite);

		String taskKeyAndSummary = getTaskKeyAndSummary();
		seedTaskKeyAndSummary = AbstractMappingEditorPage.createLabelAndText(toolkit, composite, CommonImages
				.getImage(TasksUiImages.TASK), Messages.MappingRepositoryPart_Task_ID, SWT.NONE, null,
				taskKeyAndSummary, null, null);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(seedTaskKeyAndSummary);

		String taskUrl = getTaskUrl();
		seedTaskUrl = AbstractMappingEditorPage.createLabelAndText(toolkit, composite, CommonImages
				.getImage(TasksUiImages.TASK), Messages.MappingRepositoryPart_Task_URL, SWT.NONE, null, taskUrl, null,
				null);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(seedTaskUrl);

		ImageHyperlink label = toolkit.createImageHyperlink(composite, SWT.NONE);
		label.setText(Messages.RepositoryScopePart_Mode_TaskToQueriesText);
		label.setToolTipText(Messages.RepositoryScopePart_Mode_TaskToQueriesTooltip);
		label.addHyperlinkListener(new ModeToQueriesHyperlinkListener());
		GridDataFactory.fillDefaults().span(3, 1).grab(true, true).applyTo(label);

		return composite;
	}

	/**
	 * Ties the task-list listener's lifetime to the parent composite, so it is removed when the
	 * editor part goes away.
	 */
	private void watchForQueries() {
		final QueryChangeListener changeListener = new QueryChangeListener();
		TasksUiPlugin.getTaskList().addChangeListener(changeListener);

		parent.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				TasksUiPlugin.getTaskList().removeChangeListener(changeListener);
			}
		});
	}

	/**
	 * Builds the two query rows and the help toolbar; each row is link, combo and, for
	 * non-templates, a New button, so templates use 2 columns and others 3.
	 */
	private Composite createQueriesSection(Composite clientComposite) {
		Composite composite = new Composite(clientComposite, SWT.NONE);
		int numColums = isTemplate() ? 2 : 3;
		GridLayoutFactory.fillDefaults().numColumns(numColums).margins(4, 4).spacing(6, 4).applyTo(composite);

		final TaskRepository taskRepository = SyncModelUtil.getTaskRepository(getRepository());

		String recentQueryName = getChangesQueryName(getRepository());
		String initializationQueryName = getInitializationQueryName(getRepository());

		initializationQueryViewer = createQueryControls(taskRepository, initializationQueryName, composite,
				QueryType.INITIALIZATION);
		changesQueryViewer = createQueryControls(taskRepository, recentQueryName, composite, QueryType.CHANGES);

		// The link back to task mode is offered only when the repository has a task to return to.
		if (getRepository().hasTask()) {
			ImageHyperlink label = toolkit.createImageHyperlink(composite, SWT.NONE);
			label.setText(Messages.RepositoryScopePart_Mode_QueriesToTaskText);
			label.setToolTipText(Messages.RepositoryScopePart_Mode_QueriesToTaskTooltip);
			label.addHyperlinkListener(new ModeToTaskHyperlinkListener());
			GridDataFactory.fillDefaults().span(numColums, 1).grab(true, true).applyTo(label);
		}

		// The help toolbar goes into the section's title area, which needs the section set by
		// createSection.
		ToolBarManager manager = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = manager.createControl(section);
		manager.add(new HelpAction(
				"/com.selvovo.sync.help/userguide/Task-Synchronization-Configuration.html?path=0_0_5_1#CreateQueries"));
		manager.update(true);
		section.setTextClient(toolbar);

		return composite;
	}

	/**
	 * Both name getters return null when the repository has no source.
	 */
	private String getInitializationQueryName(final Repository repository) {
		return repository.getSource() != null ? repository.getSource().getInitializationQueriesString() : null;
	}

	private String getChangesQueryName(final Repository repository) {
		return repository.getSource() != null ? repository.getSource().getChangesQueryString() : null;
	}

	/**
	 * Creates a combo listing the task list's queries, sorted and labelled by summary.
	 */
	private ComboViewer createQueryViewer(final Composite clientComposite, final TaskRepository taskRepository,
			final String queryName) {

		final ComboViewer viewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, clientComposite));
		GridDataFactory.fillDefaults().grab(true, false).indent(4, 0).span(1, 1).applyTo(viewer.getControl());

		viewer.setContentProvider(new ArrayContentProvider());
		// Hash lookup lets setSelection find elements through equals and hashCode instead of a
		// linear scan.
		viewer.setUseHashlookup(true);

		// With a task repository the list comes from QueryContentProvider for that URL; otherwise
		// ArrayContentProvider stays, which handles the plain array input that the template branch
		// of refreshQueries sets.
		if (taskRepository != null) {
			viewer.setContentProvider(new QueryContentProvider(taskRepository.getRepositoryUrl()));
		}
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Every element is cast to RepositoryQuery, so the content provider must yield
				// only queries.
				RepositoryQuery repositoryQuery = (RepositoryQuery) element;
				return repositoryQuery.getSummary();
			}
		});
		// ViewerSorter orders entries alphabetically by their label text.
		viewer.setSorter(new ViewerSorter());
		viewer.setInput(TasksUiPlugin.getTaskList());

		return viewer;
	}

	/**
	 * Creates one query row in grid order: open link, combo, then for non-templates a New button,
	 * so each row fills the columns chosen in createQueriesSection.
	 */
	private ComboViewer createQueryControls(final TaskRepository taskRepository, final String queryName,
			Composite queryComposite, QueryType queryType) {

		ImageHyperlink openLink = createOpenQueryLink(queryComposite, queryType);

		final ComboViewer viewer = createQueryViewer(queryComposite, taskRepository, queryName);

		// Templates get no selection listener, no working open link and no New button.
		if (!isTemplate()) {
			viewer.addSelectionChangedListener(new SelectQueryListener(queryType, repositoryPosition));

			openLink.addHyperlinkListener(new OpenQueryHandler(viewer));

			createNewQueryLink(taskRepository, queryComposite, viewer);
		}

		return viewer;
	}

	/**
	 * Adds a push button that runs CreateQueryHandler with this row's viewer and repository on the
	 * workbench shell.
	 */
	private void createNewQueryLink(final TaskRepository taskRepository, Composite queryComposite,
			final ComboViewer viewer) {

		Button newButton = toolkit.createButton(queryComposite, Messages.RepositoryScopePart_NewQuery, SWT.PUSH);
		newButton.setToolTipText(Messages.RepositoryScopePart_Click_to_create_query);

		newButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateQueryHandler handler = new CreateQueryHandler(viewer, taskRepository);
				handler.run(WorkbenchUtil.getShell());
			}
		});
	}

	/**
	 * Link text follows the query type; a type other than CHANGES or INITIALIZATION leaves the
	 * text unset.
	 */
	private ImageHyperlink createOpenQueryLink(Composite queryComposite, QueryType queryType) {
		ImageHyperlink link = toolkit.createImageHyperlink(queryComposite, SWT.NONE);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(link);
		if (queryType == QueryType.CHANGES) {
			link.setText(Messages.RepositoryScopePart_Changes);
		} else if (queryType == QueryType.INITIALIZATION) {
			link.setText(Messages.RepositoryScopePart_Initialization);
		}
		link.setImage(CommonImages.getImage(TasksUiImages.QUERY));
		// For templates the link is disabled and has no tooltip.
		if (isTemplate()) {
			link.setEnabled(false);
		} else {
			link.setToolTipText(Messages.RepositoryScopePart_Click_to_edit_query);
		}
		return link;
	}

	/**
	 * Assumes a structured selection; returns null when it is empty.
	 */
	private RepositoryQuery getQueryFromSelection(ISelection selection) {
		return (RepositoryQuery) ((IStructuredSelection) selection).getFirstElement();
	}

	/**
	 * Creates the titled section and returns a child composite whose StackLayout holds the two
	 * panels; the section widget is reached as the parent of the composite that
	 * AbstractMappingEditorPage.createSection returns.
	 */
	private Composite createSection() {

		Composite sourceSection = AbstractMappingEditorPage.createSection(toolkit, parent,
				Messages.RepositoryScopePart_Source, 1, 3, style);
		GridLayout layout = (GridLayout) sourceSection.getLayout();
		layout.marginTop = 2;
		layout.marginBottom = 2;
		section = (Section) sourceSection.getParent();

		Composite composite = new Composite(sourceSection, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

		stackLayout = new StackLayout();
		composite.setLayout(stackLayout);

		return composite;
	}

	/**
	 * Syncs the widgets with the model; getOrCreateSource may add a source to the repository
	 * before the mode is read.
	 */
	public void refresh() {
		inRefresh = true;

		SourceMode sourceMode = getRepository().getOrCreateSource().getOrCalculateMode();
		if (sourceMode == SourceMode.QUERIES) {
			stackLayout.topControl = queryComposite;
			refreshQueries();
		} else {
			stackLayout.topControl = taskComposite;
			refreshTask();
		}

		// The stack's parent is laid out again so the new topControl becomes visible.
		queryComposite.getParent().layout(true);
		section.layout();

		// Validation runs after the selections are restored, so only combos with no stored match
		// get warnings.
		validate();

		inRefresh = false;

	}

	/**
	 * Marks the input dirty, then refreshes the active page only if the active editor is a
	 * SyncMappingEditor whose active page is an AbstractMappingEditorPage.
	 */
	private void updateMappingEditorPage() {
		input.markDirty();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IEditorPart editor = page.getActiveEditor();
		if (editor instanceof SyncMappingEditor) {
			SyncMappingEditor syncMappingEditor = (SyncMappingEditor) editor;
			IFormPage pageInstance = syncMappingEditor.getActivePageInstance();
			if (pageInstance instanceof AbstractMappingEditorPage) {
				AbstractMappingEditorPage activePage = (AbstractMappingEditorPage) pageInstance;
				activePage.refresh();
			}
		}
	}

	private void refreshQueries() {

		// Both combos are cleared first so a stale selection does not survive when a stored name
		// has no match.
		changesQueryViewer.setSelection(new StructuredSelection());
		initializationQueryViewer.setSelection(new StructuredSelection());

		final String changesQueryName = getChangesQueryName(getRepository());
		final String initializationQueryName = getInitializationQueryName(getRepository());

		if (!isTemplate()) {
			final TaskRepository taskRepository = SyncModelUtil.getTaskRepository(getRepository());
			// The query is found by connector kind, repository URL and stored name; if none is
			// found the combo stays empty and validate warns about it.
			if (changesQueryName != null && taskRepository != null) {
				RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), getRepository().getUrl(),
						changesQueryName);
				if (query != null) {
					changesQueryViewer.setSelection(new StructuredSelection(query));
				}
			}
			if (initializationQueryName != null && taskRepository != null) {
				RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), getRepository().getUrl(),
						initializationQueryName);
				if (query != null) {
					initializationQueryViewer.setSelection(new StructuredSelection(query));
				}
			}
		} else {
			// Templates do no lookup: a stand-alone RepositoryQuery carrying only the stored name
			// becomes the combo's sole input and is selected, and the combo is disabled so it is
			// read-only.
			if (changesQueryName != null) {
				RepositoryQuery changesQuery = new RepositoryQuery(null, changesQueryName);
				changesQueryViewer.setInput(new Object[] { changesQuery });
				changesQueryViewer.setSelection(new StructuredSelection(changesQuery));
			}
			changesQueryViewer.getControl().setEnabled(false);

			if (initializationQueryName != null) {
				RepositoryQuery initializationQuery = new RepositoryQuery(null, initializationQueryName);
				initializationQueryViewer.setInput(new Object[] { initializationQuery });
				initializationQueryViewer.setSelection(new StructuredSelection(initializationQuery));
			}
			initializationQueryViewer.getControl().setEnabled(false);
		}
	}

	/**
	 * Reloads both seed-task fields from the current model.
	 */
	private void refreshTask() {
		seedTaskKeyAndSummary.setText(getTaskKeyAndSummary());
		seedTaskUrl.setText(getTaskUrl());

	}

	/**
	 * Returns "" rather than null, since SWT Text.setText rejects null.
	 */
	private String getTaskUrl() {
		String taskUrl = getRepository().getSource() != null ? getRepository().getSource().getTaskUrl() : null;
		return Strings.nullToEmpty(taskUrl);
	}

	/**
	 * Follows the chain task URL, connector kind, sync adapter, task, label; a missing link at any
	 * step or a SyncException gives "".
	 */
	private String getTaskKeyAndSummary() {
		String taskUrl = getRepository().getSource() != null ? getRepository().getSource().getTaskUrl() : null;
		if (taskUrl != null) {
			String connectorKind = tasks.getConnectorKind(getRepository().getUrl());
			if (connectorKind != null) {

				SyncAdapter adapter = syncAdapterManager.getSyncAdapter(connectorKind);
				if (adapter != null) {
					try {
						ITask task = adapter.getTask(taskUrl);
						if (task == null) {
							return ""; //$NON-NLS-1$
						}
						// The label text comes from TaskElementLabelProvider; a null label becomes
						// "".
						return Strings.nullToEmpty(new TaskElementLabelProvider(false).getText(task));
					} catch (SyncException e) {
						return ""; //$NON-NLS-1$
					}
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Templates are skipped; otherwise each combo with an empty selection gets a warning
	 * decoration.
	 */
	private void validate() {
		if (isTemplate()) {
			return;
		}
		IStructuredSelection selection = (IStructuredSelection) initializationQueryViewer.getSelection();
		if (selection.isEmpty()) {
			showDecoration(initializationQueryViewer, Messages.RepositoryScopePart_SelectAQuery);
		}
		selection = (IStructuredSelection) changesQueryViewer.getSelection();
		if (selection.isEmpty()) {
			showDecoration(changesQueryViewer, Messages.RepositoryScopePart_SelectAQuery);
		}
	}

	/**
	 * Adds a warning icon at the combo's top-left; the first selection change of any kind removes
	 * the listener, then hides and disposes the decoration.
	 */
	private void showDecoration(final ComboViewer viewer, String text) {
		final ControlDecoration decoration = new ControlDecoration(viewer.getControl(), SWT.LEFT | SWT.TOP);
		decoration.setMarginWidth(2);
		decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING)
				.getImage());
		decoration.setDescriptionText(text);

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				viewer.removeSelectionChangedListener(this);
				decoration.hide();
				decoration.dispose();
			}
		});
	}

	/**
	 * Reads the repository from the task mapping on each call instead of caching it.
	 */
	private Repository getRepository() {
		return input.getTaskMapping().getRepository(repositoryPosition);
	}
}
