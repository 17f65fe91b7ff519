/*
 * Builds and keeps current the editor controls for one repository side of a task mapping, chosen
 * by a mapping position: its URL and user name (or connector kind for templates), proxy creation
 * trigger, proxy store type, proxy storage attribute and sparse flag, followed by scope, mapping
 * and property subparts. Controls are read from the mapping returned by getTaskMapping, while each
 * user change in the four proxy listeners is written to the repository of getTaskMappingToEdit and
 * followed by markDirty on the editor input. createContents must run before refresh, link or
 * addMessages, since those use the widgets and subparts it creates. refresh sets isRefreshing so
 * that selection listeners fired by its programmatic updates return without writing back or
 * dirtying the input.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.ValidProxyAttributePredicate;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.editors.mapping.query.RepositoryScopePart;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.ProxyCreationTriggerType;
import com.selvovo.sync.core.persistence.ProxyStoreType;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class RepositoryInfoPart implements LinkablePart<RepositoryInfoPart> {

	/**
	 * Base message key; addMessages appends the repository index, e.g. index 1 gives
	 * repo.not.found1, so each repository side owns a separate entry in the form's message
	 * manager.
	 */
	private static final String MESSAGE_REPOSITORY_NOT_FOUND = "repo.not.found"; //$NON-NLS-1$

	/**
	 * A zero width hint keeps the preferred width of text fields and combos from following their
	 * content, so fill and grab alone set their width.
	 */
	private static final int WIDTH_HINT = 0;
	/**
	 * Placeholder entry, built with null for every field but the empty list, that heads each list
	 * from getAttributesForProxyStorage and is selected whenever no proxy storage attribute
	 * applies.
	 */
	public static final AttributeMetaData NOT_SET_ATTRIBUTE = new AttributeMetaData(null, null, null, null, null, null,
			null, Collections.emptyList());

	/**
	 * Filled by the injector in the constructor; used only to look up the task repository by URL.
	 */
	@Inject
	private Tasks tasks;

	/**
	 * Filled by injection; supplies the sync adapter that decides which store types the store-type
	 * combo offers.
	 */
	@Inject
	private SyncAdapterManager syncAdapterManager;

	private final SyncMappingEditor editor;
	private final SyncMappingEditorInput input;
	private final TaskMapping.Position repositoryPosition;
	/**
	 * True while refresh runs; every selection listener returns early while it is set, so
	 * programmatic selections are not written to the edited mapping.
	 */
	private boolean isRefreshing;

	/**
	 * Looked up by repository URL in createContents and again at each refresh; null when no task
	 * repository matches, which drives the URL decoration and the not-found message.
	 */
	private TaskRepository taskRepository;
	private Text repositoryUrl;
	private Text userName;
	private Text repoKind;
	private ComboViewer proxyStoreType;

	private ComboViewer proxyStorageAttribute;

	private Button proxyStorageAttributeSparse;
	private RepositoryMappingPart repositoryMappingPart;
	private RepositoryScopePart repositoryScopePart;
	private ComboViewer proxycreationTriggerViewer;
	private ArtifactScopePart artifactScopePart;
	private RepositoryPropertiesPart propertiesPart;
	private FormToolkit toolkit;

	private ControlDecoration urlDecoration;
	private ControlDecoration userDecoration;

	@SuppressWarnings("restriction")
	public RepositoryInfoPart(SyncMappingEditor syncMappingEditor, TaskMapping.Position repositoryPosition) {
		// Injection comes first so that tasks and syncAdapterManager are set before any method
		// below can use them.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
		this.editor = syncMappingEditor;
		this.repositoryPosition = repositoryPosition;
		input = editor.getSyncMappingEditorInput();
	}

	@SuppressWarnings("restriction")
	public Composite createContents(FormToolkit toolkit, Composite parent) {
		this.toolkit = toolkit;
		Composite composite = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).spacing(2, 4)
				.applyTo(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(composite);

		// With no repository at this position only the empty composite is returned and no widgets
		// or subparts exist, so refresh and link must not be called afterwards.
		if (getRepository() == null) {
			return composite;
		}

		taskRepository = getTaskRepository();
		String connectorKind = taskRepository != null ? taskRepository.getConnectorKind() : null;

		// Editing repository settings through this listener marks the input dirty and then
		// refreshes, which re-reads the task repository by URL and updates decorations and combos.
		IHyperlinkListener editRepositoryListener = new EditRepositoryListener(connectorKind, getRepository()) {
			@Override
			protected void commitChanges() {
				input.markDirty();
				refresh();
			}
		};

		createRepositorySection(composite, editRepositoryListener);

		createRepositoryScopePart(composite);
		artifactScopePart = new ArtifactScopePart(input, repositoryPosition);
		artifactScopePart.createControl(toolkit, composite);
		// Built for templates too, only hidden.
		artifactScopePart.setVisible(!input.isTemplate());

		repositoryMappingPart = new RepositoryMappingPart(input, repositoryPosition);
		repositoryMappingPart.createControl(toolkit, composite);

		propertiesPart = new RepositoryPropertiesPart(input, repositoryPosition);
		propertiesPart.createControl(toolkit, composite);

		return composite;
	}

	private boolean isTemplate() {
		return getMapping().isTemplate();
	}

	/**
	 * Differs from isTemplate: it asks whether the input was created from a template, and in this
	 * class it only disables the proxy creation trigger combo.
	 */
	private boolean isReadOnly() {
		return editor.getSyncMappingEditorInput().isFromTemplate();
	}

	/**
	 * Falls back to the raw connector kind when TasksUi has no connector registered for it.
	 */
	private String getRepoKindLabel() {
		AbstractRepositoryConnector repositoryConnector = TasksUi.getRepositoryConnector(getRepository()
				.getConnectorKind());
		if (repositoryConnector == null) {
			return getRepository().getConnectorKind();
		} else {
			return repositoryConnector.getLabel();
		}
	}

	@Override
	public void link(RepositoryInfoPart complementingPart) {
		propertiesPart.link(complementingPart.propertiesPart);
	}

	protected void refresh() {
		isRefreshing = true;
		this.taskRepository = getTaskRepository();

		// Templates show the connector kind instead of URL and credentials, matching which widgets
		// createRepositorySection built.
		if (!isTemplate()) {
			refreshRepositoryInfo();
		} else {
			repoKind.setText(Strings.nullToEmpty(getRepoKindLabel()));
		}

		refreshProxyStoragePart();

		repositoryScopePart.refresh();
		repositoryMappingPart.refresh();
		artifactScopePart.refresh();
		propertiesPart.refresh();

		isRefreshing = false;
	}

	private void refreshRepositoryInfo() {
		Repository syncRepository = getRepository();
		if (syncRepository != null) {
			String url = syncRepository.getUrl();
			repositoryUrl.setText(Strings.nullToEmpty(url));
		}

		// A known task repository hides the URL error; a user name is then shown only when
		// credentials exist, otherwise a warning decoration. Without a task repository the user
		// field keeps its previous text.
		if (taskRepository != null) {
			urlDecoration.hide();
			if (SyncUiUtils.hasCredentials(taskRepository)) {
				userName.setText(taskRepository.getUserName());
				userDecoration.hide();
			} else {
				userDecoration.setDescriptionText(Messages.RepositoryInfoPart_Credentials_may_not_be_set);
				userDecoration.show();
			}
		} else {
			urlDecoration.setDescriptionText(Messages.RepositoryInfoPart_Task_repository_not_defined);
			urlDecoration.show();
		}
	}

	private void refreshProxyStoragePart() {
		Repository syncRepository = getRepository();
		// Absent means no store type is stored; the combo's elements are Optional values, so
		// selections compare Optionals rather than bare enum constants.
		Optional<ProxyStoreType> currentProxyStoreType = getCurrentProxyStoreType();
		proxyStoreType.setSelection(new StructuredSelection(getCurrentProxyStoreType()));

		List<AttributeMetaData> currentAttributes = getAttributesForProxyStorage();
		AttributeMetaData currentProxyStorageAttribute = getCurrentProxyStorageAttribute(currentAttributes);
		proxyStorageAttribute.setInput(currentAttributes);
		// Worked case: no stored id and no store type give the disabled placeholder; with a store
		// type that requires an id, the current entry (the placeholder when no id is stored) is
		// selected and stays editable outside templates.
		if (currentProxyStorageAttribute.getAttributeId() == null
				&& (!currentProxyStoreType.isPresent() || !syncRepository.storeTypeRequiresProxyStorageAttributeId())) {
			proxyStorageAttribute.setSelection(new StructuredSelection(NOT_SET_ATTRIBUTE));
			proxyStorageAttribute.getControl().setEnabled(false);
		} else {
			proxyStorageAttribute.setSelection(new StructuredSelection(currentProxyStorageAttribute));
			proxyStorageAttribute.getControl().setEnabled(!isTemplate());
		}

		// A null flag counts as false.
		boolean currentProxyStorageAttributeSparseFlag = syncRepository.getProxyStorageAttributeSparseFlag() != null
				&& syncRepository.getProxyStorageAttributeSparseFlag();
		// Same shape as above: an unchecked, disabled box when the flag is off and the store type
		// is absent or disallows the sparse flag; otherwise it mirrors the flag and is editable
		// outside templates.
		if (!currentProxyStorageAttributeSparseFlag
				&& (!currentProxyStoreType.isPresent() || !syncRepository.storeTypeAllowsProxyStorageAttributeSparseFlag())) {
			proxyStorageAttributeSparse.setSelection(false);
			proxyStorageAttributeSparse.setEnabled(false);
		} else {
			proxyStorageAttributeSparse.setSelection(currentProxyStorageAttributeSparseFlag);
			proxyStorageAttributeSparse.setEnabled(!isTemplate());
		}

		proxycreationTriggerViewer.setSelection(new StructuredSelection(ProxyCreationTriggerType
				.fromValue(getRepository().getProxyCreationTrigger().value())));
	}

	/**
	 * Reads from the displayed mapping; listeners write through getRepositoryToEdit instead.
	 */
	private Repository getRepository() {
		return getMapping().getRepository(repositoryPosition);
	}

	@SuppressWarnings("deprecation")
	private TaskRepository getTaskRepository() {
		Repository syncRepository = getRepository();
		// No repository means a null URL is passed to the lookup.
		String syncRepositoryUrl = syncRepository != null ? syncRepository.getUrl() : null;
		return tasks.getRepository(syncRepositoryUrl);
	}

	/**
	 * The repository that listeners modify, taken from the mapping to edit at the same position.
	 */
	private Repository getRepositoryToEdit() {
		return editor.getSyncMappingEditorInput().getTaskMappingToEdit().getRepository(repositoryPosition);
	}

	private TaskMapping getMapping() {
		return editor.getSyncMappingEditorInput().getTaskMapping();
	}

	private void createRepositorySection(Composite parent, final IHyperlinkListener editRepositoryListener) {
		String label = Messages.RepositoryInfoPart_Repository;
		Composite sectionClient = AbstractMappingEditorPage.createSection(toolkit, parent, label, 3, 1, getSectionStyle());

		if (!isTemplate()) {
			if (taskRepository != null) {
				label = SyncUiUtil.getShortRepositoryLabel(taskRepository);
			}
			// the URL shows also without a task repository: its decoration then tells that none is defined
			createUrl(editRepositoryListener, sectionClient);
			createUsernamePassword(editRepositoryListener, sectionClient);
		}

		// Built for templates and non-templates alike; for templates it also adds the connector
		// kind row.
		createStrategyMetaDataSection(sectionClient);
	}

	private void createUrl(final IHyperlinkListener editRepositoryListener, Composite sectionClient) {
		// The generic repository icon is passed as the fallback image.
		Image repositoryImage = SyncConnectorBrandingService.getInstance().getRepositoryImage(taskRepository,
				RepositoryConnectorAdapter.RepositoryIconType.ICON_16, CommonImages.getImage(TasksUiImages.REPOSITORY));

		ImageHyperlink label = toolkit.createImageHyperlink(sectionClient, SWT.NONE);
		label.setText(Messages.RepositoryInfoPart_URL);
		label.setToolTipText(Messages.RepositoryInfoPart_Click_edit_task_repository_settings);
		label.addHyperlinkListener(editRepositoryListener);
		if (repositoryImage != null) {
			label.setImage(repositoryImage);
		}
		repositoryUrl = toolkit.createText(sectionClient, null);
		repositoryUrl.setEditable(false);
		repositoryUrl.setForeground(repositoryUrl.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		GridDataFactory.fillDefaults().span(2, 1).indent(5, 0).hint(WIDTH_HINT, SWT.DEFAULT)
				.applyTo(repositoryUrl);

		// Hidden until a refresh finds no task repository for the URL and shows it with a
		// description.
		urlDecoration = new ControlDecoration(repositoryUrl, SWT.TOP | SWT.LEFT);
		urlDecoration.hide();
		urlDecoration.setMarginWidth(2);
		urlDecoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage());

		// Clicking the decoration opens the same repository settings as the hyperlink; null is
		// passed because there is no hyperlink event.
		urlDecoration.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editRepositoryListener.linkActivated(null);
			}
		});
	}

	private void createUsernamePassword(final IHyperlinkListener editRepositoryListener, Composite sectionClient) {
		ImageHyperlink label;
		label = toolkit.createImageHyperlink(sectionClient, SWT.NONE);
		label.setText(Messages.RepositoryInfoPart_Username_password);
		label.setImage(TasktopImages.getImage(TasktopImages.LOCK));
		label.setToolTipText(Messages.RepositoryInfoPart_Click_edit_task_repository_settings);
		label.addHyperlinkListener(editRepositoryListener);
		userName = toolkit.createText(sectionClient, null);
		userName.setEditable(false);
		userName.setForeground(userName.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		GridDataFactory.fillDefaults().span(2, 1).indent(5, 0).hint(WIDTH_HINT, SWT.DEFAULT)
				.applyTo(userName);

		// Warning icon, shown by refreshRepositoryInfo when the task repository has no
		// credentials.
		userDecoration = new ControlDecoration(userName, SWT.TOP | SWT.LEFT);
		userDecoration.hide();
		userDecoration.setMarginWidth(2);
		userDecoration.setImage(FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage());

		userDecoration.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editRepositoryListener.linkActivated(null);
			}
		});
	}

	private void createStrategyMetaDataSection(Composite composite) {
		if (isTemplate()) {
			repoKind = AbstractMappingEditorPage.createLabelAndText(toolkit, composite, null,
					Messages.RepositoryInfoPart_Kind, getRepoKindLabel(), null, null);
		}

		proxycreationTriggerViewer = createProxyCreationTriggerViewer(composite);
		createProxyStorePart(composite);
		// Only the trigger combo is disabled here for read-only input; the store controls are
		// disabled for templates in their own builders.
		if (isReadOnly()) {
			proxycreationTriggerViewer.getControl().setEnabled(false);
		}
	}

	private ComboViewer createProxyCreationTriggerViewer(Composite composite) {
		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryInfoPart_Proxy_creation_trigger);

		ComboViewer viewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new ProxyCreationTriggerLabelProvider());
		viewer.setSorter(new ViewerSorter());
		viewer.setInput(ProxyCreationTriggerType.values());
		// The initial selection is set before the listener is added, so building the combo does
		// not write to the edited mapping.
		viewer.setSelection(new StructuredSelection(getRepository().getProxyCreationTrigger()));
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (isRefreshing) {
					return;
				}

				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				ProxyCreationTriggerType trigger = (ProxyCreationTriggerType) selection.getFirstElement();

				// The change goes to the edited copy, then the input is marked dirty.
				Repository repository = getRepositoryToEdit();
				repository.setProxyCreationTrigger(trigger);
				input.markDirty();
			}
		});

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(-6, 0).grab(true, false)
				.hint(WIDTH_HINT, SWT.DEFAULT).applyTo(viewer.getControl());

		return viewer;
	}

	private static class ProxyCreationTriggerLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			ProxyCreationTriggerType trigger = (ProxyCreationTriggerType) element;
			// ALL and NONE get translated labels; any other constant shows its enum name.
			switch (trigger) {
			case ALL:
				return Messages.RepositoryInfoPart_ProxyAllTasks;
			case NONE:
				return Messages.RepositoryInfoPart_ProxyNone;
			default:
				return trigger.name();
			}
		}
	}

	private void createProxyStorePart(Composite composite) {
		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryInfoPart_ProxyStoreType);

		proxyStoreType = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));
		proxyStoreType.setContentProvider(ArrayContentProvider.getInstance());
		proxyStoreType.setSorter(new ViewerSorter());
		proxyStoreType.setLabelProvider(new ProxyStorageUtils.ProxyStoreTypeLabelProvider());
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(-6, 0).grab(true, false)
				.hint(WIDTH_HINT, SWT.DEFAULT).applyTo(proxyStoreType.getControl());

		// Attribute and sparse controls are created before the store-type listener below can fire,
		// since that listener enables and resets them; this also places their rows after the
		// store-type row.
		createProxyStorageAttributePart(composite);

		Optional<ProxyStoreType> currentProxyStoreType = getCurrentProxyStoreType();

		// Stays null when no task repository matches, and is passed to getTypesForProxyStore as
		// null.
		SyncAdapter syncAdapter = null;
		if (taskRepository != null) {
			syncAdapter = syncAdapterManager.getSyncAdapter(taskRepository.getConnectorKind());
		}

		proxyStoreType.setInput(ProxyStorageUtils.getTypesForProxyStore(currentProxyStoreType, syncAdapter, true));
		// Selected before any listener is attached, so building the combo writes nothing back.
		proxyStoreType.setSelection(new StructuredSelection(currentProxyStoreType));
		if (isTemplate()) {
			proxyStoreType.getControl().setEnabled(false);
		} else {
			proxyStoreType.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (isRefreshing) {
						return;
					}

					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					// Combo elements are Optional values, hence the unchecked cast.
					@SuppressWarnings("unchecked")
					Optional<ProxyStoreType> selectedProxyStoreType = (Optional<ProxyStoreType>) selection
							.getFirstElement();

					Repository repository = getRepositoryToEdit();
					// A chosen type is stored and then decides, through the edited repository,
					// whether the attribute combo and sparse box may be used; choosing the absent
					// value removes proxy storage and resets both controls.
					if (selectedProxyStoreType.isPresent()) {
						repository.setProxyStorageStoreType(selectedProxyStoreType.get());

						if (repository.storeTypeRequiresProxyStorageAttributeId()) {
							proxyStorageAttribute.getControl().setEnabled(true);
						} else {
							// Since isRefreshing is false here, selecting the placeholder also
							// runs the attribute combo's listener, which updates the edited
							// attribute id.
							proxyStorageAttribute.setSelection(new StructuredSelection(NOT_SET_ATTRIBUTE));
							proxyStorageAttribute.getControl().setEnabled(false);
						}

						if (repository.storeTypeAllowsProxyStorageAttributeSparseFlag()) {
							proxyStorageAttributeSparse.setEnabled(true);
						} else {
							proxyStorageAttributeSparse.setSelection(false);
							proxyStorageAttributeSparse.setEnabled(false);
						}
					} else {
						repository.setProxyStorage(null);
						proxyStorageAttribute.setSelection(new StructuredSelection(NOT_SET_ATTRIBUTE));
						proxyStorageAttribute.getControl().setEnabled(false);
						proxyStorageAttributeSparse.setSelection(false);
						proxyStorageAttributeSparse.setEnabled(false);
					}
					input.markDirty();
				}
			});
		}
	}

	private Optional<ProxyStoreType> getCurrentProxyStoreType() {
		return Optional.fromNullable(getRepository().getProxyStorageStoreType());
	}

	private void createProxyStorageAttributePart(Composite composite) {
		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryInfoPart_ProxyStorageAttribute);

		proxyStorageAttribute = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));
		proxyStorageAttribute.setContentProvider(ArrayContentProvider.getInstance());
		proxyStorageAttribute.setSorter(new ViewerSorter());
		proxyStorageAttribute.setLabelProvider(new ProxyAttributeLabelProvider());
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(-6, 0).grab(true, false)
				.hint(WIDTH_HINT, SWT.DEFAULT).applyTo(proxyStorageAttribute.getControl());

		AbstractMappingEditorPage.createLabel(toolkit, composite, Messages.RepositoryInfoPart_ProxyStorageAttributeSparse);
		proxyStorageAttributeSparse = new Button(composite, SWT.CHECK);
		GridDataFactory.fillDefaults().indent(-6, 0).applyTo(proxyStorageAttributeSparse);

		List<AttributeMetaData> currentAttributes = getAttributesForProxyStorage();
		proxyStorageAttribute.setInput(currentAttributes);
		// Selected before the listener is attached, so building the combo writes nothing back.
		proxyStorageAttribute.setSelection(new StructuredSelection(getCurrentProxyStorageAttribute(currentAttributes)));
		if (isTemplate()) {
			proxyStorageAttribute.getControl().setEnabled(false);
		} else {
			proxyStorageAttribute.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (isRefreshing) {
						return;
					}

					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					AttributeMetaData id = (AttributeMetaData) selection.getFirstElement();

					Repository repository = getRepositoryToEdit();
					// A real attribute stores its id and enables the sparse box; an entry without
					// id clears the stored id and disables the box.
					if (id.getAttributeId() != null) {
						if (repository.getProxyStorageStoreType() == null) {
							// With no store type yet, choosing an attribute selects ATTRIBUTE in
							// the store-type combo; that programmatic selection runs the
							// store-type listener, which stores the type and adjusts both controls
							// before the id below is written.
							proxyStoreType.setSelection(new StructuredSelection(Optional.of(ProxyStoreType.ATTRIBUTE)));
						}
						repository.setProxyStorageAttributeId(id.getAttributeId());
						proxyStorageAttributeSparse.setEnabled(true);
					} else {
						repository.clearProxyStorageAttributeId();
						proxyStorageAttributeSparse.setEnabled(false);
					}
					input.markDirty();
				}
			});
		}

		proxyStorageAttributeSparse.setSelection(getRepository().getProxyStorageAttributeSparseFlag() != null
				&& getRepository().getProxyStorageAttributeSparseFlag());
		if (isTemplate()) {
			proxyStorageAttributeSparse.setEnabled(false);
		} else {
			// Outside templates the box starts enabled only when an attribute id is stored;
			// refresh later applies the store-type rule instead.
			proxyStorageAttributeSparse.setEnabled(getRepository().getProxyStorageAttributeId() != null);
			proxyStorageAttributeSparse.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (isRefreshing) {
						return;
					}

					Repository repository = getRepositoryToEdit();
					// Unchecking clears the flag rather than storing FALSE.
					if (proxyStorageAttributeSparse.getSelection()) {
						repository.setProxyStorageAttributeSparseFlag(Boolean.TRUE);
					} else {
						repository.clearProxyStorageAttributeSparse();
					}
					input.markDirty();
				}
			});
		}
	}

	private static class ProxyAttributeLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			// Anything that is not metadata, or whose label is null or empty, shows the not-set
			// text.
			if (element instanceof AttributeMetaData) {
				AttributeMetaData metadata = (AttributeMetaData) element;

				String attributeLabel = SyncUiUtil.getLabel(metadata);
				if (!Strings.isNullOrEmpty(attributeLabel)) {
					return attributeLabel;
				}
			}

			return Messages.RepositoryInfoPart_NotSet;
		}

	}

	/**
	 * Looks for the entry whose id equals the stored id, else the first entry with a null id; the
	 * list must hold one of these or Optional.get throws IllegalStateException. For lists from
	 * getAttributesForProxyStorage a stored id always matches, because that method adds an entry
	 * for a stored id missing from the schema.
	 */
	protected AttributeMetaData getCurrentProxyStorageAttribute(List<AttributeMetaData> currentAttributes) {
		final String currentProxyAttributeId = getRepository().getProxyStorageAttributeId();
		Optional<AttributeMetaData> match;
		if (currentProxyAttributeId != null) {
			match = Iterables.tryFind(currentAttributes, new Predicate<AttributeMetaData>() {
				@Override
				public boolean apply(AttributeMetaData input) {
					return currentProxyAttributeId.equals(input.getAttributeId());
				}
			});
		} else {
			match = Optional.absent();
		}

		if (!match.isPresent()) {
			match = Iterables.tryFind(currentAttributes, new Predicate<AttributeMetaData>() {
				@Override
				public boolean apply(AttributeMetaData input) {
					if (input.getAttributeId() == null) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		return match.get();
	}

	protected List<AttributeMetaData> getAttributesForProxyStorage() {
		final String currentProxyAttributeId = getRepository().getProxyStorageAttributeId();

		RepositorySchema repositorySchema = SyncModelUtil.getSchema(input, getRepository());
		// Only attributes accepted by ValidProxyAttributePredicate are offered; without a schema
		// just the placeholder and any stored id remain.
		Collection<AttributeMetaData> allAttributes = repositorySchema != null ? Collections2.filter(
				repositorySchema.getAttributeMetaDatas(), new ValidProxyAttributePredicate())
				: Collections.<AttributeMetaData> emptyList();

		List<AttributeMetaData> valuesPlusNone = new ArrayList<AttributeMetaData>();
		valuesPlusNone.add(NOT_SET_ATTRIBUTE);
		// include currently chosen id that no longer appears in the collection (may be readonly etc)
		if (currentProxyAttributeId != null
				&& !Iterables.tryFind(allAttributes, new Predicate<AttributeMetaData>() {
					@Override
					public boolean apply(AttributeMetaData input) {
						return currentProxyAttributeId.equals(input.getAttributeId());
					}
				}).isPresent()) {
			// Carries only the id, so the combo can still show and keep a stored choice the schema
			// no longer offers, e.g. stored id x missing from the schema gives placeholder, entry
			// for x, then the valid attributes. The combo's ViewerSorter orders the display, not
			// this list.
			valuesPlusNone.add(new AttributeMetaData(currentProxyAttributeId, null, null, null, null, null, null,
					Collections.emptyList()));
		}

		valuesPlusNone.addAll(Collections2.filter(allAttributes, new ValidProxyAttributePredicate()));
		return valuesPlusNone;
	}

	/**
	 * The scope part builds its own section with the same style as the other sections.
	 */
	private void createRepositoryScopePart(Composite composite) {
		repositoryScopePart = new RepositoryScopePart(input, composite, toolkit, getSectionStyle(), repositoryPosition);
	}

	/**
	 * Protected so a subclass can change the style of the repository section and the scope section
	 * together.
	 */
	protected int getSectionStyle() {
		return ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED;
	}

	/**
	 * Templates get no message. Otherwise the entry keyed by index is removed when the last lookup
	 * found a task repository and added as an error naming the URL when it did not; it uses the
	 * managed form of the editor's active page.
	 */
	public void addMessages(int repositoryIndex) {
		if (!isTemplate()) {
			IMessageManager messageManager = editor.getActivePageInstance().getManagedForm()
					.getMessageManager();
			if (taskRepository != null) {
				messageManager.removeMessage(MESSAGE_REPOSITORY_NOT_FOUND + repositoryIndex);

			} else {
				messageManager.addMessage(MESSAGE_REPOSITORY_NOT_FOUND + repositoryIndex, NLS.bind(
						Messages.RepositoryInfoPart_NoRepoFound, getRepository().getUrl()), null,
						IMessageProvider.ERROR);

			}
		}
	}
}
