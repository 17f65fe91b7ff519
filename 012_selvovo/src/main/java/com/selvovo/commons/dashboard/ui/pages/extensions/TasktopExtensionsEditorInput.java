/*
 * Supplies the one shared editor input for the connector install page; getInstance creates it
 * lazily and then keeps returning it. Its name is the page's tab label, it reports that it does
 * not exist, and it offers no image, persistable or adapters.
 */
package com.selvovo.commons.dashboard.ui.pages.extensions;

import com.selvovo.internal.commons.dashboard.ui.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class TasktopExtensionsEditorInput implements IEditorInput {
	private static TasktopExtensionsEditorInput instance = null;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private TasktopExtensionsEditorInput() {
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return TasktopExtensionsEditorPage.TAB_LABEL;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public String getToolTipText() {
		return Messages.TasktopExtensionsEditorInput_Download_connectors;
	}

	/**
	 * Creates the instance on the first call, and later calls return that same object.
	 */
	public static TasktopExtensionsEditorInput getInstance() {
		if (instance == null) {
			instance = new TasktopExtensionsEditorInput();
		}
		return instance;
	}
}
