package com.selvovo.tasks.workflow.core.dom;

/**
 * The API used by javascript to interact with task fields in the workflow scripting engine.
 */
public interface IValue {
	public String getString();

	/**
	 * Unparseable text throws NumberFormatException. In Value, an empty string gives 0 instead.
	 */
	public int getInt() throws NumberFormatException;

	public long getLong() throws NumberFormatException;

	public double getDouble() throws NumberFormatException;

	public boolean getBoolean();

	public boolean isEmpty();

}
