/*
 * Workbench window subclass that passes its input and perspective to the superclass and always
 * reports that trims and the menu bar are shown.
 */
package com.selvovo.commons.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.internal.WorkbenchWindow;

public class TasktopWorkbenchWindow extends WorkbenchWindow {

	public TasktopWorkbenchWindow(IAdaptable input, IPerspectiveDescriptor perspective) {
		super(input, perspective);
	}

	public boolean shouldShowTrims() {
		return true;
	}

	public boolean shouldShowMenuBar() {
		return true;
	}

}
