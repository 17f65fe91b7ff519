/*
 * Preference page with a single text field for the sync instance name, kept under the
 * WORKSPACE_NAME key of the org.eclipse.ui.ide instance preference node. The field is loaded from
 * that node when the page controls are built, and it is written back only when OK is pressed.
 */
package com.selvovo.internal.sync.studio.ui.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SyncGeneralPreferences extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "com.selvovo.sync.server.general.ui.preferences";

	private Text syncInstanceNameText;

	private static final String ECLIPSE_IDE_PLUGIN_ID = "org.eclipse.ui.ide";

	private static final String WORKSPACE_NAME = "WORKSPACE_NAME";

	/**
	 * Instance scope ties the value to the running workspace rather than to the whole
	 * installation.
	 */
	private final IEclipsePreferences eclipsePreferences = InstanceScope.INSTANCE.getNode(ECLIPSE_IDE_PLUGIN_ID);

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		createWorkspaceNameSetting(composite);

		return composite;
	}

	private void createWorkspaceNameSetting(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(composite);
		// Two columns put the label and the text side by side, and unequal widths let the text
		// take the extra space.
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(composite);

		Label syncInstanceNameLabel = new Label(composite, SWT.NONE);
		syncInstanceNameLabel.setText(Messages.SyncGeneralPreferences_SyncInstanceName);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(syncInstanceNameLabel);

		syncInstanceNameText = new Text(composite, SWT.BORDER);
		// If the key is unset, the field starts empty.
		syncInstanceNameText.setText(eclipsePreferences.get(WORKSPACE_NAME, ""));
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(syncInstanceNameText);

	}

	@Override
	public boolean performOk() {
		// Stores exactly what the field holds, including an empty string, with no trimming or
		// validation.
		eclipsePreferences.put(WORKSPACE_NAME, syncInstanceNameText.getText());
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// Only clears the field; the stored value changes only if OK is pressed afterwards.
		syncInstanceNameText.setText("");
		super.performDefaults();
	}
}
