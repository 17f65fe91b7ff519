/*
 * Builds a form section holding a person mapping viewer and two combo boxes, one for the conflict
 * notification policy and one for the conflict resolution policy, and writes combo choices back to
 * the editor input. createSectionContents lays out a two-column grid; all three controls go in the
 * left column, and the right column is created empty. When the input comes from a template, each
 * combo is disabled with no listener attached, and the left grid uses fewer columns. Values are
 * read from getTaskMapping but written to getTaskMappingToEdit, after which the input is marked
 * dirty. refresh re-reads both policies into the combos, and the isRefreshing flag stops the
 * listeners from writing those values back.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.ConflictNotificationPolicyType;
import com.selvovo.sync.core.persistence.ConflictResolutionPolicyType;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class MappingSettingsPart extends AbstractSyncFormPart {
	/**
	 * Width hint in pixels, applied only to the resolution combo; the notification combo gets no
	 * hint.
	 */
	private static final int WIDTH = 200;

	private FormToolkit toolkit;

	private PersonMappingViewer personMappingViewer;
	private ComboViewer conflictNotificationViewer;
	private ComboViewer conflictResolutionViewer;
	/**
	 * True only while refresh runs, so selection events caused by its own setSelection calls are
	 * not treated as user edits.
	 */
	private boolean isRefreshing;
	private final SyncMappingEditorInput input;

	public MappingSettingsPart(SyncMappingEditorInput syncInput) {
		super(Messages.MappingSettingsPart_Mapping_settings);
		this.input = syncInput;
	}

	/**
	 * Each control-building method asks this separately, so the layout and the enabled state of
	 * the controls all follow the same template check.
	 */
	private boolean isReadOnly() {
		return input.isFromTemplate();
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {
		this.toolkit = toolkit;
		Composite composite = toolkit.createComposite(container);
		// Horizontal spacing 40 separates the two columns, and vertical spacing 2 separates rows;
		// equalWidth false lets each column size to its own content.
		GridLayoutFactory.fillDefaults().spacing(40, 2).numColumns(2).equalWidth(false).applyTo(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(composite);

		Composite left = createLeftColumn(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(left);

		Composite right = createRightColumn(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(right);

	}

	private Composite createRightColumn(Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(2, 2).applyTo(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(composite);

		return composite;
	}

	private Composite createLeftColumn(Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		// Each policy row is a label plus a combo: spans 1+2 give 3 columns when read-only, and
		// 2+3 give 5 otherwise, so each label and combo pair fills exactly one grid row.
		int numColumns = isReadOnly() ? 3 : 5;
		GridLayoutFactory.fillDefaults().numColumns(numColumns).margins(2, 2).applyTo(composite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(composite);

		// A grid fills cells row by row, so the order of these calls fixes the vertical order of
		// the controls.
		createPersonMappingControl(composite);
		createConflictNotificationPolicyControl(composite);
		createConflictResolutionPolicyControl(composite);

		// Adds the form-style borders to child controls that the toolkit marked for them, so it
		// must run after all the controls exist.
		toolkit.paintBordersFor(composite);
		return composite;
	}

	private void createPersonMappingControl(Composite composite) {
		personMappingViewer = new PersonMappingViewer(isReadOnly(), input);
		personMappingViewer.createControl(toolkit, composite);
	}

	private void createConflictNotificationPolicyControl(Composite composite) {
		Label label = toolkit.createLabel(composite, Messages.MappingSettingsPart_Conflict_Notification_policy);
		label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		int span = isReadOnly() ? 1 : 2;
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).span(span, 1).applyTo(label);

		conflictNotificationViewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));
		span = isReadOnly() ? 2 : 3;
		GridDataFactory.fillDefaults().span(span, 1).applyTo(conflictNotificationViewer.getCCombo());
		conflictNotificationViewer.setContentProvider(ArrayContentProvider.getInstance());
		conflictNotificationViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ConflictNotificationPolicyType) element).value();
			}
		});

		// The combo lists every enum constant in declaration order, and each entry shows its
		// value() string.
		conflictNotificationViewer.setInput(ConflictNotificationPolicyType.values());

		// The initial selection is set before any listener is added, so it never writes back or
		// marks the input dirty; a null policy leaves the combo blank.
		ConflictNotificationPolicyType notificationPolicy = input.getTaskMapping().getConflictNotificationPolicy();
		if (notificationPolicy != null) {
			conflictNotificationViewer.setSelection(new StructuredSelection(notificationPolicy));
		}

		if (isReadOnly()) {
			conflictNotificationViewer.getControl().setEnabled(false);
		} else {
			conflictNotificationViewer.addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					ConflictNotificationPolicyType policy = (ConflictNotificationPolicyType) selection
							.getFirstElement();
					// An empty selection yields null from getFirstElement and is ignored, so a
					// user can never clear a policy through this combo.
					if (policy != null && !isRefreshing) {
						input.getTaskMappingToEdit().setConflictNotificationPolicy(policy);
						fireDirty();
					}
				}
			});
		}
	}

	/**
	 * Every user edit in this part reaches the input's dirty state through this method.
	 */
	protected void fireDirty() {
		this.input.markDirty();
	}

	private void createConflictResolutionPolicyControl(Composite composite) {
		Label label = toolkit.createLabel(composite, Messages.MappingSettingsPart_ConflictResolutionPolicy);
		label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		int span = isReadOnly() ? 1 : 2;
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).span(span, 1).applyTo(label);

		conflictResolutionViewer = new ComboViewer(AbstractMappingEditorPage.createCCombo(toolkit, composite));
		span = isReadOnly() ? 2 : 3;
		// Example: not read-only gives span 3 with a 200-pixel width hint; read-only gives span 2
		// with the same hint.
		GridDataFactory.fillDefaults().span(span, 1).hint(WIDTH, SWT.DEFAULT)
				.applyTo(conflictResolutionViewer.getCCombo());
		conflictResolutionViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Unlike the notification combo, the label text here comes from a provider that is given
		// the editor input.
		conflictResolutionViewer.setLabelProvider(new ConflictResolutionPolicyLabelProvider(input));
		conflictResolutionViewer.setInput(ConflictResolutionPolicyType.values());

		ConflictResolutionPolicyType resolutionPolicy = input.getTaskMapping().getConflictResolutionPolicy();
		if (resolutionPolicy != null) {
			conflictResolutionViewer.setSelection(new StructuredSelection(resolutionPolicy));
		}

		if (!isReadOnly()) {
			conflictResolutionViewer.addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					ConflictResolutionPolicyType policy = (ConflictResolutionPolicyType) selection.getFirstElement();
					if (policy != null && !isRefreshing) {
						input.getTaskMappingToEdit().setConflictResolutionPolicy(policy);
						fireDirty();
					}
				}
			});
		} else {
			conflictResolutionViewer.getControl().setEnabled(false);
		}
	}

	/**
	 * Must run only after createSectionContents, since it uses the viewers that method creates.
	 */
	public void refresh() {
		isRefreshing = true;
		personMappingViewer.setInput(input);
		// Both selections are cleared first, so a policy that is now null shows as blank instead
		// of keeping the previous choice.
		conflictNotificationViewer.setSelection(new StructuredSelection());
		conflictResolutionViewer.setSelection(new StructuredSelection());
		ConflictNotificationPolicyType notificationPolicy = input.getTaskMapping().getConflictNotificationPolicy();
		if (notificationPolicy != null) {
			conflictNotificationViewer.setSelection(new StructuredSelection(notificationPolicy));
		}
		ConflictResolutionPolicyType resolutionPolicy = input.getTaskMapping().getConflictResolutionPolicy();
		if (resolutionPolicy != null) {
			conflictResolutionViewer.setSelection(new StructuredSelection(resolutionPolicy));
		}
		isRefreshing = false;
	}

}
