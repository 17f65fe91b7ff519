/*
 * Stores repository schemas as files and reads them back through a weakly referenced cache keyed
 * by schema id. Writes marshal into the file the provider names, and reads unmarshal the located
 * file together with its modification time. A file the marshaller reports as out of date is
 * renamed aside and its cache entry dropped. Two scans over a sync model's strategies report
 * out-of-date or missing schemas by reading files directly, bypassing the cache.
 */
package com.selvovo.internal.sync.core.schema;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.eclipse.osgi.util.NLS;

public class SchemaPersistenceManager {
	private static final Logger logger = Logger.getLogger(SchemaPersistenceManager.class);
	/**
	 * Weak values let an unused schema be garbage collected. A cleared reference counts as a miss,
	 * and retrieveSchema then reloads the schema from disk.
	 */
	private final HashMap<RepositorySchemaId, WeakReference<RepositorySchema>> schemaCache = new HashMap<RepositorySchemaId, WeakReference<RepositorySchema>>();
	private final RepositorySchemaMarshaller marshaller;
	private final SchemaFileProvider schemaFileProvider;

	@Inject
	public SchemaPersistenceManager(RepositorySchemaMarshaller marshaller, SchemaFileProvider schemaFileProvider) {
		this.marshaller = Preconditions.checkNotNull(marshaller);
		this.schemaFileProvider = Preconditions.checkNotNull(schemaFileProvider);
	}

	public synchronized void persistSchema(RepositorySchema schema) throws SyncException {
		// The folder must exist before FileWriter creates or truncates the file.
		schemaFileProvider.ensureSchemasFolderExists();
		File schemaFile = schemaFileProvider.fileFor(schema.getId());
		FileWriter writer = null;
		try {
			writer = new FileWriter(schemaFile);
			marshaller.marshal(writer, schema);
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e,
					NLS.bind(Messages.RepositorySchema_error_writing_schema_file, schemaFile)));
		} finally {
			// closeQuietly also accepts the null left behind when opening the writer fails.
			IOUtils.closeQuietly(writer);
		}
		// Reached only after a successful write, so a failed write leaves the cache untouched.
		schemaCache.put((schema.getId()), new WeakReference<RepositorySchema>(schema));
	}

	/**
	 * Returns null when no file exists, when unmarshalling yields null, or when the file is out of
	 * date, which also invalidates it. I/O errors become SyncException.
	 */
	public synchronized RepositorySchema retrieveSchema(RepositorySchemaId schemaId) throws SyncException {
		RepositorySchema schema = null;
		// anything cached?
		WeakReference<RepositorySchema> schemaRef = schemaCache.get(schemaId);
		if (schemaRef != null) {
			schema = schemaRef.get();
		}
		if (schema == null) {
			Optional<File> schemaFile = schemaFileProvider.locateSchemaFile(schemaId);
			if (schemaFile.isPresent()) {
				try {
					schema = readSchemaFile(schemaFile.get(), schemaId);
					// A null result is not cached, so the next call rereads the file.
					if (schema != null) {
						schemaCache.put(schemaId, new WeakReference<RepositorySchema>(schema));
					}
				} catch (SchemaOutOfDateException e) {
					// Calling the synchronized overload while already holding the lock works
					// because Java monitors are reentrant.
					invalidateSchema(schemaFile.get(), schemaId);
					return null;
				}
			}
		}
		return schema;
	}

	private RepositorySchema readSchemaFile(File schemaFile, RepositorySchemaId schemaId) throws SyncException,
			SchemaOutOfDateException {

		FileReader reader = null;
		try {
			reader = new FileReader(schemaFile);
			// A SchemaOutOfDateException from unmarshal passes straight through to the caller.
			return marshaller.unmarshal(reader, schemaId, schemaFile.lastModified());
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e,
					NLS.bind(Messages.RepositorySchema_error_reading_schema_file, schemaFile)));
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}

	public synchronized void clearCache() {
		schemaCache.clear();
	}

	/**
	 * Checks the source and target metadata of each strategy, and the set merges ids shared by
	 * several strategies. Schemas without a file are not reported here.
	 */
	public Set<RepositorySchemaId> getOutOfDateRepositorySchemas(TaskSyncModel model) throws SyncException {
		Set<RepositorySchemaId> schemasOutOfDate = Sets.newHashSet();
		for (TaskSyncStrategy strategy : model.getSynchronizationStrategies()) {
			collectOutOfDateRepositorySchema(strategy.getSourceMetadata(), schemasOutOfDate);
			collectOutOfDateRepositorySchema(strategy.getTargetMetadata(), schemasOutOfDate);
		}
		return schemasOutOfDate;
	}

	private void collectOutOfDateRepositorySchema(TaskSyncStrategyMetadata metadata,
			Set<RepositorySchemaId> schemasOutOfDate) throws SyncException {
		if (metadata == null) {
			return;
		}
		RepositorySchemaId schemaId = new RepositorySchemaId(metadata.getUrl(), metadata.getScope());
		Optional<File> schemaFile = schemaFileProvider.locateSchemaFile(schemaId);
		if (schemaFile.isPresent()) {
			try {
				// Read only to see whether it throws; nothing is cached or invalidated.
				readSchemaFile(schemaFile.get(), schemaId);
			} catch (SchemaOutOfDateException e) {
				schemasOutOfDate.add(schemaId);
			}
		}
	}

	/**
	 * A key appears when its file is absent or out of date. Example: a strategy whose source and
	 * target share url and scope, with no file on disk, gives one key holding both metadata
	 * objects unless they are equal, since HashMultimap keeps equal pairs only once.
	 */
	public Multimap<RepositorySchemaId, TaskSyncStrategyMetadata> getMissingRepositorySchemas(TaskSyncModel model)
			throws SyncException {
		HashMultimap<RepositorySchemaId, TaskSyncStrategyMetadata> multimap = HashMultimap.create();
		for (TaskSyncStrategy strategy : model.getSynchronizationStrategies()) {
			if (strategy.getSourceMetadata() != null) {
				if (isMissingRepositorySchema(strategy.getSourceMetadata())) {
					RepositorySchemaId id = new RepositorySchemaId(strategy.getSourceMetadata().getUrl(), strategy
							.getSourceMetadata().getScope());
					multimap.put(id, strategy.getSourceMetadata());
				}
			}
			if (strategy.getTargetMetadata() != null) {
				if (isMissingRepositorySchema(strategy.getTargetMetadata())) {
					RepositorySchemaId id = new RepositorySchemaId(strategy.getTargetMetadata().getUrl(), strategy
							.getTargetMetadata().getScope());
					multimap.put(id, strategy.getTargetMetadata());
				}
			}
		}
		return multimap;
	}

	/**
	 * A readable, current file gives false, and I/O errors propagate.
	 */
	private boolean isMissingRepositorySchema(TaskSyncStrategyMetadata metadata) throws SyncException {
		RepositorySchemaId id = new RepositorySchemaId(metadata.getUrl(), metadata.getScope());
		Optional<File> schemaFile = schemaFileProvider.locateSchemaFile(id);
		if (!schemaFile.isPresent()) {
			return true;
		} else {
			try {
				readSchemaFile(schemaFile.get(), id);
			} catch (SchemaOutOfDateException e) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when no file is located; otherwise delegates and returns that method's result.
	 */
	public synchronized boolean invalidateSchema(RepositorySchemaId schemaId) throws SyncException {
		Optional<File> schemaFile = schemaFileProvider.locateSchemaFile(schemaId);

		if (schemaFile.isPresent()) {
			return invalidateSchema(schemaFile.get(), schemaId);
		}

		return false;
	}

	private synchronized boolean invalidateSchema(File schemaFile, RepositorySchemaId schemaId) throws SyncException {
		// The entry is dropped first so a later retrieveSchema cannot return the stale instance.
		schemaCache.remove(schemaId);

		// Keep the old file around under a timestamped name
		File invalidateName = new File(schemaFile.getAbsolutePath() + "." + System.currentTimeMillis());
		// Appends a dot and the current time in milliseconds, so schema.xml becomes
		// schema.xml.<millis>.
		schemaFile.renameTo(invalidateName);

		logger.debug("Invalidating schema for " + schemaId);
		if (logger.isTraceEnabled()) {
			logger.trace("Renamed schema file to " + invalidateName.getName());
		}

		return true;
	}
}
