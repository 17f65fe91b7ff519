/*
 * A preference page with two collapsible sections: licensing, which starts expanded, and version
 * information, which starts collapsed. Each section is a container inside an ExpandableComposite
 * made by a form toolkit. After the version part is created it is handed to the license part, so
 * the licensing section must be built first. Apply and Restore Defaults are passed to the license
 * part.
 */
package com.selvovo.internal.sync.studio.ui.preferences;

import com.selvovo.internal.client.auth.ui.preferences.TasktopLicenseInfoPart;
import com.selvovo.internal.client.auth.ui.preferences.TasktopVersionInfoPart;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SyncServerPreferences extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "com.selvovo.sync.server.ui.preferences";

	private TasktopLicenseInfoPart licenseInfoPart;

	/**
	 * Display.getCurrent() is null off the UI thread, so this page has to be constructed on the UI
	 * thread.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());

	@Override
	public void init(IWorkbench workbench) {
		// nothing to do here
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite rootComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 20;
		rootComposite.setLayout(layout);

		// The order matters: createInfoSection links the version part to licenseInfoPart, which
		// only exists after this call.
		createAdvancedSection(rootComposite);
		createInfoSection(rootComposite);
		applyDialogFont(rootComposite);
		return rootComposite;
	}

	private void createAdvancedSection(Composite parent) {
		Composite container = createExpandableSection(parent, Messages.SyncServerPreferences_Licensing, true);
		licenseInfoPart = new TasktopLicenseInfoPart(this);
		licenseInfoPart.createControl(container);
	}

	private void createInfoSection(Composite parent) {
		Composite container = createExpandableSection(parent, Messages.SyncServerPreferences_Tasktop_version_information, false);
		Group group = new Group(container, SWT.NONE);
		group.setLayout(new GridLayout(3, false));
		group.setText(Messages.SyncServerPreferences_Information);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TasktopVersionInfoPart versionInfoPart = new TasktopVersionInfoPart();
		versionInfoPart.createControl(group);
		// The null check covers the case where the licensing section was not built.
		if (licenseInfoPart != null) {
			licenseInfoPart.setVersionInfoPart(versionInfoPart);
		}
	}

	/**
	 * Returns the inner container that callers fill. The ExpandableComposite shows or hides it as
	 * the section toggles.
	 */
	public Composite createExpandableSection(Composite parent, String title, boolean openExpanded) {
		toolkit.setBackground(parent.getBackground());
		final ExpandableComposite expandableComposite = toolkit.createExpandableComposite(parent, 290);
		expandableComposite.setFont(parent.getFont());
		expandableComposite.setBackground(parent.getBackground());

		expandableComposite.setText(title);
		expandableComposite.setLayout(new GridLayout(1, false));
		expandableComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Composite container = toolkit.createComposite(expandableComposite, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginLeft = 10;
		container.setLayout(layout);

		expandableComposite.setClient(container);
		// Makes the container's visibility match the section's expanded state before any listener
		// is attached.
		container.setVisible(expandableComposite.isExpanded());

		expandableComposite.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// Recomputes the sizes from the section up to the page, then re-lays out the
				// page's parent and packs the shell so the dialog resizes to fit the opened or
				// closed content.
				expandableComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
				container.layout(true, true);

				getControl().getParent().layout(true, true);
				getControl().getShell().pack();
			}
		});
		expandableComposite.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// The dispose check skips events that arrive after the page's widgets are torn
				// down.
				if (container != null && !container.isDisposed()) {
					container.setVisible(e.getState());
				}
			}
		});
		expandableComposite.setExpanded(openExpanded);
		return container;
	}

	@Override
	protected void performApply() {
		if (licenseInfoPart != null) {
			licenseInfoPart.performOk();
		}
	}

	@Override
	protected void performDefaults() {
		if (licenseInfoPart != null) {
			licenseInfoPart.performDefaults();
		}
	}

}
