/*
 * Extracts a zip stream into the connector directory, renaming each file entry through the
 * requirement's mappings and skipping entries that no mapping matches. Before writing, each
 * destination is checked to lie under the directory and the directory to be writable. Resolution
 * fails with IllegalStateException if no entry was written, and I/O errors become
 * ConnectorException.
 */
package com.selvovo.internal.artifacts;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.ZipFileRequirement.Mapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolve the {@link ZipFileRequirement} by extracting a stream of zip file contents into a connector.
 */
public class ZipFileRequirementResolver extends ConnectorRequirementResolver<ZipFileRequirement, InputStream> {
	final Logger logger;

	ZipFileRequirementResolver() {
		this(LoggerFactory.getLogger(ZipFileRequirementResolver.class));
	}

	public ZipFileRequirementResolver(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void resolve(final ConnectorRequirementResolverContext context, final ZipFileRequirement req,
			final InputStream in) {
		final File directory = checkNotNull(context.getConnectorDirectory(),
				"Extracting files requires a valid connector directory");

		final List<Mapping> mappings = req.getMappings();
		boolean wroteFile = false;

		logger.info("Extracting files for {} to {}", req.getMessage(), directory);

		try (ZipInputStream zin = new ZipInputStream(in)) {
			// Directory entries are skipped; any directories needed are created by mkdirs when a
			// file is extracted.
			for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
				try {
					if (!entry.isDirectory()) {
						final String name = mapEntry(mappings, entry);
						if (name != null) {
							final File file = new File(directory, name);
							checkFile(directory, file);
							extractEntry(zin, entry, file);
							wroteFile = true;
						}
					}
				} finally {
					// Runs even when a check throws. A thrown argument or state exception is not
					// caught here and leaves through the try-with-resources, which closes the zip
					// stream.
					zin.closeEntry();
				}
			}
		} catch (IOException e) {
			throw new ConnectorException(e.getMessage(), e);
		}

		// Checked only after the whole archive has been read, so an archive in which no mapping
		// matched fails here even though reading succeeded.
		checkState(wroteFile, "The archive did not contain expected files");
	}

	/**
	 * Validate the destination file to reduce "zip slip" vulnerabilities.
	 */
	private void checkFile(final File directory, final File file) throws IOException {
		final String filePath = file.getCanonicalPath();
		final String base = directory.getCanonicalPath();

		// Path.startsWith compares whole name elements, so /a/conn2/x does not count as being
		// under /a/conn.
		checkArgument(Paths.get(filePath).startsWith(Paths.get(base)),
				"The archive contains an invalid entry: %s is not located under %s", filePath, base);
		checkState(directory.canWrite(),
				"Extracting files requires a writable connector directory, directory %s is read-only", base);
	}

	@Nullable
	private String mapEntry(final List<Mapping> mappings, final ZipEntry entry) {
		for (Mapping mapping : mappings) {
			final Matcher matcher = mapping.getPattern().matcher(entry.getName());
			if (matcher.matches()) {
				return matcher.replaceFirst(mapping.getReplacement());
			}
		}
		// Missing mappings are not considered errors.
		return null;
	}

	private void extractEntry(final ZipInputStream in, final ZipEntry entry, final File file) throws IOException {
		logger.info("Extracting {} to {}", entry.getName(), file);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			ByteStreams.copy(in, out);
		}
	}

}
