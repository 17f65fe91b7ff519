/*
 * Stand-in for the TFS SDK's VersionedVendorFilesystemPersistenceStore (not served).
 */
package com.microsoft.tfs.core.persistence;

import java.io.File;

public class VersionedVendorFilesystemPersistenceStore extends FilesystemPersistenceStore {

	protected VersionedVendorFilesystemPersistenceStore(File storeFile) {
		super(storeFile);
	}
}
