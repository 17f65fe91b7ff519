/*
 * Gives the TFS SDK its own cache, configuration and log stores, each a subfolder of one new
 * temporary directory named after the repository ID. The public constructor creates the directory.
 * The private constructor checks it and builds the three subfolders and stores, which the getters
 * then hand out. close() first removes this provider's entry from a map held in a static
 * Workstation field, reached by reflection, and then deletes the whole directory tree.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Throwables;
import com.microsoft.tfs.core.clients.versioncontrol.Workstation;
import com.microsoft.tfs.core.config.persistence.PersistenceStoreProvider;
import com.microsoft.tfs.core.persistence.FilesystemPersistenceStore;
import com.microsoft.tfs.core.persistence.VersionedVendorFilesystemPersistenceStore;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.RepositoryFields;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A PersistenceStoreProvider that keeps the TFS SDK's cache, configuration and log state in a temporary folder of its
 * own, which is deleted on close.
 */
class IsolatedPersistenceStoreProvider implements PersistenceStoreProvider {
	/**
	 * Its constructor only forwards the folder to the superclass; one instance backs each of the
	 * three subfolders.
	 */
	static class IsolatedVersionedVendorFilesystemPersistenceStore extends VersionedVendorFilesystemPersistenceStore {
		protected IsolatedVersionedVendorFilesystemPersistenceStore(File persistenceStoreRoot) {
			super(persistenceStoreRoot);
		}
	}

	/**
	 * Temporary directory that holds the cache, config and log subfolders; close deletes it.
	 */
	private final File root;
	private final IsolatedVersionedVendorFilesystemPersistenceStore cacheStore;
	private final IsolatedVersionedVendorFilesystemPersistenceStore configurationStore;
	private final IsolatedVersionedVendorFilesystemPersistenceStore logStore;

	/**
	 * Files.createTempDirectory adds generated characters to the prefix, so repository ID 42 gives
	 * a name that starts with tfs-state-42, and two providers still get separate folders. An
	 * IOException is rethrown unchecked.
	 */
	static File createTemporaryFolder(ArtifactRepository repository) {
		final Path tmpDir;
		try {
			tmpDir = Files.createTempDirectory("tfs-state-"
					+ repository.getAttributeChecked(RepositoryFields.ID));
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
		return tmpDir.toFile();
	}

	IsolatedPersistenceStoreProvider(ArtifactRepository repository) {
		this(createTemporaryFolder(repository));
	}

	private IsolatedPersistenceStoreProvider(File root) {
		this.root = checkNotNull(root);
		// The root must already exist as a directory, because the stores are created inside it
		// right away.
		checkArgument(root.exists() && root.isDirectory());
		cacheStore = createPersistenceStore(cacheFolder());
		configurationStore = createPersistenceStore(configFolder());
		logStore = createPersistenceStore(logFolder());
	}

	private IsolatedVersionedVendorFilesystemPersistenceStore createPersistenceStore(File folder) {
		// mkdir returns false if the folder already exists or cannot be made, so a root that
		// already has these subfolders fails with IllegalStateException.
		checkState(folder.mkdir(), "Failed to create folder " + folder.getAbsolutePath());
		return new IsolatedVersionedVendorFilesystemPersistenceStore(folder);
	}

	/**
	 * Each getter returns the store built in the constructor, the same instance on every call.
	 */
	@Override
	public FilesystemPersistenceStore getCachePersistenceStore() {
		return cacheStore;
	}

	@Override
	public FilesystemPersistenceStore getConfigurationPersistenceStore() {
		return configurationStore;
	}

	@Override
	public FilesystemPersistenceStore getLogPersistenceStore() {
		return logStore;
	}

	private File cacheFolder() {
		return new File(root, "cache");
	}

	private File configFolder() {
		return new File(root, "config");
	}

	private File logFolder() {
		return new File(root, "log");
	}

	/**
	 * Removes this provider from the Workstation cache and deletes all state.
	 */
	public void close() {
		// Deletion is skipped once the root is gone, so a second close only repeats the map
		// removal.
		removeWorkstationReference();
		if (root.exists()) {
			deleteRoot();
		}
	}

	private void deleteRoot() {
		try {
			// Deletes depth first: each file as it is visited, and each directory after its
			// contents. A file that could not be visited is still deleted, but an error while
			// listing a directory is rethrown and stops the walk.
			Files.walkFileTree(root.toPath(), new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(@Nullable Path file, @Nullable BasicFileAttributes attrs) throws IOException {
					Files.delete(checkNotNull(file));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(@Nullable Path file, @Nullable IOException exc) throws IOException {
					Files.delete(checkNotNull(file));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(@Nullable Path dir, @Nullable IOException exc) throws IOException {
					if (null != exc) {
						throw exc;
					}
					Files.delete(checkNotNull(dir));
					return FileVisitResult.CONTINUE;
				}
			});
			root.delete();
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void removeWorkstationReference() {
		try {
			// Only when the field's declared type is a Map is this provider's entry removed, under
			// the map's own lock. A missing field or refused access is rethrown unchecked.
			final Field cachedWorkstations = Workstation.class.getDeclaredField("currentWorkstation");
			cachedWorkstations.setAccessible(true);
			if (Map.class.isAssignableFrom(cachedWorkstations.getType())) {
				final Map map = (Map) cachedWorkstations.get(null);
				synchronized (map) {
					map.remove(this);
				}
			}
		} catch (final NoSuchFieldException e) {
			throw Throwables.propagate(e);
		} catch (final IllegalAccessException ie) {
			throw Throwables.propagate(ie);
		}
	}

	File getRoot() {
		return this.root;
	}

}
