/*
 * Static helpers that resolve a sync model's persisted Repository records to the workspace's Mylyn
 * TaskRepository objects, and derive labels, schema scope and schemas from them. A TaskMapping
 * keeps its repositories in a list whose first entry is treated as the source and whose second is
 * the target. Most helpers start from that split and look up the live TaskRepository by URL. When
 * either step finds nothing, they fall back to a localized undefined label. The schema helpers
 * read from the editor input's metadata or reload from the synchronizer's persistence manager.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.tasks.core.TaskSchemaScopeDefinition;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.util.StringUtil;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.osgi.util.NLS;

public final class SyncModelUtil {

	public static Repository getSourceRepository(TaskMapping mapping) {
		// Index 0 is the source. An empty list gives null, which getShortRepositoryLabel turns
		// into the undefined label.
		if (mapping.getRepository().size() > 0) {
			return mapping.getRepository().get(0);
		} else {
			return null;
		}
	}

	public static Repository getTargetRepository(TaskMapping mapping) {
		// Needs at least two entries, so a mapping with only a source yields null here.
		if (mapping.getRepository().size() > 1) {
			return mapping.getRepository().get(1);
		} else {
			return null;
		}

	}

	public static TaskSchemaScopeDefinition getTaskSchemaScopeDefinition(Repository repository) throws SyncException {
		TaskRepository taskRepository = getTaskRepository(repository);
		if (taskRepository == null) {
			// A repository record with no matching workspace TaskRepository is a configuration
			// error, and the message is bound with the record's URL.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					Messages.SyncModelUtil_No_task_repository, repository.getUrl())));
		}
		// The adapter is chosen by the connector kind of the resolved workspace repository, not by
		// the persisted record.
		SyncAdapter adapter = SyncCore.getSyncAdapter(taskRepository.getConnectorKind());
		return adapter.getTaskSchemaScopeDefinition(taskRepository);
	}

	public static String getShortRepositoryLabel(Repository repository) {
		TaskRepository taskRepository = getTaskRepository(repository);
		if (taskRepository == null) {
			return Messages.SyncModelUtil_undefined;
		}
		return SyncUiUtil.getShortRepositoryLabel(taskRepository);
	}

	/**
	 * Scans every workspace repository on each call and returns the first URL match; null input or
	 * no match gives null.
	 */
	public static TaskRepository getTaskRepository(Repository repository) {
		if (repository == null) {
			return null;
		}
		List<TaskRepository> allRepositories = TasktopCoreUtil.getRepositoryManager().getAllRepositories();

		for (TaskRepository taskRepository : allRepositories) {
			// Compares through StringUtil.areURLsEqual rather than plain string equality.
			if ((StringUtil.areURLsEqual(taskRepository.getUrl(), repository.getUrl()))) {
				return taskRepository;
			}
		}
		return null;
	}

	public static String getSourceLabel(TaskMapping taskMapping) {
		return getShortRepositoryLabel(getSourceRepository(taskMapping));
	}

	public static String getTargetLabel(TaskMapping taskMapping) {
		return getShortRepositoryLabel(getTargetRepository(taskMapping));
	}

	public static String getShortRepositoryLabelHandleTemplates(TaskMapping taskMapping,
			TaskMapping.Position position) {
		Repository repository = taskMapping.getRepository(position);
		if (repository == null) {
			return Messages.SyncModelUtil_undefined;
		}

		// Templates are labelled by connector without looking up a workspace repository. They get
		// the connector's short label, or the raw connector kind when TasksUi knows no connector
		// for it.
		if (taskMapping.isTemplate()) {
			String connectorKind = repository.getConnectorKind();
			AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(connectorKind);
			if (connector != null) {
				return connector.getShortLabel();
			}
			return connectorKind;
		}
		return getShortRepositoryLabel(repository);
	}

	public static PersonMapping findPersonMapping(SyncModel syncModel, String personMappingKey) {
		List<PersonMapping> personMappings = syncModel.getPersonMapping();
		for (PersonMapping personMapping : personMappings) {
			// An exact, case-sensitive match on the name; if names repeat, the first match wins.
			if ((personMapping.getName().equals(personMappingKey))) {
				return personMapping;
			}
		}
		return null;
	}

	public static RepositorySchema getSourceSchema(SyncMappingEditorInput input) {
		return getSchema(input, getSourceRepository(input.getTaskMapping()));
	}

	public static RepositorySchema getTargetSchema(SyncMappingEditorInput input) {
		return getSchema(input, getTargetRepository(input.getTaskMapping()));
	}

	public static RepositorySchema getSchema(SyncMappingEditorInput input, Repository repository) {
		// Template mappings have no schema, so null is returned before the metadata lookup.
		if (input.getTaskMapping().isTemplate()) {
			return null;
		}
		// Looks up the strategy metadata on the editor input by the repository's id and returns
		// the schema stored there.
		return input.getTaskSyncStrategyMetaData(repository.getId()).getSchema();
	}

	/**
	 * Reloads the schema from the schema persistence manager and stores it on the given metadata.
	 */
	public static RepositorySchema updateSchemaFromDisk(TaskSyncStrategyMetadata metaData,
			SyncMappingEditorInput editorInput) throws CoreException {
		// A null connector kind skips the reload, returns null and leaves the metadata's schema
		// untouched.
		String repositoryConnectorKind = metaData.getRepositoryConnectorKind();
		RepositorySchema schema = null;
		if (repositoryConnectorKind != null) {
			SchemaPersistenceManager schemaPersistenceManager = SyncCore.getSynchronizer()
					.getSchemaPersistenceManager();
			// The schema is keyed by the metadata's URL plus its scope, and whatever comes back
			// replaces the schema on the metadata.
			schema = schemaPersistenceManager.retrieveSchema(new RepositorySchemaId(metaData.getUrl(), metaData
					.getScope()));
			metaData.setSchema(schema);
		}

		return schema;
	}

	private SyncModelUtil() {
	}

}
