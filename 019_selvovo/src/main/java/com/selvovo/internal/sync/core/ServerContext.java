/*
 * Bundles the services a sync server shares and hands out the same instances it was built with.
 * Metadata is read from the sync model, and the host name is resolved once during construction, so
 * the getters do no further work. The comment marker and the state manager are the only references
 * that can be swapped after construction.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.comment.CommentMarker;
import com.selvovo.internal.sync.core.comment.DefaultCommentMarker;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncModelMetadata;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 
 * Wrapper around the utilities we need available across the board.
 * 
 */
public class ServerContext {
	private final TaskSyncModelMetadata metadata;
	private final EventBus eventBus;
	private final PersistenceManager persistenceManager;
	private final SyncContextManager syncContextManager;
	private final TaskSyncModel syncModel;
	private final SynchronizerStats stats;
	private final PersonMonitorService personMonitorService;
	private String hostname;
	private final String serverId;
	private CommentMarker commentMarker;
	private final ISyncMonitor syncMonitor;
	private SyncStateManager stateManager;

	public ServerContext(TaskSyncModel syncModel, SyncContextManager syncContextManager,
			PersistenceManager persistenceManager, SyncStateManager stateManager, EventBus eventBus,
			SynchronizerStats stats, PersonMonitorService personMonitorService, String serverId, ISyncMonitor monitor) {
		super();
		this.syncModel = syncModel;
		// syncModel must not be null here. getMetadata keeps returning this value rather than
		// asking the model again.
		this.metadata = syncModel.getMetadata();
		this.eventBus = eventBus;
		this.persistenceManager = persistenceManager;
		this.syncContextManager = syncContextManager;
		this.stateManager = stateManager;
		this.stats = stats;
		this.personMonitorService = personMonitorService;
		// Default marker built over the same persistence manager; setCommentMarker can replace it.
		this.commentMarker = new DefaultCommentMarker(persistenceManager);
		this.serverId = serverId;
		this.syncMonitor = monitor;

		// If the local host cannot be resolved, the host name falls back to the literal Unknown
		// instead of failing construction.
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			hostname = localHost.getHostName();
		} catch (UnknownHostException e) {
			hostname = "Unknown";
		}
	}

	public TaskSyncModelMetadata getMetadata() {
		return metadata;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public SyncContextManager getSyncContextManager() {
		return syncContextManager;
	}

	public TaskSyncModel getSyncModel() {
		return syncModel;
	}

	public PersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public SynchronizerStats getSyncStats() {
		return stats;
	}

	public PersonMonitorService getPersonMonitorService() {
		return personMonitorService;
	}

	public CommentMarker getCommentMarker() {
		return commentMarker;
	}

	public void setCommentMarker(CommentMarker commentMarker) {
		this.commentMarker = commentMarker;
	}

	public String getHostname() {
		return hostname;
	}

	public String getServerId() {
		return serverId;
	}

	public ISyncMonitor getSyncMonitor() {
		return syncMonitor;
	}

	public SyncStateManager getStateManager() {
		return stateManager;
	}

	/**
	 * Replaces the manager returned by getStateManager, which the candidate dispatcher calls each
	 * time it marks a task as synchronized.
	 */
	public void setStateManager(SyncStateManager stateManager) {
		this.stateManager = stateManager;
	}
}
