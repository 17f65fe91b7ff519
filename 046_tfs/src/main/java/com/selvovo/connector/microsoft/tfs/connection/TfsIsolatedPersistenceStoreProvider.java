/*
 * The constructor creates a fresh root folder with the tfs-state- prefix and then the cache,
 * config and log subfolders, each wrapped in a store. If any step fails, construction fails, so
 * the getters only ever return stores made there. close reverses this in a fixed order. It first
 * removes this provider from the SDK's workstation map, reached by reflection, and only then
 * deletes the whole folder tree if the root still exists.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.clients.versioncontrol.Workstation;
import com.microsoft.tfs.core.config.persistence.PersistenceStoreProvider;
import com.microsoft.tfs.core.persistence.FilesystemPersistenceStore;
import com.microsoft.tfs.core.persistence.VersionedVendorFilesystemPersistenceStore;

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

// Keeps the cache, configuration and log stores of the TFS SDK in a private temporary folder.
@SuppressWarnings("nls")
class TfsIsolatedPersistenceStoreProvider implements PersistenceStoreProvider {

    /**
     * Root temporary folder; close removes everything below it.
     */
    private final File root;
    private final IsolatedVersionedVendorFilesystemPersistenceStore cacheStore;
    private final IsolatedVersionedVendorFilesystemPersistenceStore configurationStore;
    private final IsolatedVersionedVendorFilesystemPersistenceStore logStore;

    /**
     * Subclass whose only member is a constructor that passes the folder straight to the
     * superclass.
     */
    private static class IsolatedVersionedVendorFilesystemPersistenceStore extends
            VersionedVendorFilesystemPersistenceStore {

        IsolatedVersionedVendorFilesystemPersistenceStore(File root) {
            super(root);
        }
    }

    /**
     * Any IOException from creating the directory is rethrown unchecked, so the no-argument
     * constructor fails without a checked exception.
     */
    static File createTemporaryFolder() {
        try {
            return Files.createTempDirectory("tfs-state-").toFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    TfsIsolatedPersistenceStoreProvider() {
        this(createTemporaryFolder());
    }

    private TfsIsolatedPersistenceStoreProvider(File root) {
        this.root = root;
        // Checked before any subfolder is made; a missing root or a plain file gives
        // IllegalArgumentException.
        if (!root.exists() || !root.isDirectory()) {
            throw new IllegalArgumentException("Invalid folder.");
        }

        // Each subfolder must not exist yet: mkdir returns false for a folder that is already
        // there, and that fails construction with IllegalStateException.
        cacheStore = createPersistenceStore(cacheFolder());
        configurationStore = createPersistenceStore(configFolder());
        logStore = createPersistenceStore(logFolder());
    }

    private IsolatedVersionedVendorFilesystemPersistenceStore createPersistenceStore(File folder) {
        boolean folderCreated = folder.mkdir();
        if (!folderCreated) {
            throw new IllegalStateException("Failed to create folder " + folder.getAbsolutePath());
        }
        return new IsolatedVersionedVendorFilesystemPersistenceStore(folder);
    }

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

    public void close() {
        // Runs before the existence check, so the workstation entry is dropped even when the root
        // folder is already gone.
        removeWorkstationReference();
        if (root.exists()) {
            deleteRoot();
        }
    }

    private void deleteRoot() {
        try {
            // The walk is depth first. Files are deleted as they are visited, and each directory
            // is deleted after its contents, so every directory is empty when Files.delete reaches
            // it.
            Files.walkFileTree(root.toPath(), new SimpleFileVisitor<Path>() {

                @Override
                public FileVisitResult visitFile(@Nullable Path file, @Nullable BasicFileAttributes attrs)
                        throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(@Nullable Path file, @Nullable IOException exc)
                        throws IOException {
                    // An entry whose attributes could not be read is still deleted.
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(@Nullable Path dir, @Nullable IOException exc)
                        throws IOException {
                    // An error while listing a directory stops the walk and leaves the rest of the
                    // tree in place; the catch below turns it into a RuntimeException from close.
                    if (exc != null) {
                        throw exc;
                    }
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
            root.delete();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Removes this provider from the SDK's workstation cache, which is keyed by persistence store provider.
    private void removeWorkstationReference() {
        try {
            // The field is found by its name, so it depends on the SDK's internals. If the field
            // is missing, close throws RuntimeException before any folder is deleted.
            Field field = Workstation.class.getDeclaredField("currentWorkstation");
            field.setAccessible(true);
            // If the field is not a Map, nothing is removed, and close still goes on to delete the
            // folder.
            if (Map.class.isAssignableFrom(field.getType())) {
                @SuppressWarnings("unchecked")
                Map<?, ?> workstationByPersistenceStoreProvider = (Map<?, ?>) field.get(null);
                // Locks on the map itself, so the removal cannot overlap other code that
                // synchronizes on the same map.
                synchronized (workstationByPersistenceStoreProvider) {
                    workstationByPersistenceStoreProvider.remove(this);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    File getRoot() {
        return root;
    }

}
