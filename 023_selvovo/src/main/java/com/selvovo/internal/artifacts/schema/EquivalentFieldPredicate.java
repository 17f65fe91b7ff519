package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicateFactory;
import com.selvovo.artifacts.schema.FieldTemplate;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * A predicate that accepts fields that are equivalent by one of the following criteria:
 * <ul>
 * <li>same standard field</li>
 * <li>same field template</li>
 * <li>equality between fields</li>
 * </ul>
 * Fields must be of the same type and multiplicity.
 */
public class EquivalentFieldPredicate extends FieldPredicate {

	public static FieldPredicateFactory factory() {
		// Builds a new predicate for each reference field.
		return field -> new EquivalentFieldPredicate(field);
	}

	private final Field<?> reference;

	public EquivalentFieldPredicate(Field<?> reference) {
		this.reference = checkField(reference);
	}

	/*======================================================================*
	 * Accessors
	 *======================================================================*/

	public Field<?> getReference() {
		return reference;
	}

	@Override
	public boolean accept(Field<?> field) {
		return fieldsAreEquivalent(field, reference);
	}

	/**
	 * @param field
	 *            a non-null field
	 * @param other
	 *            a non-null field
	 * @return true if and only if both fields have the same type and are either equal, correspond to the same
	 *         standard field, or are of the same {@link FieldTemplate}.
	 */
	public static boolean fieldsAreEquivalent(Field<?> field, Field<?> other) {
		// A null field fails fast with NullPointerException.
		checkField(field);
		checkField(other);

		// Type should always be the same
		if (!sameType(field, other)) {
			return false;
		}

		// same standard field?
		if (sameStandardField(field, other)) {
			return true;
		}

		// same field template?
		if (sameFieldTemplate(field, other)) {
			return true;
		}

		// field equality?
		return field.equals(other);
	}

	static boolean sameFieldTemplate(Field<?> one, Field<?> other) {
		FieldTemplate<?> fieldTemplateA = one.getFieldTemplate();
		FieldTemplate<?> fieldTemplateB = other.getFieldTemplate();
		// If the first field has no template, this never matches, even when the other field also
		// has none.
		return (fieldTemplateA != null && fieldTemplateA.equals(fieldTemplateB));
	}

	static boolean sameStandardField(Field<?> one, Field<?> other) {
		FieldTemplate<?> fieldTemplateA = one.getFieldTemplate();
		FieldTemplate<?> fieldTemplateB = other.getFieldTemplate();

		// Both templates must exist and the first must name a standard field, so two template-less
		// fields never match here.
		return (fieldTemplateA != null && fieldTemplateB != null && fieldTemplateA.getStandardField() != null && Objects
				.equals(fieldTemplateA.getStandardField(), fieldTemplateB.getStandardField()));
	}

	static boolean sameType(Field<?> one, Field<?> other) {
		// same type and multiplicity?
		return other.getType().equals(one.getType())
				&& Objects.equals(other.getComponentType(), one.getComponentType());
	}

	@Override
	public String toString() {
		return MessageFormat.format("equivalent to {0}", reference.logIdentity());
	}

	private static Field<?> checkField(Field<?> reference) {
		return checkNotNull(reference, "Must provide a field");
	}

}
