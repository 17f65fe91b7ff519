package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.link.GroupCasterDefault;
import com.selvovo.sync.core.caster.link.GroupCasterReference;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.AttributeStrategyType;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskMapping.Position;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Will allow a linked value to default to one of a number of possible values.
 */
public class GroupCasterPart extends AbstractCasterConfigurationUi {

	private static final List<String> EMPTY = ImmutableList.of();
	private Composite container;
	private Label firstLabel;
	private ComboViewer firstAttribute;
	private Label secondLabel;
	private ComboViewer secondAttribute;
	private AttributeMapping attributeMapping;
	private ComboViewer sourceAttribute;
	private Position sourcePosition;
	private Position targetPosition;
	private Map<String, String> sourceAttributeLabels;
	private GroupCasterReference sourceCaster;
	private FormToolkit toolkit;
	private CLabel warningLabel;

	// Used to avoid updating the model while setAttributeMapping() runs
	private boolean isRefreshing;

	/**
	 * Builds a three-column scaffold with an empty spacer cell in the middle. Visibility and
	 * content are settled in setAttributeMapping().
	 */
	@Override
	public void createPart(Composite parent, FormToolkit toolkit) {
		this.toolkit = toolkit;
		// Controls are created here in scaffold state. Will be initialized in setAttributeMapping
		container = toolkit.createComposite(parent);
		GridLayout gridLayout = GridLayoutFactory.fillDefaults().numColumns(3).margins(2, 2).spacing(20, 5).create();
		gridLayout.makeColumnsEqualWidth = true;
		container.setLayout(gridLayout);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		toolkit.paintBordersFor(container);

		firstLabel = toolkit.createLabel(container, Messages.GroupCasterPart_Title);
		toolkit.createLabel(container, ""); //$NON-NLS-1$
		secondLabel = toolkit.createLabel(container, Messages.GroupCasterPart_Title);

		firstAttribute = createComboViewer(toolkit, Position.FIRST);
		toolkit.createLabel(container, ""); //$NON-NLS-1$
		secondAttribute = createComboViewer(toolkit, Position.SECOND);

		createWarningLabel(container);
	}

	private ComboViewer createComboViewer(FormToolkit toolkit, Position position) {
		ComboViewer viewer = new ComboViewer(createCCombo(container));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(viewer.getControl());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setSorter(new ViewerSorter());
		viewer.setInput(EMPTY);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Selections made programmatically during setAttributeMapping() must not write to
				// the model or mark the editor dirty.
				if (!isRefreshing) {
					applyCasters();
				}
			}
		});
		return viewer;
	}

	/**
	 * Turns the selected label back into an attribute id. The id goes to the group caster and to
	 * the target attribute's caster configuration, which is created when absent. An empty
	 * selection or an unknown label yields a null id and changes nothing.
	 */
	private void applyCasters() {
		String label = (String) ((IStructuredSelection) sourceAttribute.getSelection()).getFirstElement();
		String attributeId = sourceAttributeLabels.get(label);
		if (attributeId != null) {
			sourceCaster.setDefaultAttributeId(attributeId);

			// Attach to casterConfiguration:
			Attribute targetAttribute = attributeMapping.getAttribute(targetPosition);
			CasterConfiguration configuration = targetAttribute.getCasterConfiguration();
			if (configuration == null) {
				configuration = new CasterConfiguration();
				targetAttribute.setCasterConfiguration(configuration);
			}
			configuration.setGroupDefaultAttributeId(attributeId);
			getEditorInput().markDirty();
		}
	}

	private CCombo createCCombo(Composite parent) {
		CCombo combo = new CCombo(parent, SWT.READ_ONLY | SWT.FLAT);
		combo.setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		toolkit.adapt(combo, false, false);
		return combo;
	}

	private void createWarningLabel(Composite composite) {
		warningLabel = new CLabel(composite, SWT.NONE);
		// Spans two of the three grid columns.
		GridDataFactory.fillDefaults().span(2, 1).applyTo(warningLabel);
		warningLabel.setBackground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		warningLabel.setForeground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		warningLabel.setData("FormWidgetFactory.drawBorder", "treeBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		FieldDecoration infoDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		warningLabel.setImage(infoDecoration.getImage());
		warningLabel.setVisible(false);
	}

	/**
	 * Rebuilds all derived state for a new mapping. The column whose strategy is IGNORE becomes
	 * the source of group defaults, and the opposite column becomes the target.
	 */
	@Override
	public void setAttributeMapping(AttributeMapping attributeMapping) {
		isRefreshing = true;
		this.attributeMapping = attributeMapping;

		// Reset the state derived from the previous mapping
		sourcePosition = null;
		targetPosition = null;
		sourceAttributeLabels = null;
		sourceAttribute = null;
		sourceCaster = null;

		// Hide all ui components, then bring them back as needed
		firstLabel.setVisible(false);
		firstAttribute.getControl().setVisible(false);
		firstAttribute.setInput(EMPTY);
		secondLabel.setVisible(false);
		secondAttribute.getControl().setVisible(false);
		secondAttribute.setInput(EMPTY);
		warningLabel.setVisible(false);

		// Default attribute id to select once refreshing is done, so that the selection is written to the model
		String initialSelection = null;

		// Use IGNORE direction to determine which column to maintain. Do not expect IGNORE to be in both columns
		// If one is ignored, display label and combo viewer.
		if (attributeMapping.getAttribute(Position.FIRST).getStrategy() == AttributeStrategyType.IGNORE) {
			// First column is IGNORE.
			sourcePosition = Position.FIRST;
			targetPosition = Position.SECOND;
			sourceAttribute = firstAttribute;
			firstLabel.setVisible(true);
			firstAttribute.getControl().setVisible(true);
		} else if (attributeMapping.getAttribute().size() > 1
				&& attributeMapping.getAttribute(Position.SECOND).getStrategy() == AttributeStrategyType.IGNORE) {
			// Second column is IGNORE. Ignore safeguard if no 'rightside' is mapped.
			sourcePosition = Position.SECOND;
			targetPosition = Position.FIRST;
			sourceAttribute = secondAttribute;
			secondLabel.setVisible(true);
			secondAttribute.getControl().setVisible(true);
		}

		// sourceAttribute is only set when targetPosition is set, so the branch below can use it
		// without a null check.
		if (targetPosition != null && casterFamily instanceof GroupCasterReference) {
			// The mapping for this field supports a groupDefault, but we need a source to pull defaults from.
			sourceCaster = (GroupCasterReference) casterFamily;
			String defaultId = getSelectedGroupDefaultAttributeId();
			sourceAttributeLabels = selectValidAttributeLabels(defaultId);
			sourceAttribute.setInput(sourceAttributeLabels.keySet());
			// An existing default is restored while isRefreshing is still true, so the model is
			// left as it was.
			if (defaultId != null) {
				String label = resolveAttributeIdIntoLabel(defaultId);
				sourceAttribute.setSelection(new StructuredSelection(label));
			} else {
				initialSelection = chooseDefaultAttributeId();
			}

		} else {
			// This signals trouble
			sourceCaster = null;
			warningLabel.setVisible(true);
			warningLabel.setText(Messages.GroupCasterPart_NotValid);
		}
		isRefreshing = false;

		// The flag is already false here, so this selection fires applyCasters() and is persisted.
		if (initialSelection != null) {
			// This code will override any prior mapping to the groupDefault target attribute.
			String label = resolveAttributeIdIntoLabel(initialSelection);
			sourceAttribute.setSelection(new StructuredSelection(label));
		}
	}

	/**
	 * Maps display label to source attribute id. A missing schema label falls back to the id
	 * itself. Duplicate labels keep the last mapping visited.
	 */
	private Map<String, String> selectValidAttributeLabels(String alreadySelectedId) {
		Preconditions.checkNotNull(sourceCaster);
		TaskMapping taskMapping = getEditorInput().getTaskMapping();
		RepositorySchema sourceSchema = SyncModelUtil.getSourceSchema(getEditorInput());
		RepositorySchema targetSchema = SyncModelUtil.getTargetSchema(getEditorInput());
		Map<String, String> valid = Maps.newHashMap();
		for (AttributeMapping mapping : taskMapping.getAttributeMapping()) {

			String keepAttr = extractValidAttributeId(mapping, alreadySelectedId);
			if (keepAttr != null) {
				// Mapping is relevant.
				String label;
				if (sourcePosition == Position.FIRST) {
					label = SyncUiUtil.getSourceLabel(sourceSchema, mapping);
				} else {
					label = SyncUiUtil.getTargetLabel(targetSchema, mapping);
				}
				if (label != null) {
					valid.put(label, keepAttr);
				} else {
					valid.put(keepAttr, keepAttr);
				}
			}
		}
		// A saved id that no longer qualifies stays selectable under its own id as label. For
		// example, "x" shows as "x".
		if (alreadySelectedId != null && !valid.containsValue(alreadySelectedId)) {
			// Attribute is no longer there, preserve anyway.
			valid.put(alreadySelectedId, alreadySelectedId);
		}
		return valid;
	}

	/**
	 * A mapping qualifies when its target is the current target attribute and its caster is a
	 * GroupCasterDefault accepted for sourceCaster. The saved selection also qualifies.
	 */
	private String extractValidAttributeId(AttributeMapping mapping, String alreadySelectedId) {
		Attribute sourceAttribute = mapping.getAttribute(sourcePosition);
		Attribute targetAttribute = mapping.getAttribute(targetPosition);
		String validTargetId = attributeMapping.getAttribute(targetPosition).getId();

		// Mappings with an unmapped side are never offered.
		if (sourceAttribute.getId() == null || targetAttribute.getId() == null) {
			return null;
		}

		String sourceAttributeId = sourceAttribute.getId();

		// 'Side-by-Side' analysis:
		// - Test if the target of this mapping is the current target attribute and has a caster,
		// - Test if that caster is a GroupCasterDefault,
		// - Test if it is a suitable default for the source caster.
		if (targetAttribute.getId().equals(validTargetId) && targetAttribute.getCaster() != null) {
			Optional<Caster> caster = casterRegistry.getCasterByKey(targetAttribute.getCaster());
			if (caster.isPresent() && caster.get() instanceof GroupCasterDefault) {
				GroupCasterDefault defaultGroupCaster = (GroupCasterDefault) caster.get();
				if (defaultGroupCaster.isValidDefaultFor(sourceCaster)) {
					return sourceAttributeId;
				}
			}
		}

		// Include the already selected attribute, otherwise we lose it because the labels are generated anew.
		if (alreadySelectedId != null && sourceAttribute.getId().equals(alreadySelectedId)) {
			return sourceAttributeId;
		}
		return null;
	}

	private String getSelectedGroupDefaultAttributeId() {
		Attribute targetAttribute = attributeMapping.getAttribute(targetPosition);
		if (targetAttribute.getCasterConfiguration() != null
				&& targetAttribute.getCasterConfiguration().getGroupDefaultAttributeId() != null) {
			return targetAttribute.getCasterConfiguration().getGroupDefaultAttributeId();
		}
		return null;
	}

	/**
	 * Reverse lookup over the label map. It returns null when the id is absent and the first match
	 * when values repeat.
	 */
	private String resolveAttributeIdIntoLabel(String sourceAttId) {
		for (Map.Entry<String, String> entry : sourceAttributeLabels.entrySet()) {
			if (entry.getValue().equals(sourceAttId)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Just pick one that can work.
	 */
	private String chooseDefaultAttributeId() {
		// HashMap iteration order is unspecified, so which valid candidate is picked is not fixed.
		Iterator<String> iterator = sourceAttributeLabels.values().iterator();
		if (iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}

	@Override
	public boolean hasCasterConfiguration() {
		// Always true, so callers treat this part as configurable regardless of the mapping.
		return true;
	}

	@Override
	public void dispose() {
		// The container is null when createPart() never ran.
		if (container != null) {
			container.dispose();
		}
	}
}
