/*
 * Stand-in for the TFS SDK's Field (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

import com.microsoft.tfs.core.clients.workitem.WorkItem;

public class Field {

	private final WorkItem workItem;

	private final FieldDefinition fieldDefinition;

	private Object value;

	private Object originalValue;

	private boolean editable = true;

	private String helpText;

	public Field(WorkItem workItem, FieldDefinition fieldDefinition) {
		this.workItem = workItem;
		this.fieldDefinition = fieldDefinition;
	}

	public WorkItem getWorkItem() {
		return workItem;
	}

	public FieldDefinition getFieldDefinition() {
		return fieldDefinition;
	}

	public int getID() {
		return fieldDefinition.getID();
	}

	public String getReferenceName() {
		return fieldDefinition.getReferenceName();
	}

	public String getName() {
		return fieldDefinition.getName();
	}

	public Object getValue() {
		return value;
	}

	public Object getOriginalValue() {
		return originalValue;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isDirty() {
		return value == null ? originalValue != null : !value.equals(originalValue);
	}

	public void commit() {
		originalValue = value;
	}

	public void reset() {
		value = originalValue;
	}

	public AllowedValuesCollection getAllowedValues() {
		return fieldDefinition.getAllowedValues();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	/** Empty values are invalid only where the definition allows a fixed list of values. */
	public FieldStatus getStatus() {
		// Status comes only from the definition's allowed values in this stub, with no work item
		// rules; in the TFS SDK the rules engine sets it, so an empty required field is
		// INVALID_EMPTY even without a list.
		AllowedValuesCollection allowed = getAllowedValues();
		if (allowed == null || allowed.size() == 0) {
			return FieldStatus.VALID;
		}
		if (value == null || String.valueOf(value).isEmpty()) {
			return FieldStatus.INVALID_EMPTY;
		}
		return allowed.contains(String.valueOf(value)) ? FieldStatus.VALID : FieldStatus.INVALID_LIST_VALUE;
	}
}
