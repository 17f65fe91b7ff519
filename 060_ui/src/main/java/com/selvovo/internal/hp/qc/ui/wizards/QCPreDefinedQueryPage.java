/*
 * Wizard page for defining a predefined query: the user picks a query kind, optionally a
 * workspace, then releases and sprints, and applyTo writes those choices into the query through
 * QCPredefinedQueryBuilder. Choosing a query kind enables or disables the release and sprint lists
 * and clears selections in the disabled ones. Workspace and release changes refilter the lists
 * through QCUiUtil.filterViewers, while sprint changes do not. restoreState reloads the kind,
 * releases, sprints and workspace from an existing query's attributes and filters. isPageComplete
 * decides, per query kind, which selections are required. The repository configuration is fetched
 * once into repoConfig and shared by all of these steps.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.commons.ui.CollectionContentProvider;
import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.QCFilterFactory;
import com.selvovo.internal.hp.qc.core.model.QCPredefinedQueryBuilder;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCPreDefinedQueryKind;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;
import com.selvovo.internal.hp.qc.ui.QCUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class QCPreDefinedQueryPage extends AbstractRepositoryQueryPage2 {

	/**
	 * Upper bound in pixels for a field label's width hint; shorter labels keep their natural
	 * size.
	 */
	private static final int LABEL_WIDTH = 135;

	private QCPreDefinedQueryKind selectedQuery;

	private ListViewer listOfQueries;

	private ListViewer releaseViewer;

	private ListViewer sprintViewer;

	/**
	 * Field initializers run after the superclass constructor, so getTaskRepository and
	 * getConnector already return values here; the configuration is fetched once and reused for
	 * building, filtering and applying the query.
	 */
	private final QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();

	private WorkspaceCombo workspaceCombo;

	public QCPreDefinedQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(NLS.bind(Messages.QCFavoritesQueryPage_New_X_Query, QCUtil.getServerNameFromRepositoryVersion(repository)),
				repository, query);
		setImageDescriptor(QCImages.HP_WIZBAN);
		setMessage(Messages.QCPreDefinedQueryPage_Select_release_sprint, IMessageProvider.INFORMATION);
		setTitle(Messages.QCPreDefinedQueryPage_Query_Page_Title);
	}

	@Override
	protected void createPageContent(SectionComposite parent) {
		Composite composite = new Composite(parent.getContent(), SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		// The combo shares listSelectionListener with the release and sprint lists; that listener
		// uses the event source to tell which control changed.
		workspaceCombo = new WorkspaceCombo(repoConfig);
		workspaceCombo.createControl(composite);
		workspaceCombo.getViewer().addSelectionChangedListener(listSelectionListener);

		listOfQueries = createListOfQueries(composite);
		Composite childComposite = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(childComposite);
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(childComposite);

		// Releases get their input now if the configuration has any; sprints get none here, and
		// doRefreshControls later fills any input that is still null.
		Collection<?> releaseFieldList = repoConfig.getReleases().values();
		releaseViewer = createReleaseListField(childComposite, releaseFieldList);

		Collection<?> sprintFieldList = repoConfig.getCycles().values();
		sprintViewer = createSprintListField(childComposite, sprintFieldList);

		setMessage(Messages.QCPreDefinedQueryPage_Select_release_sprint, IMessageProvider.INFORMATION);
	}

	private ListViewer createListOfQueries(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.QCPreDefinedQueryPage_predefined_queries);
		final ListViewer list = new ListViewer(composite, -1);
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 200).align(SWT.FILL, SWT.FILL).grab(true, true)
				.applyTo(list.getControl());

		list.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof QCPreDefinedQueryKind) {
					return ((QCPreDefinedQueryKind) element).getPrettyName();
				} else {
					return super.getText(element);
				}
			}
		});

		list.setContentProvider(new CollectionContentProvider());
		// Every query kind is offered, in the enum's order.
		list.setInput(QCPreDefinedQueryKind.values());
		list.addSelectionChangedListener(querySelectionChangeListener);

		return list;
	}

	private final ISelectionChangedListener querySelectionChangeListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {

			// When the selection is empty, getFirstElement gives null, which leaves the page
			// incomplete.
			selectedQuery = (QCPreDefinedQueryKind) ((IStructuredSelection) event.getSelection()).getFirstElement();
			QCPreDefinedQueryKind selectedQuery = getSelectedQuery();
			if (selectedQuery != null) {
				updateQueryTitle(selectedQuery);
				// Disabled lists also lose their selection, because applyTo reads both lists'
				// selections whether they are enabled or not, and a stale choice would otherwise
				// reach the query.
				setEnabled(sprintViewer, selectedQuery.isValidForSprint());
				setEnabled(releaseViewer, selectedQuery.isValidForRelease());
				clearSelectionIfDisabled(sprintViewer);
				clearSelectionIfDisabled(releaseViewer);
			}

			setPageComplete(isPageComplete());
		}

		private void updateQueryTitle(QCPreDefinedQueryKind selectedQuery) {
			// The title is replaced only when it is blank or still equals some kind's pretty name,
			// so switching kinds updates an automatic title but keeps one the user typed.
			if (/* Summary blank */getQueryTitle().isEmpty()
			/* Summary is the user-friendly name from another query */
			|| QCPreDefinedQueryKind.getFromPrettyName(getQueryTitle()) != null) {
				setQueryTitle(selectedQuery.getPrettyName());
			}
		}

		private void clearSelectionIfDisabled(ListViewer viewer) {
			if (!isEnabled(viewer)) {
				viewer.setSelection(null);
			}
		}
	};

	private ListViewer createReleaseListField(Composite composite, Collection<?> values) {
		ListViewer list = createFieldList(composite, Messages.QCPreDefinedQueryPage_Release, 1, true, 0);
		list.setSorter(new ViewerSorter());
		// An empty configuration leaves the input null, so doRefreshControls can fill it later.
		if (!values.isEmpty()) {
			list.setInput(values);
		}
		return list;
	}

	/**
	 * create the field in the middle, sprint
	 * 
	 * @param composite
	 *            the parent
	 * @param values
	 *            the items in the list
	 * @return the viewer
	 */
	private ListViewer createSprintListField(Composite composite, Collection<?> values) {
		// Sprints allow several selections through SWT.MULTI, while the release list passes style
		// 0.
		ListViewer list = createFieldList(composite, Messages.QCPreDefinedQueryPage_Sprint, 1, true, SWT.MULTI);
		list.setSorter(new QCSprintSorter());
		return list;
	}

	/**
	 * create the fields.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param name
	 *            that appears next to the list box.
	 * @param span
	 *            Number of columns the field should span.
	 * @param grabVert
	 *            True if the field should grab excess vertical space.
	 * @param style
	 *            Style options to use when creating the list box
	 * @return the list view
	 */
	private ListViewer createFieldList(Composite parent, String name, int span, boolean grabVert, int style) {
		// Each list gets its own composite holding just its label and list, so setEnabled and
		// isEnabled, which walk the parent's children, affect exactly that pair.
		Composite child = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, grabVert).applyTo(child);
		GridLayoutFactory.fillDefaults().applyTo(child);

		Label label = new Label(child, SWT.NONE);
		label.setText(name);

		Point computeSize = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Only labels wider than LABEL_WIDTH get a width hint, which caps their width at that
		// value.
		if (computeSize.x > LABEL_WIDTH) {
			GridDataFactory.fillDefaults().hint(LABEL_WIDTH, SWT.DEFAULT).align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
		} else {
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
		}

		ListViewer list = new ListViewer(child, style | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		list.setLabelProvider(new QCFieldLabelProvider());
		list.setContentProvider(new CollectionContentProvider());
		list.addSelectionChangedListener(listSelectionListener);
		// Lists start disabled until a selected query kind declares them valid.
		setEnabled(list, false);

		GridDataFactory.fillDefaults().grab(true, false).hint(220, 100).applyTo(list.getControl());

		// The same tooltip, with the field name in lower case, goes on both the label and the
		// list.
		String tooltip = NLS.bind(Messages.QCPreDefinedQueryPage_select_X_to_query_against, name.toLowerCase());
		label.setToolTipText(tooltip);
		list.getControl().setToolTipText(tooltip);

		return list;
	}

	private final ISelectionChangedListener listSelectionListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// Only workspace changes ask filterViewers to filter releases as well; release changes
			// pass false.
			if (event.getSource() == sprintViewer) {
				// sprint changes do not filter the other viewers
			} else {
				boolean filterReleases = event.getSource() == workspaceCombo.getViewer();
				QCUiUtil.filterViewers(filterReleases, workspaceCombo, releaseViewer, sprintViewer, repoConfig);
			}

			setPageComplete(isPageComplete());
		}

	};

	@Override
	protected boolean hasRepositoryConfiguration() {
		return getClient().hasRepositoryConfiguration();
	}

	/**
	 * The client is looked up through the connector's client manager on every call; nothing is
	 * cached here.
	 */
	private IQCClient getClient() {
		TaskRepository taskRepository = getTaskRepository();
		QCRepositoryConnector connector = (QCRepositoryConnector) getConnector();
		return connector.getClientManager().getClient(taskRepository);
	}

	@Override
	protected void doRefreshControls() {
		// Inputs left null at creation are filled here: the sprint list always, and the release
		// list when the configuration had no releases at that point.
		if (releaseViewer.getInput() == null) {
			releaseViewer.setInput(repoConfig.getReleases().values());
		}
		if (sprintViewer.getInput() == null) {
			sprintViewer.setInput(repoConfig.getCycles().values());
		}

		IRepositoryQuery query = getQuery();
		// The flag tells the combo whether an existing query is being edited.
		workspaceCombo.updateContents(query != null);
	}

	@Override
	protected boolean restoreState(IRepositoryQuery query) {
		if (query != null) {
			// valueOf needs the stored attribute to be the exact name of an enum constant.
			if (query.getAttribute("com.selvovo.hp.qc.predefined.query.id") != null) {
				QCPreDefinedQueryKind kind = QCPreDefinedQueryKind.valueOf(query
						.getAttribute("com.selvovo.hp.qc.predefined.query.id"));
				if (kind != null) {
					this.listOfQueries.setSelection(new StructuredSelection(kind));
					this.selectedQuery = kind;
				}
			}

			// Release and sprint selections are recovered from filters named RBI_RELEASE_ID and
			// RBI_SPRINT_ID.
			List<QCFilter> filters = QCFilterFactory.from(query, repoConfig, QCFilterFactory.withName());
			setReleaseViewerSelection(filters);
			setSprintViewerSelection(filters);
			workspaceCombo.restoreFromFilters(filters);
		}
		return false;
	}

	private void setReleaseViewerSelection(List<QCFilter> filters) {
		for (QCFilter filter : filters) {
			// If several filters carry this name, each one replaces the selection set by the one
			// before, so the last one wins; passing true scrolls the chosen items into view.
			if ("RBI_RELEASE_ID".equals(filter.getName())) {
				List<String> valuesFromOrQuery = filter.getValuesFromOrQuery(QCTaskKind.BACKLOG_ITEM, repoConfig);
				ISelection selection = new StructuredSelection(getReleasesById(valuesFromOrQuery));
				releaseViewer.setSelection(selection, true);
			}
		}
	}

	private void setSprintViewerSelection(List<QCFilter> filters) {
		for (QCFilter filter : filters) {
			if ("RBI_SPRINT_ID".equals(filter.getName())) {
				List<String> valuesFromOrQuery = filter.getValuesFromOrQuery(QCTaskKind.BACKLOG_ITEM, repoConfig);
				ISelection selection = new StructuredSelection(getCyclesById(valuesFromOrQuery));
				sprintViewer.setSelection(selection, true);
			}
		}
	}

	/**
	 * Matches each id string against the decimal form of every release id; for example, "7"
	 * selects the release whose getId is 7. Ids with no match are dropped, a repeated id adds the
	 * release twice, and the result is an empty array when the client or its configuration is
	 * null.
	 */
	private QCRelease[] getReleasesById(List<String> valuesFromOrQuery) {
		List<QCRelease> releases = new ArrayList<QCRelease>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String id : valuesFromOrQuery) {
				for (QCRelease release : repoConfig.getReleases().values()) {
					if (id.equals(Long.toString(release.getId()))) {
						releases.add(release);
					}
				}
			}
		}
		return releases.toArray(new QCRelease[releases.size()]);
	}

	/**
	 * Same matching as getReleasesById, applied to cycles: unmatched ids are dropped and the array
	 * is empty without a client or configuration.
	 */
	private QCCycle[] getCyclesById(List<String> valuesFromOrQuery) {
		List<QCCycle> cycles = new ArrayList<QCCycle>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String id : valuesFromOrQuery) {
				for (QCCycle cycle : repoConfig.getCycles().values()) {
					if (id.equals(Long.toString(cycle.getId()))) {
						cycles.add(cycle);
					}
				}
			}
		}
		return cycles.toArray(new QCCycle[cycles.size()]);
	}

	@Override
	public void applyTo(IRepositoryQuery query) {
		// Either list is null when nothing is selected in it.
		List<String> releases = getSelectedValues(releaseViewer.getSelection());
		List<String> sprints = getSelectedValues(sprintViewer.getSelection());

		QCPredefinedQueryBuilder builder = QCPredefinedQueryBuilder.builder(query, getSelectedQuery());
		builder.withConfiguration(repoConfig);
		builder.setSummary(getQueryTitle());
		builder.setUserName(getTaskRepository().getUserName());
		builder.setReleases(releases);
		builder.setSprints(sprints);
		// The workspace id is passed to the builder only when the combo has one selected.
		if (workspaceCombo.getSelectedWorkspaceIdAsString() != null) {
			builder.setWorkspaceId(workspaceCombo.getSelectedWorkspaceIdAsString());
		}
		builder.build();
	}

	/**
	 * Returns null rather than an empty list for an empty selection; elements other than cycles
	 * and releases are skipped. For example, two cycles with ids 3 and 5 give ["3", "5"].
	 */
	public List<String> getSelectedValues(ISelection selection) {
		if (selection == null || selection.isEmpty()) {
			return null;
		}

		List<?> list = ((IStructuredSelection) selection).toList();
		List<String> values = new ArrayList<String>(list.size());
		for (Object o : list) {
			if (o instanceof QCCycle) {
				values.add(Long.toString(((QCCycle) o).getId()));
			} else if (o instanceof QCRelease) {
				values.add(Long.toString(((QCRelease) o).getId()));
			}
		}
		return values;
	}

	@Override
	public boolean isPageComplete() {
		// With no query kind chosen the page is never complete; kinds not listed in the switch
		// need only the base check.
		QCPreDefinedQueryKind selectedQuery = getSelectedQuery();
		if (selectedQuery != null) {
			switch (selectedQuery) {
			case MY_BACKLOG:
			case COMPLETED:
				// complete when 1+ release selected and the title is valid
				if (releaseViewer.getSelection().isEmpty() || !super.isPageComplete()) {
					return false;
				} else {
					return true;
				}
			case BACKLOG:
				// complete when 1+ release and 1+ sprint selected and the title
				// is valid
				if (releaseViewer.getSelection().isEmpty() || sprintViewer.getSelection().isEmpty()
						|| !super.isPageComplete()) {
					return false;
				} else {
					return true;
				}
			case DEFECTS:
				// complete when 1+ release selected and the title is valid
				if (releaseViewer.getSelection().isEmpty() || !super.isPageComplete()) {
					return false;
				} else {
					return true;
				}
			default:
				return super.isPageComplete();
			}
		}
		return false;
	}

	private QCPreDefinedQueryKind getSelectedQuery() {
		return selectedQuery;
	}

	private void setEnabled(ListViewer listViewer, boolean enabled) {
		// Enables or disables every child of the list's composite, so the label and the list
		// change together.
		for (Control child : listViewer.getControl().getParent().getChildren()) {
			child.setEnabled(enabled);
		}
	}

	/**
	 * Finds out whether or not a list viewer is enabled.
	 * @param listViewer
	 * @return true if enabled, false otherwise
	 */
	private boolean isEnabled(ListViewer listViewer) {
		// Reports enabled only if every child of the composite is enabled, and stops at the first
		// disabled one.
		for (Control child : listViewer.getControl().getParent().getChildren()) {
			if (!child.isEnabled()) {
				return false;
			}
		}
		return true;
	}
}
