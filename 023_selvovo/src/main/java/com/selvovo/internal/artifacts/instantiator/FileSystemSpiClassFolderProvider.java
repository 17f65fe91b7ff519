/*
 * Lists each immediate subdirectory of a root folder as a ClassFolder. Each one is paired with a
 * same-named folder under an optional library root, which is created if missing. With no root
 * folder the list is empty. For example, root "/r" holding directory "a" and file "x.jar", with
 * library root "/l", gives one ClassFolder for "/r/a" with library folder "/l/a".
 */
package com.selvovo.internal.artifacts.instantiator;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class FileSystemSpiClassFolderProvider {

	@Nullable
	private final File rootFolder;
	@Nullable
	private final File libraryRootFolder;

	public FileSystemSpiClassFolderProvider(final @Nullable File rootFolder, final @Nullable File libraryRootFolder) {
		// Library folders are only derived from subdirectories of the root, so a library root
		// without a root would never be used.
		checkArgument(rootFolder != null || libraryRootFolder == null,
				"libraryRootFolder must be null if rootFolder is null");
		this.rootFolder = rootFolder;
		this.libraryRootFolder = libraryRootFolder;
	}

	public List<ClassFolder> getSpiClassFolders() {
		final ImmutableList.Builder<ClassFolder> builder = ImmutableList.builder();

		if (this.rootFolder != null) {
			final File rootDir = this.rootFolder;
			checkState(rootDir.exists(), "Folder %s must exist", rootDir);
			final File[] contents = rootDir.listFiles();
			// File.listFiles returns null when the path is not a directory or an I/O error occurs.
			checkState(contents != null, "Cannot read folder %s", rootDir);

			for (final File folder : checkNotNull(contents)) {
				// Plain files, such as jars lying directly in the root, are skipped.
				if (folder.isDirectory()) {
					builder.add(new ClassFolder(folder, getLibraryFolder(folder)));
				}
			}
		}
		return builder.build();
	}

	@Nullable
	private File getLibraryFolder(final File folder) {
		if (this.libraryRootFolder != null) {
			final File libraryFolder = new File(this.libraryRootFolder, folder.getName());
			ensureDirectoryExists(libraryFolder);
			return libraryFolder;
		}
		return null;
	}

	private void ensureDirectoryExists(final File libraryFolder) {
		// mkdir creates only the last path level, so the library root itself must already exist or
		// this check fails.
		if (!libraryFolder.exists()) {
			checkState(libraryFolder.mkdir(), "Unable to create required library folder %s",
					libraryFolder.getAbsolutePath());
		}
		// Also fails when the name already exists as a regular file.
		checkState(libraryFolder.isDirectory(), "Library folder %s must be a directory", libraryFolder.getAbsolutePath());
	}

	@Nullable
	public File getLibraryRootFolder() {
		return this.libraryRootFolder;
	}

	@Nullable
	public File getRootFolder() {
		return this.rootFolder;
	}
}
