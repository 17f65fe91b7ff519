/*
 * Shared base for the Clarity project query pages. It shows the repository's projects in a
 * sortable two-column table, fetches that list from the Clarity client in a background run with
 * progress reporting, and converts between the table selection and query attributes through
 * abstract hooks. Subclasses decide the viewer type, how project IDs are read from and written to
 * the query, and how a stored selection is shown. getQueryPage picks the subclass from an existing
 * query's attributes. restoreState reselects the query's projects only while nothing is selected
 * yet.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnector;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClientManager;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;
import com.selvovo.internal.ca.clarity.ppm.ui.ClarityImages;
import com.selvovo.internal.ca.clarity.ppm.ui.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Base class for single and multiple project queries
 * 
 */

public abstract class ClarityRepositoryQueryPage extends AbstractRepositoryQueryPage2 {

	/**
	 * Kept for the background fetch in updateProjectList, which asks the client manager for this
	 * repository's client.
	 */
	private final TaskRepository repository;
	/**
	 * Created in createPageContent; restoreState and applyTo read it, so they depend on the
	 * content having been built first.
	 */
	private TableViewer projectsViewer;
	/**
	 * Shared with the column header listeners, which change its column and direction.
	 */
	private SortableViewerComparator comparator;

	/**
	 * @see org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2#AbstractRepositoryQueryPage2(String,
	 *      TaskRepository, IRepositoryQuery)
	 */
	public ClarityRepositoryQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(Messages.ClarityRepositoryConnectorUi_Clarity_query_wizard, repository, query);
		setImageDescriptor(ClarityImages.WIZARD_BANNER);
		setNeedsRefresh(true);
		this.repository = repository;
	}

	/**
	 * For example, a query whose ids attribute is "12,34" and whose single id attribute is empty
	 * opens the multi-project page. Any other query, including one with both attributes set, opens
	 * the single-project page.
	 */
	public static ClarityRepositoryQueryPage getQueryPage(TaskRepository repository, IRepositoryQuery query) {
		if (isMultiProjectQuery(query)) {
			return new ClarityMultiProjectQueryPage(repository, query);
		}
		return new ClaritySingleProjectQueryPage(repository, query);
	}

	private static boolean isMultiProjectQuery(IRepositoryQuery queryToEdit) {
		if (queryToEdit != null
				&& StringUtils.isNotEmpty(queryToEdit.getAttribute("query.property.project.internal.ids"))
				&& StringUtils.isEmpty(queryToEdit.getAttribute("query.property.project.internal.id"))) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasRepositoryConfiguration() {
		// The client manager returns a ClarityClient for this repository kind.
		ClarityRepositoryConnector connector = getConnector();
		ClarityClient client = connector.getClientManager().getClient(getTaskRepository());
		return client.getRepositoryConfiguration().hasConfiguration();
	}

	@Override
	protected boolean restoreState(IRepositoryQuery query) {
		setQueryTitle(query.getSummary());

		// Restores only when the viewer has no selection, so a selection the user already made is
		// not overwritten by a later restore.
		if (getSelectedProjectIds(projectsViewer).isEmpty()) {
			Object inputObj = projectsViewer.getInput();
			if (inputObj instanceof Collection<?>) {
				Collection<?> input = (Collection<?>) inputObj;
				// An empty or non-collection input means the projects have not been loaded yet, so
				// there is nothing to select.
				if (input.size() > 0) {
					selectProjects(query, input);
				}
			}
		}
		return true;
	}

	private void selectProjects(IRepositoryQuery query, Collection<?> input) {
		List<String> projectsToSelect = getProjectFromQuery(query);
		// When the query yields no IDs, the table stays unselected and a warning is shown instead.
		if (projectsToSelect.size() > 0) {
			selectProjects(input, projectsToSelect, projectsViewer);
		} else {
			setMessage(
					Messages.ClarityRepositoryQueryPage_Unable_to_restore_project_selection_from_query_invalid_query_parameters,
					IMessageProvider.WARNING);
		}
	}

	protected abstract List<String> getProjectFromQuery(IRepositoryQuery query);

	protected abstract void selectProjects(Collection<?> input, List<String> projectsToSelect, TableViewer projectsViewer);

	@Override
	protected ClarityRepositoryConnector getConnector() {
		// Narrowed so that callers reach the Clarity client manager without casting.
		return (ClarityRepositoryConnector) super.getConnector();
	}

	protected abstract List<String> getSelectedProjectIds(TableViewer projectsViewer);

	@Override
	public void applyTo(IRepositoryQuery query) {
		// Writes the title first, then the project attributes, whose name and format each subclass
		// decides.
		query.setSummary(getQueryTitle());
		applyProjectsToQuery(query, getSelectedProjectIds(projectsViewer));
	}

	protected abstract void applyProjectsToQuery(IRepositoryQuery query, List<String> projectsToSelect);

	@Override
	protected void createPageContent(SectionComposite parent) {
		Composite composite = new Composite(parent.getContent(), SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(1).applyTo(composite);
		GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);

		Label projectLabel = new Label(composite, SWT.NONE);
		projectLabel.setText(Messages.ClarityRepositoryQueryPageProjectsLabel);

		// The subclass picks the viewer type; these styles are combined with its own, such as
		// CHECK for the multi-project list.
		projectsViewer = createProjectsViewer(composite,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(projectsViewer.getControl());
		Table table = projectsViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// The input is expected to be a collection of ClarityProject, which the label providers
		// and the comparator cast to.
		projectsViewer.setContentProvider(ArrayContentProvider.getInstance());

		comparator = new SortableViewerComparator();

		projectsViewer.setComparator(comparator);

		TableViewerColumn col1 = new TableViewerColumn(projectsViewer, SWT.NONE);
		col1.getColumn().setWidth(100);
		col1.getColumn().setText(Messages.ClarityRepositoryQueryPage_ColumnID);
		col1.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				ClarityProject project = (ClarityProject) element;
				return project.getProjectID();
			}
		});
		// Column index 0 sorts by project ID and index 1 by name, matching the branches in
		// SortableViewerComparator.compare.
		col1.getColumn().addSelectionListener(getSelectionAdapter(col1, 0));

		TableViewerColumn col2 = new TableViewerColumn(projectsViewer, SWT.NONE);
		col2.getColumn().setWidth(400);
		col2.getColumn().setText(Messages.ClarityRepositoryQueryPage_ColumnName);
		col2.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				ClarityProject project = (ClarityProject) element;
				return project.getName();
			}
		});
		col2.getColumn().addSelectionListener(getSelectionAdapter(col2, 1));

		// The comparator starts on column 1 with direction -1, so this call flips the direction to
		// 1 and the first order is ascending by name.
		comparator.selectColumn(1);
		projectsViewer.getTable().setSortColumn(col2.getColumn());
		projectsViewer.getTable().setSortDirection(-1);

		projectsViewer.refresh();
	}

	protected abstract TableViewer createProjectsViewer(Composite composite, int defaultStyles);

	private SelectionAdapter getSelectionAdapter(final TableViewerColumn col, final int colNum) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clicking the active header toggles the direction, while clicking another header
				// switches to that column ascending. For example, clicking ID after name gives
				// ascending IDs, and a second ID click gives descending IDs.
				comparator.selectColumn(colNum);
				projectsViewer.getTable().setSortColumn(col.getColumn());
				projectsViewer.getTable().setSortDirection(comparator.getDirection());
				projectsViewer.refresh();
			}
		};
	}

	@Override
	protected void doRefreshControls() {
		updateProjectList();
	}

	/**
	 * Fetches the projects in a forked, cancellable runnable so the fetch runs off the display
	 * thread. setInput goes through syncExec because SWT widgets may only be touched on the
	 * display thread.
	 */
	private void updateProjectList() {
		try {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						monitor.beginTask(Messages.ClarityRepositoryQueryPage_Refreshing, IProgressMonitor.UNKNOWN);
						ClarityClientManager clientManager = getConnector().getClientManager();

						ClarityClient clarityClient = clientManager.getClient(repository);
						final List<ClarityProject> projects = clarityClient.fetchProjectList(monitor);
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								projectsViewer.setInput(projects);
							}
						});
					} catch (Exception e) {
						// Any failure is wrapped so that the outer catch can show it as the page's
						// error message.
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			};

			// launch progress monitor dialog
			if (getContainer() != null) {
				getContainer().run(true, true, runnable);
			} else if (getSearchContainer() != null) {
				getSearchContainer().getRunnableContext().run(true, true, runnable);
			} else {
				// fallback on using the progress service
				IProgressService service = PlatformUI.getWorkbench().getProgressService();
				service.busyCursorWhile(runnable);
			}
		} catch (InvocationTargetException e) {
			// A CoreException contributes its status message; any other cause contributes its own
			// message.
			if (e.getCause() instanceof CoreException) {
				setErrorMessage(((CoreException) e.getCause()).getStatus().getMessage());
			} else {
				setErrorMessage(e.getCause().getMessage());
			}
		} catch (InterruptedException e) {
			// canceled
			return;
		}
	}

	/**
	 * Orders ClarityProject rows by ID or by name, ignoring case, and tracks the active column and
	 * direction for the table's sort indicator.
	 */
	class SortableViewerComparator extends ViewerComparator {

		/**
		 * 1 means ascending and -1 means descending; compare multiplies its result by this value.
		 */
		int direction = -1;

		public int getDirection() {
			// Maps the internal direction to SWT's sort indicator: -1 gives DOWN, and any other
			// value gives UP.
			switch (direction) {
			case -1:
				return SWT.DOWN;
			case 1:
				return SWT.UP;
			default:
				return SWT.UP;
			}

		}

		/**
		 * Column index: 0 for project ID, 1 for name.
		 */
		int selectedColumn = 1;

		public void selectColumn(int colNum) {
			if (selectedColumn == colNum) {
				direction = direction * -1;
			} else {
				direction = 1;
			}

			selectedColumn = colNum;
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			ClarityProject p1 = (ClarityProject) e1;
			ClarityProject p2 = (ClarityProject) e2;
			int result = 0;
			if (selectedColumn == 0) {
				result = p1.getProjectID().compareToIgnoreCase(p2.getProjectID());
			} else {
				result = p1.getName().compareToIgnoreCase(p2.getName());
			}
			// For example, "alpha" against "Beta" gives a negative result, which places alpha
			// first when direction is 1 and last when it is -1.
			return result * direction;
		}
	}
}
