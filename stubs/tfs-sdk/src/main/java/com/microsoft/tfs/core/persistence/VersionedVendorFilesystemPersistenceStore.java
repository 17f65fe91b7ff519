/*
 * Stand-in for the TFS SDK's VersionedVendorFilesystemPersistenceStore (not served).
 */
package com.microsoft.tfs.core.persistence;

public class VersionedVendorFilesystemPersistenceStore {
}
