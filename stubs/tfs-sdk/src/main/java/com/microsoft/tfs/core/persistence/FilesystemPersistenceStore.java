/*
 * Stand-in for the TFS SDK's FilesystemPersistenceStore (not served).
 */
package com.microsoft.tfs.core.persistence;

public class FilesystemPersistenceStore {
}
