/*
 * Holds a relation's kind, connector kind and url, all non-null, and gives them a sort order,
 * value equality and a one-line string form. compareTo, equals and hashCode all use the same three
 * values, so two relations that compare as zero are also equal and have the same hash code.
 */
package com.selvovo.client.associations.core;

import org.eclipse.core.runtime.Assert;

/**
 * A relation from a task to another task or resource. Its string form,
 * <code>&lt;kind&gt;.&lt;connectorKind&gt;: &lt;url&gt;</code>, is the relation line read back by
 * {@link TaskAssociationsUtil#getRelationFromRelationString(String)}.
 */
public class TaskRelation implements Comparable<TaskRelation> {

	private final TaskRelationKind kind;

	private final String connectorKind;

	private final String url;

	public TaskRelation(TaskRelationKind kind, String connectorKind, String url) {
		// Assert.isNotNull throws on null, so compareTo, hashCode and equals can call methods on
		// every field without checks.
		Assert.isNotNull(kind);
		Assert.isNotNull(connectorKind);
		Assert.isNotNull(url);
		this.kind = kind;
		this.connectorKind = connectorKind;
		this.url = url;
	}

	public TaskRelationKind getKind() {
		return kind;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Orders by kind, then connector kind, then url.
	 */
	public int compareTo(TaskRelation other) {
		// Kind is an enum, so this compares by declaration order of the kinds.
		int result = kind.compareTo(other.kind);
		if (result == 0) {
			result = connectorKind.compareTo(other.connectorKind);
		}
		if (result == 0) {
			result = url.compareTo(other.url);
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = kind.hashCode();
		result = prime * result + connectorKind.hashCode();
		result = prime * result + url.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaskRelation)) {
			return false;
		}
		TaskRelation other = (TaskRelation) obj;
		// Kind is compared by identity, which holds for enum constants.
		return kind == other.kind && connectorKind.equals(other.connectorKind) && url.equals(other.url);
	}

	@Override
	public String toString() {
		return kind.name().toLowerCase() + "." + connectorKind + ": " + url;
	}
}
