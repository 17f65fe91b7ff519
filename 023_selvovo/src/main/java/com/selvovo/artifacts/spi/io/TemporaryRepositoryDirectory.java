package com.selvovo.artifacts.spi.io;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;
import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jdt.annotation.Nullable;

/**
 *
 * A helper object for creating temporary directories that can be used in the
 * connector's operations.
 *
 *
 */
public class TemporaryRepositoryDirectory {
	@Inject
	private ArtifactConnector connector;
	@Inject(optional = true)
	@Nullable
	private ArtifactRepository repository;

	@Inject
	private TemporaryRepositoryDirectory() {
	}

	TemporaryRepositoryDirectory(ArtifactConnector connector,
			ArtifactRepository repository) {
		this.connector = connector;
		this.repository = repository;
	}

	/**
	 * Returns a temporary directory for the connector, or for the repository
	 * within it when a repository is bound, creating it if needed.
	 */
	public File toFile() {
		File connectorDirectory = createConnectorDirectory();
		if (repository != null) {
			return createRepositoryDirectory(connectorDirectory);
		}
		return connectorDirectory;
	}

	private File createRepositoryDirectory(File connectorDirectory) {
		// The normalized location is hashed into a fixed-length hex name, so each repository gets
		// its own subdirectory and the same location always maps to the same directory.
		String repositoryIdHash = Hashing.murmur3_128()
				.hashString(
						Preconditions.checkNotNull(repository).getNormalizedLocation()
								.toString(), Charsets.UTF_8).toString();
		return ensureDirectory(connectorDirectory, repositoryIdHash);
	}

	private File createConnectorDirectory() {
		File baseDirectory = getBaseDirectory();
		return ensureDirectory(baseDirectory, connector.getKind());
	}

	/**
	 * Get the base-directory. One of APPDATA/Tasktop, user.home/.tasktop or the
	 * default OS-level temp location.
	 */
	private File getBaseDirectory() {
		@Nullable
		String appDataDirectory = getAppDataDirectory();
		// Tried in order: APPDATA, then user.home, then the system temp directory. A variable that
		// is unset or names a non-writable directory falls through to the next.
		if (appDataDirectory != null && isWritable(appDataDirectory)) {
			return ensureDirectory(new File(appDataDirectory), "Tasktop");
		}
		@Nullable
		String homeDirectory = getHomeDirectory();
		if (homeDirectory != null && isWritable(homeDirectory)) {
			return ensureDirectory(new File(homeDirectory), ".tasktop");
		}
		// The temp directory is returned as is, with no subfolder, and is not created here.
		return new File(getSystemTempDirectory());

	}

	/**
	 * True when the directory exists and can be written to
	 */
	private boolean isWritable(String directory) {
		return Files.isWritable(new File(directory).toPath());
	}

	/**
	 * Ensure that a sub-folder exists, creating the directory if it does not
	 * exist.
	 */
	private File ensureDirectory(File baseDirectory, String subDirectory) {
		File directory = new File(baseDirectory, subDirectory);
		// A path that already exists is returned without checking that it is a directory.
		if (!directory.exists()) {
			createDirectory(directory);
		}
		return directory;
	}

	/**
	 * Creates the directory, failing unless it exists afterwards.
	 */
	void createDirectory(File directory) {
		// mkdir creates no parents, so the base must already exist. A false result still passes
		// when the directory exists afterwards, for example when another caller created it first.
		boolean created = directory.mkdir();
		Preconditions.checkState(created || directory.exists(),
				"Could not create temporary location at %s",
				directory.getAbsolutePath());
	}

	/**
	 * These package-private lookups can be overridden within the package to replace the system
	 * values.
	 */
	String getSystemTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	@Nullable
	String getHomeDirectory() {
		return System.getProperty("user.home");
	}

	@Nullable
	String getAppDataDirectory() {
		return System.getenv("APPDATA");
	}

}
