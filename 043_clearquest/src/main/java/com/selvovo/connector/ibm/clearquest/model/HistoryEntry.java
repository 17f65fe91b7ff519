/*
 * Holds one history record bound from XML by JAXB: a raw timestamp string and a user name, set
 * either by field binding or through create. The timestamp stays a string and becomes a Date only
 * when read, through ClearQuestUtil. Ordering, equality and hashing all use the timestamp alone,
 * so two entries with the same timestamp but different users count as equal.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class HistoryEntry implements Comparable<HistoryEntry> {

	public static HistoryEntry create(String timestamp, String username) {
		HistoryEntry history = new HistoryEntry();
		history.setTimestamp(timestamp);
		history.setUsername(username);
		return history;
	}

	@XmlElement(name = "action_timestamp", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private String timestamp;

	@XmlElement(name = "user_name", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private String username;

	/**
	 * Converts on every call; the result for a null or badly formed string depends on
	 * ClearQuestUtil.convertToDate.
	 */
	public Date getTimestamp() {
		return ClearQuestUtil.convertToDate(timestamp);
	}

	@Nullable
	public String getUsername() {
		return username;
	}

	@Override
	public int compareTo(@Nullable HistoryEntry other) {
		// A null argument sorts this entry after it.
		if(other == null) {
			return 1;
		}
		return getTimestamp().compareTo(other.getTimestamp());
	}

	private void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	private void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the timestamp to match equals; a null timestamp contributes 0.
		result = prime * result + (timestamp != null ? timestamp.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HistoryEntry other = (HistoryEntry) obj;
		if (timestamp == null) {
			return other.timestamp == null;
		} else
			return Preconditions.checkNotNull(timestamp).equals(other.timestamp);
	}

}
