package com.selvovo.sync.core.attachment;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.sync.core.util.Validating;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Container for attachment synchronization information.
 */
public class AttachmentSyncStrategy implements Validating {

	private boolean syncIncomingAttachments;
	private final List<AttachmentFilter> filters = Lists.newLinkedList();

	public boolean isSyncIncomingAttachments() {
		return syncIncomingAttachments;
	}

	public void setSyncIncomingAttachments(boolean syncIncomingAttachments) {
		this.syncIncomingAttachments = syncIncomingAttachments;
	}

	/**
	 * Add a filter to the set of those responsible for limiting what files are synchronized.
	 * 
	 * @param filter  the filter to add
	 */
	public void addFilter(AttachmentFilter filter) {
		Preconditions.checkNotNull(filter);
		filters.add(filter);
	}
	
	/**
	 * @return  the list of filters set up
	 */
	public List<AttachmentFilter> getFilters() {
		// This is a read-only view, not a copy. Callers cannot add or remove filters through it,
		// but filters added later still appear in it.
		return Collections.unmodifiableList(filters);
	}
	
	@Override
	public IStatus validate() {
		// Starts at OK, so with no filters the result is OK. Each added child raises the overall
		// severity to the worst filter status.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core",IStatus.OK,null,null);
		
		for (AttachmentFilter filter : filters) {
			multiStatus.add(filter.validate());
		}
		
		return multiStatus;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("syncIncomingAttachments", syncIncomingAttachments)
				.add("filters", filters)
				.toString();
	}
}
