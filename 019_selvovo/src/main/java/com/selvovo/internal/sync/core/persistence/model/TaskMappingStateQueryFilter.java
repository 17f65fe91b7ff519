/*
 * Holds a fixed set of criteria for querying task mapping states. These are a flag for unmatched
 * mappings, an optional mapping id, a label, a free-text filter, a connector kind and a list of
 * statuses. Callers get a mutable Builder from getBuilder, chain setters and status additions, and
 * then call build, which copies the collected values into a new instance with final fields. Three
 * shared filters group the statuses into completed, error and active queues.
 */
package com.selvovo.internal.sync.core.persistence.model;

import com.google.common.collect.ImmutableList;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

import java.util.Arrays;
import java.util.List;

/**
 * here are the ways we can query for an item within the database.
 * 
 */
public class TaskMappingStateQueryFilter {
	/**
	 * Each of these constants is built once when the class loads. It has only final fields and an
	 * immutable status list, so a single instance serves every caller.
	 */
	public static final TaskMappingStateQueryFilter COMPLETED_QUEUE_FILTER = TaskMappingStateQueryFilter
			.getBuilder().addStatusFilter(SyncStateStatus.DONE).addStatusFilter(SyncStateStatus.DONE_NOSYNC)
			.addStatusFilter(SyncStateStatus.ABORTED).addStatusFilter(SyncStateStatus.DISCARDED)
			.addStatusFilter(SyncStateStatus.ALREADY_SYNCING).build();

	public static final TaskMappingStateQueryFilter ERROR_QUEUE_FILTER = TaskMappingStateQueryFilter.getBuilder()
			.addStatusFilter(SyncStateStatus.ERROR).build();

	public static final TaskMappingStateQueryFilter ACTIVE_QUEUE_FILTER = TaskMappingStateQueryFilter
			.getBuilder().addStatusFilter(SyncStateStatus.PROCESSING).addStatusFilter(SyncStateStatus.PENDING).addStatusFilter(SyncStateStatus.QUEUED).build();

	public static class Builder {

		private boolean showItemsWithUnmatchedMapping;

		private String taskMappingId;

		private String taskMappingLabel;

		private String filter;

		private String connectorKind;

		/**
		 * Statuses build up in the order they are added, and duplicates are kept.
		 * ImmutableList.Builder rejects a null element with a NullPointerException.
		 */
		protected ImmutableList.Builder<SyncStateStatus> statusFilter = new ImmutableList.Builder<SyncStateStatus>();

		public Builder setShowItemsWithUnmatchedMapping(boolean show) {
			this.showItemsWithUnmatchedMapping = show;
			return this;
		}

		public Builder setTaskMappingId(String taskMappingId) {
			this.taskMappingId = taskMappingId;
			return this;
		}

		public Builder setTaskMappingLabel(String taskMappingLabel) {
			this.taskMappingLabel = taskMappingLabel;
			return this;
		}

		public Builder setFilter(String filter) {
			this.filter = filter;
			return this;
		}

		public Builder setConnectorKind(String kind) {
			this.connectorKind = kind;
			return this;
		}

		public Builder addStatusFilter(SyncStateStatus status) {
			this.statusFilter.add(status);
			return this;
		}
		
		/**
		 * Both bulk variants append to the same list as addStatusFilter, so single and bulk
		 * additions can be mixed. The array form wraps the array with Arrays.asList before adding.
		 */
		public Builder addStatusFilters(List<SyncStateStatus> statii) {
			this.statusFilter.addAll(statii);
			return this;
		}
		
		public Builder addStatusFilters(SyncStateStatus[] statii) {
			this.statusFilter.addAll(Arrays.asList(statii));
			return this;
		}

		

		/**
		 * Each call makes a new filter from the builder's current values. statusFilter.build()
		 * freezes the list it returns, so statuses added to the builder later do not change
		 * filters that were already built.
		 */
		public TaskMappingStateQueryFilter build() {
			return new TaskMappingStateQueryFilter(showItemsWithUnmatchedMapping, taskMappingId, taskMappingLabel,
					filter, connectorKind, statusFilter.build());
		}

	}

	/**
	 * Being protected, the constructor is reached only from the Builder, a subclass or the
	 * package. The list is stored as given because it is already immutable.
	 */
	protected TaskMappingStateQueryFilter(boolean showItemsWithUnmatchedMapping, String taskMappingId,
			String taskMappingLabel, String filter, String connectorKind,
			ImmutableList<SyncStateStatus> statusFilter) {
		this.showItemsWithUnmatchedMapping = showItemsWithUnmatchedMapping;
		this.taskMappingId = taskMappingId;
		this.taskMappingLabel = taskMappingLabel;
		this.filter = filter;
		this.connectorKind = connectorKind;
		this.statusFilter = statusFilter;
	}

	private final boolean showItemsWithUnmatchedMapping;

	private final String taskMappingId;

	private final String taskMappingLabel;

	private final String filter;

	private final String connectorKind;

	private final ImmutableList<SyncStateStatus> statusFilter;

	public boolean isShowItemsWithUnmatchedMapping() {
		return showItemsWithUnmatchedMapping;
	}

	public String getTaskMappingId() {
		return taskMappingId;
	}

	public String getTaskMappingLabel() {
		return taskMappingLabel;
	}

	public String getFilter() {
		return filter;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	/**
	 * Returns the immutable list itself, so a caller that tries to modify it gets an
	 * UnsupportedOperationException.
	 */
	public List<SyncStateStatus> getStatusFilter() {
		return statusFilter;
	}

	public static Builder getBuilder() {
		return new Builder();
	}


}
