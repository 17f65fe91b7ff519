/*
 * Immutable description of one schema attribute: its id, key, label, kind, type, date, an optional
 * enumeration of allowed options, and child attributes indexed by attribute id. Equality compares
 * the id, key, kind, type and label, treating null and "" as the same. It compares the enumeration
 * by content only, then walks the children recursively by id. The date is left out of equality.
 * Hashing uses only the attribute id, so equal instances always share a hash.
 */
package com.selvovo.internal.sync.core.schema;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public final class AttributeMetaData {

	private final String attributeId;
	private final String key;
	private final String label;
	private final String kind;
    private final String type;
    private final Date date;
	private final DataEnumeration dataEnumeration;
	/**
	 * Keyed by each child's attribute id, so lookups by id are direct; the map has no defined
	 * iteration order.
	 */
	private final Map<String, AttributeMetaData> children = new HashMap<String, AttributeMetaData>();

	public AttributeMetaData(
			final String attributeId,
			final String key,
			final String label,
			final String kind,
            final String type,
            final Date date,
            final DataEnumeration enumeration,
			final Collection<AttributeMetaData> children) {

		this.attributeId = attributeId;
		this.key = key;
		this.label = label;
		this.kind = kind;
        this.type = type;
        this.date = date;

        this.dataEnumeration = enumeration;

		// The children collection must not be null. If two children share an id, the later one
		// replaces the earlier, so fewer children may be kept than were passed.
		for (final AttributeMetaData child : children) {
			this.children.put(child.getAttributeId(), child);
		}
	}

	public String getAttributeId() {
		return this.attributeId;
	}

	public String getKey() {
		return this.key;
	}

	public Collection<AttributeMetaData> getChildren() {
		// Read-only view over the live map values; callers cannot add or remove children through
		// it.
		return Collections.unmodifiableCollection(this.children.values());
	}

	public AttributeMetaData getChild(final String attributeId) {
		return this.children.get(attributeId);
	}

	public String getLabel() {
		return this.label;
	}

	public String getKind() {
		return this.kind;
	}

	public String getType() {
		return this.type;
	}

	public Date getDate() {
		return this.date;
	}

	public DataEnumeration getDataEnumeration() {
		return dataEnumeration;

	}

	public Map<String, String> getOptions() {
		// With no enumeration, callers get an empty map rather than null.
		if (this.dataEnumeration == null) {
			return Collections.emptyMap();
		} else {
			return dataEnumeration.getOptions();
		}
	}

    /**
     * Returns true for equal values and for the pair null and "" in either order. For example,
     * (null, "") and ("", null) both give true, while (null, "a") gives false.
     */
    private boolean logicalEquals(final String stringOne, final String stringTwo) {
        boolean retVal = ObjectUtils.equals(stringOne, stringTwo);
        //It is possible the null strings are being returned as "", so we don't differentiate between null and "" in this case.
        if (!retVal) {
            if (stringOne == null) {
                // stringTwo cannot be null here, because two nulls already compared equal above.
                retVal = stringTwo.equals("");
            } else {
                retVal = stringOne.equals("") && stringTwo == null;
            }
        }
        return retVal;
    }

	private boolean isEqualTo(AttributeMetaData other) {
    	if (other == null) {
    		return false;
    	}
		boolean eq = this.logicalEquals(getAttributeId(), other.getAttributeId()) &&
                this.logicalEquals(getKey(), other.getKey()) &&
                this.logicalEquals(getKind(), other.getKind()) &&
                this.logicalEquals(getType(), other.getType()) &&
                this.logicalEquals(getLabel(), other.getLabel());

        if (this.dataEnumeration == null) {
            eq = eq && (other.dataEnumeration == null);
        } else {
            // Enumeration ids are ignored; only the option maps are compared.
            eq = eq && this.dataEnumeration.equalByContent(other.dataEnumeration);
        }
        eq = eq && children.size() == other.children.size();
        if (eq) {
            // Sizes already match, so each child is looked up by id in the other instance. A
            // missing id yields null, and isEqualTo(null) returns false.
            for(final AttributeMetaData child : children.values()) {
            	final AttributeMetaData otherChild = other.getChild(child.getAttributeId());
            	eq = eq && child.isEqualTo(otherChild);
        	}
        	return eq;
		} else {
        	return eq;
        }
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AttributeMetaData other = (AttributeMetaData) obj;
		return isEqualTo(other);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("AttributeMetaData [attributeId=");
		builder.append(attributeId);
		builder.append(", key=");
		builder.append(key);
		builder.append(", label=");
		builder.append(label);
		builder.append(", kind=");
		builder.append(kind);
		builder.append(", type=");
		builder.append(type);
		builder.append(", date=");
		builder.append(date);
		builder.append(", dataEnumeration=");
		builder.append(dataEnumeration);

		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		// A null id hashes the same as "", which keeps the hash consistent with logicalEquals
		// treating the two as equal.
		return attributeId == null ? "".hashCode() : attributeId.hashCode();
	}

}
