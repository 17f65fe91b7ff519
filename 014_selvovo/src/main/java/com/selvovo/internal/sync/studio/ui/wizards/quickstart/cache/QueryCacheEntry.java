/*
 * Holds the test outcome for one query: a success flag, a query count, the distinct item types
 * seen and the error statuses. Callers fill it through the setters, and the getters return the
 * entry's own collections, not copies.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public class QueryCacheEntry {

	private boolean success;
	private final String name;
	private int queryCount;
	private final Set<String> itemTypes;
	private final List<IStatus> errors;

	/**
	 * A new entry starts unsuccessful, with a zero count and empty collections, and a null name is
	 * rejected with a NullPointerException.
	 */
	public QueryCacheEntry(String name) {
		this.name = Preconditions.checkNotNull(name);
		itemTypes = new HashSet<String>();
		errors = Lists.newArrayList();
		this.success = false;
	}

	public int getQueryCount() {
		return queryCount;
	}

	public void setQueryCount(int queryCount) {
		this.queryCount = queryCount;
	}

	@Override
	public String toString() {
		return name;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void addItemType(String itemType) {
		itemTypes.add(itemType);
	}

	public Set<String> getItemTypes() {
		return itemTypes;
	}

	/**
	 * Replaces the whole error list and keeps only ERROR severity, so statuses of ERROR, WARNING
	 * and ERROR leave two errors.
	 */
	public void refreshErrors(Collection<IStatus> statuses) {
		errors.clear();
		for (IStatus status : statuses) {
			if (IStatus.ERROR == status.getSeverity()) {
				errors.add(status);
			}
		}
	}

	public List<IStatus> getErrors() {
		return errors;
	}

	public boolean hasErrors() {
		if (errors.size() > 0) {
			return true;
		}
		return false;
	}
}
