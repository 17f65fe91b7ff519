/*
 * Wraps a SOAP table description and keeps only those of its fields that SbmField can map to an
 * attribute type, indexed by field id. The type id, display name and database name are read
 * straight from the wrapped table.
 */
package com.selvovo.internal.serena.sbm.core.model;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Field;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Models the table that holds an Artifact.
 */
public class SbmArtifactType implements Serializable {
	private static final long serialVersionUID = 7921687913982484824L;

	private final TableData table;
	/**
	 * Keyed by field id; if two fields share an id, the one met later in the table replaces the
	 * earlier one.
	 */
	private final Map<String, SbmField> fields = new HashMap<String, SbmField>();

	public SbmArtifactType(TableData table) {
		this.table = table;
		// Store the attributes that match supported types
		for (Field field : table.getField()) {
			if (SbmField.getMylnAttributeType(field) != null) {
				SbmField attribute = new SbmField(field);
				fields.put(attribute.getFieldId(), attribute);
			}
		}
	}

	public List<SbmField> getFields() {
		// Returns a fresh list on each call, in HashMap order, which is not defined, so callers
		// may change it without touching this map.
		return new ArrayList<SbmField>(fields.values());
	}

	public String getTypeId() {
		return table.getTable().getValue().getId().toString();
	}

	public SbmField getField(String fieldId) {
		// Null for unknown ids and for fields the constructor dropped because they had no
		// attribute type.
		return fields.get(fieldId);
	}

	public String getTypeName() {
		return table.getTable().getValue().getDisplayName().getValue();
	}

	public String getDbName() {
		return table.getTable().getValue().getDbName().getValue();
	}
}
