package com.selvovo.artifacts.schema.constraint;

/**
 * The string may not contain the characters as specified in {@code characters}.
 */
public interface StringIllegalCharacters extends FieldConstraintConfiguration {
	/**
	 * Each character is banned on its own, not as a sequence. For example, "<>" rejects "a<b".
	 */
	String getCharacters();
}
