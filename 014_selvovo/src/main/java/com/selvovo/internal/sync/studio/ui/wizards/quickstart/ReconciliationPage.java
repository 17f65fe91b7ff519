/*
 * Builds the page that pairs up tasks from the wizard's two repositories. Each time the page is
 * shown, it reads the in-scope tasks from both query scope pages and builds one hierarchy graph
 * per repository from their summary and parent attributes. HierarchyGraph then matches the two
 * graphs into task pairs, which fill a two-column table. A check box switches between using every
 * generated pair and using none, and the wizard reads the chosen list through getProxyPairs.
 * Errors met while reading tasks are collected and joined into the page's error message.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.proxystore.reconcile.HierarchyGraph;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class ReconciliationPage extends AlmRrcQuickStartPage {
	private static final Logger logger = Logger.getLogger(ReconciliationPage.class);

	private final SyncAdapter syncAdapter1;
	private final TaskRepository taskRepository1;
	private final SyncAdapter syncAdapter2;
	private final TaskRepository taskRepository2;

	/**
	 * Filled by constructGraph with one entry per failed task or failed scope lookup, and read by
	 * getErrorMessage.
	 */
	private final List<String> errorMessages;

	private TableViewer tableViewer;
	private Button reconcileButton;

	/**
	 * Pairs currently chosen: either the full list from the last generation or an empty list when
	 * the user unchecks the reconcile box; null until the page is first shown.
	 */
	private List<Pair<ITask, ITask>> proxyPairs;
	/**
	 * Result of the most recent generation, kept so that checking the box again can restore it.
	 */
	private List<Pair<ITask, ITask>> lastProxyPairs;

	public ReconciliationPage(SyncAdapter syncAdapter1, TaskRepository taskRepository1,
			SyncAdapter syncAdapter2, TaskRepository taskRepository2, SyncQuickStartWizard wizard) {
		super(Messages.ReconciliationPage_Title);
		super.setTitle(Messages.ReconciliationPage_Title);
		super.setDescription(Messages.ReconciliationPage_Description);

		this.syncAdapter1 = syncAdapter1;
		this.taskRepository1 = taskRepository1;
		this.syncAdapter2 = syncAdapter2;
		this.taskRepository2 = taskRepository2;

		errorMessages = Lists.newLinkedList();
	}

	/**
	 * Repositories whose connector kind equals the literal checked here use "title" as the summary
	 * attribute, and every other kind uses "RQ_REQ_NAME"; getParentAttributeId below follows the
	 * same split.
	 */
	private String getSummaryAttributeId(TaskRepository taskRepository) {
		if ("com.selvovo.connector.ibm.rrc".equals(taskRepository.getConnectorKind())) {
			return "title";
		} else {
			return "RQ_REQ_NAME";
		}
	}

	private String getParentAttributeId(TaskRepository taskRepository) {
		if ("com.selvovo.connector.ibm.rrc".equals(taskRepository.getConnectorKind())) {
			return "parentFolder";
		} else {
			return "RQ_FATHER_ID";
		}
	}

	/**
	 * Both graphs are built the same way, each from the tasks, scope page, adapter and attribute
	 * ids of its own side, then matched by HierarchyGraph.reconcileEntries; the resulting pairs
	 * are also written to the debug log.
	 */
	private List<Pair<ITask, ITask>> generateProxyPairs() {
		HierarchyGraph repo1LinksGraph = constructGraph(getSyncQuickStartWizard().getQueryScopePage1().getRepoTasks(),
				getSummaryAttributeId(taskRepository1), getParentAttributeId(taskRepository1),
				getSyncQuickStartWizard().getQueryScopePage1(), syncAdapter1, taskRepository1);
		HierarchyGraph repo2LinksGraph = constructGraph(getSyncQuickStartWizard().getQueryScopePage2().getRepoTasks(),
				getSummaryAttributeId(taskRepository2), getParentAttributeId(taskRepository2),
				getSyncQuickStartWizard().getQueryScopePage2(), syncAdapter2, taskRepository2);
		List<Pair<ITask, ITask>> pairs = HierarchyGraph.reconcileEntries(repo1LinksGraph, repo2LinksGraph);
		logger.debug("Found the following task pairs:");
		for (Pair<ITask, ITask> pair : pairs) {
			logger.debug(pair.getFirst() + " = " + pair.getSecond());
		}
		return pairs;
	}

	private HierarchyGraph constructGraph(Set<ITask> tasks, String summaryAttributeId, String parentAttributeId,
			QueryScopePage queryScopePage, SyncAdapter syncAdapter, TaskRepository taskRepository) {
		// The graph is returned even when nothing could be added, so reconciliation still runs and
		// simply finds fewer or no pairs.
		HierarchyGraph graph = new HierarchyGraph(syncAdapter, parentAttributeId, summaryAttributeId);

		try {
			Optional<TaskSchemaScope> repoScope = queryScopePage.getRepoScope();
			// An absent scope adds no nodes, leaving the graph empty.
			if (repoScope.isPresent()) {
				List<Pair<ITask, TaskData>> taskDatas = Lists.newArrayList();
				for (ITask task : tasks) {
					try {
						// Tasks outside the scope yield an absent value and are skipped; a failure
						// on one task records a message and the loop continues with the next.
						Optional<TaskData> taskData = queryScopePage.getTaskDataIfInScope(task, repoScope.get());
						if (taskData.isPresent()) {
							taskDatas.add(new Pair<ITask, TaskData>(task, taskData.get()));
						}
					} catch (CoreException e) {
						errorMessages.add(NLS.bind("Error inspecting artifact for repository {0}. {1}",
								taskRepository.getRepositoryLabel(),
								Strings.nullToEmpty(e.getMessage())));
					}
				}
				graph.addNodes(taskDatas);
			}
		} catch (SyncException e) {
			errorMessages.add(NLS.bind("Error inspecting artifact hierarchy for repository {0}. {1}",
					taskRepository.getRepositoryLabel(), Strings.nullToEmpty(e.getSyncStatus().getMessage())));
		}

		return graph;
	}

	private SyncQuickStartWizard getSyncQuickStartWizard() {
		return (SyncQuickStartWizard) getWizard();
	};

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().equalWidth(true).applyTo(composite);

		Composite tableComposite = new Composite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tableComposite);

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);

		Table table = new Table(tableComposite, SWT.BORDER);
		tableViewer = new TableViewer(table);
		tableViewer.getTable().setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setData("FormWidgetFactory.drawBorder", "textBorder");
		// Disabling the holder makes the table display-only, so rows cannot be selected.
		tableComposite.setEnabled(false);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());

		createColumns(tableViewer, tableColumnLayout);

		reconcileButton = new Button(composite, SWT.CHECK);
		reconcileButton.setText(Messages.ReconciliationPage_ReconcileButton);
		reconcileButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggles between all generated pairs and none. For example, with three pairs
				// generated and the box checked, unchecking sets an empty list and clears the
				// table; checking again finds the list empty and restores the three pairs.
				if (proxyPairs == null || proxyPairs.size() == 0) {
					proxyPairs = lastProxyPairs;
				} else {
					proxyPairs = Lists.newArrayList();
				}
				tableViewer.setInput(proxyPairs);
				setReconcileButton();
			}
		});

		composite.layout();

		setControl(composite);
	}

	/**
	 * Two columns of equal weight 20 split the table width evenly; the first is labelled with the
	 * first repository's short label, the second with the second's.
	 */
	private void createColumns(final TableViewer viewer, TableColumnLayout tableColumnLayout) {
		String sourceLabel = SyncUiUtil.getShortRepositoryLabel(taskRepository1);
		RepositorySchema sourceRepository = getSyncQuickStartWizard().getQueryScopePage1().getRepoSchema();
		TableViewerColumn sourceColumn = createRepositoryColumn(viewer, sourceLabel, sourceRepository, true);

		String targetLabel = SyncUiUtil.getShortRepositoryLabel(taskRepository2);
		RepositorySchema targetRepository = getSyncQuickStartWizard().getQueryScopePage2().getRepoSchema();
		TableViewerColumn targetColumn = createRepositoryColumn(viewer, targetLabel, targetRepository, false);

		tableColumnLayout.setColumnData(sourceColumn.getColumn(), new ColumnWeightData(20));
		tableColumnLayout.setColumnData(targetColumn.getColumn(), new ColumnWeightData(20));
	}

	private TableViewerColumn createRepositoryColumn(TableViewer viewer, String label,
			RepositorySchema repositorySchema, boolean isFirst) {
		ColumnLabelProvider labelProvider = new ITaskPairProvider(isFirst);
		TableViewerColumn repoColumn = new TableViewerColumn(viewer, SWT.LEFT);
		repoColumn.getColumn().setText(label);
		repoColumn.setLabelProvider(labelProvider);
		return repoColumn;
	}

	@Override
	public void setVisible(boolean visible) {
		// Pairs are regenerated on every show, before the page becomes visible, so returning here
		// after changing a scope reflects the new tasks and resets the box to all pairs.
		if (visible) {
			proxyPairs = generateProxyPairs();
			lastProxyPairs = proxyPairs;
			tableViewer.setInput(proxyPairs);
			setReconcileButton();
		}
		super.setVisible(visible);
	}

	/**
	 * With no pairs generated, the box is disabled because toggling would have nothing to restore;
	 * otherwise its check state mirrors whether the current list is non-empty.
	 */
	private void setReconcileButton() {
		if (lastProxyPairs != null && lastProxyPairs.size() != 0) {
			reconcileButton.setEnabled(true);
			if (proxyPairs != null && proxyPairs.size() != 0) {
				reconcileButton.setSelection(true);
			} else {
				reconcileButton.setSelection(false);
			}
		} else {
			reconcileButton.setEnabled(false);
		}
	}

	/**
	 * Null if the page was never shown, and an empty list when the user chose not to reconcile.
	 */
	List<Pair<ITask, ITask>> getProxyPairs() {
		return proxyPairs;
	}

	@Override
	public String getErrorMessage() {
		// Follows the same joining rule as the query scope page: the page error comes first, then
		// each collected message, separated by " ... ", and the result is wrapped in "Multiple
		// Errors: {0}" when there are two or more.
		int errorCount = 0;
		StringBuilder builder = new StringBuilder();
		if (super.getErrorMessage() != null) {
			builder.append(super.getErrorMessage());
			++errorCount;
		}

		Iterator<String> iterator = errorMessages.iterator();
		while (iterator.hasNext()) {
			String errorMessage = iterator.next();
			if (errorCount > 0)
				builder.append(" ... "); //$NON-NLS-1$
			builder.append(errorMessage);
			++errorCount;
		}

		switch (errorCount) {
		case 0:
			return null;
		case 1:
			return builder.toString();
		default:
			return NLS.bind("Multiple Errors: {0}", builder.toString());
		}
	}

	/**
	 * Updates the error message displayed on the wizard page. This is the combination of error messages collected on
	 * this page. If the page is currently shown, then the message is updated in the wizard dialog.
	 */
	public void updateErrorMessage() {
		if (ReconciliationPage.this.isCurrentPage()) {
			getContainer().updateMessage();
		}
	}

	@Override
	public boolean isPageComplete() {
		// The page never blocks the wizard, so proceeding with an empty pair list is allowed.
		return true;
	}

	/**
	 * Label provider shared by both columns: the flag picks which side of a pair a column shows,
	 * using its toString text, and every row gets the category image.
	 */
	class ITaskPairProvider extends ColumnLabelProvider {

		private final boolean first;

		public ITaskPairProvider(boolean first) {
			this.first = first;
		}

		@Override
		public String getText(Object element) {
			Pair<ITask, ITask> pair = (Pair<ITask, ITask>) element;
			return (first) ? pair.getFirst().toString() : pair.getSecond().toString();
		}

		@Override
		public Image getImage(Object element) {
			return CommonImages.getImage(TasksUiImages.CATEGORY);
		}

	}

}
