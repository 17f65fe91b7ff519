/*
 * Serves an in-memory string as workspace storage that a text editor can open. getContents encodes
 * the string with the sync file encoding into a new stream on each call. The storage has no path
 * and no adapters, and reports itself writable.
 */
package com.selvovo.internal.sync.studio.ui.editors.source;

import com.selvovo.internal.sync.core.SyncConstants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

class StringStorage implements IStorage {
	private final String string;

	StringStorage(String input) {
		this.string = input;
	}

	@Override
	public InputStream getContents() throws CoreException {
		return new ByteArrayInputStream(string.getBytes(SyncConstants.FILE_ENCODING));
	}

	@Override
	public IPath getFullPath() {
		return null;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public String getName() {
		return getClass().getName();
	}

}
