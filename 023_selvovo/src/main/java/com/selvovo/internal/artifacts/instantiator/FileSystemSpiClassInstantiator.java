/*
 * Builds one class locator per SPI class folder. init asks the folder provider for its folders,
 * then for each one creates a ChildFirstClassLoader over the folder's jar URLs, parented by
 * getParentClassLoader. It wraps that loader and folder in a FileSystemClassLocator and registers
 * it with addLocator. No folders means no locators. A locator's refresh passes the folder's
 * getJarFiles URLs to addURL on the same loader. Its getDirectory reports the folder's target
 * folder.
 */
package com.selvovo.internal.artifacts.instantiator;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Module;

import java.io.File;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Provider;

public class FileSystemSpiClassInstantiator<T> extends DefaultSpiClassInstantiator<T> {

	static class FileSystemClassLocator extends ClassLoaderSpiClassLocator {

		private final ClassFolder folder;
		/**
		 * Kept with its concrete type so refresh can call addURL on it.
		 */
		private final ChildFirstClassLoader classLoader;

		FileSystemClassLocator(final ChildFirstClassLoader classLoader, final ClassFolder folder) {
			super(classLoader);
			this.classLoader = classLoader;
			this.folder = folder;
		}

		@Override
		public void refresh() {
			for (final URL url : this.folder.getJarFiles()) {
				this.classLoader.addURL(url);
			}
		}

		@Override
		public File getDirectory() {
			return this.folder.getTargetFolder();
		}

	}

	private final FileSystemSpiClassFolderProvider folderProvider;

	/**
	 * Construct an instance for the given type.
	 *
	 * @param modulePrototype
	 *            supplies the Guice module
	 * @param typeToLoad
	 *            e.g. Authenticator.class
	 */
	@Inject
	public FileSystemSpiClassInstantiator(final Provider<? extends Module> modulePrototype,
			final FileSystemSpiClassFolderProvider fileSystemSpiClassFolderProvider,
			final Class<T> typeToLoad) {
		super(modulePrototype, typeToLoad);

		// A null folder provider fails here with NullPointerException rather than later in init.
		this.folderProvider = checkNotNull(fileSystemSpiClassFolderProvider);
	}

	@Override
	protected void init() {
		for (final ClassFolder folder : this.folderProvider.getSpiClassFolders()) {
			addLocator(new FileSystemClassLocator(createClassLoader(folder), folder));
		}
	}

	ChildFirstClassLoader createClassLoader(final ClassFolder folder) {
		return new ChildFirstClassLoader(folder.getJarFiles(), getParentClassLoader());
	}

	/**
	 * Protected so subclasses can choose a different parent; by default it is the loader that
	 * loaded this class.
	 */
	protected ClassLoader getParentClassLoader() {
		return FileSystemSpiClassInstantiator.class.getClassLoader();
	}

}
