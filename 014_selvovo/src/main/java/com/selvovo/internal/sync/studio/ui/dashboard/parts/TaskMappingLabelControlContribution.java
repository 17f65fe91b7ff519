/*
 * Contributes a right-aligned label to a contribution manager, starting with the all-errors text
 * and changeable later through setLabelText.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TaskMappingLabelControlContribution extends ControlContribution {

	private final int WIDTH = 200;

	private CLabel label;

	public TaskMappingLabelControlContribution(String id) {
		super(id);
	}

	@Override
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.RIGHT);
		label.setText(Messages.MappingLabelControlContribution_All_errors);
		GridData data = GridDataFactory.swtDefaults().grab(true, false).minSize(1000, SWT.DEFAULT).create();
		label.setLayoutData(data);

		return label;
	}

	/**
	 * The contribution reports a fixed width of 200, independent of the 1000 minimum width set in
	 * the layout data.
	 */
	@Override
	protected int computeWidth(Control control) {
		return WIDTH;
	}

	public void setLabelText(String text) {
		// Before createControl runs the label is null, so text set then is dropped rather than
		// stored.
		if (label != null) {
			label.setText(text);
		}
	}
}
