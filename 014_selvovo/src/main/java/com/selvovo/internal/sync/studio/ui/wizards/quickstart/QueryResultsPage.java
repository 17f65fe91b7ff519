/*
 * Wizard page that shows two panes side by side, each listing the tasks of the initialization
 * query saved for one repository, with a text filter over task summary and key. Each time the page
 * becomes visible, each pane reloads from the wizard's current repository and takes a new
 * repository and scope first if the wizard's choice has changed. Selecting a task loads its task
 * data. The page is complete only when both panes hold a task with data, and its error message
 * joins the page's own error with each pane's error.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.CollectionContentProvider;
import com.selvovo.sync.core.persistence.Repository;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TaskElementLabelProvider;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Displays synchronized query data from left and right.
 */
public class QueryResultsPage extends WizardPage {
    /**
     * Set by injectMembers at the end of the constructor, so it is null while the panes are being
     * built.
     */
    @Inject
    private Tasks tasks;

    private final QueryResultsPane leftResults;
    private final QueryResultsPane rightResults;

    public QueryResultsPage(TaskRepository leftTaskRepository, Repository leftRepository,
            TaskRepository rightTaskRepository, Repository rightRepository) {
        super(Messages.QueryResultsPage_Title);
        super.setTitle(Messages.QueryResultsPage_Title);
        super.setDescription(Messages.QueryResultsPage_Description);
        leftResults = new QueryResultsPane(leftTaskRepository, leftRepository);
        rightResults = new QueryResultsPane(rightTaskRepository, rightRepository);
        SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
    }

    public SyncQuickStartWizard getSyncQuickStartWizard() {
        return (SyncQuickStartWizard) super.getWizard();
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        // Two columns, so the left pane and the right pane sit side by side in the order they are
        // created.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);

        leftResults.applyTo(composite);
        rightResults.applyTo(composite);

        setControl(composite);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            TaskRepository leftRepository = getSyncQuickStartWizard().getFirstRepository();
            // A different repository makes the pane take the repository from the matching query
            // scope page as well; the same repository only reloads, which picks up a changed
            // initialization query.
            if (!leftResults.getTaskRepository().equals(leftRepository)) {
                leftResults.refreshWith(leftRepository, getSyncQuickStartWizard().getQueryScopePage1().getRepository());
            } else {
                leftResults.refresh();
            }

            TaskRepository rightRepository = getSyncQuickStartWizard().getSecondRepository();
            if (!rightResults.getTaskRepository().equals(rightRepository)) {
                rightResults.refreshWith(rightRepository,
                        getSyncQuickStartWizard().getQueryScopePage2().getRepository());
            } else {
                rightResults.refresh();
            }
        }
    }

    void updateIsComplete() {
        // Pushes the result of the override below into the wizard's completion state.
        setPageComplete(isPageComplete());
    }

    public ITask getFirstTask() {
        return leftResults.getSelectedTask();
    }

    public TaskData getFirstTaskData() {
        return leftResults.getSelectedTaskData();
    }

    public ITask getSecondTask() {
        return rightResults.getSelectedTask();
    }

    public TaskData getSecondTaskData() {
        return rightResults.getSelectedTaskData();
    }

    @Override
    public String getErrorMessage() {
        // For example, page error "A" and right error "B" give "A ... B" with a count of 2, which
        // is bound into the multiple-errors message; a single error is returned as it is, and none
        // gives null.
        int errorCount = 0;
        StringBuilder builder = new StringBuilder();
        if (super.getErrorMessage() != null) {
            builder.append(super.getErrorMessage());
            errorCount++;
        }
        if (leftResults != null && leftResults.getErrorMessage() != null) {
            if (errorCount > 0) {
                builder.append(" ... ");
            }
            builder.append(leftResults.getErrorMessage());
            errorCount++;
        }
        if (rightResults != null && rightResults.getErrorMessage() != null) {
            if (errorCount > 0) {
                builder.append(" ... ");
            }
            builder.append(rightResults.getErrorMessage());
            errorCount++;
        }
        switch (errorCount) {
        case 0:
            return null;
        case 1:
            return builder.toString();
        default:
            return NLS.bind(Messages.QueryScopePage_MultipleErrors, builder.toString());
        }
    }

    public void updateErrorMessage() {
        // The container's message is refreshed only while this page is the one shown.
        if (isCurrentPage()) {
            getContainer().updateMessage();
        }
    }

    @Override
    public boolean isPageComplete() {
        // Both sides must have a selected task whose task data loaded.
        if (leftResults.isTaskSelected() && rightResults.isTaskSelected()) {
            return true;
        }
        return false;
    }

    /**
     * One side of the page: a repository label, a query label, a filter box and a tree of the
     * query's tasks, with the selected task and its data kept for the page.
     */
    private class QueryResultsPane implements ISelectionChangedListener {
        private TaskRepository taskRepository;
        private Repository repository;

        private CLabel repositoryLabel;
        private Label queryLabel;
        private Text filterText;
        private TreeViewer viewer;
        private TaskElementLabelProvider labelProvider;
        private ITask selectedTask;
        private TaskData selectedTaskData;
        /**
         * Set when the selected task's data is null or fails to load, and cleared on every
         * selection change.
         */
        private String errorMessage;

        public QueryResultsPane(TaskRepository taskRepository, Repository repository) {
            this.taskRepository = taskRepository;
            this.repository = repository;
        }

        void applyTo(Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
            GridLayoutFactory.fillDefaults().applyTo(composite);

            repositoryLabel = new CLabel(composite, SWT.NONE);
            repositoryLabel.setText("Repository");
            GridDataFactory.fillDefaults().applyTo(repositoryLabel);

            queryLabel = new Label(composite, SWT.NONE);
            queryLabel.setText("Query");
            GridDataFactory.fillDefaults().applyTo(queryLabel);

            filterText = new Text(composite, SWT.BORDER | SWT.SINGLE);
            filterText.setMessage(Messages.QueryResultsPage_Filter);
            filterText.setText(""); //$NON-NLS-1$
            filterText.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // Each key release refreshes the viewer so that the filter below runs again
                    // with the new text.
                    viewer.refresh();
                }
            });
            GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).grab(true, false).applyTo(filterText);

            viewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
                    | SWT.FULL_SELECTION);
            GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 200).applyTo(viewer.getControl());
            viewer.setContentProvider(new CollectionContentProvider());
            labelProvider = new TaskElementLabelProvider();
            viewer.setLabelProvider(labelProvider);
            viewer.setSorter(new ViewerSorter());
            viewer.setFilters(new ViewerFilter[] { new ViewerFilter() {
                @Override
                public boolean select(Viewer viewer, Object parentElement, Object element) {
                    String filter = filterText.getText();
                    // Blank or whitespace-only text shows every task; otherwise a task stays only
                    // if its summary or key contains the text ignoring case, so "abc" keeps
                    // "ABC-12".
                    if (filter != null && filter.trim().length() > 0) {
                        ITask task = (ITask) element;
                        if (!(StringUtils.containsIgnoreCase(task.getSummary(), filter) || StringUtils
                                .containsIgnoreCase(task.getTaskKey(), filter))) {
                            return false;
                        }
                    }
                    return true;
                }
            } });
            // Starts with an empty set until refresh supplies the query's tasks.
            viewer.setInput(new HashSet<ITask>());
            viewer.addSelectionChangedListener(this);
        }

        public void selectionChanged(SelectionChangedEvent event) {
            // Reset first so that a failed load or a selection that is not a task leaves the pane
            // with nothing selected.
            selectedTask = null;
            selectedTaskData = null;
            errorMessage = null;

            ISelection selection = viewer.getSelection();
            if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
                IStructuredSelection ss = (IStructuredSelection) selection;
                Object firstElement = ss.getFirstElement();
                if (firstElement instanceof ITask) {
                    ITask task = (ITask) firstElement;
                    try {
                        selectedTaskData = tasks.getTaskData(task);
                        if (selectedTaskData != null) {
                            selectedTask = task;
                        } else {
                            // Missing task data leaves selectedTask null, so isTaskSelected stays
                            // false.
                            errorMessage = NLS.bind(Messages.QueryResultsPage_NoTaskData,
                                    labelProvider.getText(task));
                        }
                    } catch (CoreException e) {
                        errorMessage = NLS.bind(Messages.QueryResultsPage_NoTaskData, labelProvider.getText(task));
                    }
                }
            }
            // The message is updated before completion so that both reflect the fields set above.
            updateErrorMessage();
            updateIsComplete();
        }

        public void refreshWith(TaskRepository taskRepository, Repository repository) {
            this.taskRepository = taskRepository;
            this.repository = repository;
            refresh();
        }

        public void refresh() {
            repositoryLabel.setImage(CommonImages.getImage(TasksUiImages.REPOSITORY));
            repositoryLabel.setText(taskRepository.getRepositoryLabel());

            Collection<ITask> children;
            // Only the saved initialization query is used; with no source or no saved name, the
            // pane shows a blank label and no tasks.
            if (repository.getSource() != null && repository.getSource().getInitializationQueriesString() != null) {
                RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), taskRepository.getUrl(),
                        repository.getSource().getInitializationQueriesString());

                // The label shows the summary of the query looked up by connector kind, repository
                // URL and saved name.
                queryLabel.setText(query.getSummary());
                children = query.getChildren();
            } else {
                queryLabel.setText(""); //$NON-NLS-1$
                children = new HashSet<ITask>();
            }
            viewer.setInput(children);
        }

        public TaskRepository getTaskRepository() {
            return taskRepository;
        }

        public ITask getSelectedTask() {
            return selectedTask;
        }

        public TaskData getSelectedTaskData() {
            return selectedTaskData;
        }

        public boolean isTaskSelected() {
            // Requires a non-empty viewer selection as well as loaded task fields, so values left
            // from an earlier selection do not count once the viewer selection is empty.
            if (viewer.getSelection() != null && !viewer.getSelection().isEmpty() && selectedTask != null
                    && selectedTaskData != null) {
                return true;
            }
            return false;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

    }
}
