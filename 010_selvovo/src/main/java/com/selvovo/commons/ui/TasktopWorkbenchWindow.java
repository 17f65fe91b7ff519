package com.selvovo.commons.ui;

import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Workbench window whose trims and menu bar are always shown.
 */
public class TasktopWorkbenchWindow extends WorkbenchWindow {

	public TasktopWorkbenchWindow(int number) {
		super(number);
	}

	public boolean shouldShowTrims() {
		return true;
	}

	public boolean shouldShowMenuBar() {
		return true;
	}

}
