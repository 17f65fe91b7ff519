/*
 * Turns an optional root folder into the set of its immediate subdirectories, each one a connector
 * folder; a null root gives an empty set.
 */
package com.selvovo.internal.artifacts.loader;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class FileSystemConnectorFolderProvider {

	@Nullable
	private final File rootFolder;

	public FileSystemConnectorFolderProvider(@Nullable File rootFolder) {
		this.rootFolder = rootFolder;
	}

	public Set<File> getConnectorFolders() {
		ImmutableSet.Builder<File> builder = ImmutableSet.<File> builder();
		if (rootFolder != null) {
			File folder = rootFolder;
			// A missing root folder, or one whose listFiles returns null, fails with
			// IllegalStateException instead of giving an empty set.
			Preconditions.checkState(folder.exists(), "Folder %s must exist", folder);

			File[] files = folder.listFiles();
			Preconditions.checkState(files != null, "Cannot read folder %s", folder);

			for (File file : Preconditions.checkNotNull(files)) {
				// Plain files at the root are skipped.
				if (file.isDirectory()) {
					builder.add(file);
				}
			}
		}
		return builder.build();
	}

	/**
	 * @return the rootFolder
	 */
	@Nullable
	public File getRootFolder() {
		return rootFolder;
	}

}
