/*
 * Stand-in for the TFS SDK's FieldCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldCollection implements Iterable<Field> {

	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

	public void add(Field field) {
		fields.put(field.getReferenceName(), field);
	}

	public boolean contains(String referenceName) {
		return fields.containsKey(referenceName);
	}

	public Field getField(String referenceName) {
		return fields.get(referenceName);
	}

	public int size() {
		return fields.size();
	}

	@Override
	public Iterator<Field> iterator() {
		return fields.values().iterator();
	}
}
