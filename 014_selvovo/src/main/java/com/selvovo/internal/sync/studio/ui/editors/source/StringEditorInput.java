/*
 * Wraps a given storage as an editor input: name and tooltip come from the storage's name, and it
 * offers no image, no adapters and no persistable.
 */
package com.selvovo.internal.sync.studio.ui.editors.source;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * Editor input over an in-memory storage (the XML source of a mapping): not persisted between sessions.
 */
class StringEditorInput implements IStorageEditorInput {

	private final IStorage storage;

	StringEditorInput(IStorage storage) {
		this.storage = storage;
	}

	@Override
	public IStorage getStorage() {
		return storage;
	}

	@Override
	public boolean exists() {
		// Reported as existing whatever the storage holds.
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return storage.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		// A null persistable keeps the editor out of the workbench's saved editors, so it is not
		// restored at startup.
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
