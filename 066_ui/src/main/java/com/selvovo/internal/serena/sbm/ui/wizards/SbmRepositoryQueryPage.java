/*
 * A query page where the user picks a solution from a combo and then a stored report from a list
 * filtered to that solution. The chosen report's id, plus a solution id when the report has none
 * of its own, is saved as attributes of the query and read back on edit. While the user browses,
 * the query title follows the selected report's name, unless the user has typed a title of their
 * own. Both viewers are filled from the repository configuration that the client holds for this
 * repository.
 */
package com.selvovo.internal.serena.sbm.ui.wizards;

import com.selvovo.internal.serena.sbm.core.SbmRepositoryConnector;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.model.SbmReport;
import com.selvovo.internal.serena.sbm.core.model.SbmSolution;
import com.selvovo.internal.serena.sbm.ui.SbmImages;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class SbmRepositoryQueryPage extends AbstractRepositoryQueryPage2 {
	/**
	 * Height of the report list in rows. For example, with 18-pixel items the list asks for 15 ×
	 * 18 = 270 pixels.
	 */
	private static final int DEFAULT_NUM_VISIBLE_REPORTS = 15;
	private ListViewer reportViewer;
	private ComboViewer solutionsViewer;
	/**
	 * The last title this page filled in automatically. When the current title still equals it,
	 * the page knows the user has not edited the title and may replace or clear it.
	 */
	private String lastQueryName = null;

	public SbmRepositoryQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(Messages.SbmRepositoryQueryPage_SBM_title, repository, query);
		setTitle(Messages.SbmRepositoryQueryPage_Stored_queries);
		setDescription(Messages.SbmRepositoryQueryPage_Select_query);
		setImageDescriptor(SbmImages.WIZARD_BANNER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createPageContent(SectionComposite parent) {

		Composite composite = parent.getContent();
		GridLayoutFactory.fillDefaults().applyTo(composite);

		final Label solutionsLabel = new Label(composite, SWT.NONE);
		solutionsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		solutionsLabel.setText(Messages.SbmRepositoryQueryPage_Solutions);

		solutionsViewer = new ComboViewer(composite, SWT.READ_ONLY);
		solutionsViewer.setContentProvider(ArrayContentProvider.getInstance());
		solutionsViewer.setSorter(new ViewerSorter());
		solutionsViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((SbmSolution) element).getSolutionName();
			}
		});
		solutionsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Resets an auto-filled title and clears the report selection, because the chosen
				// report may be filtered out under the new solution. Refreshing reapplies the
				// filter below.
				resetQueryTitleIfAutoPopulated();
				reportViewer.refresh();
				reportViewer.setSelection(null);
				getContainer().updateButtons();
			}
		});
		GridDataFactory.fillDefaults().applyTo(solutionsViewer.getControl());

		final Label reportsLabel = new Label(composite, SWT.NONE);
		reportsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		reportsLabel.setText(Messages.SbmRepositoryQueryPage_Reports);

		reportViewer = new ListViewer(composite);
		reportViewer.setContentProvider(ArrayContentProvider.getInstance());
		reportViewer.setSorter(new ViewerSorter());
		reportViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((SbmReport) element).getReportName();
			}
		});
		reportViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				selectQuery(getSelectedReport());
				getContainer().updateButtons();
			}
		});
		// A report is shown if it has no solution id, if no solution is selected, or if its id
		// matches the selected one. For example, under solution B a report of solution A is
		// hidden, while a report with a null solution id stays visible.
		reportViewer.setFilters(new ViewerFilter[] { new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				String solutionId = ((SbmReport) element).getSolutionId();
				if (solutionId == null || getSelectedSolution() == null
						|| solutionId.equals(getSelectedSolution().getSolutionId())) {
					return true;
				}
				return false;
			}
		} });

		// The height hint is computed here, after the report list exists, because it depends on
		// that list's item height.
		GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, calculateHeightHint())
				.applyTo(reportViewer.getControl());
	}

	/**
	 * Calculate the height hint for the list.
	 * 
	 * @return the height hint.
	 */
	private int calculateHeightHint() {
		Control listControl = reportViewer.getControl();
		if (listControl instanceof List) {
			/*
			 * only interested on list. if the list is disposed. no need to set height.
			 */
			if (!((List) listControl).isDisposed()) {
				// The hint is the item height multiplied by the row count, so the list opens tall
				// enough for that many rows.
				return ((List) listControl).getItemHeight() * DEFAULT_NUM_VISIBLE_REPORTS;
			}
		}
		return SWT.DEFAULT;
	}

	@Override
	protected void doRefreshControls() {
		// The ids are captured before setInput replaces the viewer contents, so the same entries
		// can be found again by id in the reloaded configuration.
		String currentSelectedSolutionId = getSelectedSolution() != null ? getSelectedSolution().getSolutionId() : null;
		String currentSelectedReportId = getSelectedReport() != null ? getSelectedReport().getReportId() : null;

		resetQueryTitleIfAutoPopulated();

		solutionsViewer.setInput(getRepositoryConfiguration().getSolutions());
		if (currentSelectedSolutionId == null) {
			// With no prior solution, the first entry in the combo's sorted order becomes the
			// default.
			currentSelectedSolutionId = ((SbmSolution) solutionsViewer.getElementAt(0)).getSolutionId();
		}
		solutionsViewer.setSelection(new StructuredSelection(getRepositoryConfiguration().getSolutionById(
				currentSelectedSolutionId)), true);

		reportViewer.setInput(getRepositoryConfiguration().getReports());
		if (currentSelectedReportId != null) {
			reportViewer.setSelection(new StructuredSelection(getRepositoryConfiguration().getReportById(
					currentSelectedReportId)), true);
		}
		// The report selection may have changed, so page completeness is evaluated again.
		getContainer().updateButtons();
	}

	@Override
	public void applyTo(IRepositoryQuery query) {
		query.setSummary(getQueryTitle());
		// The report id is always stored; isPageComplete ensures a report is selected before this
		// runs.
		query.setAttribute("com.selvovo.serena.sbm.query.report.id", getSelectedReport().getReportId()); //$NON-NLS-1$
		// The solution id is saved only for a report that carries none of its own, so reopening
		// the query can restore the solution it was created under.
		if (StringUtils.isEmpty(getSelectedReport().getSolutionId()) && getSelectedSolution() != null) {
			query.setAttribute("com.selvovo.serena.sbm.query.solution.id", getSelectedSolution().getSolutionId()); //$NON-NLS-1$
		}
	}

	@Override
	protected boolean restoreState(IRepositoryQuery query) {
		String reportId = query.getAttribute("com.selvovo.serena.sbm.query.report.id"); //$NON-NLS-1$
		// The report is resolved first, because its own solution id is the fallback for a query
		// that saved none.
		SbmReport selectedReport = getRepositoryConfiguration().getReportById(reportId);

		String solutionId = query.getAttribute("com.selvovo.serena.sbm.query.solution.id"); //$NON-NLS-1$
		// Fall back to the report's solution when no solution ID was saved
		if (StringUtils.isEmpty(solutionId) && selectedReport != null) {
			solutionId = selectedReport.getSolutionId();
		}

		SbmSolution selectedSolution = getRepositoryConfiguration().getSolutionById(solutionId);

		// Each selection is set, or cleared when its id is not found in the current configuration.
		if (selectedSolution != null) {
			solutionsViewer.setSelection(new StructuredSelection(selectedSolution), true);
		} else {
			solutionsViewer.setSelection(null);
		}

		if (selectedReport != null) {
			reportViewer.setSelection(new StructuredSelection(selectedReport), true);
		} else {
			reportViewer.setSelection(null);
		}

		// Always true, so the base page treats every saved query as restored.
		return true;
	}

	@Override
	protected boolean hasRepositoryConfiguration() {
		return getRepositoryConfiguration().hasRepositoryConfiguration();
	}

	@Override
	public boolean isPageComplete() {
		// Finish requires a report; the base class's own checks apply only after that.
		if (getSelectedReport() == null) {
			return false;
		}
		return super.isPageComplete();
	}

	private SbmRepositoryConfiguration getRepositoryConfiguration() {
		return getClient().getRepositoryConfiguration();
	}

	private SbmClient getClient() {
		// The client is looked up anew on each call for this page's task repository, so the
		// configuration accessors always reach the client's current configuration.
		return ((SbmRepositoryConnector) getConnector()).getClientManager().getClient(getTaskRepository());
	}

	private SbmSolution getSelectedSolution() {
		IStructuredSelection selection = (IStructuredSelection) solutionsViewer.getSelection();
		return (SbmSolution) selection.getFirstElement();
	}

	private SbmReport getSelectedReport() {
		IStructuredSelection selection = (IStructuredSelection) reportViewer.getSelection();
		return (SbmReport) selection.getFirstElement();
	}

	private void selectQuery(SbmReport report) {
		if (report == null) {
			return;
		}

		// The title is replaced only when it is empty or still equals the last auto-filled name.
		// For example, a user-typed title "My open items" is kept when another report is picked.
		if (StringUtils.isEmpty(getQueryTitle()) || getQueryTitle().equals(lastQueryName)) {
			String newQueryName = report.getReportName();
			setQueryTitle(newQueryName);
			lastQueryName = newQueryName;
		}
	}

	private void resetQueryTitleIfAutoPopulated() {
		// Only an auto-filled title is cleared. A title the user edited no longer equals
		// lastQueryName and is left alone.
		if (lastQueryName != null && lastQueryName.equals(getQueryTitle())) {
			setQueryTitle("");
		}
	}

}
