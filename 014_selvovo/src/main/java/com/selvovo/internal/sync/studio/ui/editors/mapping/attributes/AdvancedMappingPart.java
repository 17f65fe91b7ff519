/*
 * Builds a collapsible section of combos that edit an attribute mapping's conflict resolution
 * policy and its two per-side attribute strategies. The constructor only creates widgets; setInput
 * must be called before refresh, because refresh reads input and currentMapping. The combo
 * listeners write the chosen value straight into currentMapping and mark the input dirty. refresh
 * pushes model values back into the combos while isRefreshing is set, so the listeners ignore
 * those programmatic selections. A dirty-state listener registered in setInput re-runs refresh
 * after every change and is removed when the section is disposed.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.HelpAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.ConflictResolutionPolicyLabelProvider;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages;
import com.selvovo.internal.sync.studio.ui.model.SyncDirection;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeStrategyType;
import com.selvovo.sync.core.persistence.ConflictResolutionPolicyType;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class AdvancedMappingPart {

	private AttributeMapping currentMapping;
	private final Section advancedSection;
	private ComboViewer conflictResolutionViewer;
	/**
	 * Set only for the duration of refresh, so that selection events fired by setSelection are not
	 * written back to the model.
	 */
	protected boolean isRefreshing;
	private SyncMappingEditorInput input;
	private ComboViewer sourceStrategyViewer;
	private ComboViewer targetStrategyViewer;
	/**
	 * Sentinel placed first in the conflict combo. Selecting it stores a null policy, because it
	 * is not a ConflictResolutionPolicyType.
	 */
	private static final Object DEFAULT_RESOLUTION = new Object();
	private static final int WIDTH_HINT = 100;
	private Label sourceStrategyLabel;
	private Label targetStrategyLabel;

	public AdvancedMappingPart(Composite parent, FormToolkit formToolkit) {
		this.advancedSection = formToolkit.createSection(parent, ExpandableComposite.TWISTIE | Section.TITLE_BAR);
		GridDataFactory.fillDefaults().span(3, 1).applyTo(advancedSection);

		advancedSection.setText(Messages.AdvancedMappingPart_Advanced);
		Composite panel = formToolkit.createComposite(advancedSection);
		advancedSection.setClient(panel);
		// Each row fills three columns: a label, a combo and a help toolbar.
		GridLayoutFactory.fillDefaults().margins(2, 2).numColumns(3).applyTo(panel);
		formToolkit.paintBordersFor(panel);

		createConflictResolutionViewer(formToolkit, panel);
		createAttributeStrategyViewers(formToolkit, panel);
	}

	/**
	 * Used to disable the combos when the mapping is a template or the input comes from a
	 * template.
	 */
	private boolean isReadOnly() {
		return input.getTaskMapping().isTemplate() || input.isFromTemplate();

	}

	private void createAttributeStrategyViewers(FormToolkit formToolkit, Composite panel) {

		sourceStrategyLabel = formToolkit.createLabel(panel, "source strategy");
		GridDataFactory.fillDefaults().applyTo(sourceStrategyLabel);
		// Index 0 edits the mapping's first attribute and index 1 its second; refresh uses the
		// same indexes.
		sourceStrategyViewer = createAttributeStrategyViewer(formToolkit, panel, 0);

		targetStrategyLabel = formToolkit.createLabel(panel, "target strategy");
		GridDataFactory.fillDefaults().applyTo(targetStrategyLabel);
		targetStrategyViewer = createAttributeStrategyViewer(formToolkit, panel, 1);
	}

	private ComboViewer createAttributeStrategyViewer(FormToolkit formToolkit, Composite panel, int attributeIndex) {

		// Final copy so the anonymous listener can capture the attribute index.
		final int finalIndex = attributeIndex;
		ComboViewer viewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(formToolkit, panel));
		GridDataFactory.fillDefaults().grab(true, false).hint(WIDTH_HINT, SWT.DEFAULT).applyTo(viewer.getCCombo());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(AttributeStrategyType.values());

		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				AttributeStrategyType strategy = (AttributeStrategyType) element;
				switch (strategy) {
				case COPY:
					return Messages.AdvancedMappingPart_CopyStrategy;
				case IGNORE:
					return Messages.AdvancedMappingPart_IgnoreStrategy;
				case INITIALIZE:
					return Messages.AdvancedMappingPart_InitializeStrategy;
				case ALWAYS:
					return Messages.AdvancedMappingPart_AlwaysStrategy;
				default:
					break;
				}
				// Constants without a dedicated message fall back to the default label text.
				return super.getText(element);
			}
		});

		viewer.setFilters(new ViewerFilter[] { new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// IGNORE is never offered as a choice in either strategy combo.
				return !element.equals(AttributeStrategyType.IGNORE);
			}
		} });

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event.getSelection();
				// Skips empty selections and events caused by refresh.
				if (sel.getFirstElement() != null && !isRefreshing) {
					if (sel.getFirstElement() instanceof AttributeStrategyType) {
						AttributeStrategyType strategy = (AttributeStrategyType) sel.getFirstElement();
						// Requires currentMapping to hold an attribute at finalIndex; with fewer
						// than two attributes, the second combo would throw
						// IndexOutOfBoundsException.
						currentMapping.getAttribute().get(finalIndex).setStrategy(strategy);
					} else {
						currentMapping.getAttribute().get(finalIndex).setStrategy(null);
					}
					input.markDirty();
				}
			}
		});

		// The help toolbar fills the third column of this row.
		createHelpButton(panel, "AttributeMappingStrategy");

		return viewer;
	}

	private void createHelpButton(Composite parent, String topic) {
		ToolBarManager manager = new ToolBarManager(SWT.FLAT);
		manager.createControl(parent);
		manager.add(new HelpAction("/com.selvovo.sync.help/userguide/Task-Synchronization-Configuration.html?path=0_0_5_1#"
				+ topic));
		manager.update(true);
	}

	private void createConflictResolutionViewer(FormToolkit formToolkit, Composite panel) {

		Label label = formToolkit.createLabel(panel, Messages.MappingSettingsPart_ConflictResolutionPolicy);
		GridDataFactory.fillDefaults().applyTo(label);
		conflictResolutionViewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(formToolkit, panel));
		GridDataFactory.fillDefaults().grab(true, false).hint(WIDTH_HINT, SWT.DEFAULT).applyTo(conflictResolutionViewer.getCCombo());
		conflictResolutionViewer.setContentProvider(ArrayContentProvider.getInstance());
		conflictResolutionViewer.setInput(getPossibleResolutions());

		conflictResolutionViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event.getSelection();
				if (sel.getFirstElement() != null && !isRefreshing) {
					if (sel.getFirstElement() instanceof ConflictResolutionPolicyType) {
						ConflictResolutionPolicyType resolution = (ConflictResolutionPolicyType) sel.getFirstElement();
						currentMapping.setConflictResolutionPolicy(resolution);
					} else {
						// Selecting DEFAULT_RESOLUTION clears the mapping's own policy.
						currentMapping.setConflictResolutionPolicy(null);
					}
					input.markDirty();
				}
			}
		});
		createHelpButton(panel, "AttributeMappingConflictResolution");
	}

	/**
	 * For example, with policy values A and B the result is [DEFAULT_RESOLUTION, A, B].
	 */
	private Object[] getPossibleResolutions() {
		Object[] result = new Object[0];
		result = ArrayUtils.add(result, DEFAULT_RESOLUTION);
		result = ArrayUtils.addAll(result, ConflictResolutionPolicyType.values());
		return result;
	}

	/**
	 * Both arguments must be non-null. Each call registers one more dirty-state listener, and that
	 * listener is removed only when the section is disposed.
	 */
	public void setInput(final SyncMappingEditorInput input, AttributeMapping data) {
		Assert.isNotNull(data);
		Assert.isNotNull(input);
		this.input = input;
		this.currentMapping = data;
		refresh();

		SyncMappingEditorInput.IDirtyStateListener listener = new SyncMappingEditorInput.IDirtyStateListener() {
			@Override
			public void gotDirty() {
				refresh();
			}
		};
		input.addDirtyStateListener(listener);
		advancedSection.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				input.removeDirtyStateListener(listener);
			}
		});

	}

	private void refresh() {
		isRefreshing = true;
		// The section collapses first; each later step expands it only when the mapping holds an
		// explicit policy or strategy, so it opens only for non-default settings.
		advancedSection.setExpanded(false);

		refreshResolution();
		// Labels are re-enabled here so that refreshAttributeStrategy can disable a side again,
		// based on the current sync direction.
		sourceStrategyLabel.setEnabled(true);
		sourceStrategyViewer.getControl().setEnabled(!isReadOnly());
		targetStrategyLabel.setEnabled(true);
		targetStrategyViewer.getControl().setEnabled(!isReadOnly());
		refreshAttributeStrategy(0);
		refreshAttributeStrategy(1);

		isRefreshing = false;
	}

	private void refreshAttributeStrategy(int index) {
		ComboViewer viewer;
		SyncDirection syncDirection = SyncUiUtil.getSyncDirection(currentMapping);
		if (index == 0) {
			viewer = sourceStrategyViewer;
			sourceStrategyLabel.setText(NLS.bind(Messages.AdvancedMappingPart_RepositoryAttributeStrategy,
					SyncModelUtil.getShortRepositoryLabelHandleTemplates(input.getTaskMapping(),
							TaskMapping.Position.FIRST)));
			// With direction Out the source strategy is disabled; with In, the target strategy is
			// disabled (see below).
			if (syncDirection == SyncDirection.Out) {
				sourceStrategyLabel.setEnabled(false);
				viewer.getControl().setEnabled(false);
			}
		} else {
			viewer = targetStrategyViewer;
			targetStrategyLabel.setText(NLS.bind(Messages.AdvancedMappingPart_RepositoryAttributeStrategy,
					SyncModelUtil.getShortRepositoryLabelHandleTemplates(input.getTaskMapping(),
							TaskMapping.Position.SECOND)));
			if (syncDirection == SyncDirection.In) {
				targetStrategyLabel.setEnabled(false);
				viewer.getControl().setEnabled(false);
			}
		}

		// The attribute's own strategy wins over the mapping-level one. If neither is set, the
		// combo shows COPY and the section stays collapsed, for example when both strategies are
		// null.
		AttributeStrategyType strategy = currentMapping.getAttribute().get(index).getStrategy();

		if (strategy == null) {
			strategy = currentMapping.getStrategy();
		}

		if (strategy != null) {
			viewer.setSelection(new StructuredSelection(strategy));
			advancedSection.setExpanded(true);
		} else {
			viewer.setSelection(new StructuredSelection(AttributeStrategyType.COPY));
		}
	}

	private void refreshResolution() {
		// Recreated on every refresh because the label provider is built from the current input.
		conflictResolutionViewer.setLabelProvider(new ConflictResolutionPolicyLabelProvider(input));

		ConflictResolutionPolicyType policy = currentMapping.getConflictResolutionPolicy();
		if (policy != null) {
			conflictResolutionViewer.setSelection(new StructuredSelection(policy));
			advancedSection.setExpanded(true);
		} else {
			conflictResolutionViewer.setSelection(new StructuredSelection(DEFAULT_RESOLUTION));
		}
		// Enablement is applied after the selection, so read-only mappings still show their stored
		// policy.
		conflictResolutionViewer.getControl().setEnabled(!isReadOnly());
	}
}
