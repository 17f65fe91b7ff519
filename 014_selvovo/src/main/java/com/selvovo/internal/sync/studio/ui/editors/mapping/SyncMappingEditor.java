/*
 * Hosts a multi-page form editor for one task mapping of the synchronizer configuration: an
 * overview page and an attribute page, two schema pages (source and target) unless the mapping is
 * a template, and a source page unless the mapping is or comes from a template. Edits go into the
 * model held by SyncMappingEditorInput, whose dirty listener marks this editor dirty, and saving
 * writes the whole model to the synchronizer's configuration file. A workspace listener watches
 * that file and either rebuilds the pages or, if there are unsaved edits, locks the active page
 * behind a warning link. On each page change, disableIfNeeded picks which banner to show and
 * whether the page stays enabled. Schema job events from the event bus are forwarded on the UI
 * thread to every mapping page.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.google.common.eventbus.Subscribe;
import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.SchemaJobEvent;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.editors.source.SourceEditorPage;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.internal.sync.studio.ui.model.operations.NormalizeMappingOperation;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskSyncModelWriter;
import com.selvovo.sync.core.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.mylyn.commons.workbench.BusyAnimator;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class SyncMappingEditor extends SharedHeaderFormEditor {

	/**
	 * With the value 1, saving a template asks for confirmation only when at least one mapping
	 * uses it: 0 users saves silently, 2 users opens the dialog.
	 */
	private static final int MIN_TEMPLATE_USERS_REQUIRING_CONFIRM_SAVE = 1;
	public static final String ID_EDITOR = "com.selvovo.sync.server.ui.sync.mapping.editor";
	/**
	 * Each message key is this class's name plus a suffix, and disableIfNeeded adds at most one of
	 * them per call, after clearHyperlinks has removed all messages.
	 */
	public static final String MESSAGE_READ_ONLY_MODE = SyncMappingEditor.class.getName() + ".readonly";
	protected static final Object MESSAGE_FILE_CHANGED = SyncMappingEditor.class.getName() + ".fileChanged";
	private static final String MESSAGE_OUT_OF_DATE = SyncMappingEditor.class.getName() + ".outofdate";
	private static final String MESSAGE_MODEL_FAILED_TO_LOAD = SyncMappingEditor.class.getName()
			+ ".modelFailedToLoad";
	/**
	 * Pages in the order addFormPage added them, so showSchema and updatePageText use a position
	 * in this list as a tab index; refreshInput clears and refills it.
	 */
	private final List<EditorPart> pages;


	/**
	 * Set by the model dirty listener and cleared after a successful save or a reload; setDirty
	 * also fires PROP_DIRTY so the workbench updates its save state.
	 */
	protected boolean dirty = false;
	/**
	 * Set when the configuration file's content changes on disk; while it is true, disableIfNeeded
	 * locks each page behind the "configuration changed" link until refreshInput clears it.
	 */
	private boolean needsRefresh = false;

	private StructuredTextEditor editor;

	/**
	 * Animates the title image while busy; initialize creates it only when real pages are built,
	 * so it stays null with the error page, which is why showBusy and dispose check it.
	 */
	private BusyAnimator editorBusyIndicator;
	private SourceEditorPage sourcePage;

	/**
	 * Marks the editor dirty when the edited model becomes dirty.
	 */
	private final SyncMappingEditorInput.IDirtyStateListener modelDirtyListener = new SyncMappingEditorInput.IDirtyStateListener() {
		public void gotDirty() {
			setDirty(true);
		}
	};

	/**
	 * When the user wants to make the generated model not read only.
	 */
	private final IHyperlinkListener readOnlyHyperlinkListener = new HyperlinkAdapter() {
		@Override
		public void linkActivated(HyperlinkEvent e) {
			boolean proceed = MessageDialog.openConfirm(WorkbenchUtil.getShell(),
					Messages.SyncMappingEditor_EnableEditingTitle,
					Messages.SyncMappingEditor_EnableEditingConfimation);
			if (!proceed) {
				return;
			}
			// isGeneratedModel reads this flag, so the read-only banner is no longer added;
			// markDirty makes the change savable, and disableIfNeeded redraws the active page's
			// messages.
			getSyncMappingEditorInput().getSyncModel().setGenerated(true);
			getSyncMappingEditorInput().markDirty();
			disableIfNeeded((AbstractMappingEditorPage) getActivePageInstance());
		}
	};

	/**
	 * When the user wants to load a new version of the config file.
	 */
	private final IHyperlinkListener resourceChangedHyperlinkListener = new HyperlinkAdapter() {
		@Override
		public void linkActivated(HyperlinkEvent e) {
			AbstractMappingEditorPage activePageInstance = (AbstractMappingEditorPage) getActivePageInstance();
			// The page is enabled first because refreshInput may return early; disableIfNeeded
			// then disables it again if needsRefresh is still true.
			activePageInstance.setEnabled(true);
			refreshInput();
			disableIfNeeded((AbstractMappingEditorPage) getActivePageInstance());
		}
	};

	/**
	 * When this mapping is from an old version of Tasktop Sync.
	 */
	private final IHyperlinkListener configurationOutOfDateHyperlinkListener = new ConfigurationOutOfDateHyperlinkListener();

	private static class ConfigurationOutOfDateHyperlinkListener extends HyperlinkAdapter {
		@Override
		public void linkActivated(HyperlinkEvent e) {
			SyncUiUtils.promptConfigurationUpdate();
		}
	}

	public SyncMappingEditor() {
		pages = new ArrayList<EditorPart>();
	}
	

	@Override
	public void init(IEditorSite site, final IEditorInput input) throws PartInitException {
		// The title image is set only when the input supplies a descriptor.
		setPartName(input.getName());
		ImageDescriptor imageDescriptor = input.getImageDescriptor();
		if (imageDescriptor != null) {
			setTitleImage(TasktopImages.getImage(input.getImageDescriptor()));
		}
		super.init(site, input);
		// Without a synchronizer, no dirty or resource listener is added and addPages shows only
		// the error page.
		if (SyncCore.getSynchronizer() != null) {
			if (getSyncMappingEditorInput().getTaskMapping() != null) {
				// The attribute mappings are normalized before any page is built from them.
				rewriteModel(input);
			}

			getSyncMappingEditorInput().addDirtyStateListener(modelDirtyListener);
			ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
		}
		EventBus eventBus = SyncModuleContainer.getEventBus();
		if (eventBus != null) {
			// Registering lets handleSchemaJobEvent receive posted SchemaJobEvents; dispose
			// unregisters.
			eventBus.register(this);
		}
	}

	@Subscribe
	public void handleSchemaJobEvent(final SchemaJobEvent event) {
		// asyncExec runs the forwarding on the UI thread, which page widgets need, and returns to
		// the posting thread at once; parts that aren't mapping pages are skipped.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				for (IEditorPart activeEditor : pages) {
					if (activeEditor instanceof AbstractMappingEditorPage) {
						AbstractMappingEditorPage page = (AbstractMappingEditorPage) activeEditor;
						page.handleSchemaJobEvent(event);
					}
				}

			}
		});
	}

	/**
	 * Runs NormalizeMappingOperation over the attribute mapping list of the task mapping being
	 * edited.
	 */
	private void rewriteModel(IEditorInput input) {
		List<AttributeMapping> attributeMappings = getSyncMappingEditorInput().getTaskMappingToEdit()
				.getAttributeMapping();
		new NormalizeMappingOperation(attributeMappings).run();
	}

	@Override
	protected FormToolkit createToolkit(Display display) {
		// Uses the task UI plugin's form colors for these forms.
		return new FormToolkit(TasksUiPlugin.getDefault().getFormColors(display));
	}

	@Override
	public void setFocus() {
		// Focus goes to the active page's nested editor if there is one, else to its control if it
		// is not disposed, else to the default; -1 means no page is active.
		int activePage = getActivePage();
		if (activePage >= 0 && activePage < getPageCount()) {
			IEditorPart activePageEditor = getEditor(activePage);
			if (activePageEditor != null) {
				activePageEditor.setFocus();
				return;
			}

			Control control = getControl(activePage);
			if (control != null && !control.isDisposed()) {
				control.setFocus();
				return;
			}
		}
		super.setFocus();
	}

	@Override
	protected void addPages() {
		// Without a synchronizer or a task mapping, only the error page is added and initialize is
		// skipped, so the busy animator is never created.
		if (SyncCore.getSynchronizer() == null || getSyncMappingEditorInput().getTaskMapping() == null) {
			FormPage errorPage = new ErrorPage(this);
			try {
				addPage(errorPage);
			} catch (PartInitException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", 
						Messages.SyncMappingEditor_Unable_to_create_mapping_overview, e));
			}
			return;
		}
		initialize();	
		addPagesInternal();
	}

	private void addPagesInternal() {
		// Overview and attribute pages are always added; for example a template gets 2 tabs, a
		// non-template made from a template gets 4, and a plain mapping gets 5.
		addFormPage(new SyncMappingOverviewPage(this), CommonImages
				.getImage(getSyncMappingEditorInput().getImageDescriptor()),2);
		addFormPage(new SyncAttributeEditorPage(this), CommonImages
				.getImage(TasktopSyncServerImages.ATTRIBUTE_MAPPING),3);
		if(!getSyncMappingEditorInput().getTaskMapping().isTemplate()){
			addFormPage(new SchemaEditorPage(this, 1), 
				getTaskRepositoryImage(1),4);
			addFormPage(new SchemaEditorPage(this, 2), 
					getTaskRepositoryImage(2),5);
		}
		if (!(getSyncMappingEditorInput().getTaskMapping().isTemplate() 
				|| getSyncMappingEditorInput().isFromTemplate())){
			sourcePage = new SourceEditorPage(this);
			addFormPage(sourcePage,
					CommonSyncImages.getImage(CommonSyncImages.SYNC_SOURCE),6);
		}
	}

	/**
	 * The page joins pages before addPage, and setPageImage uses the index that addPage returns.
	 */
	private void addFormPage(FormPage page, Image image, int errorCode) {
		try {
			pages.add(page);
			int index = addPage(page);
			setPageImage(index, image);
		} catch (PartInitException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", 
					Messages.SyncMappingEditor_Unable_to_create_mapping_overview, e));
		}
	}

	/**
	 * Index 1 picks the source repository and 2 the target; any other index, a missing repository
	 * or one with no TaskRepository falls back to the schema icon, and the branding service falls
	 * back to the generic repository icon.
	 */
	private Image getTaskRepositoryImage(int repositoryIndex) {
		TaskMapping taskMapping = getSyncMappingEditorInput().getTaskMapping();
		Repository repository = null;
		if (repositoryIndex == 1) {
			repository = SyncModelUtil.getSourceRepository(taskMapping);
		} else if (repositoryIndex == 2) {
			repository = SyncModelUtil.getTargetRepository(taskMapping);
		}
		if (repository != null) {
			TaskRepository taskRepository = SyncModelUtil.getTaskRepository(repository);
			if (taskRepository != null) {
				return SyncConnectorBrandingService.getInstance().getRepositoryImage(taskRepository,
						RepositoryConnectorAdapter.RepositoryIconType.ICON_16,
						CommonImages.getImage(TasksUiImages.REPOSITORY));
			}
		}
		return CommonImages.getImage(TasktopSyncServerImages.SCHEMA);
	}

	@Override
	protected IEditorSite createSite(IEditorPart editor) {
		IEditorSite site = null;
		// Only the part equal to the editor field gets a site that reports the sync-model content
		// id; every other part gets the default multi-page site.
		if (editor == this.editor) {
			site = new SyncModelMultiPageEditorSite(this, editor);
		} else {
			site = super.createSite(editor);
		}
		return site;
	}

	private static class SyncModelMultiPageEditorSite extends MultiPageEditorSite {
		public SyncModelMultiPageEditorSite(MultiPageEditorPart multiPageEditor, IEditorPart editor) {
			super(multiPageEditor, editor);
		}

		@Override
		public String getId() {
			return "com.selvovo.sync.core.content-syncModel"; //$NON-NLS-1$
		}
	}

	public void showSchema(Repository repoToShow) {
		// Activates the first schema page whose repository URL matches repoToShow's under
		// StringUtil.areURLsEqual; if none matches, the active page stays. repoToShow must not be
		// null.
		for (int i = 0; i < pages.size(); i++) {
			EditorPart part = pages.get(i);
			if (part instanceof SchemaEditorPage) {
				Repository repository = ((SchemaEditorPage) part).getRepository();
				if (repository != null && repository.getUrl() != null
						&& StringUtil.areURLsEqual(repository.getUrl(), repoToShow.getUrl())) {
					setActivePage(i);
					break;
				}
			}
		}

	}

	void updatePageText(AbstractMappingEditorPage page, String text) {
		// A page not in the list, such as the error page, is ignored.
		int indexOf = pages.indexOf(page);
		if (indexOf != -1) {
			setPageText(indexOf, text);
		}
	}

	private void initialize() {
		// The animator reads and replaces the editor's title image through this client.
		editorBusyIndicator = new BusyAnimator(new BusyAnimator.IBusyClient() {
			public void setImage(Image image) {
				setTitleImage(image);
			}

			public Image getImage() {
				return getTitleImage();
			}
		});
	}

	@Override
	public void dispose() {
		// Cleanup stops the animation, removes both listeners, unregisters from the event bus and
		// drops this input from the workbench editor history before the superclass disposes the
		// pages.
		if (editorBusyIndicator != null) {
			editorBusyIndicator.stop();
		}
		// getSyncMappingEditorInput returns null for other input types, so this line needs a
		// SyncMappingEditorInput.
		getSyncMappingEditorInput().removeDirtyStateListener(modelDirtyListener);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		EventBus eventBus = SyncModuleContainer.getEventBus();
		if (eventBus != null) {
			eventBus.unregister(this);
		}
		((Workbench) getSite().getWorkbenchWindow().getWorkbench()).getEditorHistory().remove(getEditorInput());
		super.dispose();
	}

	public SyncMappingEditorInput getSyncMappingEditorInput() {
		IEditorInput input = getEditorInput();
		// Any other input type yields null, and most callers use the result without checking.
		if (input instanceof SyncMappingEditorInput) {
			return (SyncMappingEditorInput) input;
		}
		return null;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// For a template that mappings use, the user can cancel here and nothing is written.
		if (!confirmSave()) {
			return;
		}
		// The whole model is written to the synchronizer's configuration file, not only this
		// mapping.
		File configurationFile = SyncCore.getSynchronizer().getConfigurationFile();
		try {
			// When the source page is active, its text is put into the model first, so text edits
			// reach the file.
			if (getActivePageInstance() == sourcePage) {
				sourcePage.updateModelFromSource();
			}
			SyncModel model = getSyncMappingEditorInput().getSyncModel();
			if (model == null) {
				// The monitor is marked cancelled and an error is shown; both dirty flags stay
				// set.
				monitor.setCanceled(true);
				MessageDialog.openError(WorkbenchUtil.getShell(),
						Messages.SchemaEditorPage_Tasktop_Sync, 
						Messages.SyncMappingEditor_Could_not_save);
				return;
			}
			TaskSyncModelWriter.writeSyncModel(model, configurationFile);
			// The dirty flags are reset only after the write succeeds; a CoreException leaves them
			// set and goes to the status manager.
			if (getActivePageInstance() == sourcePage) {
				sourcePage.doSave(monitor);
			}
			setDirty(false);
			getSyncMappingEditorInput().resetDirty();
		} catch (CoreException e) {
			StatusManager.getManager().handle(e, "com.selvovo.sync.server.ui");
		} 
	}

	private boolean confirmSave(){
		// Only templates need confirmation; the count is the number of task mappings using this
		// template's id, e.g. 3 users gives 3 >= 1, a dialog naming 3, and false on cancel.
		if (getSyncMappingEditorInput().getTaskMappingToEdit().isTemplate()){
			int numUsers = getSyncMappingEditorInput().getSyncModel().getTaskMappingsUsingTemplate(
					getSyncMappingEditorInput().getTaskMappingToEdit().getId()).size();
			if (numUsers < MIN_TEMPLATE_USERS_REQUIRING_CONFIRM_SAVE){
				return true;
			} else {
				return MessageDialog.openConfirm(WorkbenchUtil.getShell(),
						Messages.SchemaEditorPage_Tasktop_Sync,
						NLS.bind(Messages.SyncMappingEditor_confirmSave_templateWithNUsers, numUsers));
				
			} 
		}
		return true;
	}
	
	/**
	 * Save As does nothing, and isSaveAsAllowed reports false.
	 */
	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Animation starts only when animations are enabled but always stops; the method returns
	 * before the toolbar, form body and pages if the header form or its form is missing or
	 * disposed.
	 */
	public void showBusy(boolean busy) {
		if (editorBusyIndicator != null) {
			if (busy) {
				if (TasksUiInternal.isAnimationsEnabled()) {
					editorBusyIndicator.start();
				}
			} else {
				editorBusyIndicator.stop();
			}
		}

		if (getHeaderForm() == null) {
			return;
		}
		if (getHeaderForm().getForm() == null || getHeaderForm().getForm().isDisposed()) {
			return;
		}
		Form form = getHeaderForm().getForm().getForm();
		if (form != null && !form.isDisposed()) {
			IToolBarManager toolBarManager = form.getToolBarManager();
			if (toolBarManager instanceof ToolBarManager) {
				ToolBar control = ((ToolBarManager) toolBarManager).getControl();
				if (control != null) {
					control.setEnabled(!busy);
				}
			}
			CommonUiUtil.setEnabled(form.getBody(), !busy);
			for (EditorPart page : pages) {
				page.showBusy(busy);
			}
		}
	}

	public boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	public boolean isDirty() {
		return dirty;
	}

	private void setDirty(boolean value) {
		this.dirty = value;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	protected void pageChange(int newPageIndex) {
		// Each switch refreshes the new page and reapplies its banners before giving it focus.
		super.pageChange(newPageIndex);
		if (SyncCore.getSynchronizer() == null) {
			return;
		}
		// The cast expects a mapping page; without a synchronizer only the error page exists, and
		// the method has already returned.
		AbstractMappingEditorPage newPage = (AbstractMappingEditorPage) getActivePageInstance();
		newPage.refresh();
		disableIfNeeded(newPage);
		newPage.setFocus();
	}

	/**
	 * Checks run in this order: file changed, then, on non-schema pages only, model failed to
	 * load, out of date and read-only. The first match adds its message, plus a link listener
	 * where there is one, disables the page and stops. For example, a null model with a changed
	 * file shows only the file-changed warning. If none matches, the page stays enabled and adds
	 * its own messages.
	 */
	private void disableIfNeeded(AbstractMappingEditorPage page) {
		// Clearing first stops messages and link listeners from piling up over repeated calls.
		clearHyperlinks(page);
		page.setEnabled(true);
		if (isNeedsRefresh()) {
			page.getManagedForm().getMessageManager()
					.addMessage(MESSAGE_FILE_CHANGED, Messages.SyncMappingEditor_ConfigurationHasChangedLink,
							null, IMessageProvider.WARNING);
			page.getManagedForm().getForm().getForm()
					.addMessageHyperlinkListener(resourceChangedHyperlinkListener);
			page.setEnabled(false);
			return;
		}
		if (!(page instanceof SchemaEditorPage)) {
			if (getSyncMappingEditorInput().getSyncModel() == null) {
				page.getManagedForm()
						.getMessageManager()
						.addMessage(MESSAGE_MODEL_FAILED_TO_LOAD,
								NLS.bind(
										Messages.SyncMappingEditor_unable_to_load_configuration,
										getSyncMappingEditorInput().getStatus().getMessage()),
								null, IMessageProvider.ERROR);
				page.setEnabled(false);
				return;
			}
			if (isOutOfDate()) {
				page.getManagedForm()
						.getMessageManager()
						.addMessage(MESSAGE_OUT_OF_DATE,
								Messages.SyncMappingEditor_ConfigurationOutOfDate,
								null, IMessageProvider.ERROR);
				page.getManagedForm().getForm().getForm()
						.addMessageHyperlinkListener(configurationOutOfDateHyperlinkListener);
				page.setEnabled(false);
				return;
			}
			if (!isGeneratedModel()) {
				page.getManagedForm().getMessageManager()
						.addMessage(MESSAGE_READ_ONLY_MODE,
								Messages.SyncMappingEditor_EnableEditingLink,
								null, IMessageProvider.WARNING);
				page.getManagedForm().getForm().getForm()
						.addMessageHyperlinkListener(readOnlyHyperlinkListener);
				page.setEnabled(false);
				return;
			}
		}
		page.addMessages();
	}

	/**
	 * Missing metadata, or metadata without a version, counts as current.
	 */
	private boolean isOutOfDate() {
		TaskSyncModelMetadata metadata = getSyncMappingEditorInput().getMetadata();
		if (metadata == null) {
			return false;
		}
		if (metadata.getVersion() == null) {
			return false;
		}
		return metadata.isOutOfDate();
	}

	/**
	 * @return whether the sync model is marked as generated; false if there is no model.
	 */
	private boolean isGeneratedModel() {
		// A null result from isGenerated also counts as not generated.
		Boolean generated = (getSyncMappingEditorInput().getSyncModel() == null) ? null
				: getSyncMappingEditorInput().getSyncModel().isGenerated();
		if (generated == null) {
			return false;
		}
		return generated;
	}

	private final IResourceChangeListener resourceListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			// The path is relative to the workspace root; only a content change to an existing
			// file counts, so additions, removals and other flag changes are ignored.
			IResourceDelta resourceDelta = event.getDelta().findMember(new Path("tasktop/synchronizer.xml"));
			if (resourceDelta != null  && resourceDelta.getKind() == IResourceDelta.CHANGED) {
				if ((resourceDelta.getFlags() & IResourceDelta.CONTENT) != 0) {
					// The flag is set on the notifying thread and UI work is deferred; a dirty
					// editor only shows the banner so edits are kept, otherwise the input reloads
					// at once.
					setNeedsRefresh(true);
					Display display = getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay();
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							AbstractMappingEditorPage editorPage = (AbstractMappingEditorPage) getActivePageInstance();
							// The page may have been disposed before the runnable runs.
							if (editorPage != null && !editorPage.getPartControl().isDisposed()) {
								if (isDirty()) {
									disableIfNeeded(editorPage);
								} else {
									refreshInput();
								}
							}
						}
					});
				}
			}
		}
	};

	private void refreshInput() {
		AbstractMappingEditorPage activePageInstance = (AbstractMappingEditorPage) getActivePageInstance();
		if (activePageInstance == null) {
			return;
		}
		// With unsaved edits the user is asked whether to discard them; declining keeps
		// needsRefresh set, so the banner stays.
		if (getSyncMappingEditorInput().isDirty()) {
			boolean discardChanges = MessageDialog.openConfirm(WorkbenchUtil.getShell(),
					Messages.SyncMappingEditor_RefreshEditorTitle,
					Messages.SyncMappingEditor_ConfigurationHasChangedDescription);
			if (!discardChanges) {
				return;
			}
		}
		// If the input reports the file matches the loaded model, only the flag is cleared and no
		// pages are rebuilt.
		if (!getSyncMappingEditorInput().isConfigOutOfDate()) {
			setNeedsRefresh(false);
			return;
		}
		// The model is reloaded, then the dirty and refresh flags and the title are reset before
		// the pages are rebuilt.
		getSyncMappingEditorInput().updateModelFromFile();
		setDirty(false);
		setNeedsRefresh(false);
		setPartName(getSyncMappingEditorInput().getName());
		int currentActiveIndex = this.getActivePage();
		// Every page is removed and rebuilt because the page set depends on the reloaded mapping
		// (template or not, from a template or not). The previous tab index is kept only if it
		// still exists. For example, if tab 4 was active and the reloaded mapping is a template
		// with 3 pages, tab 0 is selected instead. Pages go from the last, so a page the tab folder
		// selects meanwhile keeps its index in pages.
		while (getPageCount() > 0) {
			removePage(getPageCount() - 1);
		}
		// Emptied so that the list matches the rebuilt tabs.
		pages.clear();
		addPagesInternal();
		if (currentActiveIndex >= 0 && currentActiveIndex < this.getPageCount()) {
			setActivePage(currentActiveIndex);
		} else {
			setActivePage(0);
		}
	}

	private void clearHyperlinks(AbstractMappingEditorPage page) {
		// All messages go, then each of the three link listeners this class can add, so
		// disableIfNeeded starts with an empty banner.
		page.getManagedForm().getMessageManager().removeAllMessages();
		page.getManagedForm().getForm().getForm()
				.removeMessageHyperlinkListener(configurationOutOfDateHyperlinkListener);
		page.getManagedForm().getForm().getForm()
				.removeMessageHyperlinkListener(readOnlyHyperlinkListener);
		page.getManagedForm().getForm().getForm()
				.removeMessageHyperlinkListener(resourceChangedHyperlinkListener);
	}
}
