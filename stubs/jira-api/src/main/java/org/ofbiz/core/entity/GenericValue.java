// Stand-in for Jira's GenericValue (ofbiz entity engine: one stored row as named fields); the Jira server is not served.
package org.ofbiz.core.entity;

import java.util.HashMap;
import java.util.Map;

public class GenericValue {
	private final String entityName;
	private final Map<String, Object> fields = new HashMap<String, Object>();

	public GenericValue(String entityName, Map<String, ?> fields) {
		this.entityName = entityName;
		this.fields.putAll(fields);
	}

	public String getEntityName() { return entityName; }
	public Object get(String name) { return fields.get(name); }
	public String getString(String name) { Object v = fields.get(name); return v == null ? null : String.valueOf(v); }
	public Long getLong(String name) { Object v = fields.get(name); return v == null ? null : Long.valueOf(String.valueOf(v)); }
}

