package com.selvovo.tasks.workflow.core.dom;

/**
 * The API used by javascript to interact with task fields in the workflow scripting engine.
 */
@SuppressWarnings("javadoc")
public interface IField extends IValue {

	/**
	 * IField also extends IValue, so a field can be read as a single value as well as through this
	 * array.
	 */
	IValue[] getValues();

	boolean hasMultipleValues();

	/**
	 * Every setter declares ValidationException, so callers must handle a rejected change.
	 */
	void setString(String value) throws ValidationException;

	void setInt(int value) throws ValidationException;

	void setLong(long value) throws ValidationException;

	void setDouble(double value) throws ValidationException;

	void setBoolean(boolean value) throws ValidationException;

	void setValue(IValue value) throws ValidationException;

	void setValues(IValue[] value) throws ValidationException;

	String[] getOptions();

	boolean isVisible();

	void setVisible(boolean visible) throws ValidationException;

	boolean isReadOnly();

	void setRequired(boolean required) throws ValidationException;

	boolean isRequired();

	void setReadOnly(boolean readOnly) throws ValidationException;

	String getId();

	String getLabel();

	void addString(String value) throws ValidationException;

	void addBoolean(boolean value) throws ValidationException;

	void addDouble(double value) throws ValidationException;

	void addLong(long value) throws ValidationException;

	void addInt(int value) throws ValidationException;

	void addValue(IValue value) throws ValidationException;

	void removeOption(String option) throws ValidationException;

	void addOption(String option, String label) throws ValidationException;

	void addOption(String option) throws ValidationException;

	void clearOptions() throws ValidationException;

	String getOptionLabel(String option);

	boolean isVerified();

	/**
	 * Returns true if the field is workflow specific (any field values set on it will be treated as being from the
	 * workflow, not from the user)
	 */
	boolean isWorkflowField();

	/**
	 * Separate from isReadOnly and isRequired, which setReadOnly and setRequired change.
	 */
	boolean isReadOnlyOnServer();

	boolean isRequiredOnServer();
}
