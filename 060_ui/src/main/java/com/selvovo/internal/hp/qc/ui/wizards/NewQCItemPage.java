/*
 * Wizard page where the user picks what kind of repository item to create: a defect, a requirement
 * with its requirement type and, when shown, its folder, or, when QCUtil.isAgileManager holds and
 * the parent is not a group story, a task, optionally with a workspace. createControl builds the
 * radio buttons and viewers, and their listeners write selectedTaskKind, selectedRequirementKind
 * and selectedRequirementFolder before calling isPageComplete. That check also sets the page
 * message. On first display setVisible loads the repository configuration through the client, and
 * doRefresh then fills the requirement type combo and the folder list from it.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.google.common.base.Preconditions;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.ui.CollectionContentProvider;
import com.selvovo.commons.ui.widgets.BasicFilterControl;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCRequirementType;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.progress.IProgressService;

public class NewQCItemPage extends WizardPage {

	/**
	 * Key under which a viewer stores its caption label, so setEnabled greys the label together
	 * with the viewer.
	 */
	private static final String KEY_LABEL = "com.selvovo.hp.qc.label";
	/**
	 * Key under which a viewer stores an Iterable of extra controls, such as the filter and the
	 * enable link, that setEnabled switches along with the viewer.
	 */
	private static final String KEY_OTHER_CONTROLS = "com.selvovo.hp.qc.other.controls";
	private Button requirementsButton;
	private ComboViewer requirementKindViewer;
	private final TaskRepository taskRepository;
	/**
	 * Kind chosen through the radio buttons; getTaskKind throws while this is still null.
	 */
	private QCTaskKind selectedTaskKind;
	private String selectedRequirementKind;
	/**
	 * Kind imposed by the parent task, computed once in the constructor: null without a parent,
	 * otherwise whatever getSubTaskKind returns.
	 */
	private final QCTaskKind forcedTaskKind;
	private Button updateButton;
	private Composite mainComposite;

	/**
	 * Read by shouldDisplayRequirementFolderList; it only affects the layout if set before
	 * createControl, because the folder viewer is built once.
	 */
	private boolean displayRequirementFolderList = true;
	/**
	 * Folder labels keyed by folder id, reloaded by getSortedRequirementFolders. The folder
	 * viewer's elements are the ids, and both its filter and its label provider look the labels up
	 * here.
	 */
	private Map<String, String> requirementFolders;
	private String selectedRequirementFolder;
	private ListViewer requirementFolderViewer;
	private Hyperlink enableRequirementFoldersLink;
	private final ITask parentTask;
	/**
	 * Makes setVisible load the configuration only on the first display.
	 */
	private boolean firstTime = true;
	/**
	 * Set asynchronously after the page became visible, read through wasShownToUser().
	 */
	private boolean wasShownToUser = false;

	private WorkspaceCombo workspaceCombo;

	/**
	 * Without a parent task, forcedTaskKind stays null and the user can choose freely.
	 */
	public NewQCItemPage(TaskRepository taskRepository, ITaskMapping taskSelection) {
		this(taskRepository, taskSelection, null);
	}

	public NewQCItemPage(TaskRepository taskRepository, ITaskMapping taskSelection, ITask parentTask) {
		super(NLS.bind(Messages.NewQCItemPage_New_X_entity, QCUtil.getServerNameFromRepositoryVersion(taskRepository)));
		this.taskRepository = taskRepository;
		this.parentTask = parentTask;
		setTitle(NLS.bind(Messages.NewQCItemPage_Create_new_X_entity,
				QCUtil.getServerNameFromRepositoryVersion(taskRepository)));
		setDescription(Messages.NewQCItemPage_Please_select_type_to_create);
		// Example: a defect parent gives TASK, a requirement parent gives REQUIREMENT, and no
		// parent gives null.
		forcedTaskKind = parentTask == null ? null : getSubTaskKind(parentTask);

	}

	/**
	 * Maps the parent's kind to the kind of child to create: DEFECT gives TASK, and every other
	 * kind gives REQUIREMENT.
	 */
	private QCTaskKind getSubTaskKind(ITask parentTask) {
		QCTaskKind parentTaskKind = QCUtil.getTaskKind(parentTask);
		return (parentTaskKind == QCTaskKind.DEFECT) ? QCTaskKind.TASK : QCTaskKind.REQUIREMENT;
	}

	/**
	 * Builds a three-column grid that fills row by row, so each row is padded with spacers to
	 * exactly three cells. Otherwise later widgets would shift into the wrong columns.
	 */
	public void createControl(Composite parent) {

		mainComposite = new Composite(parent, SWT.NONE);

		GridDataFactory.fillDefaults().applyTo(mainComposite);
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(false).applyTo(mainComposite);

		// The workspace row appears only for agile-manager repositories and only when no parent
		// forces the kind.
		addAgmWorkspaceCombo();

		Button defectButton = createDefectButton(mainComposite);
		addSpacer(mainComposite);
		addSpacer(mainComposite);

		createRequirementsButton(mainComposite);
		createRequirementKindViewer(mainComposite);
		createRequirementFolderViewer(mainComposite);

		// Every choice starts disabled and unselected, so the branches below only enable what
		// applies to forcedTaskKind.
		defectButton.setEnabled(false);
		defectButton.setSelection(false);
		requirementsButton.setEnabled(false);
		requirementsButton.setSelection(false);
		requirementKindViewer.getControl().setEnabled(false);

		// When it adds the task button, this also sets selectedTaskKind to TASK. The branches
		// below overwrite it except when the kind is forced to TASK, or a requirement is forced
		// under an agile-manager user story.
		addButtonForAgmKindTASK();

		if (forcedTaskKind == null) {
			// can choose a defect or a requirement
			defectButton.setEnabled(true);
			defectButton.setSelection(true);
			requirementsButton.setEnabled(true);
			setEnabled(requirementKindViewer, false);
			setEnabled(requirementFolderViewer, false);
			selectedTaskKind = QCTaskKind.DEFECT;
		} else if (forcedTaskKind == QCTaskKind.REQUIREMENT) {
			// In an agile-manager repository with a user story parent nothing is enabled here;
			// isPageComplete then shows the information that substories need a group story parent.
			if (!QCUtil.isAgileManager(taskRepository) || !isParentUserStory()) {
				requirementsButton.setEnabled(true);
				requirementsButton.setSelection(true);
				setEnabled(requirementKindViewer, true);
				setEnabled(requirementFolderViewer, true);
				selectedTaskKind = QCTaskKind.REQUIREMENT;
			}
		} else if (forcedTaskKind == QCTaskKind.DEFECT) {
			defectButton.setSelection(true);
			requirementsButton.setEnabled(false);
			setEnabled(requirementKindViewer, false);
			setEnabled(requirementFolderViewer, false);
			selectedTaskKind = QCTaskKind.DEFECT;
		}

		// update the status
		setPageComplete(isPageComplete());
		createUpdateButton(mainComposite);

		Dialog.applyDialogFont(mainComposite);

		setControl(mainComposite);
	}

	/**
	 * Adds the workspace control followed by two spacers to finish its grid row.
	 */
	private void addAgmWorkspaceCombo() {
		if (QCUtil.isAgileManager(taskRepository) && (forcedTaskKind == null)) {
			workspaceCombo = new WorkspaceCombo(getClient().getRepositoryConfiguration());
			workspaceCombo.createControl(mainComposite);
			workspaceCombo.updateContents(false);
			addSpacer(mainComposite);
			addSpacer(mainComposite);
		}
	}

	/**
	 * The task radio is preselected only when the parent forces TASK, and is enabled only when
	 * there is a parent (forcedTaskKind non-null).
	 */
	private void addButtonForAgmKindTASK() {
		if (QCUtil.isAgileManager(taskRepository) && !isParentGroupStory()) {
			Button taskButton = createTaskButton(mainComposite);
			taskButton.setSelection(forcedTaskKind == QCTaskKind.TASK);
			taskButton.setEnabled(forcedTaskKind != null);
			selectedTaskKind = QCTaskKind.TASK;
			addSpacer(mainComposite);
			addSpacer(mainComposite);
		}
	}

	/**
	 * Choosing a defect disables both requirement viewers and clears the requirement kind. The
	 * stored folder is left as is, but getSelectedRequirementFolder returns null while this radio
	 * is selected.
	 */
	private Button createDefectButton(Composite composite) {
		Button button = new Button(composite, SWT.RADIO);
		button.setText(Messages.NewQCItemPage_Defect);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setEnabled(requirementKindViewer, false);
				setEnabled(requirementFolderViewer, false);
				selectedRequirementKind = null;
				selectedTaskKind = QCTaskKind.DEFECT;
				setPageComplete(isPageComplete());
			}
		});

		GridDataFactory.fillDefaults().applyTo(button);
		return button;
	}

	/**
	 * A label holding one space, used to fill one grid cell.
	 */
	private void addSpacer(Composite composite) {
		Label spacer = new Label(composite, SWT.NONE);
		spacer.setText(" "); //$NON-NLS-1$
		GridDataFactory.fillDefaults().applyTo(spacer);
	}

	/**
	 * On selection, the combo and folder selections are read again, because they were ignored
	 * while another kind was selected.
	 */
	private void createRequirementsButton(Composite composite) {
		requirementsButton = new Button(composite, SWT.RADIO);
		requirementsButton.setText(getRequirementLabel());
		requirementsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setEnabled(requirementKindViewer, true);
				setEnabled(requirementFolderViewer, true);
				selectedRequirementKind = getSelectedRequirementKind();
				selectedRequirementFolder = getSelectedRequirementFolder();
				selectedTaskKind = QCTaskKind.REQUIREMENT;
				setPageComplete(isPageComplete());
			}
		});

		GridDataFactory.fillDefaults().applyTo(requirementsButton);
	}

	/**
	 * Label and combo take the remaining two cells of the requirements row; the combo's input is
	 * only set later, by doRefresh.
	 */
	private void createRequirementKindViewer(Composite composite) {
		Label reqKindLabel = new Label(composite, SWT.NONE);
		reqKindLabel.setText(Messages.NewQCItemPage_Type);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).applyTo(reqKindLabel);

		requirementKindViewer = new ComboViewer(composite, SWT.READ_ONLY);
		requirementKindViewer.setData(KEY_LABEL, reqKindLabel);
		requirementKindViewer.setContentProvider(new CollectionContentProvider());
		requirementKindViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				selectedRequirementKind = getSelectedRequirementKind();
				setPageComplete(isPageComplete());
			}
		});

		GridDataFactory.fillDefaults().grab(true, false).applyTo(requirementKindViewer.getControl());
	}

	/**
	 * Builds a row of spacer, label and the optional enable link, then a composite holding a
	 * filter field above the folder list. updateFolderVisibility excludes either the link or the
	 * list composite from layout, so only one is shown.
	 */
	private void createRequirementFolderViewer(Composite composite) {

		if (!shouldDisplayRequirementFolderList()) {
			return;
		}

		addSpacer(composite);
		Label reqFolderLabel = new Label(composite, SWT.NONE);
		reqFolderLabel.setText(Messages.NewQCItemPage_Folder);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.BEGINNING).applyTo(reqFolderLabel);

		createEnableFoldersLink(composite);

		final Composite viewerComposite = new Composite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewerComposite);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(viewerComposite);

		final BasicFilterControl filter = new BasicFilterControl(viewerComposite);
		GridDataFactory.fillDefaults().applyTo(filter);

		requirementFolderViewer = new ListViewer(viewerComposite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		filter.setViewer(requirementFolderViewer);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(0, -1).grab(true, true)
				.applyTo(requirementFolderViewer.getControl());

		// The filter matches on the displayed label, not on the folder id, so requirementFolders
		// must be loaded before the viewer gets its input.
		requirementFolderViewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				String label = requirementFolders.get(element);
				return filter.matches(label);
			}
		});
		requirementFolderViewer.setData(KEY_LABEL, reqFolderLabel);
		// The link may be null when configHasFolders was true; setEnabled skips non-Control
		// entries, so the null is ignored.
		requirementFolderViewer.setData(KEY_OTHER_CONTROLS, Arrays.asList(filter, enableRequirementFoldersLink));

		requirementFolderViewer.setContentProvider(new CollectionContentProvider());
		// Example: the root label "/" shows as the Requirements message, "/Specs/UI" shows as
		// "Specs/UI", and a label without a leading slash is unchanged.
		requirementFolderViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				String label = requirementFolders.get(element);
				if (label.equals("/")) { //$NON-NLS-1$
					return Messages.NewQCItemPage_Requirements;
				} else if (label.startsWith("/")) { //$NON-NLS-1$
					return label.substring(1);
				}
				return label;
			}
		});

		requirementFolderViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				selectedRequirementFolder = getSelectedRequirementFolder();
				setPageComplete(isPageComplete());
			}
		});
		// Fills the list from whatever configuration the client already holds when the page is
		// built.
		updateFolderVisibility();
	}

	/**
	 * The folder list is hidden when turned off by the setter, for agile-manager repositories, and
	 * for clients whose version reports isOTA.
	 */
	private boolean shouldDisplayRequirementFolderList() {
		if (!displayRequirementFolderList) {
			return false;
		}

		if (QCUtil.isAgileManager(taskRepository)
				|| QCUtil.getClientVersionFromTaskRepository(taskRepository).isOTA()) {
			return false;
		}
		return true;
	}

	/**
	 * The link is created only while configHasFolders is false; it lets the user opt in to
	 * downloading the folder tree.
	 */
	private void createEnableFoldersLink(Composite composite) {
		if (configHasFolders()) {
			return;
		}
		enableRequirementFoldersLink = new Hyperlink(composite, SWT.NONE);
		enableRequirementFoldersLink.setUnderlined(true);
		enableRequirementFoldersLink.setForeground(JFaceResources.getColorRegistry().get("HYPERLINK_COLOR")); //$NON-NLS-1$

		GridDataFactory.fillDefaults().applyTo(enableRequirementFoldersLink);
		enableRequirementFoldersLink.setText(Messages.NewQCItemPage_Enable_Folder_Selection);
		enableRequirementFoldersLink.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {

				boolean downloadFolders = MessageDialog.openQuestion(getShell(),
						Messages.NewQCItemPage_Download_Requirement_Folder_Structure,
						Messages.NewQCItemPage_Download_Requirement_Folder_Structure_Message);

				if (downloadFolders) {
					// Sets the repository property before the forced refresh, so that the refresh
					// downloads the folder structure.
					taskRepository.setProperty("com.selvovo.hp.qc.update.requirement.folders.structure", //$NON-NLS-1$
							Boolean.toString(true));
					try {
						// The finally block runs even if this call throws. If the refresh failed
						// or was cancelled and no folders arrived, the property is switched back
						// to false.
						updateAttributesFromRepository(true /* force */);
					} finally {

						// if folders weren't downloaded successfully disable
						// the flag
						if (getRequirementFoldersFromConfig().isEmpty()) {
							taskRepository.setProperty("com.selvovo.hp.qc.update.requirement.folders.structure", //$NON-NLS-1$
									Boolean.toString(false));
						}
					}
				}
			}
		});
	}

	/**
	 * Shows the list when configHasFolders is true and the link otherwise, then loads the folder
	 * ids sorted by label and selects the first. With no folders the previous input and selection
	 * are kept.
	 */
	private void updateFolderVisibility() {
		boolean showFolderList = configHasFolders();
		Composite viewerComposite = requirementFolderViewer.getControl().getParent();
		setControlVisible(viewerComposite, showFolderList);
		setControlVisible(enableRequirementFoldersLink, !showFolderList);

		Collection<String> folderIds = getSortedRequirementFolders();
		if (!folderIds.isEmpty()) {
			requirementFolderViewer.setInput(folderIds);
			requirementFolderViewer.setSelection(new StructuredSelection(folderIds.iterator().next()));
		}
	}

	private boolean configHasFolders() {
		return QCUtil.shouldUpdateRequirementsFolders(taskRepository);
	}

	/**
	 * Setting GridData.exclude makes a hidden control take no space after the next layout. It
	 * assumes the control's layout data is a GridData, which every caller applies through
	 * GridDataFactory.
	 */
	private void setControlVisible(Control control, boolean visible) {
		if (control == null || control.isDisposed()) {
			return;
		}
		((GridData) control.getLayoutData()).exclude = !visible;
		control.setVisible(visible);
	}

	/**
	 * Choosing a task disables only the type combo and clears the kind; the folder viewer's
	 * enabled state is left untouched.
	 */
	private Button createTaskButton(Composite composite) {
		Button button = new Button(composite, SWT.RADIO);
		button.setText(Messages.NewQCItemPage_Task);
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setEnabled(requirementKindViewer, false);
				selectedRequirementKind = null;
				selectedTaskKind = QCTaskKind.TASK;
				setPageComplete(isPageComplete());
			}
		});

		GridDataFactory.fillDefaults().applyTo(button);
		return button;
	}

	/**
	 * The folder viewer may never have been created, so a null viewer is ignored; disposed
	 * controls are skipped.
	 */
	protected void setEnabled(StructuredViewer viewer, boolean enabled) {
		if (viewer == null) {
			return;
		}
		Control control = viewer.getControl();
		if (control != null && !control.isDisposed()) {
			control.setEnabled(enabled);
		}
		Object label = viewer.getData(KEY_LABEL);
		if (label instanceof Control) {
			if (!((Control) label).isDisposed()) {
				((Control) label).setEnabled(enabled);
			}
		}

		Object otherControls = viewer.getData(KEY_OTHER_CONTROLS);
		if (otherControls instanceof Iterable) {
			for (Object otherControl : (Iterable<?>) otherControls) {
				if (otherControl instanceof Control && !((Control) otherControl).isDisposed()) {
					((Control) otherControl).setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Checks run in priority order, and only the first match sets the message. A WARNING or
	 * anything above it makes the page incomplete, while INFORMATION or no message leaves it
	 * complete. Example: a requirement with a type but no folder, while folders are shown, gives
	 * the folder warning and false.
	 */
	public boolean isPageComplete() {
		if ((selectedTaskKind == QCTaskKind.REQUIREMENT && getRequirementKind() == null)) {
			setMessage(getSelectRequirementKindMessage(), IMessageProvider.WARNING);
		} else if (selectedTaskKind == QCTaskKind.REQUIREMENT && shouldDisplayRequirementFolderList()
				&& configHasFolders() && getSelectedRequirementFolder() == null) {
			setMessage(Messages.NewQCItemPage_Please_select_a_folder, IMessageProvider.WARNING);
		} else if (QCUtil.isAgileManager(taskRepository) && isParentUserStory()) {
			setMessage(Messages.NewQCItemPage_Substories_can_be_created_for_Group_Stories_only, IMessageProvider.INFORMATION);
		} else {
			setMessage(null);
		}
		if (getMessage() != null) {
			if (getMessageType() >= IMessageProvider.WARNING) {
				// a warning or error means the page is not complete
				return false;
			}
		}
		return true;
	}

	public String getRequirementKind() {
		return selectedRequirementKind;
	}

	public String getRequirementFolder() {
		return selectedRequirementFolder;
	}

	/**
	 * Throws IllegalStateException while no kind has been selected.
	 */
	public QCTaskKind getTaskKind() {
		Preconditions.checkState(selectedTaskKind != null);
		return selectedTaskKind;
	}

	/**
	 * Returns the combo's first selected element only while the requirement radio is selected;
	 * otherwise, or for an empty or non-String selection, it returns null.
	 */
	private String getSelectedRequirementKind() {
		if (requirementsButton == null || requirementsButton.isDisposed() || !requirementsButton.getSelection()) {
			return null;
		}
		if (requirementKindViewer == null) {
			return null;
		}
		ISelection selection = requirementKindViewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return null;
		}
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof String) {
			return (String) ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	/**
	 * Same rules as for the kind, but the value is a folder id (a key of requirementFolders), not
	 * its label.
	 */
	private String getSelectedRequirementFolder() {
		if (requirementsButton == null || requirementsButton.isDisposed() || !requirementsButton.getSelection()) {
			return null;
		}
		if (requirementFolderViewer == null) {
			return null;
		}
		ISelection selection = requirementFolderViewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return null;
		}
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof String) {
			return (String) ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	/**
	 * Puts the refresh button in its own two-column composite spanning two grid cells.
	 */
	private Control createUpdateButton(Composite control) {
		final Composite composite = new Composite(control, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).span(2, 1).applyTo(composite);
		updateButton = new Button(composite, SWT.PUSH);
		updateButton.setText(Messages.NewQCItemPage_Refresh_from_repository);
		updateButton.setLayoutData(new GridData());
		updateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (taskRepository != null) {
					// A forced refresh downloads the configuration again even if one is cached.
					updateAttributesFromRepository(true /* force */);
				}
			}
		});

		return composite;
	}

	/**
	 * Contacts the repository only when no configuration is cached or force is true. Forcing calls
	 * updateRepositoryConfiguration, otherwise ensureRepositoryConfiguration is called. A
	 * CoreException surfaces as the page error message from its status, and a cancel returns
	 * silently. In both cases doRefresh is skipped; it runs after a successful load or when
	 * nothing had to be loaded.
	 */
	private void updateAttributesFromRepository(final boolean force) {

		if (!hasRepositoryConfiguration() || force) {
			setErrorMessage(null);
			try {
				IRunnableWithProgress runnable = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							if (force) {
								getClient().updateRepositoryConfiguration(monitor);
							} else {
								getClient().ensureRepositoryConfiguration(monitor);
							}
							monitor.done();
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						} catch (OperationCanceledException e) {
							throw new InterruptedException();
						}
					}
				};
				if (getContainer() != null) {
					// Inside a wizard the job runs forked and cancelable in the container; without
					// a container it falls back to the workbench progress service.
					getContainer().run(true, true, runnable);
				} else {
					IProgressService service = PlatformUI.getWorkbench().getProgressService();
					service.busyCursorWhile(runnable);
				}
				if (getContainer() != null) {
					// The button state may depend on the reloaded configuration, so it is
					// recomputed.
					getContainer().updateButtons();
				}
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof CoreException) {
					setErrorMessage(((CoreException) e.getCause()).getStatus().getMessage());
				} else {
					setErrorMessage(e.getCause().getMessage());
				}
				return;
			} catch (InterruptedException e) {
				// cancelled
				return;
			}
		}

		doRefresh();
	}

	/**
	 * The first display triggers loading. If no configuration is cached, the blocking download is
	 * posted with asyncExec so it runs after setVisible returns. It then checks that the page was
	 * not disposed in between.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && firstTime) {
			firstTime = false;
			if (!hasRepositoryConfiguration()) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (getControl() == null || getControl().isDisposed()) {
							return;
						}
						initializePage();
					}
				});
			} else {
				initializePage();
			}
		}

		// Every display re-evaluates completeness on a later event-loop turn and records that the
		// page was shown.
		if (visible) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					wasShownToUser = true;
					if (getContainer() != null && getControl() != null && !getControl().isDisposed()) {
						setPageComplete(isPageComplete());
						getContainer().updateButtons();
					}
				}
			});
		}
	}

	public boolean wasShownToUser() {
		return wasShownToUser;
	}

	/**
	 * Non-forced load: it fetches only when the client has no configuration yet.
	 */
	private void initializePage() {
		updateAttributesFromRepository(false /* force */);
	}

	/**
	 * Fills the type combo only if the configuration defines the RQ_TYPE_ID requirement field.
	 * Under an agile-manager group story parent, the list is reduced to group and user stories. It
	 * then reloads the folder list and lays out again, because visibility and exclude flags may
	 * have changed.
	 */
	protected void doRefresh() {
		QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
		if (repoConfig != null) {
			QCField field = repoConfig.getField(QCTaskKind.REQUIREMENT, "RQ_TYPE_ID"); //$NON-NLS-1$
			if (field != null) {
				Set<String> fieldList = repoConfig.getRequirementTypes(false /*
																			 * parentOnly
																			 */).keySet();
				if (fieldList != null && requirementKindViewer != null) {
					if (QCUtil.isAgileManager(taskRepository) && isParentGroupStory()) {
						fieldList.retainAll(Arrays.asList(new String[] {
								QCRequirementType.GROUP_STORY.getQcRequirementType(),
								QCRequirementType.USER_STORY.getQcRequirementType() }));
					}
					requirementKindViewer.setInput(fieldList);
				}
			}
			if (requirementFolderViewer != null) {
				updateFolderVisibility();
				mainComposite.layout();
				requirementFolderViewer.getControl().getParent().layout();
			}
		}
	}

	/**
	 * Also reloads requirementFolders, then inverts id to label into a TreeMap so the ids come out
	 * in label order. Example: {7:"/B", 3:"/A"} gives ["3", "7"]. Ids sharing a label collapse to
	 * one entry.
	 */
	private Collection<String> getSortedRequirementFolders() {
		requirementFolders = getRequirementFoldersFromConfig();

		SortedMap<String, String> foldersByLabel = new TreeMap<String, String>();
		for (Entry<String, String> entry : requirementFolders.entrySet()) {
			foldersByLabel.put(entry.getValue(), entry.getKey());
		}

		return foldersByLabel.values();
	}

	/**
	 * Returns an empty map when the client has no configuration yet.
	 */
	private Map<String, String> getRequirementFoldersFromConfig() {
		QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
		if (repoConfig != null) {
			return repoConfig.getRequirementFolderLabelsById();
		}
		return Collections.emptyMap();
	}

	/**
	 * False when there is no parent, when it is not a requirement, or when its type could not be
	 * read.
	 */
	private boolean isParentGroupStory() {
		String parentRequirementKind = getParentRequirementKind();
		return QCRequirementType.GROUP_STORY.getQcRequirementType().equals(parentRequirementKind);
	}

	private boolean isParentUserStory() {
		String parentRequirementKind = getParentRequirementKind();
		return QCRequirementType.USER_STORY.getQcRequirementType().equals(parentRequirementKind);
	}

	/**
	 * Reads RQ_TYPE_ID from the parent's task data, but only for requirement parents. It returns
	 * null when no task data exists, and on a CoreException, which is logged as a warning.
	 */
	private String getParentRequirementKind() {
		if (parentTask != null) {
			QCTaskKind kind = QCUtil.getTaskKind(parentTask);
			if (kind == QCTaskKind.REQUIREMENT) {
				try {
					TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(parentTask);
					if (taskData == null) {
						return null;
					}
					TaskAttribute requirementKind = taskData.getRoot().getAttribute(
							"RQ_TYPE_ID"); //$NON-NLS-1$
					return requirementKind.getValue();
				} catch (CoreException e) {
					StatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.ui", Messages.NewQCItemPage_Could_not_get_parent_requirement_kind, e));
					return null;
				}
			}
		}
		return null;
	}

	protected boolean hasRepositoryConfiguration() {
		return getClient().hasRepositoryConfiguration();
	}

	/**
	 * Looked up on every call from the connector's client manager for this repository; the cached
	 * configuration belongs to that client.
	 */
	private IQCClient getClient() {
		return QCCorePlugin.getRepositoryConnector().getClientManager().getClient(taskRepository);
	}

	/**
	 * Agile-manager repositories call requirements user stories, so the radio label follows that.
	 */
	protected String getRequirementLabel() {
		if (QCUtil.isAgileManager(taskRepository)) {
			return QCRequirementType.USER_STORY.getPrettyName();
		}
		return Messages.NewQCItemPage_Requirement;
	}

	/**
	 * Warning text matching the requirement label: story type or requirement kind.
	 */
	protected String getSelectRequirementKindMessage() {
		if (QCUtil.isAgileManager(taskRepository)) {
			return Messages.NewQCItemPage_select_story_type;
		}
		return Messages.NewQCItemPage_select_requirement_kind;
	}

	/**
	 * Controls whether the requirement folder list is shown.
	 */
	protected void setDisplayRequirementFolderList(boolean displayRequirementFolderList) {
		this.displayRequirementFolderList = displayRequirementFolderList;
	}

	/**
	 * Returns -1 when no workspace combo was created, that is outside agile-manager repositories
	 * or when the kind is forced.
	 */
	public long getSelectedWorkspace() {
		if (workspaceCombo != null) {
			return workspaceCombo.getSelectedWorkspaceId();
		}
		return -1;
	}

}
