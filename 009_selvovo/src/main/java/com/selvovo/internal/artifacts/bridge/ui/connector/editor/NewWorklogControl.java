/*
 * Builds the form for entering a new worklog as a three-column grid: active time, an adjustment, a
 * separator, then the total to submit with a recalculate link. All rows share the given populator,
 * which owns the active time, adjustment and to-submit attributes and computes the total. Pressing
 * Enter in the adjustment field or clicking the link recalculates the total, and any change to the
 * total calls prepareToSubmit.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.submit.TaskActivityWorklogPopulator;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * A control to enter new Worklog data
 * 
 */
public class NewWorklogControl {
	/**
	 * Model passed to every duration editor this control creates.
	 */
	private final TaskDataModel model;
	private final TaskActivityWorklogPopulator support;

	public NewWorklogControl(TaskActivityWorklogPopulator support, TaskDataModel model) {
		this.support = support;
		this.model = model;
	}

	/**
	 * Creates the control in the parent component
	 * 
	 * @param parent
	 * @param toolkit
	 */
	public Composite createControl(Composite parent, FormToolkit toolkit) {

		Composite composite = toolkit.createComposite(parent);
		GridLayoutFactory.swtDefaults().spacing(10, 5).numColumns(3).applyTo(composite);
		// Refreshed before the editors exist so the active-time field starts with the current
		// value.
		support.refreshActiveTime();
		createActiveTimeEditor(composite, toolkit);
		createAdjustmentEditor(composite, toolkit);
		createHorizontalLine(composite, toolkit);
		// Rows fill cells in creation order: label, text and spacer on the first two rows, then
		// label, text and the recalculate link on the last, which has no spacer.
		createToSubmitEditor(composite, toolkit);
		createCalculateButton(composite, toolkit);

		toolkit.paintBordersFor(composite);
		return composite;
	}

	protected void createActiveTimeEditor(Composite parent, FormToolkit toolkit) {
		createAttributeEditor(parent, support.getActiveTimeAttribute(), toolkit, true, "Time in hours:minutes that "
				+ "this task was active since the last worklog submission");
	}

	protected void createAdjustmentEditor(Composite parent, FormToolkit toolkit) {
		DurationAttributeEditor adjustmentEditor = createAttributeEditor(parent, support.getAdjustmentAttribute(),
				toolkit, true, "Additional time worked while this task was not active");
		adjustmentEditor.getText().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(@Nullable KeyEvent e) {
				// The event parameter is declared nullable, so it is checked before reading the
				// typed character.
				if (Preconditions.checkNotNull(e).character == SWT.CR) {
					// user hit enter
					support.calculateToSubmit();
				}
			}
		});
	}

	protected void createToSubmitEditor(Composite parent, FormToolkit toolkit) {
		DurationAttributeEditor toSubmitEditor = createAttributeEditor(parent, support.getToSubmitAttribute(), toolkit,
				false, "The total time that will be submitted to the repository");
		toSubmitEditor.getText().addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(@Nullable ModifyEvent e) {
				// Runs on every change to the total, including changes made by calculateToSubmit.
				support.prepareToSubmit();
			}
		});
	}

	/**
	 * Label and text take two consecutive cells; the empty label fills the third when createSpacer
	 * is true. The field is capped at five characters, enough for "12:30", and its width hint is
	 * the measured width of "88888" in the field's font.
	 */
	protected DurationAttributeEditor createAttributeEditor(Composite parent, TaskAttribute attribute,
			FormToolkit toolkit, boolean createSpacer, String description) {
		DurationAttributeEditor editor = new DurationAttributeEditor(model, attribute);
		editor.setDescription(description);
		editor.createLabelControl(parent, toolkit);
		editor.createControl(parent, toolkit);
		if (createSpacer) {
			toolkit.createLabel(parent, "");
		}
		int maxChars = 5;
		// need to call CreateControl first
		editor.getText().setTextLimit(maxChars);
		// The graphics context holds a native resource, so it is disposed in finally even if
		// measuring throws.
		GC gc = new GC(editor.getText());
		try {
			int textWidth = gc.textExtent(Strings.repeat("8", maxChars)).x;
			GridDataFactory.fillDefaults().hint(textWidth, SWT.DEFAULT).align(SWT.CENTER, SWT.END)
					.applyTo(editor.getControl());
		} finally {
			gc.dispose();
		}
		return editor;
	}

	protected void createHorizontalLine(Composite parent, FormToolkit toolkit) {
		Label separator = toolkit.createLabel(parent, "", SWT.SEPARATOR | SWT.HORIZONTAL);
		// Spans all three columns so the line crosses the whole grid and the next row starts in
		// column one.
		GridDataFactory.fillDefaults().span(3, 1).applyTo(separator);
		separator.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
	}

	protected void createCalculateButton(Composite parent, FormToolkit toolkit) {
		ImageHyperlink calculateButton = toolkit.createImageHyperlink(parent, SWT.NONE);
		calculateButton.setImage(CommonImages.getImage(CommonImages.REFRESH_SMALL));
		calculateButton.setToolTipText("Refresh active time and recalculate total");
		calculateButton.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(@Nullable HyperlinkEvent e) {
				// Active time is refreshed first so the recalculated total includes it.
				support.refreshActiveTime();
				support.calculateToSubmit();
			}
		});
	}
}
