/*
 * Writes a requirement's input stream to a file, named by the requirement, inside the connector
 * directory taken from the resolver context. After canonicalisation the target must lie under that
 * directory, and the directory must be writable; I/O failures are rethrown as ConnectorException.
 */
package com.selvovo.internal.artifacts;

import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolve the {@link FileRequirement} by copying a file into a connector.
 */
public class FileRequirementResolver extends ConnectorRequirementResolver<FileRequirement, InputStream> {
	final Logger logger;

	/**
	 * The package-private default uses this class's own logger; the public constructor lets
	 * callers supply one.
	 */
	FileRequirementResolver() {
		this(LoggerFactory.getLogger(FileRequirementResolver.class));
	}

	public FileRequirementResolver(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void resolve(ConnectorRequirementResolverContext context, FileRequirement requirement, InputStream input) {
		File directory = com.google.common.base.Preconditions.checkNotNull(context.getConnectorDirectory(),
				"Copying files requires a valid connector directory");

		final String fileName = requirement.getFileName();
		File fileToCopy = new File(directory, fileName);

		try {
			checkFile(directory);
			// Appending the separator makes the prefix test match whole directory names. For
			// directory /a/conn, the name ../conn2/x canonicalises to /a/conn2/x, which starts
			// with /a/conn but not with /a/conn/, so it is rejected.
			if (!fileToCopy.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
				throw new IOException("File " + fileName + " is not inside the connector directory");
			}
			copyFile(input, fileName, fileToCopy);
		} catch (IOException e) {
			throw new ConnectorException(e.getMessage(), e);
		}
	}

	private void checkFile(File directory) throws IOException {
		String base = directory.getCanonicalPath();
		com.google.common.base.Preconditions.checkState(directory.canWrite(),
				"Copying files requires a writable connector directory, directory %s is read-only", base);
	}

	private void copyFile(InputStream in, String file, File fileToCopy) throws IOException {
		logger.info("Copying {} to {}", file, fileToCopy);

		// Creates any subdirectories named in the file name before the output stream is opened.
		fileToCopy.getParentFile().mkdirs();

		try (FileOutputStream out = new FileOutputStream(fileToCopy)) {
			ByteStreams.copy(in, out);
		}
	}

}
