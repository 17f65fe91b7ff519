/*
 * Stand-in for the TFS SDK's FilesystemPersistenceStore (not served).
 */
package com.microsoft.tfs.core.persistence;

import java.io.File;

public class FilesystemPersistenceStore {

	private final File storeFile;

	public FilesystemPersistenceStore(File storeFile) {
		this.storeFile = storeFile;
	}

	public File getStoreFile() {
		return storeFile;
	}
}
