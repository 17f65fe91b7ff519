package com.selvovo.artifacts.schema.constraint;

/**
 * The string is restricted to characters less than or equal to a given maximum value. Characters greater than
 * {@link #getValue()} will not appear in the value of a field having this constraint.
 */
public interface StringMaximumCharacterValue extends FieldConstraintConfiguration {
	/**
	 * Compared per char. A limit of 127 rejects "é".
	 */
	char getValue();
}
