/*
 * Pairs a TaskRelation with a free-form relation type and converts the pair to and from one
 * string: the type and the relation's own string, joined by "::". createFromString reverses
 * toString by splitting at the separator and handing the second half to
 * TaskAssociationsUtil.getRelationFromRelationString. equals and hashCode both use the relation
 * and the type, so equal objects hash alike.
 */
package com.selvovo.client.associations.core;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.Assert;

/**
 * A task relation of a custom relation type.
 * 
 */
public class CustomTaskRelation {

	/**
	 * Neither the type nor the relation string may contain this separator, or the joined string
	 * will not parse back.
	 */
	private static final String SEPARATOR = "::";
	private final String relationType;
	private final TaskRelation relation;

	public CustomTaskRelation(final TaskRelation relation, final String relationType) {
		Assert.isNotNull(relation);
		Assert.isNotNull(relationType);
		this.relation = relation;
		this.relationType = relationType;
	}

	/**
	 * @return the relationType
	 */
	public String getRelationType() {
		return relationType;
	}

	/**
	 * @return the relation
	 */
	public TaskRelation getRelation() {
		return relation;
	}

	@Override
	public String toString() {
		return relationType + SEPARATOR + relation.toString();
	}

	/**
	 * Create a {@link CustomTaskRelation} from a string.
	 * 
	 * @param relationString
	 * @return {@link CustomTaskRelation} on success, <code>null</code> otherwise.
	 */
	public static CustomTaskRelation createFromString(final String relationString) {
		if (relationString == null) {
			return null;
		}

		// Exactly two parts are required, so a string such as "a::b::c" splits into three parts
		// and yields null.
		String[] split = relationString.split(SEPARATOR);
		if (split.length != 2 || ArrayUtils.contains(split, null)) {
			return null;
		}

		// The second half must parse as "kind.connector:url" text, otherwise null is returned.
		TaskRelation relation = TaskAssociationsUtil.getRelationFromRelationString(split[1]);
		if (relation == null) {
			return null;
		}
		return new CustomTaskRelation(relation, split[0]);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((relation == null) ? 0 : relation.hashCode());
		result = prime * result + ((relationType == null) ? 0 : relationType.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CustomTaskRelation)) {
			return false;
		}
		CustomTaskRelation other = (CustomTaskRelation) obj;
		if (relation == null) {
			if (other.relation != null) {
				return false;
			}
		} else if (!relation.equals(other.relation)) {
			return false;
		}
		if (relationType == null) {
			if (other.relationType != null) {
				return false;
			}
		} else if (!relationType.equals(other.relationType)) {
			return false;
		}
		return true;
	}

}
