/*
 * Wizard page where the user names the new task mapping and chooses full or limited scope. The
 * name is kept in mappingName and checked by TaskMappingNameValidator, which alone decides page
 * completion. Each scope choice writes a SyncWizardMode into the SyncQuickStartWizard, and the
 * page re-reads that mode whenever it becomes visible so the radios reflect it. Each radio sits in
 * its own ButtonAndText composite, so the selection listeners clear the opposite choice
 * themselves.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.selvovo.internal.sync.studio.ui.wizards.quickstart.SyncQuickStartWizard.SyncWizardMode;
import com.selvovo.internal.sync.studio.ui.wizards.template.extract.TaskMappingNameValidator;
import com.selvovo.sync.core.persistence.SyncModel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MappingDetailsPage extends WizardPage {

	private String mappingName;
	private ButtonAndText limitedScope;
	private ButtonAndText fullScope;
	private Text mappingNameInput;
	private final TaskMappingNameValidator validNameChecker;

	protected MappingDetailsPage(SyncModel syncModel) {
		super(Messages.MappingDetailsPage_title);
		setTitle(Messages.MappingDetailsPage_title);
		validNameChecker = new TaskMappingNameValidator(syncModel, this);
		// The default name is validated only once the page becomes visible or the text in the name
		// field changes.
		mappingName = Messages.MappingDetailsPage_DefaultName;
	}

	protected SyncQuickStartWizard getQuickStartWizard() {
		return (SyncQuickStartWizard) super.getWizard();
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.MappingDetailsPage_Name);

		mappingNameInput = new Text(composite, SWT.SINGLE | SWT.BORDER);
		mappingNameInput.setText(mappingName);
		mappingNameInput.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Every edit stores the new text and revalidates it, so the wizard's buttons
				// follow the current name.
				mappingName = mappingNameInput.getText();
				updatePageComplete();
			}
		});
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).grab(true, false).applyTo(mappingNameInput);

		fullScope = new ButtonAndText(composite, Messages.MappingDetailsPage_FullScope);
		GridDataFactory.fillDefaults().span(2, 1).hint(400, SWT.DEFAULT).grab(true, false).applyTo(fullScope);
		fullScope.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getQuickStartWizard().setMode(SyncWizardMode.FULL_SCOPE);
				// SWT keeps radio buttons exclusive only among siblings in the same parent, and
				// these live in separate composites, so the other choice is cleared here.
				limitedScope.setSelection(false);
			}
		});

		limitedScope = new ButtonAndText(composite, Messages.MappingDetailsPage_LimitedScope);
		GridDataFactory.fillDefaults().span(2, 1).hint(400, SWT.DEFAULT).grab(true, false).applyTo(limitedScope);
		limitedScope.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getQuickStartWizard().setMode(SyncWizardMode.LIMITED_SCOPE);
				fullScope.setSelection(false);
			}
		});

		updateSelectionFromType();
		setControl(composite);
	}

	/**
	 * Mirrors the wizard's mode in the two radios; a mode other than the two listed shows full
	 * scope selected without changing the wizard's mode.
	 */
	private void updateSelectionFromType() {
		switch (getQuickStartWizard().getMode()) {
		case FULL_SCOPE:
			fullScope.setSelection(true);
			limitedScope.setSelection(false);
			break;
		case LIMITED_SCOPE:
			fullScope.setSelection(false);
			limitedScope.setSelection(true);
			break;
		default:
			// treat as full scope
			fullScope.setSelection(true);
			limitedScope.setSelection(false);
			break;
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Each time the page is shown it clears any earlier message, re-enables both choices,
			// resyncs them with the wizard's mode and revalidates the name.
			setMessage(null);
			fullScope.setEnabled(true);
			limitedScope.setEnabled(true);
			updateSelectionFromType();
			updatePageComplete();
		}
	}

	private void updatePageComplete() {
		// Pushes the validator's current result into the page state so the container refreshes its
		// buttons.
		super.setPageComplete(isPageComplete());
	}

	@Override
	public boolean isPageComplete() {
		return validNameChecker.check(getMappingName());
	}

	String getMappingName() {
		return mappingName;
	}

	/**
	 * A radio button paired with a read-only, wrapping text, so a long description sits beside the
	 * button and can be clicked to choose it.
	 */
	class ButtonAndText extends Composite {
		private final Button button;
		private final Text text;

		public ButtonAndText(Composite parent, String description) {
			super(parent, SWT.NONE);

			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
			button = new Button(this, SWT.RADIO);
			// The 10-pixel top indent and 17-pixel width hint keep the button level with the first
			// line of its text.
			GridDataFactory.fillDefaults().indent(0, 10).hint(17, SWT.DEFAULT).align(SWT.LEFT, SWT.TOP)
					.applyTo(button);

			text = new Text(this, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
			text.setText(description);
			// The text copies the composite's background so it does not look like an input field.
			text.setBackground(getBackground());

			GridDataFactory.fillDefaults().indent(0, 10).align(SWT.LEFT, SWT.TOP).grab(true, false)
					.applyTo(text);
		}

		public void addSelectionListener(SelectionListener listener) {
			button.addSelectionListener(listener);
			// Each call also adds a mouse listener to the text: a click selects the button and
			// sends its listeners a synthetic Selection event built from the mouse event, whose
			// widget and item are the text rather than the button.
			text.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDown(MouseEvent e) {
					button.setSelection(true);

					Event event = new Event();
					event.widget = e.widget;
					event.item = e.widget;
					event.x = e.x;
					event.y = e.y;
					event.stateMask = e.stateMask;
					button.notifyListeners(SWT.Selection, event);
				}
			});
		}

		public boolean getSelection() {
			return button.getSelection();
		}

		public void setSelection(boolean selection) {
			button.setSelection(selection);
		}
	}
}
