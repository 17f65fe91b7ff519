/*
 * Stand-in for the TFS SDK's FieldDefinitionCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldDefinitionCollection implements Iterable<FieldDefinition> {

	private final Map<String, FieldDefinition> definitions = new LinkedHashMap<String, FieldDefinition>();

	public void add(FieldDefinition definition) {
		definitions.put(definition.getReferenceName(), definition);
	}

	public boolean contains(String referenceName) {
		return definitions.containsKey(referenceName);
	}

	public FieldDefinition get(String referenceName) {
		return definitions.get(referenceName);
	}

	@Override
	public Iterator<FieldDefinition> iterator() {
		return definitions.values().iterator();
	}
}
