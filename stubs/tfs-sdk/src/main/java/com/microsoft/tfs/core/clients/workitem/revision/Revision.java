/*
 * Stand-in for the TFS SDK's Revision (not served).
 */
package com.microsoft.tfs.core.clients.workitem.revision;

import java.util.LinkedHashMap;
import java.util.Map;

public class Revision {

	private final Map<String, RevisionField> fields = new LinkedHashMap<String, RevisionField>();

	public Revision(Map<String, Object> values) {
		for (Map.Entry<String, Object> value : values.entrySet()) {
			fields.put(value.getKey(), new RevisionField(value.getKey(), value.getValue()));
		}
	}

	public RevisionField getField(String referenceName) {
		return fields.get(referenceName);
	}
}
