/*
 * Validates collaborator usernames by handing format checks to another IInputValidator, with an
 * optional pass for empty input and a duplicate check against a set of existing entries. The
 * static helpers attach such a validator to a Text widget. A modify listener creates the validator
 * and an error ControlDecoration on the first edit, then revalidates on every change, shows the
 * message in the decoration and enables or disables an add button. The login type decides whether
 * bare names are accepted or an email is required; overloads without it use EMAIL, and overloads
 * without a separate control decorate the text itself.
 */
package com.selvovo.commons.ui.validators;

import com.selvovo.commons.ui.editors.ISharingEditorParentEditor;
import com.selvovo.commons.ui.editors.ISharingEditorParentEditor2;
import com.selvovo.commons.ui.editors.UserPulldownContentAssistCommandAdapter;
import com.selvovo.internal.commons.ui.LoginKindExtensionPointReader;
import com.selvovo.internal.commons.ui.LoginKindExtensionPointReader.LoginType;

import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TasksUsernameValidator implements IInputValidator {

	private static final String ENTER_A_FULL_LOGIN = Messages.TasksUsernameValidator_Enter_a_full_username;
	private static final String ALREADY_ON_LIST = Messages.TasksUsernameValidator_User_already_on_list;

	private final IInputValidator multipleUsernameValidator;
	private boolean allowEmptyUsernames;

	/**
	 * Accepts several usernames separated by commas or whitespace, each of which must be an email.
	 */
	public TasksUsernameValidator() {
		this(new MultipleUsernameValidator(true));
	}

	/**
	 * With false, the whole text is checked as a single email.
	 */
	public TasksUsernameValidator(boolean multipleUsernames) {
		this(new MultipleUsernameValidator(multipleUsernames));
	}

	public TasksUsernameValidator(IInputValidator multipleUsernameValidator) {
		this.multipleUsernameValidator = multipleUsernameValidator;
	}

	public String isValidAndNotAlreadyExisting(String newText, Set<String> emailsOnList) {
		if (emailsOnList.contains(newText.trim())) {
			return ALREADY_ON_LIST;
		}
		return isValid(newText);
	}

	@Override
	public String isValid(String newText) {
		// Only null or zero-length text is let through here; whitespace-only text still goes to
		// the delegate.
		if (allowEmptyUsernames && (newText == null || newText.length() == 0)) {
			return null;
		} else {
			return multipleUsernameValidator.isValid(newText);
		}
	}

	public static void createValidatorWithDecorations(final Text addCollaboratorText, final Control decoratedControl,
			final Control addButton, final ISharingEditorParentEditor parentEditor,
			final UserPulldownContentAssistCommandAdapter collaboratorsTextContentProposalAdapter,
			final boolean validateAgainstList, final boolean multipleEmails) {
		createValidatorWithDecorations(addCollaboratorText, decoratedControl, addButton, parentEditor,
				collaboratorsTextContentProposalAdapter, validateAgainstList, multipleEmails, LoginType.EMAIL);
	}

	public static void createValidatorWithDecorations(final Text addCollaboratorText, final Control decoratedControl,
			final Control addButton, final ISharingEditorParentEditor parentEditor,
			final UserPulldownContentAssistCommandAdapter collaboratorsTextContentProposalAdapter,
			final boolean validateAgainstList, final boolean multipleEmails, LoginType loginType) {
		Assert.isNotNull(addCollaboratorText);
		Assert.isNotNull(decoratedControl);
		Assert.isNotNull(parentEditor);
		addCollaboratorText.setToolTipText(ENTER_A_FULL_LOGIN);
		addCollaboratorText.addModifyListener(new ModifyListener() {
			// Both fields are created on the first modify event and reused after that; each call
			// to the helper makes a new listener with its own pair.
			private TasksUsernameValidator validator = null;
			private ControlDecoration collaboratorsTextControlDecoration;

			private void initValidator() {
				if (validator == null) {
					// Editors that implement the second interface can supply their own format
					// checker; the SIMPLENAME login type makes bare names acceptable.
					if (parentEditor instanceof ISharingEditorParentEditor2) {
						validator = new TasksUsernameValidator(((ISharingEditorParentEditor2) parentEditor)
								.getMutipleUsernameValidator(multipleEmails, loginType
										.equals(LoginKindExtensionPointReader.LoginType.SIMPLENAME)));
					} else {
						validator = new TasksUsernameValidator(new MultipleUsernameValidator(multipleEmails,
								loginType.equals(LoginKindExtensionPointReader.LoginType.SIMPLENAME)));
					}
				}
			}

			@Override
			public void modifyText(ModifyEvent e) {
				initValidator();
				if (collaboratorsTextControlDecoration == null) {
					// The decoration stays visible without focus and uses the registry's standard
					// error image.
					collaboratorsTextControlDecoration = new ControlDecoration(decoratedControl, SWT.TOP | SWT.LEFT);
					collaboratorsTextControlDecoration.setShowOnlyOnFocus(false);
					FieldDecoration errorImage = FieldDecorationRegistry.getDefault().getFieldDecoration(
							FieldDecorationRegistry.DEC_ERROR);
					collaboratorsTextControlDecoration.setImage(errorImage.getImage());
				}

				String validatorResult = null;
				// validateAgainstList adds a duplicate check against the addresses the editor
				// reports as already added.
				if (validateAgainstList) {
					validatorResult = validator.isValidAndNotAlreadyExisting(addCollaboratorText.getText(),
							parentEditor.getAlreadyCCedEmails());
				} else {
					validatorResult = validator.isValid(addCollaboratorText.getText());
				}

				if (collaboratorsTextContentProposalAdapter != null) {
					collaboratorsTextContentProposalAdapter.setEnabled(true);
				}

				if (validatorResult == null) {
					collaboratorsTextControlDecoration.hide();
					if (addButton != null) {
						addButton.setEnabled(true);
					}
				} else {
					collaboratorsTextControlDecoration.setDescriptionText(validatorResult);
					collaboratorsTextControlDecoration.show();
					if (addButton != null) {
						addButton.setEnabled(false);
					}
				}
				// Blank text disables the button even when the validator accepts it: in multiple
				// mode "" splits into one empty token, which is skipped, so the validator returns
				// null.
				if (addCollaboratorText.getText().trim().length() == 0) {
					if (addButton != null) {
						addButton.setEnabled(false);
					}
				}

			}

		});
	}

	public static void createValidatorWithDecorations(Text addCollaboratorText, final Control addButton,
			final ISharingEditorParentEditor parentEditor,
			final UserPulldownContentAssistCommandAdapter collaboratorsTextContentProposalAdapter,
			final boolean validateAgainstList, final boolean multipleEmails) {
		// Uses the text field itself as the decorated control and defaults to the EMAIL login
		// type.
		createValidatorWithDecorations(addCollaboratorText, addCollaboratorText, addButton, parentEditor,
				collaboratorsTextContentProposalAdapter, validateAgainstList, multipleEmails, LoginType.EMAIL);
	}

	public static void createValidatorWithDecorations(Text addCollaboratorText, final Control addButton,
			final ISharingEditorParentEditor parentEditor,
			final UserPulldownContentAssistCommandAdapter collaboratorsTextContentProposalAdapter,
			final boolean validateAgainstList, final boolean multipleEmails, LoginType loginType) {
		createValidatorWithDecorations(addCollaboratorText, addCollaboratorText, addButton, parentEditor,
				collaboratorsTextContentProposalAdapter, validateAgainstList, multipleEmails, loginType);
	}

	/**
	 * Returns a validator for exactly one username, which accepts bare names only for SIMPLENAME.
	 */
	public static TasksUsernameValidator createValidator(LoginType loginType) {
		return new TasksUsernameValidator(new MultipleUsernameValidator(false,
				loginType.equals(LoginKindExtensionPointReader.LoginType.SIMPLENAME)));
	}

	/**
	 * Affects only isValid calls on this instance; validators built inside the decoration listener
	 * keep the default of false.
	 */
	public void setAllowEmptyUsernames(boolean allowEmptyUsernames) {
		this.allowEmptyUsernames = allowEmptyUsernames;
	}
}
