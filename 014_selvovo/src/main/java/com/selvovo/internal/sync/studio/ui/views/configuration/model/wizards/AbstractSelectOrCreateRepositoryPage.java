/*
 * A wizard page where the user either creates a new connection or picks an existing task
 * repository of one connector kind; isCreate and getSelectedTaskRepository report the choice. The
 * list comes from getRepositories, filtered by determineShowableRepositories, which drops
 * repositories that upgradableConnectors maps as old repos unless the legacy check box is ticked.
 * The list is rebuilt in the constructor, each time the page is shown and each time the box is
 * toggled. The radio buttons, the tree selection and a double-click all update selectedRepository,
 * then recompute completeness through isPageComplete, which also sets the page message.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.CollectionContentProvider;
import com.selvovo.internal.sync.studio.ui.SyncCommandLineArgs;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.migration.sdk.UpgradableConnectors;

import java.util.Collection;
import java.util.LinkedList;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskRepositoryLabelProvider;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractSelectOrCreateRepositoryPage extends WizardPage {

	/**
	 * Filled by the injector in the constructor; isLegacyConnector depends on it.
	 */
	@Inject
	private UpgradableConnectors upgradableConnectors;

	/**
	 * Can be an empty list; when hiding is allowed it holds only the filtered copy.
	 */
	private Collection<TaskRepository> showableRepositories;

	private TaskRepository selectedRepository;

	private Button createButton;

	private Button existingButton;

	private Button showLegacyConnectors;

	private TreeViewer repositoryViewer;

	/**
	 * When false, every repository of the kind is shown and the legacy check box is never created.
	 */
	private final boolean legacyConnectorsCanBeHidden;

	private final String connectorKind;

	public Collection<TaskRepository> getRepositories() {
		return SyncModuleContainer.getTasks().getRepositories(connectorKind);
	}

	/**
	 * Before createControl builds the radio button, the page counts as create mode.
	 */
	public boolean isCreate() {
		if (createButton != null) {
			return createButton.getSelection();
		} else {
			return true;
		}
	}

	public TaskRepository getSelectedTaskRepository() {
		return selectedRepository;
	}

	protected AbstractSelectOrCreateRepositoryPage(String title, boolean legacyConnectorsCanBeHidden,
			String connectorKind) {
		super(title);
		setTitle(title);
		setDescription(Messages.AbstractSelectOrCreateRepositoryPage_select_existing_or_create_new);
		// Injection must come before determineShowableRepositories below, because that call
		// reaches upgradableConnectors through isLegacyConnector.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
		this.legacyConnectorsCanBeHidden = legacyConnectorsCanBeHidden;
		this.connectorKind = connectorKind;

		// The check box does not exist yet, so when hiding is allowed this first list leaves out
		// legacy repositories.
		determineShowableRepositories();
	}

	/**
	 * Returns the first selected element only if it is a TaskRepository; an empty or
	 * non-structured selection gives null.
	 */
	private TaskRepository getSelectedRepository() {
		ISelection sel = repositoryViewer.getSelection();
		if (sel instanceof StructuredSelection && !sel.isEmpty()) {
			StructuredSelection ss = (StructuredSelection) sel;
			if (ss.getFirstElement() instanceof TaskRepository) {
				return (TaskRepository) ss.getFirstElement();
			}
		}
		return null;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().equalWidth(true).applyTo(composite);

		// Subclasses can return null here, in which case the generic repository image is used.
		Image brandingIcon = getBrandingIcon();
		if (brandingIcon == null) {
			brandingIcon = CommonImages.getImage(TasksUiImages.REPOSITORY);
		}

		Composite repositoryComposite = new Composite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(repositoryComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(repositoryComposite);
		Label label = new Label(repositoryComposite, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(label);
		label.setImage(brandingIcon);
		String text = getMessageText();

		Text messageBox = new Text(repositoryComposite, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(messageBox);
		messageBox.setText(text);

		createButton = new Button(composite, SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(createButton);
		createButton.setText(Messages.AbstractSelectOrCreateRepositoryPage_Create_new_connection);
		// Defaults to create when nothing can be shown, whether the list is null or empty.
		createButton.setSelection(CollectionUtils.isEmpty(showableRepositories));
		createButton.addSelectionListener(buttonSelectionListener);

		existingButton = new Button(composite, SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(existingButton);
		existingButton.setText(Messages.AbstractSelectOrCreateRepositoryPage_Use_existing);
		// The complement of the create button, so exactly one radio starts selected; for example,
		// two showable repositories select this button.
		existingButton.setSelection(CollectionUtils.isNotEmpty(showableRepositories));
		existingButton.addSelectionListener(buttonSelectionListener);

		repositoryViewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		repositoryViewer.setContentProvider(new CollectionContentProvider());
		repositoryViewer.setLabelProvider(new DecoratingLabelProvider(new TaskRepositoryLabelProvider(),
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		repositoryViewer.setSorter(new ViewerSorter() {

			@Override
			public int category(Object element) {
				if (element instanceof TaskRepository) {
					String connectorKind = ((TaskRepository) element).getConnectorKind();
					if (isLegacyConnector(connectorKind)) {
						return 2;
					}
					return 1;
				} else {
					return 0;
				}
			}
		});

		if (showableRepositories != null) {
			repositoryViewer.setInput(showableRepositories);
			if (!showableRepositories.isEmpty()) {
				// Preselects the collection's first element and records it, so in existing mode
				// the page starts complete. This happens before the change listener is added, so
				// this selection does not go through updateSelection.
				repositoryViewer.setSelection(new StructuredSelection(showableRepositories.toArray()[0]), true);
				selectedRepository = getSelectedRepository();
				setPageComplete(isPageComplete());
			}
		}
		repositoryViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateSelection();
			}
		});

		repositoryViewer.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				updateSelection();
				// A double-click moves to the next page only when the page is complete and the
				// wizard has a next page.
				if (isPageComplete() && getWizard().getNextPage(AbstractSelectOrCreateRepositoryPage.this) != null) {
					getContainer().showPage(
							getWizard().getNextPage(AbstractSelectOrCreateRepositoryPage.this));
				}
			}
		});

		// With nothing to show, the tree starts disabled; buttonSelectionListener later enables it
		// whenever existing mode is chosen.
		repositoryViewer.getControl().setEnabled(CollectionUtils.isNotEmpty(showableRepositories));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(repositoryViewer.getTree());

		// The check box appears only when hiding is allowed and legacy connectors are either
		// enabled by a command-line argument or already used by a sync strategy.
		if (connectorVisibilityCanBeToggled()) {
			showLegacyConnectors = new Button(composite, SWT.CHECK);
			GridDataFactory.fillDefaults().applyTo(showLegacyConnectors);
			showLegacyConnectors.setText(Messages.AbstractSelectOrCreateRepositoryPage_ShowLegacyConnectors);
			showLegacyConnectors.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					// Rebuilds the list with the new check state and replaces the viewer input;
					// selectedRepository is not updated here.
					determineShowableRepositories();
					repositoryViewer.setInput(showableRepositories);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		setControl(composite);
	}

	/**
	 * Shared by both radio buttons and kept in sync with isCreate, which reads the create button's
	 * current state.
	 */
	private final SelectionListener buttonSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Choosing create clears the choice; choosing existing takes whatever is selected in
			// the tree, which may be null.
			if (e.widget == createButton) {
				selectedRepository = null;
			} else if (e.widget == existingButton) {
				selectedRepository = getSelectedRepository();
			}
			// Guards against the tree being absent or already disposed when the event arrives.
			if (repositoryViewer != null && repositoryViewer.getControl() != null
					&& !repositoryViewer.getControl().isDisposed()) {
				repositoryViewer.getControl().setEnabled(!isCreate());
			}

			// The check box exists only when connectorVisibilityCanBeToggled allowed it, and it is
			// only usable in existing mode.
			if (showLegacyConnectors != null) {
				showLegacyConnectors.setEnabled(!isCreate());
			}
			setPageComplete(isPageComplete());
			getContainer().updateButtons();
		}
	};

	/**
	 * Return the message that should be presented to the user on the page
	 */
	protected abstract String getMessageText();

	/**
	 * Return an Image that is appropriate to brand the connector kind
	 */
	protected abstract Image getBrandingIcon();

	@Override
	public boolean isPageComplete() {

		// Every call sets the page message as a side effect: a warning in existing mode with no
		// repository chosen, otherwise it clears the message.
		if (!isCreate() && selectedRepository == null) {
			setMessage(Messages.AbstractSelectOrCreateRepositoryPage_Please_select_task_repository, WARNING);
		} else {
			setMessage(null, NONE);
		}

		// Incomplete only in existing mode with no repository chosen; create mode is always
		// complete.
		if (!isCreate() && selectedRepository == null) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the tree again, then updates both completeness and the wizard buttons.
	 */
	private void updateSelection() {
		selectedRepository = getSelectedRepository();
		setPageComplete(isPageComplete());
		getContainer().updateButtons();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Reloads the list each time the page is shown; this assumes createControl has already
			// built repositoryViewer.
			determineShowableRepositories();
			repositoryViewer.setInput(showableRepositories);
		}
	}

	private void determineShowableRepositories() {
		// The loop builds a fresh list each time, so toggling the check box never changes the list
		// a caller got before.
		if (legacyConnectorsCanBeHidden) {
			showableRepositories = new LinkedList<TaskRepository>();
			for (TaskRepository taskRepository : getRepositories()) {
				if (!isLegacyConnector(taskRepository.getConnectorKind())
						|| (showLegacyConnectors != null && showLegacyConnectors.getSelection())) {
					showableRepositories.add(taskRepository);
				}
			}
		} else {
			// With hiding not allowed, the result of getRepositories is used directly, without
			// copying or filtering.
			showableRepositories = getRepositories();
		}
	}

	/**
	 * Scans every synchronization strategy in the task sync model and returns true as soon as
	 * either the source or the target connector kind is legacy.
	 */
	private boolean isUsingLegacyConnectors() {
		for (TaskSyncStrategy syncStrategy : SyncCore.getTaskSyncModel().getSynchronizationStrategies()) {
			if (isLegacyConnector(syncStrategy.getSourceMetadata().getRepositoryConnectorKind())
					|| isLegacyConnector(syncStrategy.getTargetMetadata().getRepositoryConnectorKind())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A connector kind counts as legacy when forOldRepo returns a present value for it.
	 */
	private boolean isLegacyConnector(String connectorKind) {
		return upgradableConnectors.forOldRepo(connectorKind).isPresent();
	}

	private boolean connectorVisibilityCanBeToggled() {
		if (!legacyConnectorsCanBeHidden) {
			return false;
		}
		// Hiding must also be allowed, which the check above ensures.
		if (SyncCommandLineArgs.canUseLegacyConnectors() || isUsingLegacyConnectors()) {
			return true;
		}
		return false;
	}

}
