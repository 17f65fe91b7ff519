/*
 * Caches generated repository schemas by schema id, along with the number of tasks the repository
 * held when each schema was stored. A lookup drops an entry whose stored count no longer matches,
 * so a schema is reused only while the repository's task count is unchanged.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache;

import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;

import java.util.HashMap;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Cache containing results from the schemas generated from the queries.
 * 
 * 
 */
public class SchemaCache {

	private final HashMap<RepositorySchemaId, SchemaCacheEntry> schemaCache;
	private final Tasks tasks;

	public SchemaCache(Tasks tasks) {
		this.tasks = tasks;
		this.schemaCache = new HashMap<RepositorySchemaId, SchemaCacheEntry>();
	}

	public void clear() {
		schemaCache.clear();
	}

	/**
	 * If the entry was stored with 10 tasks and Tasks now reports 12, or reports no set at all,
	 * the entry is removed and null is returned.
	 */
	public RepositorySchema getSchema(RepositorySchemaId schemaId) {
		SchemaCacheEntry cache = schemaCache.get(schemaId);
		if (cache != null) {
			Set<ITask> taskSet = tasks.getTasks(schemaId.getRepositoryUrl());
			if (taskSet == null || taskSet.size() != cache.getTaskCount()) {
				schemaCache.remove(schemaId);
				cache = null;
			}
		}
		return (cache != null) ? cache.getSchema() : null;
	}

	public void addSchema(RepositorySchema schema) {
		SchemaCacheEntry cache = schemaCache.get(schema.getId());
		if (cache == null) {
			cache = new SchemaCacheEntry();
			schemaCache.put(schema.getId(), cache);
		}
		// An existing entry is overwritten, and its count is reset to the current number of tasks.
		cache.setSchema(schema);
		cache.setTaskCount(tasks.getTasks(schema.getRepositoryUrl()).size());
	}

}
