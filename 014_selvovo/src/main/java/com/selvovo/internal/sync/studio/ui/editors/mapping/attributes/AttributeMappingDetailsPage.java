/*
 * Edits one attribute mapping between two task repositories in a forms details page: a source
 * attribute combo, a sync direction combo, a target attribute combo, a caster family combo with a
 * configuration area for the chosen family, and advanced and notes parts. initialize stores the
 * form and builds the caster registry, createContents builds the widgets from them, and
 * selectionChanged sets the current mapping and calls refresh to push the model into the widgets.
 * Widget listeners write user choices back into the mapping, either directly or through
 * operations, and then mark the editor input dirty. The shared inRefresh flag tells those
 * listeners when a selection came from refresh rather than from the user.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.casters.AbstractCasterConfigurationUi;
import com.selvovo.internal.sync.studio.ui.editors.mapping.casters.CasterConfigurationUiFactory;
import com.selvovo.internal.sync.studio.ui.model.SyncDirection;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.internal.sync.studio.ui.model.operations.ChangeCasterOperation;
import com.selvovo.internal.sync.studio.ui.model.operations.ChangeSyncDirectionOperation;
import com.selvovo.sync.core.caster.CasterFamily;
import com.selvovo.sync.core.caster.ScriptedCaster;
import com.selvovo.sync.core.caster.ValueMappingCaster;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.Caster;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class AttributeMappingDetailsPage extends AbstractDetailsPage {
	/**
	 * Preferred width in pixels given to the combos and the attribute label through their grid
	 * data.
	 */
	private static final int WIDTH_HINT = 100;

	private IManagedForm form;

	/**
	 * Set only by selectionChanged; index 0 is the source attribute and index 1 the target, and
	 * the listeners index both directly.
	 */
	private AttributeMapping currentMapping;

	private ComboViewer sourceAttributeValue;

	private ComboViewer targetAttributeValue;

	private ComboViewer directionValue;

	private AbstractCasterConfigurationUi casterConfigurationUi;

	private ComboViewer casterViewer;

	private NotesPart notesPart;

	private FormToolkit toolkit;

	/**
	 * True while refresh or a listener writes selections into the combos, so the selection
	 * listeners neither prompt nor change the model for those events.
	 */
	private boolean inRefresh;

	/**
	 * Shown with a message by showWarning and hidden by hideWarning, which also excludes it from
	 * the grid layout so it leaves no gap.
	 */
	private CLabel warningLabel;

	private AdvancedMappingPart advancedPart;

	/**
	 * Built in initialize; createCasterViewer reads its families as viewer input, so it must exist
	 * before createContents runs.
	 */
	private CasterRegistry casterRegistry;

	/**
	 * Listens to one attribute combo; attributeIndex 0 updates the source attribute and 1 the
	 * target attribute of the current mapping.
	 */
	private final class UpdateAttributeIdListener implements ISelectionChangedListener {
		private final int attributeIndex;

		private UpdateAttributeIdListener(int attributeIndex) {
			this.attributeIndex = attributeIndex;
		}

		public void selectionChanged(SelectionChangedEvent event) {

			// prompt if user is about to change attribute
			// if necessary
			boolean shouldChange = true;
			// Computed before the mapping is changed, so both the prompt and the later refresh
			// decision reflect the state before casters are cleared.
			boolean hasConfiguration = hasConfiguration();
			if (hasConfiguration && !inRefresh) {
				// Only user changes are confirmed; selections set during refresh pass without a
				// dialog.
				shouldChange = MessageDialog.openConfirm(WorkbenchUtil.getShell(),
						Messages.AttributeMappingDetailsPage_ChangeAttributeTitle,
						Messages.AttributeMappingDetailsPage_ChangeAttributeConfirmDescription);
			}

			if (!inRefresh && shouldChange) {
				String attributeId = null;
				// An empty selection stores a null id on the attribute.
				if (!event.getSelection().isEmpty()) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					AttributeMetaData metadata = (AttributeMetaData) selection.getFirstElement();
					attributeId = metadata.getAttributeId();
				}

				AttributeMapping.Attribute attribute = currentMapping.getAttribute().get(attributeIndex);
				attribute.setId(attributeId);
				// clear the stored key
				// TODO: clear keys on the other end since the valid
				// key may change
				attribute.setKey(null);
				// Casters and their configurations are cleared on both attributes, because a
				// caster is chosen for a pair of attributes and the pair has just changed.
				currentMapping.getAttribute().get(0).setCasterConfiguration(null);
				currentMapping.getAttribute().get(0).setCaster(null);
				
				currentMapping.getAttribute().get(1).setCasterConfiguration(null);
				currentMapping.getAttribute().get(1).setCaster(null);
				
				// Refresh re-reads the cleared mapping so the caster combo and configuration area
				// stop showing the removed caster.
				if (hasConfiguration) {
					refresh();
				}
				markEditorDirty();
			} else if (!inRefresh && !shouldChange) {
				// The user declined, so the combo is reset from the unchanged model; inRefresh is
				// set so that the reset selection does not re-enter the change branch above.
				inRefresh = true;
				if (attributeIndex == 0) {
					refreshSourceComboViewer();
				} else {
					refreshTargetComboViewer();
				}
				inRefresh = false;
			}

			// always refresh caster because all of them are not valid anymore
			casterViewer.refresh();
		}

		/**
		 * True when the attribute has a caster key. Otherwise a caster configuration counts, and
		 * when the registry resolves the attribute's caster key to a ValueMappingCaster, that
		 * configuration only counts if its map has at least one entry.
		 */
		private boolean hasConfiguration() {
			AttributeMapping.Attribute attribute = AttributeMappingDetailsPage.this.currentMapping.getAttribute().get(
					attributeIndex);
			boolean hasCaster = attribute.getCaster() != null;
			if (hasCaster) {
				return true;
			}
			boolean hasConfiguration = attribute.getCasterConfiguration() != null;
			if (hasConfiguration) {
				Optional<com.selvovo.sync.core.caster.Caster> caster = casterRegistry.getCasterByKey(attribute
						.getCaster());
				if (caster.isPresent() && caster.get() instanceof ValueMappingCaster) {
					CasterConfiguration.Map map = attribute.getCasterConfiguration().getMap();
					hasConfiguration = map != null && map.getEntry() != null && map.getEntry().size() > 0;
				}
			}
			return hasConfiguration;
		}
	}

	private boolean isTemplate() {
		return getEditorInput().getTaskMapping().isTemplate();
	}

	/**
	 * Template mappings and mappings created from a template are shown but not editable: the
	 * combos are disabled and the attribute lists are not loaded.
	 */
	private boolean isReadOnly() {
		if (isTemplate() || getEditorInput().isFromTemplate()) {
			return true;
		}
		return false;
	}

	@Override
	public void initialize(IManagedForm form) {
		this.form = form;
		setupCasterRegistry();
	}

	private void setupCasterRegistry() {
		// The registry gets one ScriptedCaster per caster defined in the sync model, carrying only
		// its name, so scripted casters appear next to the built-in ones.
		this.casterRegistry = new CasterRegistry();
		// add a representation of scripted casters found within the model
		for (Caster caster : getEditorInput().getSyncModel().getCaster()) {
			ScriptedCaster script = new ScriptedCaster();
			script.setName(caster.getName());
			casterRegistry.addScriptedCaster(script);
		}
	}

	@Override
	public void refresh() {
		inRefresh = true;
		sourceAttributeValue.getControl().setEnabled(!isReadOnly());
		targetAttributeValue.getControl().setEnabled(!isReadOnly());
		directionValue.getControl().setEnabled(!isReadOnly());
		// A mapping with other than two attributes only gets the warning; the remaining widgets
		// keep what they showed before.
		if (currentMapping.getAttribute().size() != 2) {
			showWarning(Messages.AttributeMappingDetailsPage_SingleAttributeMappingsNotSupported);
			this.inRefresh = false;
			return;
		} else {
			hideWarning();
		}
		refreshSourceComboViewer();
		refreshTargetComboViewer();
		directionValue.setSelection(new StructuredSelection(SyncUiUtil.getSyncDirection(currentMapping)));
		casterViewer.refresh();
		casterViewer.setSelection(new StructuredSelection(getCasterFamilyByKeys(currentMapping)));
		casterViewer.getControl().setEnabled(!isReadOnly());
		notesPart.setInput(getEditorInput(), currentMapping);
		advancedPart.setInput(getEditorInput(), currentMapping);
		this.inRefresh = false;
	}

	/**
	 * Returns the first family, in registry order, that recognizes the caster key of either
	 * attribute. It falls back to the registry's default family when none matches or when the
	 * mapping does not have exactly two attributes.
	 */
	protected CasterFamily getCasterFamilyByKeys(AttributeMapping mapping) {
		if (mapping.getAttribute().size() == 2) {
			for (CasterFamily family : casterRegistry.getCasterFamilies()) {
				if (castFamilyHasKeys(family, mapping)) {
					return family;
				}
			}
		}
		return casterRegistry.getDefaultCasterFamily();
	}

	protected boolean castFamilyHasKeys(CasterFamily casterFamily, AttributeMapping mapping) {
		// Either side is enough: a family that knows the source key returns true even when the
		// target caster key is null.
		boolean sourceHasCaster = casterFamily.getCasterByKey(mapping.getAttribute().get(0).getCaster()).isPresent();
		boolean targetHasCaster = casterFamily.getCasterByKey(mapping.getAttribute().get(1).getCaster()).isPresent();

		if (!(sourceHasCaster || targetHasCaster)) {
			return false;
		}
		return true;
	}

	/**
	 * Decides from the combos' current selections, not from the model. With no direction or InOut,
	 * both attributes must be selected, unidirectional families are hidden, and the family must
	 * cast in both directions. In and Out each check a single cast, and any other direction, such
	 * as None, yields false.
	 */
	protected boolean casterFamilySupportsCast(CasterFamily casterFamily) {
		AttributeMetaData sourceMetaData = getSelectedSourceAttributeMetaData();
		AttributeMetaData targetMetaData = getSelectedTargetAttributeMetaData();
		SyncDirection direction = getSelectedSyncDirection();
		if (direction == null || direction.equals(SyncDirection.InOut)) {

			if (sourceMetaData == null || targetMetaData == null) {
				return false;
			}

			// hide the unidirectional ones for now, we don't want the user to
			// use them.
			if (casterRegistry.isCasterFamilyUnidirectional(casterFamily)) {
				return false;
			}

			if (casterFamily.supportsCast(sourceMetaData, targetMetaData)
					&& casterFamily.supportsCast(targetMetaData, sourceMetaData)) {
				return true;
			}

			return false;
		} else if (direction.equals(SyncDirection.In)) {
			if (sourceMetaData == null) {
				return false;
			}
			// For In, the cast checked goes from the target attribute's metadata to the source
			// attribute's.
			return casterFamily.supportsCast(targetMetaData, sourceMetaData);

		} else if (direction.equals(SyncDirection.Out)) {
			if (targetMetaData == null) {
				return false;
			}
			// For Out, the cast checked goes from the source attribute's metadata to the target
			// attribute's.
			return casterFamily.supportsCast(sourceMetaData, targetMetaData);
		}

		return false;
	}

	private AttributeMetaData getSelectedSourceAttributeMetaData() {
		IStructuredSelection selection = (IStructuredSelection) sourceAttributeValue.getSelection();
		// An empty selection yields a null first element, so callers get null when nothing is
		// chosen.
		return selection != null ? (AttributeMetaData) selection.getFirstElement() : null;
	}

	private AttributeMetaData getSelectedTargetAttributeMetaData() {
		IStructuredSelection selection = (IStructuredSelection) targetAttributeValue.getSelection();
		return selection != null ? (AttributeMetaData) selection.getFirstElement() : null;
	}

	private SyncDirection getSelectedSyncDirection() {
		IStructuredSelection selection = (IStructuredSelection) directionValue.getSelection();
		return selection != null ? (SyncDirection) selection.getFirstElement() : null;
	}

	private CasterFamily getSelectedCasterFamily() {
		IStructuredSelection selection = (IStructuredSelection) casterViewer.getSelection();
		return selection != null ? (CasterFamily) selection.getFirstElement() : null;
	}

	private void refreshSourceComboViewer() {
		// Fills the source combo from the source repository's schema, using attribute index 0 and
		// position FIRST.
		AttributeMapping.Attribute sourceAttribute = currentMapping.getAttribute().get(0);
		Repository repository = SyncModelUtil.getSourceRepository(getEditorInput().getTaskMapping());
		final RepositorySchema sourceSchema = SyncModelUtil.getSchema(getEditorInput(), repository);
		refreshComboViewer(sourceAttribute, sourceSchema, TaskMapping.Position.FIRST, sourceAttributeValue);
	}

	private void refreshTargetComboViewer() {
		// Same as the source combo, but with attribute index 1, the target repository's schema and
		// position SECOND.
		AttributeMapping.Attribute sourceAttribute = currentMapping.getAttribute().get(1);
		Repository repository = SyncModelUtil.getTargetRepository(getEditorInput().getTaskMapping());
		final RepositorySchema sourceSchema = SyncModelUtil.getSchema(getEditorInput(), repository);
		refreshComboViewer(sourceAttribute, sourceSchema, TaskMapping.Position.SECOND, targetAttributeValue);
	}

	/**
	 * In editable mode it reloads the combo from the schema and looks up the stored attribute id.
	 * Read-only mode skips the lookup, so the metadata stays null and the stored key or id is
	 * shown as plain text. A combo whose key and id are both null shows the select prompt instead.
	 */
	private void refreshComboViewer(AttributeMapping.Attribute attribute, final RepositorySchema sourceSchema,
			TaskMapping.Position position, ComboViewer attributeViewer) {
		AttributeMetaData sourceMetadata = null;
		if (!isReadOnly()) {
			Collection<AttributeMetaData> sourceInput = sourceSchema.getAttributeMetaDatas();
			attributeViewer.setInput(sourceInput);
			sourceMetadata = getMetadataForAttribute(sourceSchema, attribute);
			// The warning is raised only when the attribute refers to something (a key or an id)
			// that the schema no longer has; an attribute with neither is just unset.
			if (sourceMetadata == null
					&& !(StringUtils.isEmpty(attribute.getKey()) && StringUtils.isEmpty(attribute.getId()))) {
				showWarning(NLS.bind(Messages.AttributeMappingDetailsPage_AttributeNotFound, SyncUiUtil.getSourceLabel(
						sourceSchema, currentMapping), SyncModelUtil.getSourceLabel(getEditorInput().getTaskMapping())));
			}
		}
		if (sourceMetadata != null) {
			// When the mapping already has all attribute elements and this position needs no
			// attribute, the combo is emptied and disabled instead of selecting the match.
			if (currentMapping.hasAllAttributeElements() && !currentMapping.needsAttribute(position)) {
				// disable since there is already a caster, can't switch
				// attribute
				attributeViewer.setSelection(new StructuredSelection());
				attributeViewer.getControl().setEnabled(false);
			} else {
				// select the matching attribute
				attributeViewer.setSelection(new StructuredSelection(sourceMetadata));
			}
		} else if (!(StringUtils.isEmpty(attribute.getKey()) && StringUtils.isEmpty(attribute.getId()))) {
			attributeViewer.setSelection(new StructuredSelection());
			if (!StringUtils.isEmpty(attribute.getKey())) {
				attributeViewer.getCCombo().setText(attribute.getKey());
			} else {
				attributeViewer.getCCombo().setText(attribute.getId());
			}
		}
		if (attribute.getKey() == null && attribute.getId() == null) {
			attributeViewer.getCCombo().setText(Messages.AttributeMappingDetailsPage_SelectAttribute);
		}
	}

	private void showWarning(String text) {
		warningLabel.setText(text);
		warningLabel.setVisible(true);
		((GridData) warningLabel.getLayoutData()).exclude = false;
		// The parent is laid out again so that the changed exclude flag takes effect at once.
		warningLabel.getParent().layout();
	}

	private void hideWarning() {
		warningLabel.setVisible(false);
		((GridData) warningLabel.getLayoutData()).exclude = true;
		warningLabel.getParent().layout();
	}

	private AttributeMetaData getMetadataForAttribute(RepositorySchema sourceSchema,
			AttributeMapping.Attribute sourceAttribute) {
		Collection<AttributeMetaData> attributeMetaDatas = sourceSchema.getAttributeMetaDatas();
		for (AttributeMetaData attributeMetaData : attributeMetaDatas) {
			if (attributeMetaData.getAttributeId().equals(sourceAttribute.getId())) {
				return attributeMetaData;
			}
		}

		return null;
	}

	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
		// Selections that do not resolve to an attribute mapping are ignored, so the page keeps
		// showing the previous mapping.
		AttributeMapping mapping = SyncUiUtil.getAttributeMapping(selection);
		if (mapping != null) {
			currentMapping = mapping;
			refresh();
		}
	}

	private SyncMappingEditorInput getEditorInput() {
		return (SyncMappingEditorInput) form.getInput();
	}

	public void createContents(Composite parent) {
		toolkit = form.getToolkit();
		// Widgets fill a three-column, equal-width grid in creation order: the warning spans a
		// full row, then source attribute, direction and target attribute share one row, and the
		// caster section spans the next; reordering these calls moves the widgets.
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 5, 0).applyTo(parent);

		Section section = toolkit.createSection(parent, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		section.setText(Messages.AttributeMappingDetailsPage_AttributeMapping);
		GridDataFactory.fillDefaults().grab(true, true).minSize(500, SWT.DEFAULT).applyTo(section);

		Composite composite = toolkit.createComposite(section, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).margins(2, 2).spacing(2, 2).equalWidth(true).applyTo(composite);

		toolkit.paintBordersFor(composite);

		section.setClient(composite);

		createWarningLabel(composite);

		sourceAttributeValue = createAttributeViewer(composite,
				SyncModelUtil.getSourceRepository(getEditorInput().getTaskMapping()), 0);

		directionValue = createDirectionViewer(composite, Messages.AttributeMappingDetailsPage_Direction);

		targetAttributeValue = createAttributeViewer(composite,
				SyncModelUtil.getTargetRepository(getEditorInput().getTaskMapping()), 1);

		createCasterViewer(composite);

		advancedPart = new AdvancedMappingPart(composite, toolkit);
		notesPart = new NotesPart(composite, toolkit);
	}

	private void createWarningLabel(Composite composite) {
		// The label starts hidden; later showWarning and hideWarning calls also switch its exclude
		// flag so the row collapses.
		warningLabel = new CLabel(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(3, 1).applyTo(warningLabel);
		warningLabel.setBackground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		warningLabel.setForeground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		warningLabel.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);

		FieldDecoration decoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_WARNING);

		warningLabel.setImage(decoration.getImage());
		warningLabel.setVisible(false);
	}

	/**
	 * Builds the caster family combo and the composite below it that holds the configuration UI of
	 * the selected family.
	 */
	private void createCasterViewer(Composite composite) {
		Section casterSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR
				| ExpandableComposite.EXPANDED);
		GridDataFactory.fillDefaults().span(3, 1).applyTo(casterSection);
		casterSection.setText(Messages.AttributeMappingDetailsPage_Caster);
		final Composite casterComposite = toolkit.createComposite(casterSection);
		casterSection.setClient(casterComposite);
		GridLayoutFactory.fillDefaults().margins(2, 2).applyTo(casterComposite);
		toolkit.paintBordersFor(casterComposite);
		casterViewer = new ComboViewer(createCCombo(casterComposite));
		GridDataFactory.fillDefaults().grab(true, false).hint(WIDTH_HINT, SWT.DEFAULT).applyTo(
				casterViewer.getControl());
		casterViewer.setContentProvider(ArrayContentProvider.getInstance());
		casterViewer.setInput(casterRegistry.getCasterFamilies());
		casterViewer.setFilters(new ViewerFilter[] { new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Families matching the mapping's current caster keys stay listed even when they
				// no longer support the selected attributes, so the current selection remains
				// visible; any other family is shown only when casterFamilySupportsCast accepts
				// it.
				if (currentMapping != null) {
					// always show those that already have a caster selected
					if (castFamilyHasKeys((CasterFamily) element, currentMapping)) {
						return true;
					}
				}
				// only show those that support the actual selected attributes
				return casterFamilySupportsCast((CasterFamily) element);
			}

		} });
		ViewerSorter sorter = new ViewerSorter();
		casterViewer.setSorter(sorter);
		// The default family is selected before the listener below is added, so creating the page
		// neither changes the model nor builds a configuration UI.
		casterViewer.setSelection(new StructuredSelection(casterRegistry.getDefaultCasterFamily()));

		final Composite casterConfigurationComposite = toolkit.createComposite(casterComposite);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 10).applyTo(casterConfigurationComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(casterConfigurationComposite);
		casterViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) casterViewer.getSelection();
				CasterFamily casterFamily = (CasterFamily) selection.getFirstElement();
				// The previous configuration UI is disposed on every selection change, including
				// an empty selection that builds no replacement.
				if (casterConfigurationUi != null) {
					casterConfigurationUi.dispose();
				}
				if (casterFamily != null) {
					// only change the model on user selection, not while
					// refreshing; the caster UI is recreated either way
					if (!inRefresh) {
						// The mapping gets the chosen family's default caster key; the
						// configuration UI built next then edits that caster's settings.
						ChangeCasterOperation casterOperation = new ChangeCasterOperation(currentMapping,
								casterFamily.getDefaultCasterKey());
						casterOperation.run();
						getEditorInput().markDirty();
					}

					CasterConfigurationUiFactory factory = new CasterConfigurationUiFactory();
					casterConfigurationUi = factory.create(casterRegistry, casterFamily, getEditorInput(),
							casterConfigurationComposite, toolkit, currentMapping);
					// After the configuration widgets change, the containers are laid out again
					// and the form is reflowed so the section resizes to fit them.
					composite.layout();
					casterConfigurationComposite.layout(true);
					form.reflow(true);
				}

			}
		});
	}

	/**
	 * Builds the direction combo listing every SyncDirection value, labelled with the short labels
	 * of both repositories as resolved for the task mapping.
	 */
	private ComboViewer createDirectionViewer(Composite parent, String labelText) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(2, 2).extendedMargins(0, 0, 0, 20).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		toolkit.paintBordersFor(composite);
		Label label = new Label(composite, SWT.NONE);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).span(2, 1).applyTo(label);
		label.setText(labelText);
		ComboViewer viewer = new ComboViewer(createCCombo(composite));
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).hint(WIDTH_HINT, SWT.DEFAULT).applyTo(
				viewer.getCCombo());
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof SyncDirection) {
					SyncDirection syncDirection = (SyncDirection) element;

					String sourceLabel = SyncModelUtil.getShortRepositoryLabelHandleTemplates(
							getEditorInput().getTaskMapping(), TaskMapping.Position.FIRST);
					String targetLabel = SyncModelUtil.getShortRepositoryLabelHandleTemplates(
							getEditorInput().getTaskMapping(), TaskMapping.Position.SECOND);

					switch (syncDirection) {
					case In:
						return NLS.bind(Messages.AttributeMappingDetailsPage_OnlyOneWay, sourceLabel, targetLabel);
					case Out:
						return NLS.bind(Messages.AttributeMappingDetailsPage_OnlyOneWay2, sourceLabel, targetLabel);
					case InOut:
						return Messages.AttributeMappingDetailsPage_BothWays;
					case None:
						return "(No synchronization)";
					}
				}
				return ""; //$NON-NLS-1$
			}
		});
		viewer.setInput(SyncDirection.values());
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				SyncDirection direction = (SyncDirection) selection.getFirstElement();
				// Refresh selects the model's own direction, so comparing with the model filters
				// out those programmatic events without checking inRefresh.
				if (direction != SyncUiUtil.getSyncDirection(currentMapping)) {
					boolean shouldChange = true;
					CasterFamily casterFamily = getSelectedCasterFamily();
					// A prompt appears only when a caster family is selected and it cannot cast
					// for the newly selected direction.
					if (casterFamily != null && !casterFamilySupportsCast(casterFamily)) {
						shouldChange = MessageDialog.openConfirm(WorkbenchUtil.getShell(),
								Messages.AttributeMappingDetailsPage_ChangeDirectionTitle,
								Messages.AttributeMappingDetailsPage_ChangeDirectionConfirmDescription);
						if (shouldChange) {
							// Accepting drops the casters and configurations on both attributes,
							// since the selected family cannot serve the new direction.
							currentMapping.getAttribute().get(0).setCasterConfiguration(null);
							currentMapping.getAttribute().get(0).setCaster(null);
							currentMapping.getAttribute().get(1).setCasterConfiguration(null);
							currentMapping.getAttribute().get(1).setCaster(null);
							casterViewer.refresh();
							markEditorDirty();
						} else {
							// reset
							directionValue.setSelection(new StructuredSelection(SyncUiUtil
									.getSyncDirection(currentMapping)));
							refresh();
						}
					}

					if (shouldChange) {
						// The direction is written into the mapping through the operation, then
						// refresh re-filters the caster combo for it.
						ChangeSyncDirectionOperation op = new ChangeSyncDirectionOperation(currentMapping, direction);
						op.run();
						refresh();
						markEditorDirty();
					}
				}
			}
		});
		return viewer;
	}

	/**
	 * Builds the labelled combo for one side of the mapping; attributeIndex 0 is the source and 1
	 * the target.
	 */
	private ComboViewer createAttributeViewer(Composite parent, Repository repository, final int attributeIndex) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(2, 2).extendedMargins(0, 0, 0, 20).applyTo(composite);
		toolkit.paintBordersFor(composite);

		TaskRepository taskRepository = SyncModelUtil.getTaskRepository(repository);

		String repositoryLabel;
		Image repositoryImage;
		// Templates, or repositories with no matching task repository, are labelled from their
		// connector kind: the installed connector's short label and branded icon, or the raw kind
		// and a generic repository icon when no connector is found.
		if (isTemplate() || taskRepository == null) {
			String connectorKind = repository.getConnectorKind();
			AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(connectorKind);
			if (connector != null) {
				RepositoryConnectorAdapter syncedConnector = RepositoryUtils.loadRepositoryConnectorAdapter(connector);
				repositoryLabel = connector.getShortLabel();
				repositoryImage = SyncConnectorBrandingService.getInstance().getConnectorImage(syncedConnector, null,
						RepositoryConnectorAdapter.RepositoryIconType.ICON_16,
						CommonImages.getImage(TasksUiImages.REPOSITORY));
			} else {
				repositoryLabel = connectorKind;
				repositoryImage = CommonImages.getImage(TasksUiImages.REPOSITORY);
			}
		} else {
			repositoryLabel = SyncUiUtil.getShortRepositoryLabel(taskRepository);
			repositoryImage = SyncConnectorBrandingService.getInstance().getRepositoryImage(taskRepository,
					RepositoryConnectorAdapter.RepositoryIconType.ICON_16,
					CommonImages.getImage(TasksUiImages.REPOSITORY));
		}

		Label image = new Label(composite, SWT.NONE);
		image.setImage(repositoryImage);
		image.setToolTipText(repositoryLabel);
		GridDataFactory.swtDefaults().applyTo(image);
		Label label = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().hint(WIDTH_HINT, SWT.DEFAULT).applyTo(label);
		label.setText(NLS.bind(Messages.AttributeMappingDetailsPage_Attribute, repositoryLabel));

		ComboViewer viewer = new ComboViewer(createCCombo(composite));
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(WIDTH_HINT, SWT.DEFAULT).applyTo(
				viewer.getCCombo());
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				AttributeMetaData sourceMetaData = (AttributeMetaData) element;
				return SyncUiUtil.getLabel(sourceMetaData);
			}

		});
		viewer.setSorter(new ViewerSorter());

		// Read-only pages get neither the schema's attributes nor the update listener, so their
		// combos cannot change the mapping.
		if (!isReadOnly()) {
			RepositorySchema schema = SyncModelUtil.getSchema(getEditorInput(), repository);
			viewer.setInput(schema.getAttributeMetaDatas());

			viewer.addSelectionChangedListener(new UpdateAttributeIdListener(attributeIndex));
		}

		return viewer;
	}

	private CCombo createCCombo(Composite composite) {
		// READ_ONLY keeps users from typing free text; setData with KEY_DRAW_BORDER lets the
		// toolkit's paintBordersFor on the parent draw a text border around the flat combo.
		CCombo combo = new CCombo(composite, SWT.READ_ONLY | SWT.FLAT);
		combo.setVisibleItemCount(10);
		combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		form.getToolkit().adapt(combo, false, false);
		return combo;
	}

	/**
	 * Marks the editor input dirty so the edited mapping can be saved.
	 */
	private void markEditorDirty() {
		getEditorInput().markDirty();
	}

	@Override
	public void setFocus() {
		// Guards against focus being requested before createContents has built the source combo.
		if (sourceAttributeValue != null) {
			sourceAttributeValue.getCCombo().setFocus();
		}
	}

}
