/*
 * Describes a folder of jar files with an optional library folder, and lists the jar files of both
 * as URLs. Missing, unreadable or jar-free folders fail with IllegalArgumentException.
 */
package com.selvovo.internal.artifacts.instantiator;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class ClassFolder {

	private final File folder;
	@Nullable
	private final File libraryFolder;

	ClassFolder(File folder, @Nullable File libraryFolder) {
		this.folder = Preconditions.checkNotNull(folder);
		this.libraryFolder = libraryFolder;
	}

	public File getFolder() {
		return folder;
	}

	@Nullable
	public File getLibraryFolder() {
		return libraryFolder;
	}

	/**
	 * The library folder when one is set, otherwise the main folder.
	 */
	public File getTargetFolder() {
		return libraryFolder != null ? libraryFolder : folder;
	}

	URL[] getJarFiles() {
		// Only regular files ending in ".jar" count; subfolders and other files are skipped, and a
		// file whose URI can't become a URL fails with IllegalStateException.
		URL[] urls = getFiles().stream().filter(file -> file.isFile() && file.getName().endsWith(".jar"))
				.map(file -> {
					try {
						return file.toURI().toURL();
					} catch (MalformedURLException e) {
						throw new IllegalStateException(e);
					}
				}).toArray(URL[]::new);
		// Fails when neither folder holds a jar, for example a folder of plain class files.
		Preconditions.checkArgument(urls.length > 0, "Class folder %s must contain jar files", folder);
		return urls;
	}

	private List<File> getFiles() {
		ImmutableList.Builder<File> builder = ImmutableList.builder();
		// Main folder entries come before library folder entries.
		builder.addAll(Arrays.asList(getFiles(folder)));
		if (libraryFolder != null) {
			builder.addAll(Arrays.asList(getFiles(libraryFolder)));
		}
		return builder.build();
	}

	private File[] getFiles(File folder) {
		Preconditions.checkArgument(folder.exists(), "Class folder %s must exist", folder);
		// listFiles returns null for a path that exists but is not a readable directory, which the
		// next check reports.
		File[] files = folder.listFiles();
		Preconditions.checkArgument(files != null,
				"Class folder %s must be a directory and the directory must be readable", folder);
		return files;
	}

}
