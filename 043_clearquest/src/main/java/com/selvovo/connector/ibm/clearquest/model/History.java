/*
 * Holds a record's history entries and returns them sorted by HistoryEntry's natural order.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class History {
	@XmlElement(name = "history", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private List<HistoryEntry> entries;

	public static History create() {
		History history = new History();
		List<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>();
		history.setEntries(historyEntries);
		return history;
	}

	/**
	 * Sorts the stored list in place on every call, so the list must be mutable and later reads
	 * keep that order. A missing list gives an empty immutable one.
	 */
	List<HistoryEntry> getEntries() {
		if (entries != null) {
			Collections.sort(entries);
			return Preconditions.checkNotNull(entries);
		} else {
			return ImmutableList.of();
		}
	}

	protected void setEntries(List<HistoryEntry> entries) {
		this.entries = entries;
	}
}
