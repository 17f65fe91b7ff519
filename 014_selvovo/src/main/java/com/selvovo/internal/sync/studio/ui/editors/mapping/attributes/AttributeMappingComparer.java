/*
 * Lets a JFace viewer treat two attribute mappings as the same element when their field values
 * match, rather than only when they are the same object. equals compares the attribute lists entry
 * by entry, then the remaining mapping fields by reflection, excluding the attribute field.
 * Reflection walks each class hierarchy up to and including Documented and ignores transient
 * fields. Other objects fall back to ObjectUtils.equals, which treats two nulls as equal.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.Documented;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.jface.viewers.IElementComparer;

/**
 * Element comparer that compares attribute mappings, and their attributes, field by field.
 */
public class AttributeMappingComparer implements IElementComparer {

	@Override
	public boolean equals(Object obj1, Object obj2) {
		if (obj1 instanceof AttributeMapping && obj2 instanceof AttributeMapping) {
			AttributeMapping mapping1 = (AttributeMapping) obj1;
			AttributeMapping mapping2 = (AttributeMapping) obj2;
			if (!areEqual(mapping1.getAttribute(), mapping2.getAttribute())) {
				return false;
			}
			return reflectionEquals(mapping1, mapping2);
		}
		return ObjectUtils.equals(obj1, obj2);
	}

	private boolean areEqual(List<Attribute> attributes1, List<Attribute> attributes2) {
		// Equal lists short-circuit to true. Otherwise the lists must be the same size and match
		// pairwise in order, so the same attributes in a different order are unequal.
		if (ObjectUtils.equals(attributes1, attributes2)) {
			return true;
		}
		if (attributes1.size() != attributes2.size()) {
			return false;
		}
		for (int i = 0; i < attributes1.size(); i++) {
			if (!reflectionEquals(attributes1.get(i), attributes2.get(i))) {
				return false;
			}
		}
		return true;
	}

	private boolean reflectionEquals(Attribute attribute1, Attribute attribute2) {
		assert Documented.class.isAssignableFrom(Attribute.class);
		return EqualsBuilder.reflectionEquals(attribute1, attribute2, false, Documented.class, null);
	}

	private boolean reflectionEquals(AttributeMapping mapping1, AttributeMapping mapping2) {
		assert Documented.class.isAssignableFrom(AttributeMapping.class);
		// The attribute field is excluded here because areEqual has already compared it entry by
		// entry.
		return EqualsBuilder.reflectionEquals(mapping1, mapping2, false, Documented.class, new String[] { "attribute" });
	}

	@Override
	public int hashCode(Object element) {
		if (element instanceof AttributeMapping) {
			AttributeMapping mapping = (AttributeMapping) element;
			assert Documented.class.isAssignableFrom(AttributeMapping.class);
			// Seed 1 and multiplier 31 over the same fields equals reflects on, which here also
			// include the attribute field.
			return HashCodeBuilder.reflectionHashCode(1, 31, mapping, false, Documented.class);
		}
		// Non-mapping elements use their own hashCode.
		return element.hashCode();
	}

}
