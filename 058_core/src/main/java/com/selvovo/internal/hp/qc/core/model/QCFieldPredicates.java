/*
 * Supplies Guava predicates over QCField for filtering fields; shouldShow combines three private
 * checks, and the rest each test a single property of a field.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Class for use with {@link Predicate}s:
 * 
 * Example: Predicates.notNull().apply(aString) ;
 */
public class QCFieldPredicates {
	public static Predicate<QCField> shouldShow(final boolean showRBQMFields) {
		// A field passes only if isVisible(null) holds, it is not an RBQM field unless
		// showRBQMFields is true, and it is not named BG_SUBJECT or TS_SUBJECT.
		return Predicates.and(isVisible(), isRBQFieldToShow(showRBQMFields), Predicates.not(isSubject()));
	}

	private static Predicate<QCField> isVisible() {
		return new Predicate<QCField>() {
			@Override
			public boolean apply(QCField field) {
				return field.isVisible(null);
			}
		};
	}

	private static Predicate<QCField> isRBQFieldToShow(final boolean showRBQMFields) {
		return new Predicate<QCField>() {

			@Override
			public boolean apply(QCField field) {
				if (field.isRBQMField() && !showRBQMFields) {
					return false;
				}
				return true;
			}
		};
	}

	private static Predicate<QCField> isSubject() {
		return new Predicate<QCField>() {

			@Override
			public boolean apply(QCField field) {
				if ("BG_SUBJECT".equals(field.getName())
						|| "TS_SUBJECT".equals(field.getName())) {
					return true;
				}
				return false;
			}
		};
	}

	public static Predicate<QCField> isMylynPersonType() {
		return new Predicate<QCField>() {

			@Override
			public boolean apply(QCField field) {
				// Compares the Mylyn type of the field's type with the person attribute type.
				return field.getType().getMylynType().equals(TaskAttribute.TYPE_PERSON);
			}
		};
	}

	public static Predicate<QCField> isType(final QCAttributeType... types) {
		return new Predicate<QCField>() {

			@Override
			public boolean apply(QCField field) {
				// Passing no types makes every field fail.
				return ArrayUtils.contains(types, field.getType());
			}
		};
	}

	public static Predicate<QCField> hasName(final String name) {
		return new Predicate<QCField>() {

			@Override
			public boolean apply(QCField field) {
				// A null name matches no field.
				if (name != null && name.equals(field.getName())) {
					return true;
				}
				return false;
			}
		};
	}
}
