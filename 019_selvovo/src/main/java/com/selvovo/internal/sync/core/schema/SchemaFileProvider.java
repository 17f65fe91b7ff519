package com.selvovo.internal.sync.core.schema;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Named;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.eclipse.mylyn.commons.core.CoreUtil;

/**
 * Provides a "centralized notion" for what the filename should be for a schema.
 * 
 * 
 */
public class SchemaFileProvider {

	/**
	 * Builds the name from the repository URL after trimSlash, then "-" and the internal value of
	 * each scope field in iteration order. The result is encoded and ends in ".schema.xml". For
	 * example, URL "u" with values "A" and "B" gives encode("u-A-B") + ".schema.xml". The name
	 * grows with every scope field.
	 */
	static class FullScopeFileNameGenerator implements SchemaFileNameGenerator {

		@Override
		public String generateSchemaFileName(RepositorySchemaId schemaId) {
			StringBuilder builder = new StringBuilder();
			builder.append(StringUtil.trimSlash(schemaId.getRepositoryUrl()));
			for (TaskSchemaField field : schemaId.getScope()) {
				builder.append("-");
				builder.append(field.getValue().getInternalValue());
			}
			return CoreUtil.encode(builder.toString()) + ".schema.xml";
		}

	};

	/**
	 * Concatenates the scope values, each prefixed with its length and ":" (the legacy form uses no
	 * prefix), and appends their MD5 hex directly to the URL, with no "-". The scope part therefore
	 * has a fixed length, however many fields there are.
	 */
	static class HashedScopeFileNameGenerator implements SchemaFileNameGenerator {

		private final boolean delimited;

		HashedScopeFileNameGenerator() {
			this(true);
		}

		HashedScopeFileNameGenerator(boolean delimited) {
			this.delimited = delimited;
		}

		@Override
		public String generateSchemaFileName(RepositorySchemaId schemaId) throws SyncException {
			StringBuilder filenameBuilder = new StringBuilder();
			StringBuilder scopeBuilder = new StringBuilder();
			filenameBuilder.append(StringUtil.trimSlash(schemaId.getRepositoryUrl()));
			for (TaskSchemaField field : schemaId.getScope()) {
				String value = String.valueOf(field.getValue().getInternalValue());
				if (delimited) {
					scopeBuilder.append(value.length()).append(':');
				}
				scopeBuilder.append(value);
			}
			// md5Hex always yields 32 hex characters.
			filenameBuilder.append(DigestUtils.md5Hex(scopeBuilder.toString()));
			return CoreUtil.encode(filenameBuilder.toString()) + ".schema.xml";
		}

	};

	private final SchemaFileNameGenerator latestGenerator;
	private final Set<? extends SchemaFileNameGenerator> oldGenerators;
	private final File schemasFolder;

	@Inject
	SchemaFileProvider(@Named("schemasDir") File schemasFolder) {
		this.schemasFolder = Preconditions.checkNotNull(schemasFolder);
		// New files are named by the hashed scope; files named by the full scope or the legacy
		// hashed scope are still found
		this.latestGenerator = new HashedScopeFileNameGenerator();
		// Old generators are only consulted by locateSchemaFile. fileFor never uses them, so files
		// are only ever written under the hashed name.
		this.oldGenerators = Sets.newHashSet(new FullScopeFileNameGenerator(),
				new HashedScopeFileNameGenerator(false));
	}

	void ensureSchemasFolderExists() throws SyncException {
		try {
			// Creates missing parent folders too. A failure, such as a plain file already at this
			// path, becomes a nonfatal SyncException.
			FileUtils.forceMkdir(schemasFolder);
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, e,
					com.selvovo.internal.sync.core.Messages.SchemaFileProvider_Error_creating_schemas_folder));
		}
	}

	/**
	 * Return the file that we will store the schema in.
	 */
	File fileFor(RepositorySchemaId schemaId) throws SyncException {
		return new File(schemasFolder, latestGenerator.generateSchemaFileName(schemaId));
	}

	/**
	 * Return the file that has the schema, or {@link Optional#absent()}. This method will check all applicable
	 * filename patterns and return the first match.
	 */
	Optional<File> locateSchemaFile(RepositorySchemaId schemaId) throws SyncException {
		// The latest name is checked first, so when both an old-style and a hashed file exist, the
		// hashed one wins.
		Optional<File> schemaFile = getFileForGenerator(schemaId, latestGenerator);
		if (schemaFile.isPresent()) {
			return schemaFile;
		}

		// HashSet iteration order is unspecified. It only affects the result when more than one
		// old-style name exists on disk.
		for (SchemaFileNameGenerator generator : oldGenerators) {
			schemaFile = getFileForGenerator(schemaId, generator);
			if (schemaFile.isPresent()) {
				return schemaFile;
			}
		}
		return Optional.absent();
	}

	private Optional<File> getFileForGenerator(RepositorySchemaId schemaId, SchemaFileNameGenerator generator)
			throws SyncException {
		String fileName = generator.generateSchemaFileName(schemaId);
		File schemaFile = new File(schemasFolder, fileName);
		// Only existence is checked. The file is not opened or validated here.
		return schemaFile.exists() ? Optional.of(schemaFile) : Optional.<File> absent();
	}

}
