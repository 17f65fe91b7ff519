/*
 * Embeds a connector discovery viewer in a dashboard form page, with a progress bar, a cancel
 * button and an install button in a row beneath it. The part hands itself to the discovery viewer
 * and to DiscoveryUi.install as their runnable context. Work they start through run() reports to a
 * shared DelegatingProgressMonitor, which is shown in the progress bar. While that work runs, the
 * viewer is disabled and cancel is shown; afterwards the controls come back and the install button
 * follows the current selection. createContent must be called before setActive or run, since both
 * dereference the viewer it creates.
 */
package com.selvovo.internal.commons.dashboard.ui.pages.extensions;

import com.selvovo.commons.dashboard.ui.editor.AbstractTasktopDashboardFormPage;
import com.selvovo.commons.ui.util.TasktopCommonsUiUtil;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.mylyn.commons.core.DelegatingProgressMonitor;
import org.eclipse.mylyn.internal.discovery.core.DiscoveryCore;
import org.eclipse.mylyn.internal.discovery.ui.DiscoveryUi;
import org.eclipse.mylyn.internal.discovery.ui.wizards.DiscoveryViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TasktopDiscoveryPart implements IRunnableContext {
	private DiscoveryViewer viewer;

	private ProgressMonitorPart progressMonitorPart;
	/**
	 * One monitor for the part's lifetime: run() clears its cancel flag and passes it to each
	 * runnable, the cancel button sets the flag, and the progress bar is attached to it.
	 */
	private final DelegatingProgressMonitor monitor = new DelegatingProgressMonitor();
	private Button installButton;
	private Button cancelButton;
	private final AbstractTasktopDashboardFormPage dashPage;

	public void createContent(Composite parent) {
		Composite cont = new Composite(parent, SWT.NONE);
		cont.setLayout(new GridLayout());
		cont.setBackground(parent.getBackground());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		cont.setLayoutData(gd);

		createViewerControl(cont);

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Any selection of one or more connectors enables install; an empty selection
				// disables it.
				if (viewer.getSelection().size() >= 1) {
					installButton.setEnabled(true);
				} else {
					installButton.setEnabled(false);
				}
			}
		});

		// reset the grab field
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Replaces the viewer control's layout data so it fills and grabs extra space, but never
		// gets shorter than 200 pixels.
		gd.minimumHeight = 200;
		viewer.getControl().setLayoutData(gd);
		if (viewer.getControl() instanceof Composite) {
			TasktopCommonsUiUtil.setBackground((Composite) viewer.getControl(), parent.getBackground());
		}

		// The button row is a sibling of the viewer container under parent, with three columns:
		// progress, cancel, install.
		Composite buttonPanel = new Composite(parent, SWT.NONE);
		buttonPanel.setLayout(new GridLayout(3, false));
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		buttonPanel.setBackground(parent.getBackground());

		progressMonitorPart = new ProgressMonitorPart(buttonPanel, null);
		monitor.attach(progressMonitorPart);
		progressMonitorPart.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Detaching stops the shared monitor from forwarding progress to a disposed
				// widget.
				monitor.detach(progressMonitorPart);
			}
		});
		TasktopCommonsUiUtil.setBackground(progressMonitorPart, parent.getBackground());
		progressMonitorPart.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		progressMonitorPart.setVisible(true);

		cancelButton = new Button(buttonPanel, SWT.PUSH);
		cancelButton.setText(Messages.TasktopDiscoveryPart_Cancel);
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.END, false, true));
		cancelButton.setEnabled(false);
		// Stays hidden and disabled until aboutToStart shows it for a run.
		cancelButton.setVisible(false);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Only raises the flag; the running operation must poll the monitor to stop.
				// Disabling the button prevents a second cancel request.
				monitor.setCanceled(true);
				if (!cancelButton.isDisposed()) {
					cancelButton.setEnabled(false);
				}
			}
		});

		installButton = new Button(buttonPanel, SWT.PUSH);
		installButton.setText(Messages.TasktopDiscoveryPart_Install_connectors);
		installButton.setLayoutData(new GridData(SWT.FILL, SWT.END, false, true));
		installButton.setEnabled(false);
		installButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				installConnectors();
			}
		});
	}

	public TasktopDiscoveryPart(AbstractTasktopDashboardFormPage dashPage) {
		this.dashPage = dashPage;
	}

	/**
	 * The finally block re-enables the viewer and install button even when the install call
	 * throws.
	 */
	private void installConnectors() {
		try {
			setEnabled(false);
			DiscoveryUi.install(viewer.getInstallableConnectors(), this);
		} finally {
			setEnabled(true);
		}
	}

	public void run(boolean fork, boolean cancelable, final IRunnableWithProgress runnable)
			throws InvocationTargetException, InterruptedException {
		// Clears a cancel left over from an earlier run, which would otherwise make the new run
		// start as canceled.
		monitor.setCanceled(false);
		aboutToStart();
		try {
			ModalContext.run(runnable, fork, monitor, viewer.getControl().getDisplay());
		} finally {
			// Restores the controls whether the runnable completes, throws or is interrupted.
			stopped();
		}

	}

	private void stopped() {
		setEnabled(true);
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.setEnabled(false);
			cancelButton.setVisible(false);
		}
	}

	private void aboutToStart() {
		// Only the viewer is disabled here; the install button was already disabled by
		// installConnectors when the install path is used.
		setViewerEnabled(false);
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.setEnabled(true);
			cancelButton.setVisible(true);
		}
	}

	private void maybeUpdateDiscovery() {
		// ensure that discovery is performed lazily
		if (!viewer.getControl().isDisposed() && viewer.getDiscovery() == null) {
			viewer.updateDiscovery();
		}
	}

	private void createViewerControl(Composite parent) {
		viewer = new DiscoveryViewer(dashPage.getEditorSite(), this);
		viewer.setShowConnectorDescriptorTextFilter(true);
		viewer.setShowConnectorDescriptorKindFilter(true);
		viewer.setShowInstalledFilterEnabled(true);
		viewer.setVerifyUpdateSiteAvailability(true);

		viewer.createControl(parent);

		String url = DiscoveryCore.getDiscoveryUrl();
		// An empty discovery URL leaves the viewer's directory URL unset.
		if (url.length() > 0) {
			viewer.setDirectoryUrl(url);
		}
	}

	/**
	 * Must run on the UI thread, because Display.getCurrent() returns null on other threads. When
	 * visible is true and nothing is loaded yet, loading is deferred to a later event-loop turn.
	 */
	public void setActive(boolean visible) {
		if (visible && viewer.getDiscovery() == null) {
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					maybeUpdateDiscovery();
				}
			});
		}
	}

	private void setViewerEnabled(boolean enabled) {
		// Does nothing once the control is disposed or if it is not a Composite.
		if (viewer.getControl() instanceof Composite && !viewer.getControl().isDisposed()) {
			TasktopCommonsUiUtil.setEnabled((Composite) viewer.getControl(), enabled);
		}
	}

	protected void setEnabled(boolean enabled) {
		setViewerEnabled(enabled);
		if (installButton != null && !installButton.isDisposed()) {
			if (viewer != null) {
				// Enabled only when enabling and one or more connectors are selected; for example,
				// setEnabled(true) with an empty selection leaves install disabled.
				installButton.setEnabled(viewer.getSelection() != null && viewer.getSelection().size() >= 1 && enabled);
			} else {
				installButton.setEnabled(false);
			}
		}
	}
}
