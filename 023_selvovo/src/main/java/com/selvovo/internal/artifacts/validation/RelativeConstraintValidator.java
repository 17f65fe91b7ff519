/*
 * Checks fields whose constraint points at another field template, and reports broken references
 * and reference cycles to the shared status. validate first checks that each reference resolves to
 * a field in the list whose type is the expected class. It then follows the chain of references
 * from every field to find cycles. Subclasses decide which fields carry the constraint and which
 * template it targets. Errors are attached to the offending field, or for a cycle to every field
 * on the path.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

abstract class RelativeConstraintValidator {
	private final List<Field<?>> fields;
	private final ValidationStatus status;
	private final String constraintName;
	private final Class<?> type;

	protected RelativeConstraintValidator(List<Field<?>> fields, ValidationStatus status, String constraintName,
			Class<?> type) {
		this.constraintName = constraintName;
		this.type = type;
		this.fields = Preconditions.checkNotNull(fields, "Must provide fields");
		this.status = Preconditions.checkNotNull(status, "Must provide a status");
	}

	protected void validate() {
		// References are checked before cycles because detectCycles stops at an unresolvable
		// target without reporting it, so only the first step reports a missing template.
		checkFieldTemplateReferences();
		checkCycles();
	}

	protected abstract FieldTemplate<?> getTargetField(FieldConstraints field);

	protected abstract boolean hasConstraint(FieldConstraints field);

	private void checkFieldTemplateReferences() {
		for (Field<?> field : fields) {
			FieldConstraints constraints = field.getConstraints();
			if (hasConstraint(constraints)) {
				checkFieldTemplateReference(getTargetField(constraints), field);
			}
		}
	}

	private void checkFieldTemplateReference(FieldTemplate<?> fieldTemplate, Field<?> field) {

		Field<?> targetField = getField(fieldTemplate);
		if (targetField == null) {
			status.addError(
					MessageFormat
							.format(
									"Relative field constraint refers to field template {0} that does not exist in the schema.",
									fieldTemplate.getLabel()), field);
		} else if (targetField.getType() != type) {
			status.addError(MessageFormat.format(
					"Relative field constraint refers to field {0} that is not a field of type {1}.", targetField
							.logIdentity(), type.getSimpleName()), field);
		}
	}

	private void checkCycles() {
		/* Each field (and its ancestors) is only visited once for optimisation purposes. */
		Set<Field<?>> visited = new HashSet<>();
		for (Field<?> field : fields) {
			// ancestors starts empty for each starting field and collects the path followed from
			// it.
			detectCycles(field, new HashSet<Field<?>>(), visited);
		}
	}

	private void detectCycles(Field<?> field, Set<Field<?>> ancestors, Set<Field<?>> visited) {
		// Example: A targets B and B targets A. Starting at A, ancestors becomes {A}, then {A, B},
		// and reaching A again reports the cycle on both A and B.
		if (ancestors.contains(field)) {
			error(MessageFormat.format("Cycle detected in {0}.", constraintName), ancestors);
			return;
		}
		if (visited.contains(field)) {
			return;
		}
		visited.add(field);
		// ancestors is never pruned because each field has at most one target, so the recursion
		// follows a single path and never backtracks.
		ancestors.add(field);

		FieldConstraints constraints = field.getConstraints();
		if (hasConstraint(constraints)) {
			Field<?> targetField = getField(getTargetField(constraints));
			if (targetField != null) {
				detectCycles(targetField, ancestors, visited);
			}
		}
	}

	@Nullable
	private Field<?> getField(FieldTemplate<?> fieldTemplate) {
		Field<?> fieldWithTemplate = null;
		for (Field<?> field : fields) {
			// The first field whose template equals the argument wins, and Objects.equal also
			// matches when both are null.
			if (Objects.equal(field.getFieldTemplate(), fieldTemplate)) {
				fieldWithTemplate = field;
				break;
			}
		}
		return fieldWithTemplate;
	}

	private void error(String message, Set<Field<?>> ancestors) {
		for (Field<?> ancestor : ancestors) {
			status.addError(message, ancestor);
		}
	}

}
