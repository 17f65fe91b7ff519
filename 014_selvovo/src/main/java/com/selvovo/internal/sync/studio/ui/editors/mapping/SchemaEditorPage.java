/*
 * Shows the repository schema for one side of a task mapping inside an editor page. The page has a
 * sortable attribute tree, sections for details, attachments, comments and person support, and a
 * refresh-schema action. The page index chooses the repository, and refreshInput resolves that
 * repository, its strategy metadata and its schema, then pushes the schema into whichever widgets
 * already exist. The constructor calls refresh before any widgets are built, so every update path
 * first checks for null or disposed controls. A UI job re-checks the schema job state while this
 * page is selected, and schema job events for the same repository URL update the status label, the
 * form messages or the whole page.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.SchemaJobEvent;
import com.selvovo.internal.sync.studio.ui.RepositorySchemaLabelProvider;
import com.selvovo.internal.sync.studio.ui.SchemaContentProvider;
import com.selvovo.internal.sync.studio.ui.SyncSchemaUiUtil;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.util.StringUtil;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.mylyn.commons.core.DateUtil;
import org.eclipse.mylyn.commons.ui.ClipboardCopier;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.TreeSorter;
import org.eclipse.mylyn.commons.ui.TreeViewerSupport;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.UIJob;

public class SchemaEditorPage extends AbstractMappingEditorPage {
	/**
	 * Prefix of the page id; the constructor appends the index, so index 2 yields this prefix
	 * followed by "2".
	 */
	public static final String ID_EDITOR = "com.selvovo.sync.server.ui.mapping.schema.page."; //$NON-NLS-1$

	/**
	 * Key under which the schema-job issue message is added to the form's message manager.
	 */
	private static final String ERROR_MSG_KEY = "error"; //$NON-NLS-1$

	/**
	 * Chooses the repository side. In refreshInput, 1 selects the source repository and any other
	 * value selects the target. updateMappingName only reassigns the repository for exactly 1 or
	 * 2.
	 */
	private final int index;
	private String repositoryName = ""; //$NON-NLS-1$
	/**
	 * Metadata for the resolved repository. It supplies the schema, and its scope is used for
	 * refreshes, for error lookups and for matching schema job events.
	 */
	private TaskSyncStrategyMetadata strategyMetaData;

	private TreeViewer treeViewer;

	private Composite actionsComposite;
	private Composite detailsComposite;
	private Composite attachmentsComposite;
	private Composite commentsComposite;

	private Button refreshSchemaButton;

	private Label lastUpdatedLabel;

	private Label schemaErrorLabel;

	private Text attributeId;
	private Text attributeLabel;
	private Text attributeKind;
	private Text attributeType;
	private Text attributeKey;

	private Text attachmentsSupported;
	private Text attachmentsDescription;
	private Text attachmentsFileName;
	private Text attachmentsFileSize;
	private Text attachmentsTitle;

	private Text commentsSupported;
	private Text commentsContentType;

	private PersonSupportContents personSupportComposite;

	/**
	 * Current schema, which stays null until strategy metadata has been found; each update method
	 * shows empty fields while it is null.
	 */
	private RepositorySchema schema;
	private Repository repository;

	/**
	 * Key for the informational message shown when the repository has no task repository and the
	 * page is disabled.
	 */
	private static final String MESSAGE_NO_SCHEMA = "com.selvovo.sync.server.ui.mapping.schema.page.no.schema"; //$NON-NLS-1$

	private final RefreshJob job;
	private final TaskAttributeTypeFormatter taskAttributeTypeFormatter = new TaskAttributeTypeFormatter();

	/**
	 * Polls the schema job state on the UI thread. Each run updates the action controls and then
	 * schedules itself again, so the polling continues until the job is cancelled by a page switch
	 * or by disposal.
	 */
	private static final class RefreshJob extends UIJob {

		/**
		 * Delay between runs in milliseconds: 300000 / 1000 / 60 gives 5 minutes.
		 */
		private static final long INTERVAL = 300000L; // 5 minutes

		private final SchemaEditorPage page;

		public RefreshJob(String name, SchemaEditorPage page) {
			super(name);
			this.page = page;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// Runs on the UI thread, so the button and the labels can be changed directly.
			page.updateActionsComposite();
			schedule(INTERVAL);
			return Status.OK_STATUS;
		}

	}

	/**
	 * Kept in a field so that disposeParts can remove this same instance from the tree viewer.
	 */
	private final ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			updateDetailsComposite(getSelectedItemFromTree());
		}
	};

	public SchemaEditorPage(SyncMappingEditor editor, int index) {
		super(editor, new StringBuilder(ID_EDITOR).append(index).toString(), editor.getTitle());
		this.index = index;
		// Runs before the form content exists, so at this point it resolves only the repository,
		// metadata and schema. The widget updates return early because their controls are still
		// null.
		refresh();
		job = new RefreshJob("Refresh", this); //$NON-NLS-1$
		// Marked as a system job, not a user job, because it runs in the background without the
		// user starting it.
		job.setUser(false);
		job.setSystem(true);
		editor.addPageChangedListener(new IPageChangedListener() {

			@Override
			public void pageChanged(PageChangedEvent event) {
				// Every page of the editor must be an AbstractMappingEditorPage for this cast to
				// succeed.
				AbstractMappingEditorPage page = (AbstractMappingEditorPage) event.getSelectedPage();
				int pageIndex = page.getIndex();
				if (pageIndex == getIndex()) {
					// A job in the WAITING state is already queued, so it is not scheduled a
					// second time. Selecting any other page cancels the job, so polling happens
					// only while this page is visible.
					if (job.getState() != Job.WAITING) {
						job.schedule();
					}
				} else {
					job.cancel();
				}
			}
		});
	}

	/**
	 * Rebuilds the tab name and the form title from the repository's short label. It falls back to
	 * the unknown-repository text when no task repository is linked. It reads the mapping being
	 * edited, whereas refreshInput reads the editor input's task mapping.
	 */
	private void updateMappingName() {
		repositoryName = Messages.SchemaEditorPage_Unknown_repository;
		TaskMapping mapping = getEditor().getSyncMappingEditorInput().getTaskMappingToEdit();
		if (index == 1) {
			repository = SyncModelUtil.getSourceRepository(mapping);
		} else if (index == 2) {
			repository = SyncModelUtil.getTargetRepository(mapping);
		}

		if (SyncModelUtil.getTaskRepository(repository) != null) {
			repositoryName = SyncModelUtil.getShortRepositoryLabel(repository);
		}
		String partName = NLS.bind(Messages.SchemaEditorPage_SchemaTitle, repositoryName);

		// Sets the part name and the page tab text only when the name has changed, so repeated
		// refreshes leave unchanged titles alone.
		if (getPartName() == null || !getPartName().equals(partName)) {
			setPartName(partName);
			if (getEditor() != null) {
				getEditor().updatePageText(this, partName);
			}
		}
		// The form is absent during the constructor's refresh and may already be disposed later;
		// its title is written only when it exists and differs.
		if (getForm() != null && !getForm().isDisposed()
				&& (getForm().getText() == null || !getForm().getText().equals(getFormTitle()))) {
			getForm().setText(getFormTitle());
		}
	}

	@Override
	protected String getFormTitle() {
		return NLS.bind(Messages.SchemaEditorPage_Schema_for_X, repositoryName);
	}

	@Override
	protected boolean refreshInput() {
		super.refreshInput();
		SyncMappingEditorInput editorInput = getEditor().getSyncMappingEditorInput();

		// With no mapping the repository is cleared. strategyMetaData and schema are replaced only
		// when new metadata is found.
		TaskMapping mapping = editorInput.getTaskMapping();
		if (mapping != null) {
			if (index == 1) {
				repository = SyncModelUtil.getSourceRepository(mapping);
			} else {
				repository = SyncModelUtil.getTargetRepository(mapping);
			}
		} else {
			repository = null;
		}

		if (repository != null) {
			strategyMetaData = editorInput.getTaskSyncStrategyMetaData(repository.getId());
		}

		if (strategyMetaData != null) {
			// Called with the metadata before its schema is read, so the schema field takes
			// whatever the metadata holds after this call.
			updateSchema(strategyMetaData);
			schema = strategyMetaData.getSchema();
		}

		// Each widget group stays null until createFormContentInternal builds it, so the first
		// refresh from the constructor skips all of them. Expanding to level 2 shows the top-level
		// items and their children.
		if (treeViewer != null) {
			treeViewer.setInput(schema);
			treeViewer.expandToLevel(2);
		}

		if (attachmentsComposite != null) {
			updateAttachments();
		}

		if (commentsComposite != null) {
			updateComments();
		}

		if (personSupportComposite != null) {
			updatePersonSupport();
		}
		// Always returns false, whatever was found.
		return false;
	}

	@Override
	protected void createFormContentInternal(Composite parent) {
		// Two-column grid: the tree on the left, the stacked sections on the right, and the
		// actions section wrapping into the next row.
		final Composite composite = getToolkit().createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		createTree(composite);

		final Composite rightComposite = getToolkit().createComposite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(rightComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(rightComposite);
		createDetails(rightComposite);
		createAttachments(rightComposite);
		createComments(rightComposite);
		createPersonSupport(rightComposite);

		createActions(composite);

		// Called after all widgets exist, so the form now receives its title as well as the tab
		// name.
		updateMappingName();
	}

	private void createActions(Composite composite) {
		final Section section = getToolkit().createSection(composite, getSectionStyle());
		section.setText(Messages.SchemaEditorPage_Actions);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(section);

		actionsComposite = getToolkit().createComposite(section);
		section.setClient(actionsComposite);
		GridLayoutFactory.fillDefaults().applyTo(actionsComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(actionsComposite);

		refreshSchemaButton = new Button(actionsComposite, SWT.PUSH);
		refreshSchemaButton.setText(Messages.SchemaEditorPage_Refresh_Schema);
		refreshSchemaButton.setImage(CommonImages.getImage(TasktopSyncServerImages.REFRESH_SCHEMA));
		refreshSchemaButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The configuration is checked first because refreshSchema wraps the scope with
				// Guava's Optional.of, which rejects null.
				if (strategyMetaData == null || strategyMetaData.getScope() == null) {
					MessageDialog.openError(WorkbenchUtil.getShell(), Messages.SchemaEditorPage_Tasktop_Sync,
							Messages.SchemaEditorPage_Problem_with_configuration);
					return;
				}
				SyncAdapter syncAdapter = SyncCore.getSyncAdapter(strategyMetaData.getRepositoryConnectorKind());
				// A missing repository returns silently, while a repository without a task
				// repository shows an error dialog.
				if (repository == null) {
					return;
				}
				TaskRepository taskRepository = SyncModelUtil.getTaskRepository(repository);
				if (taskRepository == null) {
					MessageDialog.openError(WorkbenchUtil.getShell(), Messages.SchemaEditorPage_Tasktop_Sync,
							Messages.SchemaEditorPage_You_must_have_a_repository);
					return;
				}
				refreshSchema(syncAdapter, taskRepository);
			}
		});
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).grab(false, false).applyTo(refreshSchemaButton);

		final Composite labelComposite = new Composite(actionsComposite, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginBottom = 0;
		rowLayout.marginTop = 0;
		rowLayout.spacing = 10;
		rowLayout.pack = true;
		labelComposite.setLayout(rowLayout);

		lastUpdatedLabel = new Label(labelComposite, SWT.NONE);
		// Created hidden with the not-generated text; addMessages later sets its text, its colour
		// and whether it is visible.
		schemaErrorLabel = new Label(labelComposite, SWT.NONE);
		schemaErrorLabel.setText(Messages.SchemaEditorPage_Issue_schema_refresh_not_generated);
		schemaErrorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		schemaErrorLabel.setVisible(false);

		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(false, false).applyTo(labelComposite);

		// Sets the initial button state and last-updated text once the controls exist.
		updateActionsComposite();
	}

	/**
	 * Returns early until the actions section is built, or after it is disposed. This is what
	 * makes the calls from the constructor and from the polling job harmless.
	 */
	private void updateActionsComposite() {
		if (actionsComposite == null || actionsComposite.isDisposed()) {
			return;
		}
		// While a schema job is in progress for this repository URL, the refresh button is
		// disabled and the label reads as refreshing.
		boolean activeSchemaJob = SyncCore.getSynchronizer().getSchemaJobManager()
				.isJobInProgress(repository.getUrl());
		refreshSchemaButton.setEnabled(!activeSchemaJob);
		updateModifiedDate(activeSchemaJob);
		// Lays out the grandparent of the actions composite so that the relabelled controls reflow
		// inside the page.
		actionsComposite.getParent().getParent().layout();
	}

	/**
	 * The repository parameter shadows the field. A CoreException is logged and shown in a dialog,
	 * not rethrown, so the button handler simply finishes.
	 */
	protected void refreshSchema(SyncAdapter syncAdapter, TaskRepository repository) {
		try {
			SyncSchemaUiUtil.refreshSchema(repository.getUrl(), false, SyncCore.getTaskSyncModel(),
					Optional.of(strategyMetaData.getScope()));
		} catch (CoreException e) {
			TasktopStatusHandler.log(e.getStatus());
			MessageDialog.openError(WorkbenchUtil.getShell(), Messages.SchemaEditorPage_Tasktop_Sync, e.getMessage());
		}
	}

	@Override
	public void refresh() {
		// The input is reloaded first so that the messages, titles and action state read the
		// current repository and schema.
		refreshInput();
		addMessages();
		updateMappingName();
		updateActionsComposite();
	}

	/**
	 * Returns null when the editor composite is missing or disposed; addMessages treats null the
	 * same as an empty collection.
	 */
	private Collection<IStatus> checkForSchemaJobErrors() {
		if (getEditorComposite() != null && !getEditorComposite().isDisposed()) {
			TaskSchemaScope scope = strategyMetaData.getScope();
			return SyncCore.getSynchronizer().getSchemaJobManager()
					.getErrorsForLastCompletedJob(repository.getUrl(), scope);
		}
		return null;
	}
	
	/**
	 * Asks the schema job manager, by repository URL, for the flag that picks the label text,
	 * severity and colour in addMessages.
	 */
	private boolean didLastRunRefreshSchema() {
		return SyncCore.getSynchronizer().getSchemaJobManager().didLastRunRefreshSchema(repository.getUrl());
	}

	@Override
	public void addMessages() {
		if (getForm() == null) {
			return;
		}
		// All messages are cleared and the error label is hidden before rebuilding, so issues from
		// an earlier job do not linger.
		clearErrorMessages();
		schemaErrorLabel.setVisible(false);
		// Without a task repository the page shows an informational message and is disabled; no
		// job errors are checked.
		if (SyncModelUtil.getTaskRepository(repository) == null) {
			getManagedForm().getMessageManager().addMessage(MESSAGE_NO_SCHEMA,
					Messages.SchemaEditorPage_SchemaDisabled, null, IMessageProvider.INFORMATION);
			setEnabled(false);
		} else {
			Collection<IStatus> errors = checkForSchemaJobErrors();
			if (errors == null || errors.isEmpty()) {
				return;
			}

			// When the last run did refresh the schema, the issues appear as a dark-yellow
			// warning. Otherwise they appear as a red error with the not-generated text.
			String labelMessage = didLastRunRefreshSchema() ? Messages.SchemaEditorPage_Issue_schema_refresh_generated : 
				Messages.SchemaEditorPage_Issue_schema_refresh_not_generated;
			int level = didLastRunRefreshSchema() ? IMessageProvider.WARNING : IMessageProvider.ERROR;
			int colorCode = didLastRunRefreshSchema() ? SWT.COLOR_DARK_YELLOW : SWT.COLOR_RED;
			schemaErrorLabel.setText(labelMessage);
			schemaErrorLabel.setVisible(true);
			schemaErrorLabel.setForeground(Display.getDefault().getSystemColor(colorCode));
			// The count and a plural suffix are bound into the message. One issue gives 1 and an
			// empty suffix; three issues give 3 and "s".
			String message = NLS.bind(Messages.SchemaEditorPage_Last_schema_refresh_had_issues, errors.size(), errors.size() > 1 ? "s" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			getForm().getMessageManager().addMessage(ERROR_MSG_KEY, message, null, level);
		}
	}

	private void clearErrorMessages() {
		if (getForm() == null) {
			return;
		}
		getManagedForm().getMessageManager().removeAllMessages();
	}

	protected int getSectionStyle() {
		// Every section gets a title bar and starts expanded.
		return ExpandableComposite.TITLE_BAR
				| ExpandableComposite.EXPANDED;
	}

	private void createDetails(Composite parent) {
		final Section section = getToolkit().createSection(parent, getSectionStyle());
		section.setText(Messages.SchemaEditorPage_Details);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(section);

		detailsComposite = getToolkit().createComposite(section);
		section.setClient(detailsComposite);
		GridLayoutFactory.fillDefaults().applyTo(detailsComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(detailsComposite);

		final Composite composite = getToolkit().createComposite(detailsComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);
		// The three-column grid holds the detail rows, with a height hint of 150 pixels.
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 150).grab(true, true).applyTo(composite);

		attributeId = createLabelAndText(getToolkit(), composite, null, Messages.SchemaEditorPage_Attribute_ID, null,
				null, null);
		attributeLabel = createLabelAndText(getToolkit(), composite, null, Messages.SchemaEditorPage_Label, null,
				null, null);

		attributeKey = createLabelAndText(getToolkit(), composite, null, Messages.SchemaEditorPage_Key, null,
				null, null);
		attributeKind = createLabelAndText(getToolkit(), composite, null, Messages.SchemaEditorPage_Kind, null, null,
				null);
		attributeType = createLabelAndText(getToolkit(), composite, null, Messages.SchemaEditorPage_Type, null,
				null, null);
	}

	/**
	 * Fills the five fields from a selected attribute, turning null getters into empty strings.
	 * Any other element, including null, clears every field. The type always goes through the
	 * formatter.
	 */
	private void updateDetailsComposite(Object selectedElement) {
		if (selectedElement instanceof AttributeMetaData) {
			AttributeMetaData selectedMetadata = (AttributeMetaData) selectedElement;
			attributeId.setText((selectedMetadata.getAttributeId() != null) ? selectedMetadata.getAttributeId() : ""); //$NON-NLS-1$
			attributeLabel.setText((selectedMetadata.getLabel() != null) ? selectedMetadata.getLabel() : ""); //$NON-NLS-1$
			attributeKey.setText((selectedMetadata.getKey() != null) ? selectedMetadata.getKey() : ""); //$NON-NLS-1$
			attributeKind.setText(selectedMetadata.getKind() != null ? selectedMetadata.getKind() : ""); //$NON-NLS-1$
			attributeType.setText(taskAttributeTypeFormatter.format(selectedMetadata.getType()));
		} else {
			attributeId.setText(""); //$NON-NLS-1$
			attributeLabel.setText(""); //$NON-NLS-1$
			attributeKey.setText(""); //$NON-NLS-1$
			attributeKind.setText(""); //$NON-NLS-1$
			attributeType.setText(""); //$NON-NLS-1$
		}
	}

	private void createAttachments(Composite parent) {
		final Section section = getToolkit().createSection(parent, getSectionStyle());
		section.setText(Messages.SchemaEditorPage_Attachments);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(section);

		attachmentsComposite = getToolkit().createComposite(section);
		section.setClient(attachmentsComposite);
		GridLayoutFactory.fillDefaults().applyTo(attachmentsComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(attachmentsComposite);

		final Composite composite = getToolkit().createComposite(attachmentsComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 150).grab(true, true).applyTo(composite);

		attachmentsSupported = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Attachments_Supported, null, null, null);
		attachmentsFileSize = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Attachments_FileSize, null, null, null);
		attachmentsFileName = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Attachments_FileName, null, null, null);
		attachmentsDescription = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Attachments_Description, null, null, null);
		attachmentsTitle = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Attachments_Title, null, null, null);
	}

	private void updateAttachments() {
		// Absent when there is no schema yet, or when the schema reports no attachment support;
		// either way all five fields are cleared.
		Optional<AttachmentSupport> attachmentSupport = (schema != null) ? schema.getAttachmentSupport() : Optional
				.<AttachmentSupport> absent();
		if (attachmentSupport.isPresent()) {
			attachmentsSupported.setText(Boolean.toString(attachmentSupport.get().isEnabled()));
			attachmentsFileSize.setText(toString(attachmentSupport.get().getFileSize()));
			attachmentsFileName.setText(toString(attachmentSupport.get().getFileName()));
			attachmentsDescription.setText(toString(attachmentSupport.get().getDescription()));
			attachmentsTitle.setText(toString(attachmentSupport.get().getTitle()));
		} else {
			attachmentsSupported.setText(""); //$NON-NLS-1$
			attachmentsFileSize.setText(""); //$NON-NLS-1$
			attachmentsFileName.setText(""); //$NON-NLS-1$
			attachmentsDescription.setText(""); //$NON-NLS-1$
			attachmentsTitle.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Builds a summary of one attachment attribute. For example, enabled, not an identifier and
	 * required gives the enabled text, then ", " and the required text. When disabled, only the
	 * disabled text is shown and the other flags are ignored.
	 */
	private String toString(AttachmentSupportAttribute attr) {
		StringBuilder builder = new StringBuilder();
		if (attr.isEnabled()) {
			builder.append(Messages.SchemaEditorPage_Attachments_Enabled);
			if (attr.isIdentifier()) {
				builder.append(", "); //$NON-NLS-1$
				builder.append(Messages.SchemaEditorPage_Attachments_Identifier);
			}
			if (attr.isRequired()) {
				builder.append(", "); //$NON-NLS-1$
				builder.append(Messages.SchemaEditorPage_Attachments_Required);
			}
		} else {
			builder.append(Messages.SchemaEditorPage_Attachments_Disabled);
		}
		return builder.toString();
	}

	private void createComments(Composite parent) {
		final Section section = getToolkit().createSection(parent, getSectionStyle());
		section.setText(Messages.SchemaEditorPage_Comments);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(section);

		commentsComposite = getToolkit().createComposite(section);
		section.setClient(commentsComposite);
		GridLayoutFactory.fillDefaults().applyTo(commentsComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(commentsComposite);

		final Composite composite = getToolkit().createComposite(commentsComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 80).grab(true, true).applyTo(composite);

		commentsSupported = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Comments_Supported, null, null, null);
		commentsContentType = createLabelAndText(getToolkit(), composite, null,
				Messages.SchemaEditorPage_Comment_ContentType, null, null, null);
	}

	private void updateComments() {
		// Falls back to absent when there is no schema. A null content type is shown as an empty
		// string, not as "null".
		Optional<CommentSupport> commentSupport = (schema != null) ? schema.getCommentSupport() : Optional
				.<CommentSupport> absent();
		if (commentSupport.isPresent()) {
			commentsSupported.setText(Boolean.toString(commentSupport.get().commentsSupported()));
			commentsContentType.setText((commentSupport.get().getCommentContentType() != null) ? commentSupport.get()
					.getCommentContentType().toString() : ""); //$NON-NLS-1$
		} else {
			commentsSupported.setText(""); //$NON-NLS-1$
			commentsContentType.setText(""); //$NON-NLS-1$
		}
	}

	private void createPersonSupport(Composite parent) {
		final Section section = getToolkit().createSection(parent, getSectionStyle());
		section.setText(Messages.PersonSupportSection_PersonSupportSectionTitle);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(section);

		personSupportComposite = new PersonSupportContents(section, SWT.NONE);
		personSupportComposite.createContents(getToolkit());
		section.setClient(personSupportComposite);
	}

	private void updatePersonSupport() {
		// The Optional may be absent when there is no schema; PersonSupportContents receives it
		// either way.
		Optional<PersonSupport> personSupport = (schema != null) ? schema.getPersonSupport() : Optional
				.<PersonSupport> absent();
		personSupportComposite.updateContents(personSupport);
	}

	/**
	 * Precedence is: a running job first, then a missing schema, then the relative age of the
	 * schema. For example, if DateUtil returns an empty string for a just-modified schema, the
	 * "now" text is used instead.
	 */
	private void updateModifiedDate(boolean activeSchemaJob) {
		String updated;
		if (activeSchemaJob) {
			updated = Messages.SchemaEditorPage_Currently_refreshing;
		} else if (schema == null) {
			updated = Messages.SchemaEditorPage_Never;
		} else {
			updated = DateUtil.getRelative(schema.getLastModified());
			if (updated.isEmpty()) {
				updated = Messages.SchemaEditorPage_Now;
			}
		}
		lastUpdatedLabel.setText(NLS.bind(Messages.SchemaEditorPage_Last_Updated, updated));
		// Packed because the label sits in a RowLayout, so it resizes to its new text.
		lastUpdatedLabel.pack();
	}

	/**
	 * Returns the first selected element only when it is an AttributeMetaData. It returns null
	 * when the viewer is missing or disposed, when the selection is empty, or when the element is
	 * of another type.
	 */
	private Object getSelectedItemFromTree() {
		if (treeViewer == null || treeViewer.getControl() == null || treeViewer.getControl().isDisposed()) {
			return null;
		}
		ISelection selection = treeViewer.getSelection();
		if (selection instanceof StructuredSelection && !selection.isEmpty()) {
			Object sel = ((StructuredSelection) selection).getFirstElement();
			if (sel instanceof AttributeMetaData) {
				return sel;
			}
		}
		return null;
	}

	private void createTree(Composite parent) {
		final Section section = getToolkit().createSection(parent, getSectionStyle());
		section.setText(Messages.SchemaEditorPage_Attributes);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		// The attribute section is fixed at a 600 by 200 minimum and hint, and only grows
		// vertically.
		GridDataFactory.fillDefaults().grab(false, true).minSize(600, 200).hint(600, 200).applyTo(section);

		final Composite treeComposite = getToolkit().createComposite(section);
		section.setClient(treeComposite);
		GridDataFactory.fillDefaults().grab(false, true).minSize(600, 200).hint(600, 200).applyTo(treeComposite);

		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		treeComposite.setLayout(treeColumnLayout);
		int style = 8487682;
		final Tree tree = getToolkit().createTree(treeComposite, style);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		tree.setEnabled(true);
		treeViewer = new TreeViewer(tree);
		treeViewer.setUseHashlookup(true);

		// Indexed by column position and filled per column; TreeViewerSupport uses them as the
		// default visibility of each column.
		boolean[] defaultVisibilities = new boolean[3];
		String[] columnProperties = new String[3];

		final TreeColumn idTreeColumn = new TreeColumn(tree, SWT.LEFT, 0);

		idTreeColumn.setText(Messages.SchemaEditorPage_ID);
		idTreeColumn.setToolTipText(Messages.SchemaEditorPage_Attribute_ID);
		// This data key marks the column as one that column hiding may not remove.
		idTreeColumn.setData("org.eclipse.mylyn.column.viewer.support.column.can.hide", false); //$NON-NLS-1$
		idTreeColumn.setMoveable(false);
		defaultVisibilities[0] = true;
		columnProperties[0] = idTreeColumn.getText();
		idTreeColumn.setResizable(true);
		if (treeColumnLayout != null) {
			// Column weights of 40, 40 and 20 give the ID and label columns two fifths of the
			// width each and the type column one fifth.
			treeColumnLayout.setColumnData(idTreeColumn, new ColumnWeightData(40));
		}

		final TreeColumn labelTreeColumn = new TreeColumn(tree, SWT.LEFT, 1);
		labelTreeColumn.setText(Messages.SchemaEditorPage_Label);
		labelTreeColumn.setToolTipText(Messages.SchemaEditorPage_Attribute_Label);
		labelTreeColumn.setData("org.eclipse.mylyn.column.viewer.support.column.can.hide", false); //$NON-NLS-1$
		labelTreeColumn.setMoveable(false);
		defaultVisibilities[1] = true;
		columnProperties[1] = labelTreeColumn.getText();
		labelTreeColumn.setResizable(true);
		if (treeColumnLayout != null) {
			treeColumnLayout.setColumnData(labelTreeColumn, new ColumnWeightData(40));
		}

		final TreeColumn typeTreeColumn = new TreeColumn(tree, SWT.LEFT, 2);
		typeTreeColumn.setText(Messages.SchemaEditorPage_Type);
		typeTreeColumn.setToolTipText(Messages.SchemaEditorPage_Type);
		typeTreeColumn.setData("org.eclipse.mylyn.column.viewer.support.column.can.hide", false); //$NON-NLS-1$
		typeTreeColumn.setMoveable(false);
		defaultVisibilities[2] = true;
		columnProperties[2] = typeTreeColumn.getText();
		typeTreeColumn.setResizable(true);
		if (treeColumnLayout != null) {
			treeColumnLayout.setColumnData(typeTreeColumn, new ColumnWeightData(20));
		}

		treeViewer.setColumnProperties(columnProperties);

		// Turns on column sorting. The TreeViewerSupport below stores column state in a file named
		// after the repository.
		tree.setData("org.eclipse.mylyn.column.viewer.support.sorting", true); //$NON-NLS-1$

		// Add support for column hiding
		new TreeViewerSupport(treeViewer, getStateFile(), defaultVisibilities);

		treeViewer.setLabelProvider(new RepositorySchemaLabelProvider());
		treeViewer.setSorter(new TreeSorter() {

			@Override
			public int compare(TreeViewer viewer, Object e1, Object e2, int columnIndex) {
				// The default order, index -1, sorts by attribute id exactly like column 0.
				int res = 0;
				if (e1 instanceof AttributeMetaData && e2 instanceof AttributeMetaData) {
					AttributeMetaData p1 = (AttributeMetaData) e1;
					AttributeMetaData p2 = (AttributeMetaData) e2;

					switch (columnIndex) {
					case -1:
					case 0:
						res = compare(treeViewer, p1.getAttributeId(), p2.getAttributeId());
						break;
					case 1:
						res = compare(treeViewer, p1.getLabel(), p2.getLabel());
						break;
					case 2:
						res = compare(treeViewer, p1.getType(), p2.getType());
						break;
					}
				}

				// Ties, and any pair that is not two attributes, fall back to TreeSorter's own
				// comparison.
				if (res != 0) {
					return res;
				} else {
					return super.compare(viewer, e1, e2, columnIndex);
				}
			}

			@Override
			protected int compareDefault(TreeViewer viewer, Object e1, Object e2) {
				// The default order is routed through column index -1, which means attribute id
				// order.
				return compare(viewer, e1, e2, -1);
			}
		});
		treeViewer.setContentProvider(new SchemaContentProvider());
		treeViewer.addSelectionChangedListener(selectionChangedListener);

		// An empty array is used as input when no schema has been found yet, so the viewer is
		// never given a null input.
		Object input = new Object[0];
		if (schema != null) {
			input = schema;
		}
		treeViewer.setInput(input);
		treeViewer.expandAll();

		// Add context menus
		final MenuManager menu = new MenuManager();
		// The menu is emptied each time it opens, and the copy actions are re-added only when an
		// attribute is selected.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				Object selectedElement = getSelectedItemFromTree();
				if (selectedElement != null) {
					menu.add(new Action(Messages.SchemaEditorPage_Copy_ID) {
						@Override
						public void run() {
							// The selection is read again when the action runs, not when the menu
							// was built.
							Object selectedElement = getSelectedItemFromTree();
							if (selectedElement instanceof AttributeMetaData) {
								AttributeMetaData selectedMetadata = (AttributeMetaData) selectedElement;
								ClipboardCopier.getDefault().copy(selectedMetadata.getAttributeId());
							}
						}
					});
					menu.add(new Action(Messages.SchemaEditorPage_Copy_label) {
						@Override
						public void run() {
							Object selectedElement = getSelectedItemFromTree();
							if (selectedElement instanceof AttributeMetaData) {
								AttributeMetaData metadata = (AttributeMetaData) selectedElement;
								ClipboardCopier.getDefault().copy(metadata.getLabel());
							}
						}
					});
				}
			}
		});
		treeViewer.getTree().setMenu(menu.createContextMenu(treeViewer.getTree()));
	}

	private File getStateFile() {
		// Resolves the column-state file inside this plugin's state location.
		IPath stateLocation = Platform.getStateLocation(TasktopSyncServerUiPlugin.getDefault().getBundle());
		return stateLocation.append(getStateFileName()).toFile();
	}

	private String getStateFileName() {
		// For example, repository id 7 gives "7.xml", and no repository gives "unknown.xml".
		// createTree calls this, so the name uses the repository that the constructor's refresh
		// resolved.
		return new StringBuilder(String.valueOf(repository != null ? repository.getId() : "unknown")).append(".xml").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void disposeParts() {
		if (treeViewer != null) {
			treeViewer.removeSelectionChangedListener(selectionChangedListener);
		}
		job.cancel();
	}

	@Override
	protected void fillToolbar(IToolBarManager manager) {
		// none
	}

	public Repository getRepository() {
		return repository;
	}

	@Override
	public void handleSchemaJobEvent(SchemaJobEvent event) {
		// Reacts only while the page's controls exist, and only to events whose URL matches this
		// repository's URL under areURLsEqual.
		if (getEditorComposite() != null && !getEditorComposite().isDisposed()) {
			String pageUrl = repository.getUrl();
			String updatedUrl = event.getRepositoryUrl();
			if (StringUtil.areURLsEqual(pageUrl, updatedUrl)) {
				// Events other than DONE refresh only the action state and the messages. DONE
				// reloads the whole page, but only when the event's scope equals this page's
				// strategy scope; Objects.equal treats two nulls as equal.
				if (event.getKind() != SchemaJobEvent.SchemaJobEventKind.DONE) {
					// do intermediate displays
					updateActionsComposite();
					addMessages();
				} else {
					if(Objects.equal(strategyMetaData.getScope(), event.getScope())) {
						// update now that the schema has been refreshed
						refresh();
					}
				}
			}
		}
	}

}
