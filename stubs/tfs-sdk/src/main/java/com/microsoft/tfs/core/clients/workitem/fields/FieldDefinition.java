/*
 * Stand-in for the TFS SDK's FieldDefinition (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public class FieldDefinition {

	private final int id;

	private final String name;

	private final String referenceName;

	private final FieldType fieldType;

	private final AllowedValuesCollection allowedValues;

	public FieldDefinition(int id, String name, String referenceName, FieldType fieldType,
			AllowedValuesCollection allowedValues) {
		this.id = id;
		this.name = name;
		this.referenceName = referenceName;
		this.fieldType = fieldType;
		this.allowedValues = allowedValues;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	/** The Java type of the field's values. */
	public Class<?> getSystemType() {
		switch (fieldType) {
		case INTEGER:
			return Integer.class;
		case DOUBLE:
			return Double.class;
		case DATETIME:
			return java.util.Date.class;
		case BOOLEAN:
			return Boolean.class;
		default:
			return String.class;
		}
	}

	public AllowedValuesCollection getAllowedValues() {
		return allowedValues;
	}
}
