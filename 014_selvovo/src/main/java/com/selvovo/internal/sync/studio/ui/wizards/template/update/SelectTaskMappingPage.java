/*
 * A wizard page that shows task mappings in an SWT list and reports which ones the user picked.
 * The constructor sorts the given list in place by display name. createControl then adds the
 * display names in that order, so list index i always matches options.get(i). The page is complete
 * once at least one row is selected. Each selection change pushes that state to the container.
 * Only one of the two getters may be called, chosen by the selectMultiple flag.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.update;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskMappingDisplayNameComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SelectTaskMappingPage extends WizardPage {

	/**
	 * Sorted in place by the constructor, so the caller's list is reordered too. The index mapping
	 * in the getters depends on this order.
	 */
	private final List<TaskMapping> options;
	/**
	 * Null until createControl runs, and isPageComplete and both getters dereference it.
	 */
	private org.eclipse.swt.widgets.List viewer;
	private final boolean selectMultiple;
	private final String label;

	protected SelectTaskMappingPage(String title, String label, List<TaskMapping> options, boolean selectMultiple) {
		super(title);
		setTitle(title);
		Collections.sort(options, TaskMappingDisplayNameComparator.INSTANCE);
		this.options = options;
		this.selectMultiple = selectMultiple;
		this.label = label;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);
		Composite labelComposite = composite;
		// In multi-select mode, a nested two-column row puts the label and the Select All button
		// side by side.
		if (selectMultiple) {
			labelComposite = new Composite(composite, SWT.NONE);
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(labelComposite);
		}

		Label label2 = new Label(labelComposite, SWT.NONE);
		label2.setText(label);

		if (selectMultiple) {
			Button selectAll = new Button(labelComposite, SWT.PUSH);
			selectAll.setText(Messages.Wizard_Select_All);
			selectAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// A programmatic selectAll sends no selection event, so completion must be
					// recomputed by hand here.
					viewer.selectAll();
					updatePageComplete();
				}

			});
		}
		int style;
		if (selectMultiple) {
			style = SWT.MULTI;
		} else {
			// Without SWT.MULTI the list allows only one selected row.
			style = SWT.NONE;
		}
		style |= SWT.V_SCROLL | SWT.BORDER;

		viewer = new org.eclipse.swt.widgets.List(composite, style);

		viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (TaskMapping m : options) {
			viewer.add(m.getDisplayName());
		}
		viewer.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updatePageComplete();
			}
		});
		setControl(composite);
	}

	private void updatePageComplete() {
		// Routed through the overriding isPageComplete, so the stored flag and the button state
		// follow the live selection.
		super.setPageComplete(isPageComplete());
	}

	@Override
	public boolean isPageComplete() {
		if (viewer.getSelectionCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	Collection<TaskMapping> getSelectedCollection() {
		// Throws IllegalStateException on a single-select page. Callers must match the mode given
		// to the constructor.
		Preconditions.checkState(selectMultiple);
		ArrayList<TaskMapping> result = new ArrayList<TaskMapping>(viewer.getSelectionCount());
		for (int index : viewer.getSelectionIndices()) {
			result.add(options.get(index));
		}
		return result;
	}

	TaskMapping getSelected() {
		Preconditions.checkState(!selectMultiple);
		// Returns null when nothing is selected. A single-select list never has more than one
		// selection.
		if (viewer.getSelectionCount() != 1) {
			return null;
		}
		return options.get(viewer.getSelectionIndex());
	}

}
