/*
 * Builds the owner field of a task editor as a user pulldown whose text is written into the task
 * attribute and reported to the model on every edit and on Enter. When a sharing CC editor has
 * been supplied, that editor provides the content-proposal adapter and the username decorations.
 * The decorations use the login type read for the task's connector kind. An accepted proposal is
 * passed through getUserIdFromInput before it replaces the text. The text widget is wired only
 * when the attribute and its value are non-null. Otherwise the widget fields stay null and the
 * proposal popup cannot be opened.
 */
package com.selvovo.commons.ui.editors;

import com.selvovo.commons.ui.validators.TasksUsernameValidator;
import com.selvovo.internal.commons.ui.LoginKindExtensionPointReader;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Editor for the owner attribute: a user pulldown with content proposals and username validation
 * decorations. setSharingCCAttributeEditor must be called before createControl; without a CC
 * editor there are no proposals or decorations.
 */
public class OwnerAttributeEditor extends AbstractAttributeEditor {

    /**
     * Text field taken from the pulldown part; it stays null unless createControl found a task
     * attribute with a non-null value.
     */
    private Text ownerTextWidget;

    /**
     * Control the validation decorations are attached to, as chosen by the pulldown part, which
     * may differ from the text widget.
     */
    private Control ownerToDecorateWidget;

    private ISharingEditorParentEditor sharingCCAttributeEditor;

    /**
     * Proposal adapter obtained from the CC editor, either in createControl or on first use in
     * forceOpenProposalPopup, and reused afterwards.
     */
    private UserPulldownContentAssistCommandAdapter ownerContentProposal;

    /**
     * Created on first need by initValidator and shared by isOwnerValid and the edit handler.
     */
    private TasksUsernameValidator validator;

    public OwnerAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
        super(manager, taskAttribute);
    }

    public void setSharingCCAttributeEditor(ISharingEditorParentEditor sharingCCEditor) {
        sharingCCAttributeEditor = sharingCCEditor;
    }

    /**
     * Reads the current widget text, so it relies on createControl having created the widget. A
     * null result from isValid means valid, and any non-null result counts as invalid.
     */
    public boolean isOwnerValid() {
        String text = ownerTextWidget.getText();
        initValidator();
        if (validator.isValid(text) == null) { // valid
            return true;
        }
        return false;
    }

    @Override
    public void createControl(Composite parent, FormToolkit toolkit) {

        // Enter in the pulldown goes through the same handler as typing, so the attribute is
        // committed either way.
        AbstractUserPulldownEditor addPart = new AbstractUserPulldownEditor(parent, parent.getDisplay(), false) {

            @Override
            protected void enterPressed() {
                addOwnerToTaskdataIfValid();
            }
        };

        Composite createControl = addPart.createControl(parent);
        if ((getTaskAttribute() != null) && (getTaskAttribute().getValue() != null)) {
            ownerTextWidget = addPart.getTextWidget();
            ownerToDecorateWidget = addPart.getControlToDecorate();
            // The initial value is set before the modify listener is added, so loading the
            // existing owner does not write it back to the model.
            ownerTextWidget.setText(getTaskAttribute().getValue());
            ownerTextWidget.addModifyListener(new ModifyListener() {

                public void modifyText(ModifyEvent e) {
                    addOwnerToTaskdataIfValid();
                }

            });
            // createContentProposal and the validator decorations below both depend on the CC editor.
            if (sharingCCAttributeEditor != null) {
                ownerContentProposal = sharingCCAttributeEditor.createContentProposal(ownerTextWidget, false);
                addPart.setProposalProvider(ownerContentProposal);

                ownerContentProposal.addContentProposalListener(new IContentProposalListener() {
                    public void proposalAccepted(IContentProposal proposal) {
                        // setText fires the modify listener, so an accepted proposal also updates
                        // the attribute. setSelection(0, 0) then places the caret at the start
                        // with nothing selected.
                        ownerTextWidget.setText(getUserIdFromInput(proposal.getContent()));
                        ownerTextWidget.setSelection(0, 0);
                    }
                });
            }

            // Selection is cleared whenever the field loses focus.
            ownerTextWidget.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    ownerTextWidget.setSelection(0, 0);
                }
            });
        }
        // The login type passed to the decorations comes from the connector kind of the model's
        // task.
        if (sharingCCAttributeEditor != null) {
            createValidatorWithDecorations();
        }

        setControl(createControl);

    }

    /**
     * Maps the content of an accepted proposal to the user id shown in the owner field; subclasses may override.
     */
    protected String getUserIdFromInput(String input) {
        return input;
    }

    /**
     * Copies the current text into the task attribute and calls attributeChanged so the model
     * records the edit.
     */
    private void addOwnerToTaskdataIfValid() {
        String text = ownerTextWidget.getText();
        initValidator();
        validator.isValid(text);
        getTaskAttribute().setValue(text);
        getModel().attributeChanged(getTaskAttribute());

    }

    /**
     * Builds the validator at most once, constructed with false.
     */
    private void initValidator() {
        if (validator == null) {
            validator = new TasksUsernameValidator(false);
        }
    }

    /**
     * Opens the popup from the existing adapter, or creates the adapter first when both the CC
     * editor and the text widget exist. Otherwise it does nothing.
     */
    public void forceOpenProposalPopup() {

        if (ownerContentProposal != null) {
            ownerContentProposal.forceOpenProposalPopup();
        } else {
            if ((sharingCCAttributeEditor != null) && (ownerTextWidget != null)) {
                ownerContentProposal = sharingCCAttributeEditor.createContentProposal(ownerTextWidget, false);
                ownerContentProposal.forceOpenProposalPopup();
            }
        }
    }

    private void createValidatorWithDecorations() {

        TasksUsernameValidator.createValidatorWithDecorations(ownerTextWidget, ownerToDecorateWidget, null,
                sharingCCAttributeEditor, null, false, false,
                LoginKindExtensionPointReader.getLoginType(getModel().getTask().getConnectorKind()));
    }

    @Override
    protected void decorateIncoming(Color color) {
        // Guarded because the widget may never have been created or may already be disposed.
        if (ownerTextWidget != null && !ownerTextWidget.isDisposed()) {
            ownerTextWidget.setBackground(color);
        }
    }
}
