/*
 * An Eclipse form page that edits the attribute mappings of one task mapping. When the mapping is
 * not a template and lacks a source or target repository or schema, the page shows a help link in
 * place of the master-details block. The repository link switches to the overview page and flags a
 * rebuild. The schema link starts a schema generation job. A rebuild disposes the page composite,
 * recreates its content and reapplies form messages. Rebuilds are triggered by the next refresh
 * after the flag, by a finished generation job, or by a schema job event whose repository URL and
 * scope match the mapping.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.GenerateSchemaJob;
import com.selvovo.internal.sync.core.schema.SchemaJobEvent;
import com.selvovo.internal.sync.studio.ui.SyncSchemaUiUtil;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.AttributeMappingMasterDetailsBlock;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.persistence.AttributeHandler;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SyncAttributeEditorPage extends AbstractMappingEditorPage {
	public static final String ID_EDITOR = "com.selvovo.sync.server.ui.mapping.attributes.page";

	private AttributeMappingMasterDetailsBlock block;
	private Composite composite;
	/**
	 * Initialized while the page is constructed, after the superclass constructor has run.
	 * refreshInput and handleSchemaJobEvent read the input through this field rather than asking
	 * the editor again.
	 */
	private final SyncMappingEditorInput editorInput = getEditor().getSyncMappingEditorInput();

	/**
	 * Set when the repository help link is clicked. The next refresh consumes it by rebuilding the
	 * page and clearing it.
	 */
	private boolean needsRebuild;

	/**
	 * Keys for the form message manager. addMessages removes all three before adding whichever one
	 * applies, so stale notices never pile up.
	 */
	private static final String MESSAGE_RTC = "com.selvovo.sync.server.ui.mapping.attributes.page.rtc";

	private static final String MESSAGE_NO_REPOSITORY = "com.selvovo.sync.server.ui.mapping.attributes.page.no.repository";

	private static final String MESSAGE_NO_SCHEMA = "com.selvovo.sync.server.ui.mapping.attributes.page.no.schema";

	public SyncAttributeEditorPage(SyncMappingEditor editor) {
		super(editor, ID_EDITOR, editor.getTitle());
		setPartName(Messages.SyncAttributeEditorPage_AttributeMapping);
	}

	/**
	 * Template mappings count as read-only. Read-only pages skip the repository and schema checks
	 * and always get the mapping block.
	 */
	private boolean isReadOnly() {
		return getEditor().getSyncMappingEditorInput().getTaskMapping().isTemplate();
	}

	@Override
	protected String getFormTitle() {
		return Messages.SyncAttributeEditorPage_attributeMappings;
	}

	@Override
	protected void createFormContentInternal(Composite parent) {

		composite = getToolkit().createComposite(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		// Repositories are checked before schemas, so a missing repository wins. For example, a
		// non-template mapping with both repositories but no target schema gets the schema link,
		// while a template with no repositories still gets the block.
		if (!isReadOnly() && !hasRepositories()) {
			createRepositoriesHelpLink(getManagedForm(), composite);
		} else if (!isReadOnly() && !hasSchemas()) {
			createSchemasHelpLink(getManagedForm(), composite);
		} else {
			// The block exists only in this branch. It stays null while a help link is shown, and
			// refresh and handleSchemaJobEvent test for that.
			block = new AttributeMappingMasterDetailsBlock(getEditor());
			block.createContent(getManagedForm(), composite);
		}
	}

	private void createSchemasHelpLink(IManagedForm managedForm, Composite composite) {
		final SyncMappingEditorInput input = getEditor().getSyncMappingEditorInput();
		final TaskMapping taskMapping = input.getTaskMapping();
		String sourceName = SyncModelUtil.getSourceLabel(taskMapping);
		String targetName = SyncModelUtil.getTargetLabel(taskMapping);
		String text = Messages.SyncAttributeEditorPage_SchemasNotUpdated;
		SelectionListener listener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Repository syncRepo;
				TaskSyncStrategyMetadata metadata;
				// e.text holds the href of the anchor clicked in the link text. "source" selects
				// the source side, and any other href selects the target side.
				if ("source".equals(e.text)) {
					syncRepo = SyncModelUtil.getSourceRepository(taskMapping);
					metadata = input.getSourceSyncStrategyMetaData();
				} else {
					syncRepo = SyncModelUtil.getTargetRepository(taskMapping);
					metadata = input.getTargetSyncStrategyMetaData();
				}
				// Without strategy metadata there is no connector kind to look up, so the click
				// does nothing.
				if (metadata != null) {
					String connectorKind = metadata.getRepositoryConnectorKind();
					SyncAdapter syncAdapter = SyncCore.getSyncAdapter(connectorKind);
					TaskRepository repository = SyncModelUtil.getTaskRepository(syncRepo);
					generateSchema(syncAdapter, repository, metadata);
				}
			}
		};
		// One sentence is appended for each missing schema. NLS.bind then substitutes the source
		// and target labels as arguments 0 and 1 into the combined text.
		boolean hasSourceSchema = SyncModelUtil.getSourceSchema(input) != null;
		if (!hasSourceSchema) {
			text += Messages.SyncAttributeEditorPage_RefreshSchema1;
		}
		boolean hasTargetSchema = SyncModelUtil.getTargetSchema(input) != null;
		if (!hasTargetSchema) {
			text += Messages.SyncAttributeEditorPage_RefreshSchema2;
		}
		createHelpLink(managedForm, composite, NLS.bind(text, sourceName, targetName), listener);
	}

	/**
	 * True only when both the source and target schemas are present. One missing side is enough to
	 * keep the mappings disabled.
	 */
	private boolean hasSchemas() {
		SyncMappingEditorInput input = getEditor().getSyncMappingEditorInput();
		boolean hasSourceSchema = SyncModelUtil.getSourceSchema(input) != null;
		boolean hasTargetSchema = SyncModelUtil.getTargetSchema(input) != null;
		if (hasSourceSchema && hasTargetSchema) {
			return true;
		} else {
			return false;
		}
	}

	private void createRepositoriesHelpLink(IManagedForm managedForm, Composite composite) {
		String text = Messages.SyncAttributeEditorPage_NoRepositoryExist;
		SelectionListener listener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Sends the user to the overview page to configure repositories. The flag makes
				// the next refresh recreate this page, so the block can appear once both
				// repositories resolve.
				getEditor().setActivePage("com.selvovo.sync.server.ui.mapping.overview.page");
				needsRebuild = true;
			}
		};
		createHelpLink(managedForm, composite, text, listener);
	}

	/**
	 * Each side's repository must resolve to a TaskRepository. A side whose lookup returns null
	 * counts as missing.
	 */
	private boolean hasRepositories() {
		TaskMapping taskMapping = getEditor().getSyncMappingEditorInput().getTaskMapping();
		boolean hasSourceRepo = SyncModelUtil.getTaskRepository(SyncModelUtil.getSourceRepository(taskMapping)) != null;
		boolean hasTargetRepo = SyncModelUtil.getTaskRepository(SyncModelUtil.getTargetRepository(taskMapping)) != null;
		if (hasSourceRepo && hasTargetRepo) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The Link widget renders anchors from text, and selectionListener receives each anchor click.
	 * The composite fills the parent so the link takes the space the block would use.
	 */
	private void createHelpLink(IManagedForm managedForm, Composite parent, String text,
			SelectionListener selectionListener) {
		FormToolkit toolkit = managedForm.getToolkit();
		Composite linkComposite = toolkit.createComposite(parent, SWT.NONE);
		linkComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		linkComposite.setLayout(new GridLayout(1, false));
		Link link = new Link(linkComposite, SWT.NONE);
		toolkit.adapt(link, false, false);
		link.addSelectionListener(selectionListener);
		link.setText(text);
	}

	@Override
	protected void disposeParts() {
		// nothing
	}

	@Override
	protected void fillToolbar(IToolBarManager manager) {
		manager.add(ActionFactory.SAVE.create(getSite().getWorkbenchWindow()));
		manager.markDirty();
		manager.update(true);
	}

	@Override
	public void refresh() {
		// The rebuild runs before the block refresh, because rebuilding replaces the composite and
		// may create a new block or leave it null.
		if (needsRebuild) {
			rebuildEditor();
			needsRebuild = false;
		}
		if (block != null) {
			block.refresh();
			updateErrorMessages();
		}
	}

	private void updateErrorMessages() {
		TaskMapping taskMapping = getEditor().getSyncMappingEditorInput().getTaskMapping();
		// A set, so statuses that are equal by equals are reported once. Null statuses can be
		// added here and are filtered in the loop below.
		Set<IStatus> errors = new HashSet<IStatus>();
		errors.add(taskMapping.getErrors());
		List<AttributeHandler> handler = taskMapping.getAttributeHandler();
		for (AttributeHandler attributeHandler : handler) {
			errors.add(attributeHandler.getErrors());
		}
		List<AttributeMapping> attributeMappings = taskMapping.getAttributeMapping();
		for (AttributeMapping attributeMapping : attributeMappings) {
			errors.add(attributeMapping.getErrors());
		}
		IMessageManager messageManager = getManagedForm().getForm().getMessageManager();
		// The previous validation message is cleared first, so errors that have been fixed
		// disappear. Only ERROR severity is re-added, and warnings and infos are dropped.
		messageManager.removeMessage("validation");
		for (IStatus status : errors) {
			if (status != null && status.getSeverity() == IStatus.ERROR) {
				messageManager.addMessage("validation", status.getMessage(), status, IStatus.ERROR);
			}
		}
	}

	@Override
	public void addMessages() {
		// Mirrors the branch order of createFormContentInternal, so the notice matches the content
		// actually shown. Validation errors are only reported when the block is shown.
		IMessageManager manager = getManagedForm().getMessageManager();
		manager.removeMessage(MESSAGE_NO_REPOSITORY);
		manager.removeMessage(MESSAGE_NO_SCHEMA);
		manager.removeMessage(MESSAGE_RTC);

		if (!isReadOnly() && !hasRepositories()) {
			manager.addMessage(MESSAGE_NO_REPOSITORY, Messages.SyncAttributeEditorPage_MappingsDisabledNoRepository,
					null, IMessageProvider.INFORMATION);
		} else if (!isReadOnly() && !hasSchemas()) {
			manager.addMessage(MESSAGE_NO_SCHEMA, Messages.SyncAttributeEditorPage_MappingsDisabledNoSchemas, null,
					IMessageProvider.INFORMATION);
		} else {
			updateErrorMessages();
		}
	}

	protected void generateSchema(SyncAdapter syncAdapter, TaskRepository repository,
			TaskSyncStrategyMetadata metadata) {
		// The editor stays busy from scheduling until the job finishes.
		GenerateSchemaJob generateSchemaJob = SyncSchemaUiUtil.createGenerateSchemaJob(syncAdapter, repository,
				metadata, SyncModuleContainer.getTasks());
		showEditorBusy(true);
		generateSchemaJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// done runs on the job's thread, so all widget work is posted to the display
				// thread with asyncExec.
				final GenerateSchemaJob job = (GenerateSchemaJob) event.getJob();
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// A failure is reported in a dialog before the disposal check, so the user
						// sees it even if the page has closed.
						if (job.getException() != null) {
							MessageDialog.openError(WorkbenchUtil.getShell(),
									Messages.SyncAttributeEditorPage_Tasktop_sync, job.getException().getMessage());
						}
						if (composite.isDisposed()) {
							return;
						}
						// Reloads the schemas first, so the rebuild's repository and schema checks
						// see the newly generated schema.
						refreshInput();
						rebuildEditor();
						showEditorBusy(false);
					}
				});

			}
		});
		generateSchemaJob.schedule();
	}

	/**
	 * Tears down the whole page body and builds it again in the same parent. The checks in
	 * createFormContentInternal are evaluated afresh, so a help link can turn into the block or
	 * the other way round. Reflow is enabled only for this relayout.
	 */
	private void rebuildEditor() {
		Composite parent = composite.getParent();
		composite.dispose();
		// Cleared so that refresh does not use the block that belonged to the disposed composite.
		block = null;
		createFormContentInternal(parent);
		setReflow(true);
		reflow();
		setReflow(false);
		// Messages are reapplied after the new content exists, so the notice matches what is now
		// shown.
		addMessages();
	}

	@Override
	protected boolean refreshInput() {
		super.refreshInput();
		updateSchema(editorInput.getSourceSyncStrategyMetaData());
		updateSchema(editorInput.getTargetSyncStrategyMetaData());
		return true;
	}

	@Override
	public void handleSchemaJobEvent(SchemaJobEvent event) {
		// Events can arrive before the content is created or after the page is disposed, and both
		// cases are ignored.
		if (composite == null || composite.isDisposed()) {
			return;
		}
		// Only DONE events matter; other event kinds leave the page unchanged.
		if (event.getKind() == SchemaJobEvent.SchemaJobEventKind.DONE) {
			TaskMapping taskMapping = editorInput.getTaskMapping();
			if (taskMapping == null) {
				String repositoryProject = event.getRepositoryUrl() + ", " + event.getScope().toString();
				TasktopStatusHandler.log(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL,
						new String[] { NLS.bind(
								"Repository schema was generated for {0}, but no corresponding task mapping was found in open mapping editor",
								repositoryProject) }));
				return;
			}
			TaskRepository sourceRepo = SyncModelUtil.getTaskRepository(SyncModelUtil.getSourceRepository(taskMapping));
			TaskRepository targetRepo = SyncModelUtil.getTaskRepository(SyncModelUtil.getTargetRepository(taskMapping));
			if (sourceRepo == null || targetRepo == null) {
				return;
			}
			String sourceRepoUrl = sourceRepo.getUrl();
			String targetRepoUrl = targetRepo.getUrl();
			TaskSyncStrategyMetadata sourceMetadata = editorInput.getSourceSyncStrategyMetaData();
			TaskSyncStrategyMetadata targetMetadata = editorInput.getTargetSyncStrategyMetaData();
			String sourceConnectorKind = sourceMetadata.getRepositoryConnectorKind();
			String targetConnectorKind = targetMetadata.getRepositoryConnectorKind();
			// A missing connector kind on either side is logged with the source metadata id, and
			// the event is then dropped.
			if (sourceConnectorKind == null || targetConnectorKind == null) {
				TasktopStatusHandler.log(new SyncStatus(
						SyncStatusCode.ERR_CONFIGURATION,
						new String[] { NLS.bind(
								"Repository connector kind not found in configuration for metadata with id {0}.",
								sourceMetadata.getId()) }));
				return;
			}
			// A side counts as updated when its repository URL matches the event URL per
			// StringUtil.areURLsEqual and its scope equals the event scope. For example, an event
			// for the target URL and scope sets only targetUpdated.
			boolean sourceUpdated = StringUtil.areURLsEqual(sourceRepoUrl, event.getRepositoryUrl())
					&& sourceMetadata.getScope().equals(event.getScope());
			boolean targetUpdated = StringUtil.areURLsEqual(targetRepoUrl, event.getRepositoryUrl())
					&& targetMetadata.getScope().equals(event.getScope());
			// An event matching neither side leaves the page and its busy state untouched.
			boolean updatePage = sourceUpdated || targetUpdated;
			if (updatePage) {
				showEditorBusy(false);
				refreshInput();
				// The composite is checked again after refreshInput, before it is used for the
				// rebuild below.
				if (composite.isDisposed()) {
					return;
				}
				// The page is rebuilt here while a help link is shown or a repository or schema is
				// still missing.
				if (block == null || !hasRepositories() || !hasSchemas()) {
					rebuildEditor();
				}
			}
		}
	}

}
