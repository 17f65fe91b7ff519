/*
 * Holds a requirement collection's UUID, number and name, fixed at construction. Ordering,
 * equality and hash all use the number alone, so two collections with the same number but
 * different UUIDs or names count as equal.
 */
package com.selvovo.internal.ibm.rrc.core.client.model;

import java.io.Serializable;

/**
 * Model class for an RRC requirement collection. Collections are ordered, and are equal, by their numeric
 * identifier.
 */
public class RRCCollection implements Serializable, Comparable<RRCCollection> {

	private static final long serialVersionUID = -3071574216218640214L;

	private final String uuid;

	private final int identifier;

	private final String name;

	public RRCCollection(String uuid, int identifier, String name) {
		this.uuid = uuid;
		this.identifier = identifier;
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public int getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(RRCCollection other) {
		// Compares instead of subtracting, which could overflow: Integer.MIN_VALUE minus 1 wraps
		// to a positive value.
		return identifier < other.identifier ? -1 : (identifier == other.identifier ? 0 : 1);
	}

	@Override
	public int hashCode() {
		return identifier;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RRCCollection)) {
			return false;
		}
		return identifier == ((RRCCollection) obj).identifier;
	}

	@Override
	public String toString() {
		return identifier + ": " + name; //$NON-NLS-1$
	}
}
