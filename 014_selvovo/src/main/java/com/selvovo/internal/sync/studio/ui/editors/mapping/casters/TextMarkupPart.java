/*
 * Lets the user pick a markup format for each side of an attribute mapping and turns that pair of
 * choices into caster keys. createPart builds a label row, two read-only combos with a direction
 * image between them, and a hidden warning label; it must run before setAttributeMapping, which
 * fills the combos from the mapping's existing casters. A change in either combo calls
 * applyCasters, which writes new caster keys into the mapping's two attributes, marks the editor
 * input dirty, and shows a warning when a key has no caster in casterFamily.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.caster.markup.AbstractMarkupCaster;
import com.selvovo.internal.sync.core.caster.markup.HtmlToMarkupCaster;
import com.selvovo.internal.sync.core.caster.markup.MarkupToHtmlCaster;
import com.selvovo.internal.sync.core.caster.markup.MarkupToMarkupCaster;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskMapping;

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

@SuppressWarnings("restriction")
public class TextMarkupPart extends AbstractCasterConfigurationUi {

	/**
	 * Kept so that createCCombo, called from within createPart, can adapt each new combo to the
	 * form styling.
	 */
	private FormToolkit toolkit;

	private AttributeMapping attributeMapping;

	private Composite container;

	private ComboViewer sourceFormat;
	private ComboViewer targetFormat;
	private CLabel warningLabel;
	/**
	 * True while setAttributeMapping sets the combo selections, so the selection listeners do not
	 * write the casters back and mark the editor dirty.
	 */
	private boolean isRefreshing;

	private static final String HTML = "HTML"; //$NON-NLS-1$

	@Override
	public void setAttributeMapping(AttributeMapping attributeMapping) {
		isRefreshing = true;
		this.attributeMapping = attributeMapping;
		// The mapping needs at least two attributes: index 0 feeds the source combo
		// (Position.FIRST label) and index 1 feeds the target combo (Position.SECOND label).
		String sourceCaster = attributeMapping.getAttribute().get(0).getCaster();
		String targetCaster = attributeMapping.getAttribute().get(1).getCaster();
		sourceFormat.setSelection(new StructuredSelection(getMarkupFormat(sourceCaster)));
		targetFormat.setSelection(new StructuredSelection(getMarkupFormat(targetCaster)));
		// Both combos follow the editor's read-only state each time a mapping is set.
		sourceFormat.getControl().setEnabled(!isReadOnly());
		targetFormat.getControl().setEnabled(!isReadOnly());
		isRefreshing = false;

	}

	/*
	 * Maps a caster key to the markup format name shown in the combos.
	 */
	private String getMarkupFormat(String casterValue) {
		// "html-copy" is checked before the lookup, so an HTML-to-HTML pair maps back to HTML on
		// both sides.
		if (casterValue.equals("html-copy")) { //$NON-NLS-1$
			return HTML;
		}
		Optional<Caster> casterQ = casterFamily.getCasterByKey(casterValue);
		if (casterQ.isPresent()) {
			Caster caster = casterQ.get();
			// For casters converting into markup, the target language name is returned, so the
			// combo shows the format on this attribute's side.
			if (caster instanceof MarkupToHtmlCaster) {
				return HTML;
			} else if (caster instanceof HtmlToMarkupCaster) {
				HtmlToMarkupCaster markupCaster = (HtmlToMarkupCaster) caster;
				return markupCaster.getMarkupLanguageName();
			} else if (caster instanceof MarkupToMarkupCaster) {
				MarkupToMarkupCaster markupCaster = (MarkupToMarkupCaster) caster;
				return markupCaster.getTargetMarkupLanguageName();
			}
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public void createPart(Composite composite, FormToolkit toolkit) {
		this.toolkit = toolkit;
		this.container = toolkit.createComposite(composite);
		// Three columns: a first-side label, an empty cell and a second-side label above a source
		// combo, the direction image and a target combo.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(2, 2).spacing(20, 5).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		toolkit.paintBordersFor(container);

		toolkit.createLabel(container,
				NLS.bind(Messages.TextMarkupPart_Format, getShortRepoLabel(TaskMapping.Position.FIRST)));
		// Empty label that fills the middle column, above the direction image.
		toolkit.createLabel(container, null);
		toolkit.createLabel(container,
				NLS.bind(Messages.TextMarkupPart_Format, getShortRepoLabel(TaskMapping.Position.SECOND)));
		sourceFormat = createMarkupFormatField(toolkit, true);
		toolkit.createLabel(container, null).setImage(CommonSyncImages.getImage(CommonSyncImages.DIRECTION_BOTH));
		targetFormat = createMarkupFormatField(toolkit, false);
		createWarningLabel(container);
	}

	private ComboViewer createMarkupFormatField(FormToolkit toolkit, final boolean isSource) {
		ComboViewer viewer = new ComboViewer(createCCombo(container));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(viewer.getControl());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// A plain ViewerSorter orders the entries by their label text.
		viewer.setSorter(new ViewerSorter());
		viewer.setInput(getAllMarkupLanguages());
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Programmatic selection from setAttributeMapping is ignored; only user changes
				// apply casters.
				if (!isRefreshing) {
					applyCasters();
				}
			}
		});
		return viewer;
	}

	private void applyCasters() {
		String sourceSelection = (String) ((IStructuredSelection) sourceFormat.getSelection()).getFirstElement();
		String targetSelection = (String) ((IStructuredSelection) targetFormat.getSelection()).getFirstElement();
		// Nothing is written until both combos have a selection.
		if (sourceSelection == null || targetSelection == null) {
			return;
		}
		String sourceCaster;
		String targetCaster;
		if (sourceSelection.equals(HTML) && targetSelection.equals(HTML)) {
			sourceCaster = "html-copy"; //$NON-NLS-1$
			targetCaster = "html-copy"; //$NON-NLS-1$
		} else {
			// For example, source "Textile" and target "HTML" give "textile-to-html" and
			// "html-to-textile" after lowercasing.
			sourceCaster = sourceSelection + "-to-" + targetSelection; //$NON-NLS-1$
			targetCaster = targetSelection + "-to-" + sourceSelection; //$NON-NLS-1$
			sourceCaster = sourceCaster.toLowerCase();
			targetCaster = targetCaster.toLowerCase();
		}
		// The keys are crossed over: attribute 0 receives the target-to-source key and attribute 1
		// the source-to-target key.
		attributeMapping.getAttribute().get(0).setCaster(targetCaster);
		attributeMapping.getAttribute().get(1).setCaster(sourceCaster);
		getEditorInput().markDirty();
		// The warning is hidden first and then re-shown per missing key; if both keys are missing,
		// the second message replaces the first.
		warningLabel.setVisible(false);
		checkIfCasterExists(sourceCaster);
		checkIfCasterExists(targetCaster);
		// Re-layout so that the change in the warning label's visibility takes effect.
		warningLabel.getParent().layout();
	}

	private void checkIfCasterExists(String casterName) {
		boolean casterAvailable = casterFamily.getCasterByKey(casterName).isPresent();
		if (!casterAvailable) {
			warningLabel.setText(NLS.bind(Messages.TextMarkupPart_Caster_Not_Available, casterName));
			warningLabel.setVisible(true);
		}
	}

	private Set<String> getAllMarkupLanguages() {
		// A set drops duplicate language names from several casters, and HTML is always offered
		// even when no markup caster names it.
		Set<String> markupLanguages = new HashSet<String>();
		for (Caster caster : casterFamily.getCasters()) {
			if (caster instanceof AbstractMarkupCaster) {
				markupLanguages.add(((AbstractMarkupCaster) caster).getMarkupLanguageName());
			}
		}
		markupLanguages.add(HTML);
		return markupLanguages;
	}

	private CCombo createCCombo(Composite composite) {
		CCombo combo = new CCombo(composite, SWT.FLAT | SWT.READ_ONLY);
		// Marks the combo so the toolkit's paintBordersFor on the container draws a text-style
		// border around it.
		combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);

		toolkit.adapt(combo, false, false);
		return combo;
	}

	@Override
	public boolean hasCasterConfiguration() {
		return true;
	}

	private void createWarningLabel(Composite composite) {
		warningLabel = new CLabel(composite, SWT.NONE);
		// Spans all three columns, below the combo row.
		GridDataFactory.fillDefaults().span(3, 1).applyTo(warningLabel);
		warningLabel.setBackground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		warningLabel.setForeground(warningLabel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		warningLabel.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
		FieldDecoration decoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		warningLabel.setImage(decoration.getImage());
		warningLabel.setVisible(false);
	}

	@Override
	public void dispose() {
		// container is null when createPart was never called.
		if (container != null) {
			container.dispose();
		}
	}

}
