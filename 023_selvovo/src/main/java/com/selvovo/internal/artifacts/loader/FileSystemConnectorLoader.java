/*
 * Builds one connector locator per folder from the folder provider, each backed by its own class
 * loader over the jar files lying directly in that folder. init walks the provider's folders, and
 * createClassLoader collects the jar URLs with locateJarFiles. It then builds a loader whose
 * parent comes from getParentClassLoader, and init registers each locator through addLocator. A
 * later refresh rescans the same folder and adds its current jar URLs to the loader the locator
 * already holds.
 */
package com.selvovo.internal.artifacts.loader;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.selvovo.internal.artifacts.modules.ConnectorModule;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Loads connectors from directories on the file system. Each connector is stored in its own directory, and the jar
 * files of each such directory are loaded through a child-first class loader.
 */
public class FileSystemConnectorLoader extends DefaultConnectorLoader {

	/**
	 * Keeps only direct children that are regular files ending in .jar, as file URLs; subfolders
	 * are not searched. A missing, non-directory or unreadable folder, or one with no jar files,
	 * throws IllegalArgumentException, so both createClassLoader and refresh fail on such a
	 * folder.
	 */
	static URL[] locateJarFiles(File connectorFolder) {
		Preconditions.checkArgument(connectorFolder.exists(), "Connector folder %s must exist", connectorFolder);

		File[] files = connectorFolder.listFiles();
		Preconditions.checkArgument(files != null, "Connector folder %s must be a directory and the directory must be readable",
				connectorFolder);

		URL[] ret = FluentIterable.from(Arrays.asList(files)).filter(new Predicate<File>() {

			@Override
			public boolean apply(@Nullable File input) {
				File file = Preconditions.checkNotNull(input);
				return file.isFile() && file.getName().endsWith(".jar");
			}
		}).transform(new Function<File, URL>() {

			@Override
			public URL apply(@Nullable File input) {
				try {
					return Preconditions.checkNotNull(input).toURI().toURL();
				} catch (MalformedURLException e) {
					// The checked exception is rethrown unchecked because Function.apply cannot
					// declare it.
					throw Throwables.propagate(e);
				}
			}
		}).toArray(URL.class);
		Preconditions.checkArgument(ret.length > 0, "Connector folder %s must contain jar files", connectorFolder);
		return ret;
	}

	static class FileSystemConnectorLocator extends ClassLoaderConnectorLocator {

		private final ChildFirstConnectorClassLoader classLoader;
		private final File connectorFolder;

		FileSystemConnectorLocator(ChildFirstConnectorClassLoader classLoader, File connectorFolder) {
			super(classLoader);
			this.classLoader = classLoader;
			this.connectorFolder = connectorFolder;
		}

		@Override
		public void refresh() {
			// add the jar files currently in the folder to the existing class loader
			for (URL url : FileSystemConnectorLoader.locateJarFiles(connectorFolder)) {
				// Every jar now in the folder is added again, including earlier ones; nothing here
				// removes URLs of jars deleted since the last scan.
				classLoader.addURL(url);
			}
		}

		@Override
		public File getDirectory() {
			return connectorFolder;
		}
	}

	private final FileSystemConnectorFolderProvider folderProvider;

	@Inject
	public FileSystemConnectorLoader(Provider<ConnectorModule> connectorModuleProvider,
			FileSystemConnectorFolderProvider folderProvider) {
		super(connectorModuleProvider);
		this.folderProvider = Preconditions.checkNotNull(folderProvider);
	}

	@Override
	protected void init() {
		for (File folder : folderProvider.getConnectorFolders()) {
			addLocator(new FileSystemConnectorLocator(createClassLoader(folder), folder));
		}
	}

	ChildFirstConnectorClassLoader createClassLoader(File connectorFolder) {
		URL[] urls = locateJarFiles(connectorFolder);
		return new ChildFirstConnectorClassLoader(urls, getParentClassLoader());
	}

	/**
	 * The parent class loader of the connector class loaders; subclasses may override it.
	 */
	protected ClassLoader getParentClassLoader() {
		// Defaults to this class's own loader; OsgiFileSystemConnectorLoader overrides it.
		return FileSystemConnectorLoader.class.getClassLoader();
	}
}
