/*
 * Records, reads and clears the link from a synced task to its proxy task as a PROXY entry in the
 * task's relations attribute. Each method parses that attribute into a TaskRelationsMapper, edits
 * the relation set, and writes it back with applyTo so the change reaches the TaskData. A task may
 * hold at most one PROXY relation; getProxyRelation enforces this for set and get by throwing
 * SyncException when it finds more.
 */
package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * {@link ProxyAssociationStore} implementation that stores associations in a
 * task relations attribute.
 */
public class TaskRelationProxyAssociationStore extends ProxyAssociationStore {

	/**
	 * Returns the relations attribute only when it was changed, and absent when the stored proxy
	 * URL already matches or no mapper could be built, so callers can tell whether the task data
	 * needs saving. Only the URL is compared: a stored relation with the same URL but another
	 * connector kind is left as it is.
	 */
	@Override
	public @NonNull
	Optional<TaskAttribute> setProxyAssociation(@NonNull SyncItem syncItem, @NonNull ProxyAssociation association)
			throws SyncException {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkNotNull(association);
		TaskAttribute attrRelations = TaskAssociationsUtil.getRelationsAttribute(syncItem.getTaskData());
		// A task with no relations attribute yet gets a new one under its root, so the first
		// association has somewhere to be written.
		if (attrRelations == null) {
			attrRelations = TaskAssociationsUtil.createRelationAttribute(syncItem.getTaskData().getRoot());
		}

		TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(attrRelations, null);

		if (mapper != null) {
			TaskRelation proxyRelation = new TaskRelation(TaskRelationKind.PROXY,
					association.getProxyConnectorKind(), association.getProxyUrl());
			TaskRelation relation = getProxyRelation(mapper, syncItem.getTaskData());
			// do nothing if already set
			if (relation == null || !relation.getUrl().equals(proxyRelation.getUrl())) {
				// Removing the old relation before adding keeps the single-proxy rule; with two
				// PROXY relations the next read would throw.
				if (relation != null) {
					mapper.removeRelation(relation);
				}
				mapper.addRelation(proxyRelation);
				mapper.applyTo(attrRelations);
				return Optional.of(attrRelations);
			}
		}
		return Optional.absent();
	}

	@Override
	public @NonNull
	Optional<ProxyAssociation> getProxyAssociation(@NonNull SyncItem syncItem) throws SyncException {
		Preconditions.checkNotNull(syncItem);
		// The item URL must be set even though only the task data is read here; a null URL fails
		// with IllegalArgumentException.
		Preconditions.checkArgument(syncItem.getItemUrl() != null);
		TaskAttribute attrRelations = TaskAssociationsUtil.getRelationsAttribute(syncItem.getTaskData());
		if (attrRelations != null) {
			TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(attrRelations, null);
			if (mapper != null) {
				TaskRelation relation = getProxyRelation(mapper, syncItem.getTaskData());
				if (relation != null) {
					return Optional.of(new ProxyAssociation(relation.getUrl(), relation.getConnectorKind()));
				}
			}
		}
		return Optional.absent();
	}

	public void clearProxyAssociation(@NonNull TaskData taskData, @NonNull final ProxyAssociation proxyAssociation) {
		Preconditions.checkNotNull(taskData);
		Preconditions.checkNotNull(proxyAssociation);

		TaskAttribute attrRelations = TaskAssociationsUtil.getRelationsAttribute(taskData);
		if (attrRelations == null) {
			return;
		}

		TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(attrRelations, null);

		if (mapper != null) {
			// Every PROXY relation with the given URL is removed, each removal written back at
			// once; relations pointing elsewhere stay. A task without a relations attribute
			// returns early with nothing changed.
			for (TaskRelation relation : mapper.getRelations(TaskRelationKind.PROXY)) {
				if (proxyAssociation.getProxyUrl().equals(relation.getUrl())) {
					mapper.removeRelation(relation);
					mapper.applyTo(attrRelations);
				}
			}
		}
	}

	private @Nullable
	static TaskRelation getProxyRelation(@NonNull TaskRelationsMapper mapper, @Nullable TaskData taskData)
			throws SyncException {
		// No PROXY relation gives null, exactly one is returned, and two or more raise an error
		// that names the task by its log identity.
		Set<TaskRelation> relations = Preconditions.checkNotNull(mapper).getRelations(TaskRelationKind.PROXY);
		if (relations.size() > 1) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_MULTIPLE_PROXY_RELATIONS,
					SyncLogUtil.logIdentity(taskData)));
		} else if (!relations.isEmpty()) {
			return relations.iterator().next();
		}
		return null;
	}

}
