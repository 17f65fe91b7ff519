/*
 * Builds and validates a username/password form inside a caller-supplied composite for a sign-up
 * wizard page. createControl adds any subclass rows, the username and password rows with optional
 * confirm rows, and an action button that starts disabled. Once isControlCreated reports true,
 * each text edit calls the abstract setValidationAndEnablement hook with that field's
 * ValidationControlType. validateFields checks the requested fields, marks problems with
 * ControlDecorations kept on each widget, and enables the button only when a check over every
 * field passes; pressing it, or Enter in a field while it is enabled, calls onButtonPress.
 * createControl must run before setEnabled, validateFields or deactivateControls.
 */
package com.selvovo.commons.ui.wizards;

import com.selvovo.commons.ui.validators.MultipleUsernameValidator;
import com.selvovo.commons.ui.wizards.AbstractSignUpWizardPage.ValidationControlType;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * meant to be used along with AbstractSignUpWizardPage
 */
public abstract class UserNamePasswordControls {

	/**
	 * Built during field initialization, so an override of getUserNameValidator runs before any
	 * subclass field initializer or constructor body and must not depend on subclass state.
	 */
	private final IInputValidator emailValidator = getUserNameValidator();

	/**
	 * Default validator with the multiple-username flag set; a non-null result from isValid is the
	 * error message shown on the username field.
	 */
	protected IInputValidator getUserNameValidator() {
		return new MultipleUsernameValidator(true);
	}

	/**
	 * Last state applied by setEnabled; null until the first call, which forces that call to apply
	 * its state to the widgets.
	 */
	Boolean controlsEnabled = null;

	/**
	 * The same initialization-order rule as emailValidator holds for overrides of
	 * getPasswordValidator.
	 */
	private final IInputValidator passwordValidator = getPasswordValidator();

	/**
	 * Width hint for the action button, in pixels.
	 */
	private static final int BUTTON_WIDTH = 110;

	private Text confirmPasswordText;
	private Text emailText;
	private Text confirmEmailText;

	protected Text passwordText;

	protected Button signUpButton;
	private Composite mainComposite;

	/**
	 * Stores the composite for later setEnabled calls and builds rows top to bottom: subclass
	 * fields, username, password, then the button that the Enter listeners read.
	 */
	public void createControl(Composite signUpComposite) {
		mainComposite = signUpComposite;
		createAdditionalFields(signUpComposite);
		createEmailControls(signUpComposite);
		createPasswordControls(signUpComposite);
		createButton(signUpComposite);
	}

	/**
	 * Allow subclasses to provide different validation behavior if needed.
	 */
	protected IInputValidator getPasswordValidator() {
		// Checks length only, on the untrimmed text: 'abc1234' (7 characters) returns the
		// minimum-length message, 'abc12345' (8) returns null, meaning valid.
		return new IInputValidator() {

			@Override
			public String isValid(String newText) {
				if (newText.length() < 8) {
					return Messages.UserNamePasswordControls_Minimum_8_characters;
				} else {
					return null;
				}
			}
		};
	}

	/**
	 * Hook for extra rows placed above the username row; the default adds none.
	 */
	protected void createAdditionalFields(Composite signUpComposite) {

	}

	protected void createButton(Composite signUpComposite) {

		signUpButton = new Button(signUpComposite, SWT.PUSH);
		signUpButton.setImage(getButtonImage());
		signUpButton.setText(getButtonText());
		signUpButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onButtonPress();
			}
		});

		// Starts disabled; it turns on only through validateFields passing every check,
		// setEnabled(true) or setButtonEnabled.
		signUpButton.setEnabled(false);

		// Spans two grid columns and is centered horizontally.
		GridDataFactory.fillDefaults().hint(BUTTON_WIDTH, SWT.DEFAULT).span(2, 1)
				.align(SWT.CENTER, SWT.FILL).applyTo(signUpButton);
	}

	/**
	 * Widgets are touched only on the first call or when the state changes, while the stored state
	 * is updated every time; disabling also clears all decorations. Example: setEnabled(true,
	 * true) twice walks the tree once.
	 */
	public void setEnabled(boolean enable, boolean includeChildren) {
		if (controlsEnabled == null || controlsEnabled != enable) {
			setEnabled(mainComposite, enable, includeChildren);
			if (!enable) {
				removeControlDecorations();
			}
		}
		controlsEnabled = enable;
	}

	/**
	 * Recurses into nested composites only when includeChildren is set. Buttons are skipped in the
	 * walk, so the action button is set directly at every recursion level, and any other buttons
	 * keep their state.
	 */
	private void setEnabled(Composite parent, boolean enable, boolean includeChildren) {

		for (Control control : parent.getChildren()) {
			if (!(control instanceof Button) && control.getEnabled() != enable) {
				control.setEnabled(enable);
			}
			// recursive calls with top level parent Composite to manage rest of the controls
			if (includeChildren && control instanceof Composite) {
				setEnabled((Composite) control, enable, includeChildren);
			}
		}

		// need to disable/enable signUpButton separately as it is of type Button
		signUpButton.setEnabled(enable);

	}

	protected abstract String getButtonText();

	protected abstract Image getButtonImage();

	/**
	 * SWT.PASSWORD masks input. Both password texts report PASSWORD, so an edit in either
	 * revalidates the password and its confirmation together.
	 */
	protected void createPasswordControls(Composite numberComposite) {
		Label passwordLabel = new Label(numberComposite, SWT.NONE);
		passwordLabel.setText(Messages.UserNamePasswordControls_Password);

		passwordText = new Text(numberComposite, SWT.BORDER | SWT.PASSWORD);
		passwordText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (isControlCreated()) {
					setValidationAndEnablement(false, ValidationControlType.PASSWORD);
				}
			}
		});
		// Enter presses the button only while it is enabled; doit = false stops the default Return
		// traversal from also running.
		passwordText.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN && signUpButton.isEnabled()) {
					onButtonPress();
					e.doit = false;
				}
			}
		});
		GridDataFactory.fillDefaults().grab(true, false).applyTo(passwordText);

		// includeConfirmFields must return the same value here and in validateFields, which reads
		// the confirm texts without a null check when it returns true.
		if (includeConfirmFields()) {
			Label confirmPasswordLabel = new Label(numberComposite, SWT.NONE);
			confirmPasswordLabel.setText(Messages.UserNamePasswordControls_Confirm_Password);

			confirmPasswordText = new Text(numberComposite, SWT.BORDER | SWT.PASSWORD);
			confirmPasswordText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					if (isControlCreated()) {
						setValidationAndEnablement(false, ValidationControlType.PASSWORD);
					}
				}
			});
			confirmPasswordText.addTraverseListener(new TraverseListener() {

				@Override
				public void keyTraversed(TraverseEvent e) {
					if (e.detail == SWT.TRAVERSE_RETURN && signUpButton.isEnabled()) {
						onButtonPress();
						e.doit = false;
					}
				}
			});
			GridDataFactory.fillDefaults().grab(true, false).applyTo(confirmPasswordText);
		}
	}

	protected void createEmailControls(Composite numberComposite) {
		// email
		Label emailLabel = new Label(numberComposite, SWT.NONE);
		// The label comes from the X_colon template bound to getUsernameLabel, so overriding that
		// label renames this row and its messages.
		emailLabel.setText(NLS.bind(Messages.UserNamePasswordControls_X_colon, getUsernameLabel()));

		emailText = new Text(numberComposite, SWT.BORDER);
		emailText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (isControlCreated()) {
					setValidationAndEnablement(false, ValidationControlType.EMAIL);
				}
			}
		});
		emailText.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN && signUpButton.isEnabled()) {
					onButtonPress();
					e.doit = false;
				}
			}
		});
		GridDataFactory.fillDefaults().grab(true, false).applyTo(emailText);

		// Both username texts report EMAIL, so an edit in either revalidates the pair.
		if (includeConfirmFields()) {
			Label confirmEmailLabel = new Label(numberComposite, SWT.NONE);
			confirmEmailLabel.setText(NLS.bind(Messages.UserNamePasswordControls_Confirm_X, getUsernameLabel()));

			confirmEmailText = new Text(numberComposite, SWT.BORDER);
			confirmEmailText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					if (isControlCreated()) {
						setValidationAndEnablement(false, ValidationControlType.EMAIL);
					}
				}
			});
			confirmEmailText.addTraverseListener(new TraverseListener() {

				@Override
				public void keyTraversed(TraverseEvent e) {
					if (e.detail == SWT.TRAVERSE_RETURN && signUpButton.isEnabled()) {
						onButtonPress();
						e.doit = false;
					}
				}
			});
			GridDataFactory.fillDefaults().grab(true, false).applyTo(confirmEmailText);
		}

	}

	/**
	 * Bound into every username label and username validation message.
	 */
	protected String getUsernameLabel() {
		return Messages.UserNamePasswordControls_Email;
	}

	/**
	 * With enabled false, clears decorations and disables the button. Otherwise checks subclass
	 * fields first, then the username group and the password group when fieldsToValidate is ALL or
	 * names that group, marking failures only if updateControlDecoration is set. The final step
	 * decides the button from the combined result.
	 */
	public void validateFields(boolean enabled, ValidationControlType fieldsToValidate, boolean updateControlDecoration) {
		if (!enabled) {
			removeControlDecorations();
			signUpButton.setEnabled(false);
			return;
		} else {
			boolean signUpOK = validateAdditionalFields(enabled, fieldsToValidate, updateControlDecoration);

			if (needsValidation(emailText, fieldsToValidate, ValidationControlType.EMAIL)) {
				// Empty after trimming gives a required marker; otherwise the untrimmed text goes
				// to the username validator and any message it returns becomes an error marker.
				if (emailText.getText().trim().length() == 0 && enabled) {
					if (updateControlDecoration) {
						setControlDecoration(emailText, NLS.bind(Messages.UserNamePasswordControls_X_required,
								getUsernameLabel()), FieldDecorationRegistry.DEC_REQUIRED, true);
					}
					signUpOK = false;
				} else if (emailValidator.isValid(emailText.getText()) != null) {
					if (updateControlDecoration) {
						setControlDecoration(emailText, emailValidator.isValid(emailText.getText()),
								FieldDecorationRegistry.DEC_ERROR, true);
					}
					signUpOK = false;
				} else {
					if (updateControlDecoration) {
						removeControlDecoration(emailText);
					}
				}

				if (includeConfirmFields()) {
					if (confirmEmailText.getText().trim().length() == 0 && enabled) {
						if (updateControlDecoration) {
							setControlDecoration(confirmEmailText, NLS.bind(
									Messages.UserNamePasswordControls_X_required, getUsernameLabel()),
									FieldDecorationRegistry.DEC_REQUIRED, true);
						}
						signUpOK = false;
					} else if (!emailText.getText().trim().equals(confirmEmailText.getText().trim()) && enabled) {
						if (updateControlDecoration) {
							setControlDecoration(confirmEmailText, NLS.bind(
									Messages.UserNamePasswordControls_Xs_do_not_match, getUsernameLabel()),
									FieldDecorationRegistry.DEC_WARNING, true);
						}
						signUpOK = false;
					} else {
						if (updateControlDecoration) {
							removeControlDecoration(confirmEmailText);
						}
					}
				}
			}

			if (needsValidation(passwordText, fieldsToValidate, ValidationControlType.PASSWORD)) {

				boolean passwordsNotEqual = false;

				if (includeConfirmFields()) {
					// don't check passwords equality if we're not displaying the confirm fields
					passwordsNotEqual = !passwordText.getText().trim().equals(confirmPasswordText.getText().trim());
					if (passwordsNotEqual) {
						signUpOK = false;
					}
				}

				// Emptiness is judged on trimmed text while the length validator sees raw text, so
				// eight spaces are reported as required and never reach the validator.
				if (passwordText.getText().trim().length() == 0 && enabled) {
					if (updateControlDecoration) {
						setControlDecoration(passwordText, Messages.UserNamePasswordControls_Password_required,
								FieldDecorationRegistry.DEC_REQUIRED, true);
					}
					signUpOK = false;
				} else if (passwordValidator.isValid(passwordText.getText()) != null && enabled) {
					if (updateControlDecoration) {
						setControlDecoration(passwordText, passwordValidator.isValid(passwordText.getText()),
								FieldDecorationRegistry.DEC_ERROR, true);
					}
					signUpOK = false;
				} else {
					if (updateControlDecoration) {
						removeControlDecoration(passwordText);
					}
				}

				if (includeConfirmFields()) {
					if (confirmPasswordText.getText().trim().length() == 0 && enabled) {
						if (updateControlDecoration) {
							setControlDecoration(confirmPasswordText, Messages.UserNamePasswordControls_Password_required,
									FieldDecorationRegistry.DEC_REQUIRED, true);
						}
						signUpOK = false;
					} else if (passwordsNotEqual) {
						if (updateControlDecoration) {
							setControlDecoration(confirmPasswordText, Messages.UserNamePasswordControls_Passwords_do_not_match,
									FieldDecorationRegistry.DEC_WARNING, true);
						}
						signUpOK = false;
					} else {
						if (updateControlDecoration) {
							removeControlDecoration(confirmPasswordText);
						}
					}
				}
			}

			// A narrower scope re-runs over ALL without touching decorations, and the ALL run
			// never recurses. Example: a call with EMAIL where the username passes but the
			// password is empty re-runs silently, fails, and leaves the button disabled with no
			// marker on the password.
			if (signUpOK && enabled) {
				if (fieldsToValidate == ValidationControlType.ALL) {
					signUpButton.setEnabled(true);
				} else {
					validateFields(enabled, ValidationControlType.ALL, false);
				}

			} else {
				signUpButton.setEnabled(false);
			}
		}

	}

	/**
	 * Null fields, such as confirm texts that were never built, are skipped by
	 * removeControlDecoration.
	 */
	protected void removeControlDecorations() {
		removeControlDecoration(emailText);
		removeControlDecoration(confirmEmailText);
		removeControlDecoration(passwordText);
		removeControlDecoration(confirmPasswordText);

	}

	/**
	 * False for a null text, so fields that were never built are never checked.
	 */
	protected boolean needsValidation(Text text, ValidationControlType toValidate, ValidationControlType specified) {
		if (text != null && (toValidate == ValidationControlType.ALL || toValidate == specified)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hides rather than disposes: it reuses setControlDecoration with an empty information marker,
	 * so the same decoration object stays attached for the next error.
	 */
	protected void removeControlDecoration(Control control) {
		if (control != null) {
			setControlDecoration(control, "", FieldDecorationRegistry.DEC_INFORMATION, false); //$NON-NLS-1$
		}

	}

	/**
	 * Keeps one decoration per control, stored in the control's data under the ControlDecoration
	 * class name, so repeated calls update it instead of stacking new ones; it is shown at the
	 * top-left regardless of focus.
	 */
	protected void setControlDecoration(Control control, String text, String fieldDecorationId, boolean show) {
		ControlDecoration controlDecoration = (ControlDecoration) control.getData(ControlDecoration.class.getName());
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(fieldDecorationId);

		if (controlDecoration == null) {
			controlDecoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
		}
		controlDecoration.setShowOnlyOnFocus(false);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.setDescriptionText(text);
		if (show) {
			controlDecoration.show();
		} else {
			controlDecoration.hide();
		}
		control.setData(ControlDecoration.class.getName(), controlDecoration);
	}

	/**
	 * Called from the button and from Enter in any field while the button is enabled.
	 */
	protected abstract void onButtonPress();

	/**
	 * Called by every field's modify listener with enabled false and the field's group type.
	 */
	protected abstract void setValidationAndEnablement(boolean enabled, ValidationControlType controlType);

	/**
	 * Gates the modify listeners: while it returns false, edits trigger no validation.
	 */
	protected abstract boolean isControlCreated();

	/**
	 * Unlike setEnabled, changes only the button, and ignores a button that is null or disposed.
	 */
	public void setButtonEnabled(boolean enablement) {
		if (signUpButton != null && !signUpButton.isDisposed()) {
			signUpButton.setEnabled(enablement);
		}
	}

	/**
	 * Disables each text field; signUpButton is used without a null check, so createControl must
	 * have run.
	 */
	public void deactivateControls() {
		deactivate(emailText);
		deactivate(confirmEmailText);
		deactivate(passwordText);
		deactivate(confirmPasswordText);

		signUpButton.setEnabled(false);
	}

	protected void deactivate(Text textField) {
		if (textField != null && !textField.isDisposed()) {
			textField.setEnabled(false);
		}
	}

	public String getEmail() {
		return getValue(emailText);
	}

	/**
	 * Returns untrimmed text, or the empty string for a null or disposed field.
	 */
	protected String getValue(Text textField) {
		if (textField != null && !textField.isDisposed()) {
			return textField.getText();
		}
		return ""; //$NON-NLS-1$
	}

	public String getPassword() {
		return getValue(passwordText);
	}

	/**
	 * A null value is ignored; setText fires the modify listener, so the new value is validated
	 * once isControlCreated returns true.
	 */
	public void setUserName(String username) {
		setValue(emailText, username);
	}

	public void setPassword(String password) {
		setValue(passwordText, password);
	}

	private void setValue(final Text textField, String value) {
		if (textField != null && !textField.isDisposed() && value != null) {
			textField.setText(value);
		}
	}

	/**
	 * Default builds and checks the confirm rows; SignInControl turns them off.
	 */
	protected boolean includeConfirmFields() {
		return true;
	}

	/**
	 * Hook run first in validateFields; a false return fails the whole check. The default has no
	 * extra fields.
	 */
	protected boolean validateAdditionalFields(boolean enabled, ValidationControlType fieldsToValidate,
			boolean updateControlDecoration) {
		return true;
	}

	/**
	 * Returns the username text widget, or null before createControl.
	 */
	public Text getUserNameText() {
		return emailText;
	}
}
