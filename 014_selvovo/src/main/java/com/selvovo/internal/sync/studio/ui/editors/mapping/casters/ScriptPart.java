/*
 * Offers two read-only combo boxes that choose a caster name for the first (source) and second
 * (target) attribute of a mapping, and writes each choice back into that mapping. The list of
 * names is one shared set: it starts with the None entry and setInput adds the sync model's
 * casters to it. createPart must run before setAttributeMapping, because setAttributeMapping sets
 * selections on the combos that createPart builds. While it loads values, a flag keeps the
 * selection listeners from writing them back. User changes go through applyCasters, which stores
 * null for None, marks the editor dirty and shows a warning for any name not in the set.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.Caster;
import com.selvovo.sync.core.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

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
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Lets the user pick a scripted caster for each side of an attribute mapping.
 */
public class ScriptPart extends AbstractCasterConfigurationUi {

	private static final String NONE = Messages.ScriptPart_None;
	/**
	 * Both combos use this one set as their input, so a caster name appears once however often the
	 * model lists it; the viewers' sorter sets the display order.
	 */
	private final Set<String> scriptedCasters = new HashSet<String>();
	private AttributeMapping attributeMapping;
	private ComboViewer sourceScript;
	private ComboViewer targetScript;
	private CLabel warningLabel;
	private FormToolkit toolkit;
	private Composite container;
	/**
	 * True only while setAttributeMapping pushes model values into the combos, so the selection
	 * listeners skip applyCasters and do not mark the editor dirty.
	 */
	private boolean isRefreshing;

	public ScriptPart() {
		scriptedCasters.add(NONE);
	}

	@Override
	public void setInput(SyncMappingEditorInput editorInput) {
		super.setInput(editorInput);
		// With no metadata, no caster names are added and the combos offer only None.
		TaskSyncModelMetadata modelMetadata = editorInput.getMetadata();
		if (modelMetadata == null) {
			return;
		}
		for (Caster caster : editorInput.getSyncModel().getCaster()) {
			scriptedCasters.add(caster.getName());
		}
	}

	@Override
	public void setAttributeMapping(AttributeMapping attributeMapping) {
		isRefreshing = true;
		this.attributeMapping = attributeMapping;
		// Index 0 is the source attribute and index 1 the target, so the mapping must hold at
		// least two attributes.
		String sourceCaster = attributeMapping.getAttribute().get(0).getCaster();
		String targetCaster = attributeMapping.getAttribute().get(1).getCaster();

		// Populate data
		if (StringUtil.empty(sourceCaster) || StringUtil.equivalent(NONE, sourceCaster)) {
			// An empty name and a name StringUtil treats as equivalent to None both show None, and
			// the stored caster is then normalised to null.
			sourceScript.setSelection(new StructuredSelection(NONE));
			// clear it because we treat None as null
			attributeMapping.getAttribute().get(0).setCaster(null);
		} else {
			sourceScript.setSelection(new StructuredSelection(sourceCaster));
		}
		if (StringUtil.empty(targetCaster) || StringUtil.equivalent(NONE, targetCaster)) {
			targetScript.setSelection(new StructuredSelection(NONE));
			// clear it because we treat None as null
			attributeMapping.getAttribute().get(1).setCaster(null);
		} else {
			targetScript.setSelection(new StructuredSelection(targetCaster));
		}

		// Enablement is set again for each mapping shown, so the combos follow the editor's
		// current read-only state.
		sourceScript.getControl().setEnabled(!isReadOnly());
		targetScript.getControl().setEnabled(!isReadOnly());
		isRefreshing = false;
	}

	@Override
	public void createPart(Composite composite, FormToolkit toolkit) {
		this.toolkit = toolkit;
		container = toolkit.createComposite(composite);
		// Layout
		GridLayoutFactory.fillDefaults().numColumns(2).margins(2, 2).spacing(20, 5).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		toolkit.paintBordersFor(container);

		// Create widgets
		// Headings
		toolkit.createLabel(container, Messages.ScriptPart_Title);
		// The heading appears twice, once above each column of the two-column grid.
		toolkit.createLabel(container, Messages.ScriptPart_Title);
		// Widgets
		sourceScript = createScriptSelectField(toolkit);
		// Creation order fixes the columns: the first combo fills column one (source), the second
		// fills column two (target).
		targetScript = createScriptSelectField(toolkit);

		createWarningLabel(container);
	}

	private ComboViewer createScriptSelectField(FormToolkit toolkit) {
		ComboViewer viewer = new ComboViewer(createCCombo(container));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(viewer.getControl());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setSorter(new ViewerSorter());

		viewer.setInput(scriptedCasters);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Selections set programmatically during setAttributeMapping must not be treated
				// as user edits.
				if (isRefreshing) {
					return;
				}
				applyCasters();
			}
		});
		return viewer;
	}

	private void applyCasters() {
		// Both selections are read on every change, so editing either combo rewrites both
		// attributes.
		String sourceSelection = (String) ((IStructuredSelection) sourceScript.getSelection()).getFirstElement();
		String targetSelection = (String) ((IStructuredSelection) targetScript.getSelection()).getFirstElement();
		// If either combo has no selection, nothing is written and the dirty state stays as it
		// was.
		if (sourceSelection == null || targetSelection == null) {
			return;
		}

		attributeMapping.getAttribute().get(0).setCaster(sourceSelection.equals(NONE) ? null : sourceSelection);
		attributeMapping.getAttribute().get(1).setCaster(targetSelection.equals(NONE) ? null : targetSelection);
		getEditorInput().markDirty();
		// The warning is hidden first and each check may show it again; if both names are missing,
		// the target's message remains because it is written last.
		warningLabel.setVisible(false);
		checkIfCasterExists(sourceSelection);
		checkIfCasterExists(targetSelection);
		// Re-layout so that the change in the label's visibility takes effect on screen.
		warningLabel.getParent().layout();
	}

	private void checkIfCasterExists(String casterName) {
		// This only ever shows the warning and never hides it, which is why applyCasters resets it
		// before the checks.
		if (!scriptedCasters.contains(casterName)) {
			warningLabel.setText(NLS.bind(Messages.ScriptPart_Caster_Not_Available, casterName));
			warningLabel.setVisible(true);
		}
	}

	private CCombo createCCombo(Composite composite) {
		// The form toolkit draws a text border around the combo when this data is set
		CCombo combo = new CCombo(composite, SWT.FLAT | SWT.READ_ONLY);
		combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		toolkit.adapt(combo, false, false);
		return combo;
	}

	@Override
	public boolean hasCasterConfiguration() {
		// A caster choice is always available to configure, whatever the mapping holds.
		return true;
	}

	private void createWarningLabel(Composite composite) {
		warningLabel = new CLabel(composite, SWT.NONE);
		// Spans both grid columns below the two combos.
		GridDataFactory.fillDefaults().span(2, 1).applyTo(warningLabel);
		warningLabel.setBackground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		warningLabel.setForeground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		warningLabel.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);

		FieldDecoration decoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		warningLabel.setImage(decoration.getImage());
		// Stays hidden until applyCasters finds a selected name missing from the set.
		warningLabel.setVisible(false);
	}

	@Override
	public void dispose() {
		// The container is null if createPart never ran.
		if (container != null) {
			container.dispose();
		}
	}

}
