/*
 * Shows a wizard page where the user either chooses to create a new query or picks one from a
 * given collection of existing queries for a task repository. Two radio buttons and a tree viewer
 * share the create flag and the selectedQuery field. The button listener and the viewer's
 * selection listener each update those fields, then recompute completion and refresh the wizard
 * buttons. isPageComplete both returns the result and sets the page's warning message. The wizard
 * reads the outcome through isCreate and getSelectedRepositoryQuery.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.studio.ui.CollectionContentProvider;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;

import java.util.Collection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TaskElementLabelProvider;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SelectOrCreateQueryPage extends WizardPage {

    private final Collection<RepositoryQuery> queries;

    /**
     * Starts false, but createControl sets it to true before building the widgets, so create mode
     * is the default unless canCreate is false.
     */
    private boolean create = false;

    private RepositoryQuery selectedQuery;

    private Button createButton;

    private Button existingButton;

    private TreeViewer queryViewer;

    /**
     * Shared by both radio buttons, which it tells apart by comparing e.widget.
     */
    private final SelectionListener buttonSelectionListener = new SelectionAdapter() {

	@Override
	public void widgetSelected(SelectionEvent e) {
	    if (e.widget == createButton) {
		create = true;
		// Leaving existing-query mode drops the choice, so the result never carries a stale query.
		selectedQuery = null;
	    } else if (e.widget == existingButton) {
		create = false;
		// Restores whatever is still selected in the viewer, which may be null, so the page stays
		// incomplete until a query is picked.
		selectedQuery = getSelectedQuery();
	    }
	    // Guards against the viewer not existing yet or its control already being disposed.
	    if (queryViewer != null && queryViewer.getControl() != null && !queryViewer.getControl().isDisposed()) {
		queryViewer.getControl().setEnabled(!create);
	    }
	    // isPageComplete also refreshes the warning message as a side effect, and setPageComplete
	    // records the result.
	    setPageComplete(isPageComplete());
	    getContainer().updateButtons();
	}

    };

    private final boolean canCreate;

    private final TaskRepository taskRepository;

    public Collection<RepositoryQuery> getQueries() {
	return queries;
    }

    // if true, go to creation control
    public boolean isCreate() {
	return create;
    }

    /**
     * Changes only the flag; the radio buttons and the viewer's enablement are not updated to
     * match.
     */
    public void setCreate(boolean create) {
	this.create = create;
    }

    public RepositoryQuery getSelectedRepositoryQuery() {
	return selectedQuery;
    }

    public SelectOrCreateQueryPage(String pageName, TaskRepository taskRepository,
	    Collection<RepositoryQuery> queries, boolean canCreate) {
	super(pageName);
	this.canCreate = canCreate;
	setTitle(pageName);
	setDescription(Messages.AbstractSelectOrCreateQueryPage_select_existing_or_create_new_query);
	// Rejects a null repository, which is needed later for the icon and the header text. Queries
	// may be null, and createControl treats null like an empty collection.
	Assert.isNotNull(taskRepository);
	this.queries = queries;
	this.taskRepository = taskRepository;
    }

    /**
     * Returns the first selected element if it is a RepositoryQuery, otherwise null for an empty
     * or different selection. Requires createControl to have run, because queryViewer is
     * dereferenced directly.
     */
    private RepositoryQuery getSelectedQuery() {
	ISelection sel = this.queryViewer.getSelection();
	if (sel instanceof StructuredSelection && !sel.isEmpty()) {
	    StructuredSelection ss = (StructuredSelection) sel;
	    if (ss.getFirstElement() instanceof RepositoryQuery) {
		return (RepositoryQuery) ss.getFirstElement();
	    }
	}
	return null;
    }

    @Override
    public void createControl(Composite parent) {
	Composite composite = new Composite(parent, SWT.NONE);
	GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
	GridLayoutFactory.fillDefaults().equalWidth(true).applyTo(composite);

	create = true;

	// Uses the branding service's 16-pixel repository image and falls back to the generic
	// repository image.
	Image brandingIcon = SyncConnectorBrandingService.getInstance().getRepositoryImage(taskRepository,
		RepositoryConnectorAdapter.RepositoryIconType.ICON_16, CommonImages.getImage(TasksUiImages.REPOSITORY));

	Composite repositoryComposite = new Composite(composite, SWT.NONE);
	GridDataFactory.fillDefaults().applyTo(repositoryComposite);
	GridLayoutFactory.fillDefaults().numColumns(2).applyTo(repositoryComposite);
	Label label = new Label(repositoryComposite, SWT.NONE);
	GridDataFactory.fillDefaults().applyTo(label);
	label.setImage(brandingIcon);
	String text = getMessageText();
	Text messageBox = new Text(repositoryComposite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
	GridDataFactory.fillDefaults().grab(true, false).applyTo(messageBox);
	messageBox.setText(text);

	createButton = new Button(composite, SWT.RADIO);
	GridDataFactory.fillDefaults().applyTo(createButton);
	createButton.setText(Messages.AbstractSelectOrCreateQueryPage_create_new_query);
	createButton.setSelection(true);
	createButton.addSelectionListener(buttonSelectionListener);

	existingButton = new Button(composite, SWT.RADIO);
	GridDataFactory.fillDefaults().applyTo(existingButton);
	existingButton.setText(Messages.AbstractSelectOrCreateQueryPage_use_existing_query);
	existingButton.setSelection(false);
	existingButton.addSelectionListener(buttonSelectionListener);

	queryViewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
	queryViewer.setContentProvider(new CollectionContentProvider());
	queryViewer.setLabelProvider(new TaskElementLabelProvider());
	queryViewer.setSorter(new ViewerSorter());
	queryViewer.addSelectionChangedListener(new ISelectionChangedListener() {

	    @Override
	    public void selectionChanged(SelectionChangedEvent event) {
		selectedQuery = getSelectedQuery();
		setPageComplete(isPageComplete());
		getContainer().updateButtons();
	    }
	});

	// When creation is not allowed, the page opens in existing-query mode with the create button
	// disabled.
	if (!canCreate) {
	    create = false;
	    createButton.setSelection(false);
	    createButton.setEnabled(false);
	    existingButton.setSelection(true);
	}

	// With no queries there is nothing to choose, so the existing button is disabled. If canCreate
	// is also false, the page starts in existing mode with nothing selectable and stays
	// incomplete.
	if (queries == null || queries.size() == 0) {
	    existingButton.setEnabled(false);
	}

	// The tree can be used only in existing-query mode.
	queryViewer.getControl().setEnabled(!create);

	// Input is set only for a non-null collection; otherwise the viewer stays empty.
	if (queries != null) {
	    queryViewer.setInput(queries);
	}

	GridDataFactory.fillDefaults().grab(true, true).applyTo(queryViewer.getTree());
	setControl(composite);
    }

    /**
     * Overridable; the default binds the repository label into the message's placeholder.
     */
    protected String getMessageText() {
	return NLS.bind(Messages.AbstractSelectOrCreateQueryPage_select_or_create_query_for_X,
		taskRepository.getRepositoryLabel());
    }

    /**
     * Incomplete only in existing-query mode with nothing selected. For example, create=false with
     * selectedQuery=null gives false plus the warning, while create=true gives true and clears the
     * message.
     */
    @Override
    public boolean isPageComplete() {
	if (!create && selectedQuery == null) {
	    setMessage(Messages.AbstractSelectOrCreateQueryPage_Please_select_query, IMessageProvider.WARNING);
	} else {
	    setMessage(null, IMessageProvider.NONE);
	}

	if (!create && selectedQuery == null) {
	    return false;
	}

	return true;
    }
}
