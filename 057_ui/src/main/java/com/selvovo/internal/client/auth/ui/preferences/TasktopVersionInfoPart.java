/*
 * Shows the product version information in a read-only text spanning three columns of a group
 * supplied by the caller, with a button that copies that text to the clipboard.
 * updateVersionInfoText reloads the text from LicenseUtil and does nothing before createControl
 * has run; the license part calls it after each validation to keep both displays in step.
 */
package com.selvovo.internal.client.auth.ui.preferences;

import com.selvovo.commons.ui.RichTextClipboardCopier;
import com.selvovo.internal.client.auth.core.LicenseUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class TasktopVersionInfoPart {
    private Text versionInfoText;

    public void createControl(Group group) {
        versionInfoText = new Text(group, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);

        versionInfoText.setLayoutData(GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL)
                .span(3, 1).minSize(SWT.DEFAULT, 100).hint(300, 100).create());

        // Filled right after the text widget exists, since the update method skips its work while
        // the field is null.
        updateVersionInfoText();

        Button copyButton = new Button(group, SWT.PUSH);
        copyButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).create());
        copyButton.setText(Messages.TasktopVersionInfoPart_Copy_to_clipboard);
        copyButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                RichTextClipboardCopier.getDefault().copy(versionInfoText.getText());
            }
        });
    }

    public void updateVersionInfoText() {
    	// Null until createControl runs, so calls made earlier are ignored.
    	if ( versionInfoText!=null ) {
    		versionInfoText.setText(LicenseUtil.getTasktopVersionInfo());
    	}
    }

}
