/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.agent.ui.extensions.CustomPanel (not served): the base of a
 * custom wizard panel. The host sets the panel data and container, calls createControl, setInitialData, shouldSkip,
 * setVisible, isPageComplete and performFinish; the panel reports its control, completion and error message.
 */
package com.ibm.cic.agent.ui.extensions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Keeps the panel's state in plain fields, and only setPageComplete tells the container to update
 * its buttons. The default hooks do nothing, never skip and finish with an OK status.
 */
public abstract class CustomPanel {

	private final String title;
	private String description;
	private Control control;
	private boolean pageComplete = true;
	private String errorMessage;
	private ICustomPanelData customPanelData;
	private ICustomPanelContainer container;

	public CustomPanel(String title) {
		this.title = title;
	}

	public abstract void createControl(Composite parent);

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public boolean isPageComplete() {
		return pageComplete;
	}

	public void setPageComplete(boolean pageComplete) {
		this.pageComplete = pageComplete;
		if (container != null) {
			container.updateButtons();
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public ICustomPanelData getCustomPanelData() {
		return customPanelData;
	}

	public void setCustomPanelData(ICustomPanelData customPanelData) {
		this.customPanelData = customPanelData;
	}

	public ICustomPanelContainer getContainer() {
		return container;
	}

	public void setContainer(ICustomPanelContainer container) {
		this.container = container;
	}

	public void setVisible(boolean visible) {
		if (control != null) {
			control.setVisible(visible);
		}
	}

	public void setInitialData() {
	}

	public boolean shouldSkip() {
		return false;
	}

	public IStatus performFinish(IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}
}
