/*
 * Sign-up variant of the credential controls that adds required first- and last-name rows above
 * the username and password rows and keeps the confirm rows on. The name fields join the inherited
 * validation path: their edits report FIRST_NAME or LAST_NAME through setValidationAndEnablement,
 * validateAdditionalFields checks them first inside validateFields, and decoration removal and
 * deactivation extend the parent's to cover them. Enter in a name field presses the button when it
 * is enabled, as in the inherited fields.
 */
package com.selvovo.commons.ui.wizards;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.commons.ui.wizards.AbstractSignUpWizardPage.ValidationControlType;

import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * meant to be used along with AbstractSignUpWizardPage
 */
public abstract class SignUpControls extends UserNamePasswordControls {

	protected Text firstNameText;
	protected Text lastNameText;

	/**
	 * Shared by both name fields: Enter calls onButtonPress only while the button is enabled, and
	 * doit = false stops SWT from also running the default Return traversal.
	 */
	protected final TraverseListener traverseListener = new TraverseListener() {
		@Override
		public void keyTraversed(TraverseEvent e) {
			if (e.detail == SWT.TRAVERSE_RETURN && signUpButton.isEnabled()) {
				onButtonPress();
				e.doit = false;
			}
		}
	};

	@Override
	protected void createAdditionalFields(final Composite numberComposite) {
		createSignUpNameControls(numberComposite);
	}

	/**
	 * Adds a label and a text per name as consecutive cells of the parent's GridLayout; each text
	 * grabs spare horizontal space.
	 */
	protected void createSignUpNameControls(Composite numberComposite) {
		// first name
		Label firstNameLabel = new Label(numberComposite, SWT.NONE);
		firstNameLabel.setText(Messages.SignUpControls_First_Name);

		firstNameText = new Text(numberComposite, SWT.BORDER);
		firstNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Edits made before the page reports its controls created trigger no validation.
				if (isControlCreated()) {
					setValidationAndEnablement(false, ValidationControlType.FIRST_NAME);
				}
			}
		});
		firstNameText.addTraverseListener(traverseListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(firstNameText);

		// last name
		Label lastNameLabel = new Label(numberComposite, SWT.NONE);
		lastNameLabel.setText(Messages.SignUpControls_Last_Name);

		lastNameText = new Text(numberComposite, SWT.BORDER);
		lastNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (isControlCreated()) {
					setValidationAndEnablement(false, ValidationControlType.LAST_NAME);
				}
			}

		});
		lastNameText.addTraverseListener(traverseListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(lastNameText);
	}

	/**
	 * Extends the parent's cleanup to the name fields; null fields are skipped by
	 * removeControlDecoration.
	 */
	@Override
	protected void removeControlDecorations() {
		super.removeControlDecorations();
		removeControlDecoration(firstNameText);
		removeControlDecoration(lastNameText);
	}

	/**
	 * Both calls always run because signUpOk sits after the && in the second one; with it first, a
	 * failed first name would skip the last-name call and leave its decoration stale. Example:
	 * both names empty gives false from the first call, then the second still marks the last name
	 * and the result stays false.
	 */
	@Override
	protected boolean validateAdditionalFields(boolean enabled, ValidationControlType fieldsToValidate,
			boolean updateControlDecoration) {
		// first name
		boolean signUpOk = true;
		signUpOk = validateText(firstNameText.getText().trim().length() == 0, firstNameText,
				Messages.SignUpControls_First_name_required, ValidationControlType.FIRST_NAME, fieldsToValidate,
				enabled, updateControlDecoration);

		// last name
		signUpOk = validateText(lastNameText.getText().trim().length() == 0, lastNameText,
				Messages.SignUpControls_Last_name_required, ValidationControlType.LAST_NAME, fieldsToValidate, enabled,
				updateControlDecoration) && signUpOk;
		return signUpOk;
	}

	/**
	 * Returns false only when the field is in scope, isNotValid holds and enabled is true, then
	 * shows a required marker if asked. In scope but valid, or with enabled false, clears the
	 * marker; a null text or one out of scope leaves its marker untouched and returns true.
	 */
	protected boolean validateText(boolean isNotValid, Text text, String errorMessage,
			ValidationControlType specified, ValidationControlType toValidate, boolean enabled,
			boolean updateControlDecoration) {
		if (needsValidation(text, toValidate, specified)) {
			if (isNotValid && enabled) {
				if (updateControlDecoration) {
					setControlDecoration(text, errorMessage, FieldDecorationRegistry.DEC_REQUIRED, true);
				}
				return false;
			} else {
				if (updateControlDecoration) {
					removeControlDecoration(text);
				}
			}

		}
		return true;
	}

	/**
	 * Same rule as validateText for a combo: no selection (index -1) while enabled fails. A null
	 * combo or one outside the requested scope counts as valid; scope is tested inline because
	 * needsValidation takes a Text.
	 */
	protected boolean validateCombo(Combo combo, String errorMessage, ValidationControlType specified,
			ValidationControlType toValidate, boolean enabled, boolean updateControlDecoration) {
		if (combo != null) {
			if (toValidate == ValidationControlType.ALL || toValidate == specified) {
				if (combo.getSelectionIndex() == -1 && enabled) {
					if (updateControlDecoration) {
						setControlDecoration(combo, errorMessage, FieldDecorationRegistry.DEC_REQUIRED, true);
					}
					return false;
				} else {
					if (updateControlDecoration) {
						removeControlDecoration(combo);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the untrimmed text, or the empty string when the field was never built or is
	 * disposed.
	 */
	public String getFirstName() {
		return getValue(firstNameText);
	}

	public String getLastName() {
		return getValue(lastNameText);
	}

	@Override
	protected Image getButtonImage() {
		return TasktopCommonsImages.getImage(TasktopCommonsImages.BUTTON_SIGN_UP);
	}

	@Override
	protected String getButtonText() {
		return Messages.SignUpControls_Sign_Up;
	}

	@Override
	protected boolean includeConfirmFields() {
		return true;
	}

	/**
	 * Disables the name fields, then the inherited fields and the button; null or disposed fields
	 * are skipped by deactivate.
	 */
	@Override
	public void deactivateControls() {
		deactivate(firstNameText);
		deactivate(lastNameText);
		super.deactivateControls();
	}
}
