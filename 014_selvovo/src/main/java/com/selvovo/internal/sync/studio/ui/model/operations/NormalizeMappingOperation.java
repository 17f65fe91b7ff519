/*
 * Converts each attribute mapping in a list to the two-attribute form. The mapping-level key and
 * id are copied onto any attribute slot that is missing, then cleared from the mapping. A null
 * list is ignored.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;

import java.util.List;

public class NormalizeMappingOperation implements Runnable {

	private final List<AttributeMapping> attributeMappings;

	public NormalizeMappingOperation(List<AttributeMapping> mappings) {
		attributeMappings = mappings;
	}

	@Override
	public void run() {
		if (attributeMappings == null) {
			return;
		}

		for (AttributeMapping mapping : attributeMappings) {
			normalize(mapping);
		}

	}

	/**
	 * Will ensure the mapping is in bi-directional format
	 * 
	 * @param mapping
	 *            The updated mapping
	 */
	private void normalize(AttributeMapping mapping) {
		String key = mapping.getKey();
		String id = mapping.getId();
		List<Attribute> attributes = mapping.getAttribute();

		// Index 0 must be handled before index 1, since appending at index 1 works only once index
		// 0 exists.
		normalizeAttribute(key, id, attributes, 0);
		normalizeAttribute(key, id, attributes, 1);

		// Mapping-level values are cleared once copied, so a second run leaves the existing
		// attributes unchanged.
		mapping.setKey(null);
		mapping.setId(null);
	}

	private void normalizeAttribute(String key, String id, List<Attribute> attributes, int index) {
		// normalize the attributes into the bi-directional format
		if (attributes.size() == index) {
			Attribute attribute = new Attribute();
			attributes.add(attribute);
		} else {
			id = attributes.get(index).getId();
			key = attributes.get(index).getKey();
		}
		attributes.get(index).setId(id);
		attributes.get(index).setKey(key);
	}
}
