/*
 * Builds the shared part of a query-editing page: a read-only project combo, a filter area
 * supplied by the subclass, and a row of radio buttons for the modification time range.
 * doRefreshControls fills the combo from the client's repository configuration and picks a
 * starting project. Each selection change asks the subclass to refresh its filters and
 * re-evaluates the wizard buttons. restoreState reads the project and time range from query
 * attributes, and applyTo writes them under the same keys, so both must use matching keys and
 * formats.
 */
package com.selvovo.internal.ibm.rrc.ui.wizards;

import com.selvovo.commons.ui.CollectionContentProvider;
import com.selvovo.internal.ibm.rrc.core.RRCRepositoryConnector;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.operations.QueryModificationEnum;
import com.selvovo.internal.ibm.rrc.ui.Messages;
import com.selvovo.internal.ibm.rrc.ui.RRCImages;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public abstract class RRCRepositoryQueryPage extends AbstractRepositoryQueryPage2 {

	private ComboViewer projectViewer;
	/**
	 * Holds one radio button per QueryModificationEnum constant. It stays empty until
	 * createTimeRangeComposite runs. restoreState and applyTo find the chosen range only through
	 * which of these buttons is selected.
	 */
	private final Map<QueryModificationEnum, Button> modRangeButtonsMap = new HashMap<QueryModificationEnum, Button>();

	public RRCRepositoryQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(Messages.RRCRepositoryQueryPage_RRCQueryPage, repository, query);
		setImageDescriptor(RRCImages.WIZBAN);
	}

	@Override
	protected void createPageContent(final SectionComposite parent) {
		Composite composite = parent.getContent();
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);
		GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);
		// The call order sets the vertical order of the rows: project, then the subclass filters,
		// then the time range.
		createProjectComposite(composite);
		createFilterControlComposite(composite);
		createTimeRangeComposite(composite);
	}

	protected abstract void createFilterControlComposite(Composite parent);

	/**
	 * Time range (ie since last etc)
	 * 
	 * @param composite
	 */
	private void createTimeRangeComposite(final Composite composite) {

		final Composite timeRangeComp = new Composite(composite, SWT.NONE);
		// One column for the label plus one per enum constant keeps every radio button on a single
		// row; with three constants, for example, the grid has four columns.
		GridLayoutFactory.fillDefaults().numColumns(QueryModificationEnum.values().length + 1).applyTo(timeRangeComp);
		Label label = new Label(timeRangeComp, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(Messages.RRCRepositoryQueryPage_Modified);
		for (QueryModificationEnum modEnum : QueryModificationEnum.values()) {
			Button button = new Button(timeRangeComp, SWT.RADIO);
			button.setText(modEnum.toString());
			// Only ALL starts selected, so a new query has exactly one range chosen before
			// anything is restored.
			button.setSelection(QueryModificationEnum.ALL.equals(modEnum));
			modRangeButtonsMap.put(modEnum, button);
		}
	}

	private void createProjectComposite(Composite parent) {
		Composite projectComposite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(projectComposite);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		projectComposite.setLayout(layout);

		Label label = new Label(projectComposite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(Messages.RRCRepositoryQueryPage_ProjectArea);

		projectViewer = new ComboViewer(projectComposite, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(projectViewer.getControl());
		// With hash lookup on, the viewer maps model elements to combo items through RRCProject's
		// hashCode and equals, which setSelection relies on.
		projectViewer.setUseHashlookup(true);
		projectViewer.setContentProvider(new CollectionContentProvider());
		projectViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Anything that is not an RRCProject falls back to LabelProvider's toString-based
				// text.
				if (element instanceof RRCProject) {
					return ((RRCProject) element).getProjectName();
				}
				return super.getText(element);
			}
		});

		projectViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// getSelectedProject also sets or clears the page error message. When the
				// selection is empty, null is passed on to the subclass.
				RRCProject selectedProject = getSelectedProject();
				updateFilterCompositeContent(selectedProject);
				// Needed because isPageComplete depends on whether a project is selected.
				getContainer().updateButtons();
			}
		});
	}

	/**
	 * Filter composite updater, called when the selected project changes
	 * 
	 * @param proj
	 */
	protected abstract void updateFilterCompositeContent(RRCProject proj);

	@Override
	protected void doRefreshControls() {
		setMessage(null);

		// The current selection is read before new input is set, so a refresh keeps the user's
		// choice. A default is chosen only when nothing is selected.
		IStructuredSelection projectViewerSelection = getProjectViewerSelection();
		List<RRCProject> projects = getClient().getRepositoryConfiguration().getProjects();
		projectViewer.setInput(projects);
		// For an existing query, the project is matched by its saved name, and if nothing matches
		// the selection stays empty. For a new query (null), the first project is chosen; for
		// example, with projects [A, B], A is selected.
		if (projectViewerSelection.isEmpty() && !projects.isEmpty()) {
			IRepositoryQuery query = getQuery();
			if (query != null) {
				RRCProject queryProject = getProjectFromQuery(projects, query);
				if (queryProject != null) {
					projectViewerSelection = new StructuredSelection(queryProject);
				}
			} else {
				projectViewerSelection = new StructuredSelection(projects.get(0));
			}
		}

		// Setting the selection fires the listener above, so the subclass filters are refreshed
		// for the chosen project.
		projectViewer.setSelection(projectViewerSelection);
	}

	private RRCProject getProjectFromQuery(List<RRCProject> projects, IRepositoryQuery query) {
		// This is the same key applyTo writes. A blank name, or a name with no exact match, gives
		// null.
		String projectName = query.getAttribute("com.selvovo.ibm.rrc.query.project");
		if (StringUtils.isNotBlank(projectName)) {
			for (RRCProject proj : projects) {
				if (StringUtils.equals(proj.getProjectName(), projectName)) {
					return proj;
				}
			}
		}
		return null;
	}

	protected boolean hasRepositoryConfiguration() {
		return getClient().getRepositoryConfiguration().hasBareConfiguration();
	}

	protected RRCClient getClient() {
		// The cast requires the page's connector to be an RRCRepositoryConnector. The client comes
		// from its client manager for this task repository.
		RRCRepositoryConnector connector = (RRCRepositoryConnector) getConnector();
		return connector.getClientManager().getClient(getTaskRepository());
	}

	@Override
	protected boolean restoreState(IRepositoryQuery query) {
		if (query != null) {
			String project = query.getAttribute("com.selvovo.ibm.rrc.query.project");
			// Unlike getProjectFromQuery, this lookup goes through the configuration and accepts a
			// name or a UUID. If no project is found, nothing is restored and false is returned.
			RRCProject selectedProject = getClient().getRepositoryConfiguration().getProjectByNameOrUuid(project);
			if (selectedProject != null) {
				projectViewer.setSelection(new StructuredSelection(selectedProject));
				String modifiedSince = query.getAttribute("com.selvovo.ibm.rrc.query.modifiedSince");
				if (modifiedSince != null) {
					// Setting a radio button's selection from code does not deselect its siblings,
					// so all buttons are cleared first to leave exactly one selected.
					clearModRangeSelection();
					// valueOf reverses the name() that applyTo stores. A value that is not a
					// constant name throws IllegalArgumentException.
					QueryModificationEnum range = QueryModificationEnum.valueOf(modifiedSince);
					modRangeButtonsMap.get(range).setSelection(true);
				}

				// The return value comes only from the subclass; restoring the time range does not
				// affect it.
				return restoreControlState(selectedProject.getUuid());
			}
		}
		return false;
	}

	/**
	 * restore data from repository query that will be set to the controls
	 * 
	 * @param projectUuid
	 * 
	 * @return TRUE in case restoring filed controls with given data is
	 *         successfull, otherwise FALSE
	 */
	protected abstract boolean restoreControlState(String projectUuid);

	private void clearModRangeSelection() {
		for (Button entry : modRangeButtonsMap.values()) {
			entry.setSelection(false);
		}
	}

	@Override
	public void applyTo(IRepositoryQuery query) {
		query.setSummary(getQueryTitle());
		// Each attribute is reset before it is written, so a project or range that is no longer
		// selected does not survive from an earlier save.
		query.setAttribute("com.selvovo.ibm.rrc.query.project", null);
		RRCProject project = getSelectedProject();
		if (getSelectedProject() != null) {
			query.setAttribute("com.selvovo.ibm.rrc.query.project", project.getProjectName());
		}
		query.setAttribute("com.selvovo.ibm.rrc.query.modifiedSince", null);
		for (Map.Entry<QueryModificationEnum, Button> entry : modRangeButtonsMap.entrySet()) {
			if (entry.getValue().getSelection()) {
				// Stores the constant name, not its display text, so restoreState can parse it
				// back. If no button is selected, the attribute stays null.
				query.setAttribute("com.selvovo.ibm.rrc.query.modifiedSince", entry.getKey().name());
			}
		}
	}

	protected IStructuredSelection getProjectViewerSelection() {
		return (IStructuredSelection) projectViewer.getSelection();
	}

	protected RRCProject getSelectedProject() {
		// Has a side effect: it clears the error message, or sets the no-project message when the
		// selection is empty. Code that must not touch the message should use
		// getProjectViewerSelection instead.
		setErrorMessage(null);
		IStructuredSelection projectViewerSelection = getProjectViewerSelection();
		if (!projectViewerSelection.isEmpty()) {
			return (RRCProject) projectViewerSelection.getFirstElement();
		} else {
			setErrorMessage(Messages.RRCRepositoryQueryPage_NoProject);
			return null;
		}
	}

	/**
	 * Runs the work forked and cancelable. It tries the wizard container first, then the search
	 * dialog's runnable context, and otherwise uses the workbench busy cursor. A failure becomes
	 * the page error message; for InvocationTargetException, the message of the wrapped exception
	 * is shown.
	 */
	protected void runWithProgress(IRunnableWithProgress runnable) {
		try {
			if (getContainer() != null) {
				getContainer().run(true, true, runnable);
			} else if (getSearchContainer() != null) {
				getSearchContainer().getRunnableContext().run(true, true, runnable);
			} else {
				IProgressService service = PlatformUI.getWorkbench().getProgressService();
				service.busyCursorWhile(runnable);
			}
		} catch (InvocationTargetException e) {
			setErrorMessage(e.getTargetException().getMessage());
		} catch (InterruptedException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public boolean isPageComplete() {
		// Reads the raw selection rather than calling getSelectedProject, so checking completeness
		// never changes the error message.
		if (super.isPageComplete() && !getProjectViewerSelection().isEmpty()) {
			return true;
		}
		return false;
	}
}
