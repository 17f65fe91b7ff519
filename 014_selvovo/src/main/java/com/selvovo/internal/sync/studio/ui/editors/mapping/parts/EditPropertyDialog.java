/*
 * A title-area dialog that edits one name/value property or creates a new one. The name is a
 * drop-down combo filled with every PropertyName when a connector kind is given, and it is locked
 * when a property with a name is passed in. OK is enabled only while both name and value hold
 * non-blank text. The texts are copied into fields when OK is pressed, so getKey and getValue
 * still work after the widgets are disposed.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.sync.core.persistence.Property;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditPropertyDialog extends TitleAreaDialog {
    private final String connectorKind;
    private Combo keyText;
    private Text valueText;
    private String key;
    private String value;

    /**
     * A null property leaves key and value null, and createDialogArea treats that as the
     * new-property case.
     */
    protected EditPropertyDialog(Shell parentShell, String connectorKind, Property property) {
        super(parentShell);
        this.connectorKind = connectorKind;
        if (property != null) {
            key = property.getName();
            value = property.getValue();
        }

        setDialogHelpAvailable(false);
        setTitleImage(CommonSyncImages.getImage(CommonSyncImages.NEW_PARAMATER_WIZARD));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite dialogArea = (Composite) super.createDialogArea(parent);
        setTitle(Messages.EditPropertyDialog_Title);

        // The edit texts are used only when both key and value are non-null. A property with a
        // null value shows the new-property texts, yet its name is still filled in and locked
        // below.
        if (key != null && value != null) {
            getShell().setText(Messages.EditPropertyDialog_ShellText);
            setMessage(Messages.EditPropertyDialog_Message);
        } else {
            getShell().setText(Messages.EditPropertyDialog_NewTitle);
            setMessage(Messages.EditPropertyDialog_NewDescription);
        }

        Composite composite = new Composite(dialogArea, SWT.NONE);

        final int marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        final int marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);

        GridLayoutFactory.fillDefaults().margins(marginWidth, marginHeight).numColumns(2).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

        ModifyListener validateListener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validate();
            }
        };

        // Name
        Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText(Messages.EditPropertyDialog_Name);

        keyText = new Combo(composite, SWT.DROP_DOWN);
        fillPossibleKeys(keyText);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(keyText);
        // Locking the combo keeps an existing property's name fixed, so only its value can change.
        if (key != null) {
            keyText.setText(key);
            keyText.setEnabled(false);
        }
        // The listeners are added after the initial setText calls, so no validation runs before
        // the button bar exists, when getButton would return null.
        keyText.addModifyListener(validateListener);

        // Value
        Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText(Messages.EditPropertyDialog_Value);
        valueText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(valueText);
        if (value != null) {
            valueText.setText(value);
        }
        valueText.addModifyListener(validateListener);
        return dialogArea;
    }

    private void validate() {
        Button okButton = getButton(IDialogConstants.OK_ID);
        okButton.setEnabled(false);

        final String k = keyText.getText();
        final String v = valueText.getText();

        // Whitespace-only text counts as missing: a name of "  " with the value "x" keeps OK
        // disabled.
        boolean hasKey = !StringUtils.isEmpty(k) && !StringUtils.isWhitespace(k);
        boolean hasValue = !StringUtils.isEmpty(v) && !StringUtils.isWhitespace(v);

        if (hasKey && hasValue) {
            okButton.setEnabled(true);
        }
    }

    private void fillPossibleKeys(Combo keyText) {
        final Set<String> keys = getAllPossibleKeys();

        for (String string : keys) {
            keyText.add(string);
        }
    }

    private Set<String> getAllPossibleKeys() {
        // The connector kind is only tested for null here. When it is set, every PropertyName is
        // offered in enum order and the LinkedHashSet drops repeats. Without it the combo has no
        // suggestions but still accepts typed text.
        if (connectorKind != null) {
            Set<String> set = new LinkedHashSet<String>();

            for (Property.PropertyName name : Property.PropertyName.values()) {
                set.add(name.getName());
            }

            return set;
        }
        return Collections.emptySet();
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // Copied before super.buttonPressed closes the dialog and disposes the widgets. On
            // cancel the fields keep what the constructor set.
            key = keyText.getText();
            value = valueText.getText();
        }
        super.buttonPressed(buttonId);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control content = super.createContents(parent);
        // Runs after super.createContents so the OK button exists, which disables OK at once for a
        // new, empty property.
        validate();
        return content;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
